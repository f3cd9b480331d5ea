/*
 * Runs as a dimmed popup window that shows how far the pages of a custom issue have downloaded.
 * The issue comes from saved state or the launching intent, and the activity finishes at once if
 * neither has one. The issue tree loads in the background, and each PageDownloader progress
 * callback is moved to the UI thread, where updateProgress redraws the cover, bar and percentage
 * text. The downloader is registered only between onResume and onPause. A delayed runnable started
 * from setupInfoText keeps rescheduling itself until onDestroy removes it, and the single button
 * closes the window.
 */
package com.dorvavo.magclonerreader.reader.custombuild;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorvavo.magclonerreader.ArrayIds;
import com.dorvavo.magclonerreader.DimenIds;
import com.dorvavo.magclonerreader.LayoutIds;
import com.dorvavo.magclonerreader.ResourceIds;
import com.dorvavo.magclonerreader.ViewIds;
import com.dorvavo.magclonerreader.activities.BaseActivity;
import com.dorvavo.magclonerreader.network.CustomIssueLoader;
import com.dorvavo.magclonerreader.network.request.ImageContainer;
import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.datamodel.tree.IssueTree;
import com.dorvavo.magclonerreader.downloaders.PageDownloader;
import com.dorvavo.magclonerreader.downloaders.image2.BitmapDecoder;
import com.dorvavo.magclonerreader.downloaders.image2.ImageLoader;
import com.dorvavo.magclonerreader.issues.DebugLog;
import com.dorvavo.magclonerreader.issues.DeviceHelper;
import com.dorvavo.magclonerreader.issues.IssueFiles;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

public class CustomDownloadDialog extends BaseActivity {

    Context context;
    CustomDownloadDialog dialog;
    Issue issue;
    IssueTree issueInfo;
    BitmapDecoder imageDecoder;
    private PageDownloader downloader;
    /**
     * Built from the issue directory on the first successful progress update and reused by every
     * later one.
     */
    private File lowResFolder;
    boolean started = false;
    Random random;
    /**
     * Created on the main thread, so infoRotator runs on the UI thread.
     */
    Handler handler = new Handler();
    ArrayList<String> infoLines;

    TextView notesText;
    ImageView coverImage;
    private ProgressBar pagesProgress;
    private TextView pagesProgressText;

    private ImageContainer imageTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window size, dimming and flags are set here, before the content view is attached.
        configureWindow();
        setContentView(LayoutIds.activity_custom_edition_download);
        this.context = this;
        setFinishOnTouchOutside(true);
        dialog = this;

        // Saved state is checked first so a recreated window keeps the same issue; the "mIssue"
        // key matches the one written in onSaveInstanceState.
        if (savedInstanceState != null)
            issue = savedInstanceState.getParcelable("mIssue");
        else
            issue = getIntent().getParcelableExtra("mIssue");
        if (issue == null) {
            finish();
            return;
        }
        //Load issue file if it exists


        downloader = new PageDownloader(mProgressListener);

