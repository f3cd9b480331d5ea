/*
 * Holds a width and height pair, both fixed when it is constructed.
 */
package com.alnolia.magreader.ui.components;

class Dimensions {
    // Dimension values
    final int width;
    final int height;

    public Dimensions(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
