/*
 * Runnable that colours a frame's title with the given background and text colours and then shows
 * it, doing nothing unless the title exists and the frame is attached.
 */
package com.alnolia.magreader.ui;

class ColorApplyTask implements Runnable {
    final MagazineFrame frame;
    final int backgroundColor;
    final int textColor;

    ColorApplyTask(MagazineFrame frame, int backgroundColor, int textColor) {
        this.frame = frame;
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
    }

    @Override
    public void run() {
        if (frame.title != null && frame.attached == true) {
            frame.title.setBackgroundColor(backgroundColor);
            frame.title.setTextColor(textColor);
            frame.showTitle();
        }
    }
}
