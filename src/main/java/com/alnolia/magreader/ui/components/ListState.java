/*
 * Mutable record of a list's item count, visible range and two flags.
 */
package com.alnolia.magreader.ui.components;

public class ListState {
    public int count;

    public int firstVisible;

    public int lastVisible;

    public boolean dirty;

    public boolean scrolling;
}
