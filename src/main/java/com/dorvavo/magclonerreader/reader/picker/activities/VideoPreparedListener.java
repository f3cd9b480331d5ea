/*
 * Hides the progress layout once the media player reports that the video is prepared; VideoPlayer
 * registers it on its video view.
 */
package com.dorvavo.magclonerreader.reader.picker.activities;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.LinearLayout;

import com.dorvavo.magclonerreader.ViewIds;

class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
    final VideoPlayer player;

    VideoPreparedListener(VideoPlayer player) {
        this.player = player;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // The lookup goes through the player activity, so the layout must belong to the
        // video_player content view set in onCreate.
        LinearLayout linLayout = (LinearLayout) player.findViewById(ViewIds.linProgressVideo);
        linLayout.setVisibility(View.GONE);
    }
}
