/*
 * Builds one vertically scrolling page of a custom edition from the section group at pageIndex: a
 * column of frames, one per section, each holding that section's image with its picker views laid
 * over it. The constructor creates the empty frames and loads the images on a background thread.
 * When the images arrive, and again whenever the size changes, refresh sizes every frame to the
 * page width and rebuilds the pickers. Touches are split between child views, tapped picker areas
 * and the reader through the childTouch flag and a tap detector. release stops revealable pickers
 * when the page is dropped.
 */
package com.dorvavo.magclonerreader.reader.custombuild;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.datamodel.Picker;
import com.dorvavo.magclonerreader.datamodel.tree.IssueTree;
import com.dorvavo.magclonerreader.datamodel.tree.Section;
import com.dorvavo.magclonerreader.reader.base.BaseReaderActivity;
import com.dorvavo.magclonerreader.reader.controllers.PageBitmapLoader;
import com.dorvavo.magclonerreader.reader.listeners.PickerClickListener;
import com.dorvavo.magclonerreader.reader.listeners.PickerTouchHandler;
import com.dorvavo.magclonerreader.reader.picker.helpers.PickerHolder;
import com.dorvavo.magclonerreader.reader.picker.helpers.PickerViewFactory;
import com.dorvavo.magclonerreader.reader.picker.helpers.PickerViewHelper;
import com.dorvavo.magclonerreader.reader.picker.helpers.RevealablePicker;
import com.dorvavo.magclonerreader.reader.types.ImageQuality;

import java.util.ArrayList;

/**
 * One page of a custom edition: the sections of its group stacked top to bottom, each at the full
 * width with its pickers on it, scrolling vertically. Stateful pickers show while selected.
 */
public class CustomPageView extends ScrollView implements PickerClickListener {

    /**
     * Index into the tree's section groups; the constructor uses it to pick which group this page
     * shows.
     */
    public int pageIndex;
    private final PickerTouchHandler controller;
    private final Issue issue;
    private final ArrayList<Section> sections;
    /**
     * frames, bitmaps and sections share one index: entry i of each belongs to the same section.
     */
    private final FrameLayout[] frames;
    /**
     * Filled on a background thread and read on the UI thread only after onPostExecute, so entries
     * stay null until then.
     */
    private final Bitmap[] bitmaps;
    /**
     * Holds the picker views now attached, so refresh can detach them all before building new
     * ones.
     */
    private final ArrayList<PickerHolder> pickerViews = new ArrayList<>();
    /**
     * Fed from dispatchTouchEvent, so it sees every event, including those a child view goes on to
     * consume.
     */
    private final GestureDetector tapDetector;
    /**
     * True while the current touch went to a picker view.
     */
    private boolean childTouch;

