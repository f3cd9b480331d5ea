/*
 * Two image quality levels, high and low.
 */
package com.dorvavo.magclonerreader.reader.types;

public enum ImageQuality {
    HIGH,
    LOW
}
