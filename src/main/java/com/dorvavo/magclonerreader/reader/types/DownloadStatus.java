/*
 * Three download states: in progress, paused, or complete.
 */
package com.dorvavo.magclonerreader.reader.types;

public enum DownloadStatus {
    DOWNLOADING,
    PAUSED,
    DOWNLOAD_COMPLETE
}
