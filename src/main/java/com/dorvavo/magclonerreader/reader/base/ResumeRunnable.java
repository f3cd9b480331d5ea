/*
 * Posted by onResume with a one-second delay; setting resumed lets SystemUiListener react to
 * system bar changes again.
 */
package com.dorvavo.magclonerreader.reader.base;

class ResumeRunnable implements Runnable {
    final BaseReaderActivity activity;

    ResumeRunnable(BaseReaderActivity baseReaderActivity) {
        activity = baseReaderActivity;
    }

    @Override
    public void run() {
        activity.resumed = true;
    }
}
