/*
 * Declares a package-private class with no fields or methods.
 */
package com.dorvavo.magclonerreader.reader.adapters;

class EmptyBookmarkHolder {
}
