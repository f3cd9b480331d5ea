/*
 * Three layouts: portrait, landscape with one page, or landscape with a two-page spread.
 */
package com.dorvavo.magclonerreader.reader.utils;

public enum  OrientationMode {
    PORTRAIT,
    LANDSCAPE_SINGLE_PAGE,
    LANDSCAPE_DOUBLE_PAGE

}
