package com.alnolia.magreader.ui.components;

/**
 * Describes the direction our view is moving in
 *
 */
enum ViewMoveDirection {
    /**
     * Same constants as HVMoveDirection, but the two types are separate and not interchangeable.
     */
    MOVING_DIRECTION_NOT_SET,
    MOVING_DIRECTION_VERTICAL,
    MOVING_DIRECTION_HORIZONTAL
}
