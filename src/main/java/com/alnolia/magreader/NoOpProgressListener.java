/*
 * Progress listener whose onProgress ignores every update; getDownloadManager wires it into the
 * HandlerProvider.
 */
package com.alnolia.magreader;

import com.dorvavo.magclonerreader.downloaders.handlers.ProgressListener;

final class NoOpProgressListener implements ProgressListener {

  @Override
  public void onProgress(int progress) {
  }
}
