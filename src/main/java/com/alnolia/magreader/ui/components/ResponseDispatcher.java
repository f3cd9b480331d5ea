/*
 * Delivers a finished request's outcome to each waiting container that has a listener, setting
 * that container's bitmap before its success callback runs.
 */
package com.alnolia.magreader.ui.components;

class ResponseDispatcher implements Runnable {
    final ImageLoader imageLoader;
    final PendingImageRequest request;

    ResponseDispatcher(ImageLoader imageLoader, PendingImageRequest request) {
        this.imageLoader = imageLoader;
        this.request = request;
    }

    @Override
    public void run() {
        for (ImageContainer container : request.waiters) {
            if (container.listener != null) {
                // When an error is recorded, those waiters get only the error callback.
                if (request.getError() == null) {
                    container.bitmap = request.bitmap;
                    container.listener.onResponse(container, false);
                } else {
                    container.listener.onErrorResponse(request.getError());
                }
            }
        }
    }
}
