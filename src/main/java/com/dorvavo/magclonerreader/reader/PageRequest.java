/*
 * Pairs a page index with the PageLoader that queued it.
 */
package com.dorvavo.magclonerreader.reader;

class PageRequest {
    final PageLoader loader;

    int page;

    public PageRequest(PageLoader loader, int page) {
        this.loader = loader;
        this.page = page;
    }
}
