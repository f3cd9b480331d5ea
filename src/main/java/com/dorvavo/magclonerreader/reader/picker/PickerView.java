/*
 * Runs the reader's audio panel over a list of audio pickers: a track name, play/pause, next and
 * close buttons, and a tappable track list. initialise must run first, as it builds the views that
 * setPickers, play and the buttons use; setPickers then fills the list. One MediaPlayer at a time
 * plays the current track, prepared asynchronously. playing records that playback is wanted and
 * prepared that the player is ready, and play, pause, stop, onPrepared and onCompletion keep the
 * two in step.
 */
package com.dorvavo.magclonerreader.reader.picker;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.datamodel.Picker;
import com.dorvavo.magclonerreader.issues.IssueFiles;

import java.io.File;
import java.util.ArrayList;

/**
 * The reader's audio panel: the issue's audio pickers as a track list with play/pause, next and
 * stop. A track plays from the copy stored with the issue when there is one, else from its URL.
 * The panel starts hidden; togglePanel shows and hides it.
 */
public class PickerView extends LinearLayout implements View.OnClickListener, AdapterView.OnItemClickListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {

    private ArrayList<Picker> pickers;
    private Issue issue;
    private MediaPlayer player;
    /**
     * The last track chosen; stop leaves it set, so the play button can start it again.
     */
    private Picker current;
    /**
     * True as soon as playback is wanted, even before the player is prepared; onPrepared only
     * starts the player while it is still true.
     */
    private boolean playing;
    private boolean prepared;
    private TextView trackName;
    private ImageButton playButton;
    private ImageButton nextButton;
    private ListView trackList;

    /**
     * root is the reader layout the caller adds this panel to.
     */
    public PickerView(Context context, FrameLayout root) {
        // root is not kept, and no views exist until initialise is called.
        super(context);
    }

    public void initialise() {
        setOrientation(VERTICAL);
        setBackgroundColor(0xE0202020);
        setVisibility(GONE);
        trackName = new TextView(getContext());
        trackName.setTextColor(Color.WHITE);
        addView(trackName);
        LinearLayout buttons = new LinearLayout(getContext());
        playButton = addButton(buttons, android.R.drawable.ic_media_play);
        nextButton = addButton(buttons, android.R.drawable.ic_media_next);
        // The close button is not stored; onClick treats any view other than play and next as
        // close.
        addButton(buttons, android.R.drawable.ic_menu_close_clear_cancel);
        addView(buttons);
        trackList = new ListView(getContext());
        trackList.setOnItemClickListener(this);
        addView(trackList);
    }

    private ImageButton addButton(LinearLayout buttons, int icon) {
        ImageButton button = new ImageButton(getContext());
        button.setImageResource(icon);
        button.setOnClickListener(this);
        buttons.addView(button);
        return button;
    }

    public void setPickers(ArrayList<Picker> pickers, Issue issue) {
        this.pickers = pickers;
        this.issue = issue;
        ArrayList<String> titles = new ArrayList<>();
        // Titles follow the pickers' order, so a list position is also an index into pickers.
        for (Picker picker : pickers) {
            titles.add(title(picker));
        }
        trackList.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, titles));
    }

    private String title(Picker picker) {
        // Without text, the last segment of the URL's path is the title, e.g. "track.mp3" for
        // ".../audio/track.mp3".
        return picker.text != null && picker.text.length() > 0 ? picker.text : Uri.parse(picker.url).getLastPathSegment();
    }

    public boolean isPlaying(Picker picker) {
        // Compares by identity, so only the same Picker object counts as the current track.
        return playing && picker == current;
    }

    public void play(Picker picker) {
        // Releases any earlier player first, so two tracks never play at once.
        stop();
        current = picker;
        trackName.setText(title(picker));
        // A copy stored in the issue folder under the URL's file name is used before the URL
        // itself.
        File local = new File(IssueFiles.getIssueDirectory(getContext(), issue) + "audio/" + IssueFiles.getFileNameFromUrl(picker.url));
        try {
            player = new MediaPlayer();
            player.setOnPreparedListener(this);
            player.setOnCompletionListener(this);
            player.setDataSource(local.exists() ? local.getAbsolutePath() : picker.url);
            // Prepares without blocking; playing is set now so onPrepared starts playback when it
            // is ready.
            player.prepareAsync();
            playing = true;
            playButton.setImageResource(android.R.drawable.ic_media_pause);
        } catch (Exception e) {
            e.printStackTrace();
            stop();
        }
    }

    public void pause() {
        if (playing && player != null) {
            // Before preparation there is nothing to pause; clearing playing keeps onPrepared from
            // starting the track.
            if (prepared) {
                player.pause();
            }
            playing = false;
            playButton.setImageResource(android.R.drawable.ic_media_play);
        }
    }

    private void stop() {
        if (player != null) {
            // The released player cannot be used again, so a later play builds a new one.
            player.release();
            player = null;
        }
        playing = false;
        prepared = false;
        // playButton is null if initialise has not run, e.g. when a detach happens first.
        if (playButton != null) {
            playButton.setImageResource(android.R.drawable.ic_media_play);
        }
    }

    public void togglePanel() {
        setVisibility(getVisibility() == VISIBLE ? GONE : VISIBLE);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Leaving the window always releases the player, so audio does not go on without the
        // panel.
        stop();
        super.onDetachedFromWindow();
    }

    @Override
    public void onClick(View v) {
        if (v == playButton) {
            // The play button has three cases: pause what is playing, resume an existing player,
            // or start current, or the first track when none was chosen yet.
            if (playing) {
                pause();
            } else if (player != null) {
                if (prepared) {
                    player.start();
                }
                playing = true;
                playButton.setImageResource(android.R.drawable.ic_media_pause);
            } else if (pickers.size() > 0) {
                play(current != null ? current : pickers.get(0));
            }
        } else if (v == nextButton) {
            if (pickers.size() > 0) {
                // Moves to the next track and wraps: with 3 tracks and the third current, (2+1)%3
                // = 0 picks the first. With no current track, indexOf gives -1 and the first track
                // plays.
                play(pickers.get((pickers.indexOf(current) + 1) % pickers.size()));
            }
        } else {
            // Close releases the player and hides the panel; current stays set.
            stop();
            setVisibility(GONE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        play(pickers.get(position));
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        // Starts only if playback is still wanted; a pause during preparation leaves it ready but
        // silent.
        if (playing) {
            mp.start();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // The finished track's player is released and the next one is not started; current stays,
        // so play starts it again.
        stop();
    }
}
