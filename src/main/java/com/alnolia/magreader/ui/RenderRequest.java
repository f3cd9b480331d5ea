package com.alnolia.magreader.ui;

/**
 * Asks the carousel to render a new frame.
 */
class RenderRequest implements Runnable {
    final CarouselView carousel;

    RenderRequest(CarouselView carousel) {
        this.carousel = carousel;
    }

    @Override
    public void run() {
        // Runs on the UI thread through post. requestRender only queues a draw on the GL thread.
        carousel.requestRender();
    }
}
