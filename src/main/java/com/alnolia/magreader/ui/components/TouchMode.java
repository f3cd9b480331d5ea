/*
 * Lists the touch interaction states of a zoomable image view.
 */
package com.alnolia.magreader.ui.components;

enum TouchMode {
    NONE,
    DRAG,
    ZOOM,
    FLING,
    ANIMATE_ZOOM,
}
