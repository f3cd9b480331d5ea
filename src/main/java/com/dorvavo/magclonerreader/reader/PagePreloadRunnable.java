/*
 * Posted on ReadMagazine.handler as pageUpdater to queue the pager's current position for loading.
 * It creates and starts a new PageLoader thread when none exists or the previous one has ended,
 * because a Java thread cannot be started twice; otherwise it adds the position to the running
 * loader.
 */
package com.dorvavo.magclonerreader.reader;

import com.dorvavo.magclonerreader.issues.DebugLog;

class PagePreloadRunnable implements Runnable{
    final ReadMagazine magazine;

    PagePreloadRunnable(ReadMagazine magazine){
        this.magazine = magazine;
    }

    @Override
    public void run() {
        if(magazine.pageLoader == null || !magazine.pageLoader.isAlive()) {
            magazine.pageLoader = new PageLoader(magazine);
            magazine.pageLoader.setPriority(4);
            DebugLog.verbose("Read Magazine", "Adding task for " + magazine.viewPager.getCurrentItem());
            magazine.pageLoader.enqueue(magazine.viewPager.getCurrentItem());
            magazine.pageLoader.start();
        } else {
            DebugLog.verbose("Read Magazine", "Adding task for " + magazine.viewPager.getCurrentItem());
            magazine.pageLoader.enqueue(magazine.viewPager.getCurrentItem());
        }
    }
}
