/*
 * Reacts to audio focus changes for the video player, using the player's audioManager and
 * audioFocusListener fields. Only a permanent loss does anything: focus is given back, and the
 * player asks for it again in its next onResume.
 */
package com.dorvavo.magclonerreader.reader.picker.activities;

import android.media.AudioManager;

class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
    final VideoPlayer player;

    AudioFocusListener(VideoPlayer player) {
        this.player = player;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {

        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                break;

            case AudioManager.AUDIOFOCUS_LOSS:
                // Abandoning through the player's own listener field releases the same
                // registration that onResume made.
                player.audioManager.abandonAudioFocus(player.audioFocusListener);
                break;

            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                break;

            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:

                break;

            default:
                break;
        }

    }
}
