/*
 * Plays one video full screen, from a local copy when the issue already has the file and otherwise
 * streamed from its URL, starting at an optional position. onCreate reads the extras that
 * startAtPosition writes, picks the source, wires a back-key media controller and a double-tap
 * close gesture, and starts playback. Audio focus is requested in onResume and abandoned in
 * onPause, and AudioFocusListener also abandons it on a permanent loss. Immersive full-screen
 * flags are applied again each time the window regains focus.
 */
package com.dorvavo.magclonerreader.reader.picker.activities;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.View;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import com.dorvavo.magclonerreader.LayoutIds;
import com.dorvavo.magclonerreader.ResourceIds;
import com.dorvavo.magclonerreader.ViewIds;
import com.dorvavo.magclonerreader.activities.BaseActivity;
import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.datamodel.Picker;
import com.dorvavo.magclonerreader.issues.DeviceHelper;
import com.dorvavo.magclonerreader.issues.IssueFiles;

public class VideoPlayer extends BaseActivity {

    /**
     * Assigned in onCreate before any early return, so onResume and onPause can use it.
     */
    AudioManager audioManager;
    AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioFocusListener(this);
    /**
     * Read by TouchForwarder on each touch; it is created in onCreate before the touch listener is
     * attached.
     */
    GestureDetector gestureDetector;
    private VideoView videoView;

    /**
     * Same as startAtPosition with position 0, which means no seek.
     */
    public static void start(Context context, Issue issue, Picker picker) {
        startAtPosition(context, issue, picker, 0);
    }

    public static void startAtPosition(Context context, Issue issue, Picker picker, int seekTo) {
        Intent videoIntent = new Intent(context, VideoPlayer.class);
        videoIntent.putExtra("issueobject", issue);
        videoIntent.putExtra("videourl", picker.url);
        // The three extra keys must match the ones onCreate reads back.
        videoIntent.putExtra("keyseekto", seekTo);
        context.startActivity(videoIntent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the abandon in onPause, so focus is held only while the activity is in the
        // foreground.
        audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);
    }

    @Override
    protected void onPause() {
        super.onPause();
        audioManager.abandonAudioFocus(audioFocusListener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(LayoutIds.video_player);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        videoView = (VideoView) findViewById(ViewIds.videoView1);

        Bundle extras = getIntent().getExtras();
        String url = extras.getString("videourl");
        Issue issueObject = extras.getParcelable("issueobject");
        // getInt gives 0 when the key is missing, which skips the seek below.
        int seekTo = extras.getInt("keyseekto");

        // offline is true only when hasVideoFile reports a stored copy; fileUrl is then set and
        // used instead of the remote URL.
        boolean offline = false;
        String fileUrl = null;


        if (IssueFiles.hasVideoFile(getApplicationContext(), issueObject, url)) {
            offline = true;


            // The local path is the issue directory, then a video subfolder, then the file name
            // taken from the URL.
            fileUrl = IssueFiles.getIssueDirectory(this, issueObject) + "video/" + IssueFiles.getFileNameFromUrl(url);


        }

        //check if there's an internet connection
        if (!offline && !DeviceHelper.isNetworkAvailable(getApplicationContext())) {
            // With no local copy and no network there is nothing to play, so the user is told and
            // the activity closes before any view setup.
            Toast.makeText(this, ResourceIds.dialog_no_internet,
                    Toast.LENGTH_LONG).show();
            this.finish();
            return;
        }

        if (offline) {
            videoView.setVideoPath(fileUrl);
        } else {
            Uri video = Uri.parse(url);
            videoView.setVideoURI(video);
        }
        // Positions come in milliseconds as used by VideoView.seekTo; a failed seek is printed and
        // playback still starts from the beginning.
        if (seekTo > 0) {
            try {
                videoView.seekTo(seekTo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        gestureDetector = new GestureDetector(this, new DoubleTapCloser(this));

        // The activity is both the player and the context, so the controller's back-key cast to
        // Activity holds.
        BackKeyController mediaController = new BackKeyController(this,
                this);
        attachController(mediaController);

        videoView.setMediaController(mediaController);
        videoView.requestFocus();
        videoView.setKeepScreenOn(true);
        // Touches go to gestureDetector through TouchForwarder, which lets DoubleTapCloser finish
        // the activity on a double tap.
        videoView.setOnTouchListener(new TouchForwarder(this));
        videoView.start();

        // The prepared listener hides the progress layout once the media is ready.
        videoView.setOnPreparedListener(new VideoPreparedListener(this));

        videoView.setOnCompletionListener(new VideoCompletionListener(this));


    }

    private void attachController(MediaController mediaController) {
        // Bottom padding equal to the navigation bar height keeps the controller above the bar in
        // the full-screen layout below.
        mediaController.setPadding(0, 0, 0, getNavigationBarHeight(this));
    }

    public static int getNavigationBarHeight(Context context) {
//Height of the software navigation bar, or 0 if the device has none.
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height",
                "dimen", "android");
        // getIdentifier returns 0 for an unknown name, so only a positive id is looked up as a
        // pixel size.
        if (resourceId > 0) {
            return resources.getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The flags are set again on each focus gain because leaving and returning to the window
        // can bring the system bars back.
        if (hasFocus) {
            try {
                getWindow()
                        .getDecorView()
                        .setSystemUiVisibility(
                                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                        | View.SYSTEM_UI_FLAG_FULLSCREEN);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


}