        // The loader runs off the UI thread. onPostExecute runs back on it, so the first
        // updateProgress sees issueInfo already set.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                issueInfo = new CustomIssueLoader(context).load(issue);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                updateProgress();
            }
        }.execute();

        initViews();
        setupInfoText();
        g().a(0.0f);
    }


    private void setupInfoText() {

        random = new Random();
        TypedArray infoTypedArray = getResources().obtainTypedArray(ArrayIds.custom_edition_info);
        infoLines = new ArrayList<>();
        for (int i = 0; i < infoTypedArray.length(); i++) {
            infoLines.add(infoTypedArray.getString(i));
        }
        // For a preview issue the last line is dropped, so a five-entry array leaves four lines.
        if (issue.isPreview()) {
            infoLines.remove(infoLines.size() - 1);
        }
        infoTypedArray.recycle();

        // The first run comes 5 s after creation; after that the runnable reposts itself every 10
        // s.
        handler.postDelayed(infoRotator, 5000);
    }

    Runnable infoRotator = new Runnable() {
        @Override
        public void run() {
            // Reposting itself keeps the loop alive until onDestroy calls removeCallbacks.
            handler.postDelayed(this, 10000);
        }
    };

    private View.OnClickListener cancelOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dialog.finish();
        }
    };

    private void initViews() {

        imageDecoder = new BitmapDecoder();

        notesText = (TextView) findViewById(ViewIds.customDownloadDialogNotesText);
        coverImage = (ImageView) findViewById(ViewIds.customDownloadDialogImage);
        pagesProgress = (ProgressBar) findViewById(ViewIds.customDownloadDialogPagesProgress);
        pagesProgressText = (TextView) findViewById(ViewIds.customDownloadDialogPagesProgressText);
        Button button = (Button) findViewById(ViewIds.customDownloadDialogButton);
        button.setOnClickListener(cancelOnClickListener);
    }

    final void loadCover() {
        try {
            ImageLoader imageLoader = ImageLoader.getInstance(context);
            // Cancels the earlier request so only the newest load can write into coverImage.
            if (imageTask != null) {
                imageTask.cancelRequest();
            }
            imageTask = imageLoader.loadImage(issue.getCoverUrl(), coverImage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setCoverImage(File imageFile) {
        Bitmap bMap = imageDecoder.decodeFile(imageFile, 2);
        coverImage.setImageBitmap(bMap);
    }

    public void updateProgress() {
        try {
            // issueInfo is set only by the background load. A callback that arrives before the
            // load finishes throws here, and the catch leaves the views unchanged.
            if (lowResFolder == null)
                lowResFolder = new File(IssueFiles.getIssueDirectory(context, issueInfo.getIssue()) + "custom/low/");

            // The cover becomes the last entry from listFiles, whose order the platform does not
            // fix. A missing or empty folder throws, and the exception is caught below.
            File[] pages = lowResFolder.listFiles();
            setCoverImage(pages[pages.length - 1]);

            // The percentage goes into the bar and also into the text, so 40 shows as "40%".
            int progress = IssueFiles.getCustomDownloadPercent(context, issueInfo);
            pagesProgress.setProgress(progress);
            pagesProgressText.setText(progress + "%");

            DebugLog.verbose("CustomDownloadDialog", getString(ResourceIds.custom_build_downloaded_pages_total) + pages.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private PageDownloader.ProgressListener mProgressListener = new PageDownloader.ProgressListener() {

        @Override
        public void updateProgress(String tag, Integer total, Integer complete, Integer failed) {
            // runOnUiThread runs the update at once when the caller is already on the UI thread,
            // and posts it otherwise.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CustomDownloadDialog.this.updateProgress();
                }
            });
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Paired with unregister in onPause, so progress callbacks arrive only while the window is
        // in the foreground.
        if (downloader != null)
            downloader.register(context);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (downloader != null) {
            downloader.unregister(context);
        }
    }

    @Override
    public void onDestroy() {
        // Removes the pending rotator so it stops reposting itself after the activity is gone.
        handler.removeCallbacks(infoRotator);
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (issue != null)
            outState.putParcelable("mIssue", issue);
        super.onSaveInstanceState(outState);
    }

    public void configureWindow() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Large screens get a fixed width from resources. Other screens use the display width
        // minus the large padding, so a 1080 px screen with 48 px padding gives 1032 px.
        if (DeviceHelper.isLargeScreen(this)) {
            params.width = getResources().getDimensionPixelSize(DimenIds.popup_issue_width);

        } else {
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            params.width = size.x - getResources().getDimensionPixelSize(DimenIds.default_padding_large);
        }
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;

        params.alpha = 1.0f;
        params.dimAmount = 0.7f;
        // The flags are assigned rather than OR-ed, so FLAG_DIM_BEHIND becomes the only window
        // flag set here.
        params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        getWindow().setAttributes(params);
        android.support.v7.a.a_2 actionBar = g();
        if (actionBar != null) {
            actionBar.b(false);
        }
    }
}
