package com.dorvavo.magclonerreader.reader.picker.activities;

import android.media.MediaPlayer;

class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
    final VideoPlayer player;

    VideoCompletionListener(VideoPlayer player) {
        this.player = player;
    }

    /**
     * The player closes when the video ends; onPause gives up the audio focus.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        player.finish();
    }
}
