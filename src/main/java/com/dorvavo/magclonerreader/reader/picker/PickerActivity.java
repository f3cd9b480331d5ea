/*
 * Shows one picker on its own screen. start and startFromView pack the issue and the picker into
 * an intent, with an opening animation when a source view is given and the platform has them.
 * onCreate unpacks both and picks a layout by picker type: three types get a web view and nothing
 * else; all others get a black column with a swipeable image pager when the picker has gallery
 * images and scrolling text below it when it has text.
 */
package com.dorvavo.magclonerreader.reader.picker;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dorvavo.magclonerreader.activities.BaseActivity;
import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.datamodel.Picker;
import com.dorvavo.magclonerreader.issues.DeviceHelper;
import com.dorvavo.magclonerreader.issues.ScreenMetrics;

/**
 * Shows one picker full screen: HTML pickers in a web view, galleries and articles as pages of
 * images to swipe through above the article text.
 */
public class PickerActivity extends BaseActivity {

    /**
     * Uses the picker's own page index and no source view, so no launch animation is played.
     */
    public static void start(Context context, Issue issue, Picker picker, boolean custom) {
        startFromView(context, issue, picker, picker.pageIndex, custom, null);
    }

    /**
     * The picker travels as Gson JSON, the issue as a Parcelable under "issueobject".
     */
    @TargetApi(16)
    public static void startFromView(Context context, Issue issue, Picker picker, int pageIndex, boolean custom,
                                     View view) {
        // The picker is sent as JSON, so this screen works on its own copy; changes made here do
        // not reach the caller's picker.
        Intent intent = new Intent(context, PickerActivity.class);
        intent.putExtra("issueobject", issue);
        intent.putExtra("picker", new Gson().toJson(picker));
        // The animation is used only on Jelly Bean or later and only when there is a view to
        // animate from.
        if (ScreenMetrics.supportsTransitions() && view != null) {
            context.startActivity(intent, DeviceHelper.getLaunchAnimation(view));
        } else {
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Issue issue = getIntent().getParcelableExtra("issueobject");
        // Rebuilt from the JSON the launcher wrote; a missing "picker" extra would leave picker
        // null and the next line would fail.
        final Picker picker = new Gson().fromJson(getIntent().getStringExtra("picker"), Picker.class);

        // These three types are shown only as HTML and return before any image or text layout is
        // built.
        if (picker.type == 4096 || picker.type == 8192 || picker.type == 16384) {
            HtmlPickerView html = new HtmlPickerView(this);
            html.setup(picker, issue);
            setContentView(html);
            return;
        }

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.BLACK);
        // No pager is added when there are no gallery images, so the text can take the whole
        // screen.
        if (picker.galleryImages != null && picker.galleryImages.size() > 0) {
            ViewPager pager = new ViewPager(this);
            pager.setAdapter(new PagerAdapter() {
                @Override
                public int getCount() {
                    return picker.galleryImages.size();
                }

                @Override
                public boolean isViewFromObject(View view, Object object) {
                    return view == object;
                }

                @Override
                public Object instantiateItem(ViewGroup container, int position) {
                    // Each page gets a new image view whose image is loaded asynchronously by the
                    // same helper the gallery picker uses.
                    ImageView image = new ImageView(PickerActivity.this);
                    PhotoGalleryPickerView.loadImage(PickerActivity.this, picker.galleryImages.get(position), image);
                    container.addView(image);
                    return image;
                }

                @Override
                public void destroyItem(ViewGroup container, int position, Object object) {
                    // The pager drops pages it no longer keeps, so only a few image views exist at
                    // a time.
                    container.removeView((View) object);
                }
            });
            // Height 0 with weight 2 against the text's weight 1: with both present the images get
            // two thirds of the screen, the text one third.
            layout.addView(pager, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 2));
        }
        if (picker.text != null) {
            TextView text = new TextView(this);
            text.setText(picker.text);
            text.setTextColor(Color.WHITE);
            text.setPadding(32, 32, 32, 32);
            ScrollView scroll = new ScrollView(this);
            scroll.addView(text);
            layout.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        }
        // A picker with neither images nor text leaves a blank black screen.
        setContentView(layout);
    }
}
