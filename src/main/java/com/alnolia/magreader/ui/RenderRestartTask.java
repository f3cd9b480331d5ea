package com.alnolia.magreader.ui;

/**
 * Clears the carousel's pause and asks for a frame, which restarts its render loop.
 */
class RenderRestartTask implements Runnable {
    final CarouselView carousel;

    RenderRestartTask(CarouselView carousel) {
        this.carousel = carousel;
    }

    @Override
    public void run() {
        carousel.paused = false;
        carousel.requestRender();
    }
}
