package com.alnolia.magreader.ui;

/**
 * Three floats: a translation in world units or a rotation in degrees per axis.
 */
class Vec3 {
    final float x;
    final float y;
    final float z;

    Vec3(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