    public CustomPageView(final Context context, final IssueTree tree, int pageIndex, PickerTouchHandler controller) {
        super(context);
        this.pageIndex = pageIndex;
        this.controller = controller;
        issue = tree.getIssue();
        // An index outside the group list makes this throw, so callers must pass a valid position.
        sections = tree.getSections().get(pageIndex).getSections();
        frames = new FrameLayout[sections.size()];
        bitmaps = new Bitmap[sections.size()];
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        addView(column);
        // Each frame's child 0 is its image; onPostExecute and refresh rely on that, which is why
        // picker views are only added after it.
        for (int i = 0; i < frames.length; i++) {
            frames[i] = new FrameLayout(context);
            ImageView image = new ImageView(context);
            // FIT_XY stretches the bitmap to the frame, but refresh gives the frame the bitmap's
            // proportions, so the image is not distorted.
            image.setScaleType(ImageView.ScaleType.FIT_XY);
            frames[i].addView(image);
            column.addView(frames[i]);
        }
        // A confirmed single tap comes only after the double-tap timeout, so a double tap is not
        // handled as two taps.
        tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                onTap(e);
                return true;
            }
        });
        // Run on the thread pool rather than the serial default executor, so pages can load their
        // images side by side.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                PageBitmapLoader loader = new PageBitmapLoader(context, tree.getIssue());
                for (int i = 0; i < bitmaps.length; i++) {
                    // High quality first, low quality if that fails; both can fail, leaving null,
                    // which refresh handles by using the view height.
                    bitmaps[i] = loader.loadCustomPage(ImageQuality.HIGH, sections.get(i).getIndex());
                    if (bitmaps[i] == null) {
                        bitmaps[i] = loader.loadCustomPage(ImageQuality.LOW, sections.get(i).getIndex());
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                // Runs on the UI thread once every section is tried; refresh follows because frame
                // heights depend on the bitmaps' proportions.
                for (int i = 0; i < frames.length; i++) {
                    ((ImageView) frames[i].getChildAt(0)).setImageBitmap(bitmaps[i]);
                }
                refresh();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Each section is as wide as the page and as high as its image's proportions make it.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Before the first layout the width is 0 and refresh does nothing, so this is where the
        // first real sizing happens.
        refresh();
    }

    /**
     * Sizes the sections and builds their picker views again from the pickers' current state.
     */
    public void refresh() {
        // Old picker views are removed first, even when the width is 0, so no stale views survive
        // a rebuild.
        int width = getWidth();
        for (PickerHolder holder : pickerViews) {
            ((FrameLayout) holder.view.getParent()).removeView(holder.view);
        }
        pickerViews.clear();
        if (width == 0) {
            return;
        }
        for (int i = 0; i < frames.length; i++) {
            // Height keeps the bitmap's aspect ratio at the full width: width 1080 and a 1200x1600
            // bitmap give 1080*1600/1200 = 1440. Multiplying first keeps integer precision.
            // Without a bitmap the section is as high as the view.
            int height = bitmaps[i] != null ? width * bitmaps[i].getHeight() / bitmaps[i].getWidth() : getHeight();
            frames[i].setLayoutParams(new LinearLayout.LayoutParams(width, height));
            frames[i].getChildAt(0).setLayoutParams(new FrameLayout.LayoutParams(width, height));
            ArrayList<PickerHolder> holders = new ArrayList<>();
            for (Picker picker : sections.get(i).getPickers()) {
                // Pickers are placed against this section's width and height; the first boolean is
                // true when the view is wider than it is high.
                View view = PickerViewFactory.createPickerView(picker, getContext(), issue, null, this, null, ((BaseReaderActivity) getContext()).viewPager,
                        width, height, 0, 0, width > getHeight(), false);
                if (view != null) {
                    // A picker is shown only while it is selected, so stateful pickers appear just
                    // for the selected state.
                    picker.shown = picker.selected;
                    frames[i].addView(view);
                    holders.add(new PickerHolder(picker, view));
                }
            }
            // Applied per frame, after all of that frame's picker views are added.
            PickerViewHelper.refreshPickers(frames[i], holders);
            pickerViews.addAll(holders);
        }
    }

    /**
     * Scrolls to the offset-th section of the page, e.g. 2 for a link to "12c".
     */
    public void setOffset(final int offset) {
        // Posted so it runs after layout, when frame tops are known; an offset past the last
        // section is ignored.
        post(new Runnable() {
            @Override
            public void run() {
                if (offset < frames.length) {
                    scrollTo(0, frames[offset].getTop());
                }
            }
        });
    }

    /**
     * Stops what the pickers play.
     */
    public void release() {
        // Only revealable views are told they are hidden; other picker views are left as they are.
        for (PickerHolder holder : pickerViews) {
            if (holder.view instanceof RevealablePicker) {
                ((RevealablePicker) holder.view).onHidden();
            }
        }
    }

    @Override
    public void onPickerClick(Picker picker, int pageIndex, int clickSrc, View pickerView) {
        // The page index and click source are not used; the picker is handed on with its own view.
        controller.onPickerReady(picker, picker.id, pickerView);
    }

    /**
     * A tap on a picker without a view of its own opens it; any other tap goes to the reader.
     */
    private void onTap(MotionEvent e) {
        // A child view took this touch, so the tap belongs to it and not to this page.
        if (childTouch) {
            return;
        }
        // Adds the scroll offset to turn the touch into content coordinates matching the frames'
        // tops and bottoms.
        float y = e.getY() + getScrollY();
        for (int i = 0; i < frames.length; i++) {
            FrameLayout frame = frames[i];
            if (y >= frame.getTop() && y < frame.getBottom()) {
                for (Picker picker : sections.get(i).getPickers()) {
                    // Converts the tap to a fraction of the section, the units picker bounds are
                    // compared in: x 540 on a 1080-wide frame gives 0.5.
                    float x = e.getX() / frame.getWidth();
                    float top = (y - frame.getTop()) / frame.getHeight();
                    if (x >= picker.left && x <= picker.right && top >= picker.top && top <= picker.bottom) {
                        // The first picker in list order whose bounds contain the tap wins, with
                        // this page as its view.
                        controller.onPickerReady(picker, picker.id, this);
                        return;
                    }
                }
            }
        }
        // No picker was hit; the reader gets the tap in view coordinates, without the scroll
        // offset.
        controller.onPickerTouch(e, (int) e.getX(), (int) e.getY());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Assume a child takes the touch; if none consumes ACTION_DOWN it reaches onTouchEvent
        // here, which clears the flag.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            childTouch = true;
        }
        // The detector sees the event before the children, whatever they do with it.
        tapDetector.onTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            childTouch = false;
        }
        return super.onTouchEvent(event);
    }
}
