/*
 * Left and right values, each paired with low or high, plus a custom value.
 */
package com.dorvavo.magclonerreader.reader.types;

public enum PageSide {
    LEFT_LOW,
    LEFT_HIGH,
    RIGHT_LOW,
    RIGHT_HIGH,
    CUSTOM
}
