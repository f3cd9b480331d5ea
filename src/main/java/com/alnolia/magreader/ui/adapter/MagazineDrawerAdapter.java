/*
 * Shows magazine covers as drawers. computeLayout derives cover sizes from the screen width, the
 * drawer count and the cover scale, and getCount maps the magazines to list items. getView
 * inflates or recycles an item and shows either its large frame or its four small frames. When
 * there are no more magazines than drawers, every item shows one large cover; otherwise item 0
 * shows the first magazine large and each later item shows the next four. Bound frames get this
 * adapter as their touch listener, so taps and long presses go through MagazineTouchAdapter.
 */
package com.alnolia.magreader.ui.adapter;

import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alnolia.magreader.MagReaderApplication;
import com.alnolia.magreader.R;
import com.alnolia.magreader.model.Magazine;
import com.alnolia.magreader.ui.MagazineFrame;
import com.alnolia.magreader.ui.list.MagazineActionListener;
import com.alnolia.magreader.util.CommonUtils;

import java.util.List;

/**
 * Adapter showing the magazines as drawers: either one large cover or up to four small covers per item.
 */
public class MagazineDrawerAdapter extends MagazineTouchAdapter {

    /**
     * Small frames in display order: slot i of the item at position p shows magazine (p - 1) * 4 +
     * 1 + i.
     */
    private final int[] frameIds = { R.id.mag_frame1, R.id.mag_frame2, R.id.mag_frame3, R.id.mag_frame4 };
    private int landscapeDrawers, portraitDrawers, drawerCount;

    /**
     * Half of the full cover width and height; small frames use these values as they are and the
     * large frame doubles them.
     */
    private int frameWidthHalf;
    private int frameHeightHalf;
    private int cellWidth;
    private int orientation;

    public MagazineDrawerAdapter(List<Magazine> mags, MagazineActionListener listener, boolean enableDrawers) {
        super(mags, listener, enableDrawers);
        // Sizes must be set before getView inflates an item, because bindSmallLayout reads them.
        computeLayout();
    }

    /**
     * Reads the current orientation and recomputes the drawer count and frame sizes. Views
     * inflated earlier keep their old sizes, because sizes are only applied when an item is
     * inflated.
     */
    public void computeLayout() {
        orientation = MagReaderApplication.getAppContext().getResources().getConfiguration().orientation;
        boolean isLandscape = orientation == Configuration.ORIENTATION_LANDSCAPE;
        // Usable width is the screen width minus padding on both sides, e.g. 1080 - 2 * 20 = 1040;
        // with 2 drawers each cell is 520 wide and half of it is 260.
        int screen_width = CommonUtils.getScreenSize().x -
                MagReaderApplication.getAppContext().getResources().getDimensionPixelSize(R.dimen.default_padding) * 2;
        float scale = CommonUtils.getCoverScale();

        portraitDrawers = MagReaderApplication.getAppContext().getResources().getInteger(R.integer.default_num_drawers_portrait);
        landscapeDrawers = MagReaderApplication.getAppContext().getResources().getInteger(R.integer.default_num_drawers_landscape);

        drawerCount = isLandscape ? landscapeDrawers : portraitDrawers;
        cellWidth = (int)Math.floor(screen_width / (float)drawerCount);
        frameWidthHalf = cellWidth >> 1;
        // Height is width divided by scale, e.g. 520 / 0.75 = 693.33, cast to 693 and shifted to
        // 346.
        frameHeightHalf = (int)((cellWidth / scale)) >> 1;
    }

    public int getFrameSpan() {
        // Full cover height rebuilt from the half, so an odd height loses one pixel: 693 becomes
        // 692.
        return (int)(frameHeightHalf * 2 * 1.0f);
    }

    /**
     * Calculates the number of items needed for the AdapterView.
     * Up to {@code drawerCount} magazines get one item each; otherwise one large item shows the
     * first magazine and every further item shows up to four small ones.
     *
     * @return the number of elements needed to display the data of the perspective ListView
     */
    @Override public int getCount() {

        if (magazines != null) {

            if (magazines.size() <= drawerCount) {
                return magazines.size();

            } else {

                // Item 0 shows the first magazine large; every further item shows up to four
                // small ones. 11 and 12 magazines both give 4 items.
                int c = ((magazines.size() - 1) >> 2) + 1;
              
               // One more item is added when (n - 1) is not a multiple of 4. With 9 magazines, 8
               // >> 2 = 2, plus 1 gives 3, and 8 % 4 = 0, so there are 3 items: the large one and
               // two full rows of four.
               if (((magazines.size() - 1) % 4) > 0){
                  c += 1;
               }
                return c;
            }
        }

        return 0;
    }

    @Override public Object getItem(int position) {
        // Returns the magazine at the raw position, not the magazines an item shows; with more
        // magazines than drawers, item 2 shows magazines 5 to 8 while getItem(2) returns magazine
        // 2.
        return magazines != null ? magazines.get(position) : null;
    }

    @Override public long getItemId(int position) {
        return position;
    }

    @Override public View getView(int position, View convertView, ViewGroup parent) {
        View view;

        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            view = inflater.inflate(R.layout.item_magazines_drawer, parent, false);

            // Frame sizes are applied only here, on inflation; recycled views keep theirs.
            bindSmallLayout(view);
        } else {
            view = convertView;
        }

        int realPosition = position;
        boolean showLarge = realPosition == 0;
        MagazineFrame frameBig = (MagazineFrame) view.findViewById(R.id.mag_frame0);
        ViewGroup smallLayout = (ViewGroup)view.findViewById(R.id.small_layout);

        // With no more magazines than drawers every item shows one large cover
        if (!showLarge && magazines.size() <= drawerCount) {
            showLarge = true;
        }

        frameBig.setVisibility(showLarge ? View.VISIBLE : View.GONE);
        smallLayout.setVisibility(showLarge ? View.GONE : View.VISIBLE);

        if (showLarge) {
            MagazineFrame fBig = (MagazineFrame) view.findViewById(R.id.mag_frame0);
            fBig.setTitleTextSizeInPixels(view.getResources().getDimensionPixelSize(R.dimen.mylibrary_big_text_size));
            // With more magazines than drawers, the large cover is always magazine 0; otherwise it
            // is the magazine at this position.
            bindFrame(fBig, magazines.size() > drawerCount ? 0 : position);

        } else {
            // Item 1 starts at magazine 1 and item 2 at magazine 5, because magazine 0 sits on the
            // large item.
            int startIndex = (realPosition - 1) * 4 + 1;

            for (int i = 0; i < frameIds.length; ++i) {
                MagazineFrame frame = (MagazineFrame) view.findViewById(frameIds[i]);
                frame.setTitleTextSizeInPixels(view.getResources().getDimensionPixelSize(R.dimen.mylibrary_small_text_size));
                // Slots past the end of the list are cleared, hidden, detached from touch and
                // given relative index -1, so a recycled view does not keep an old cover.
                boolean exists = startIndex < magazines.size();

                if (exists) {
                    bindFrame(frame, startIndex);

                } else {
                    frame.reset();
                    frame.setVisibility(View.GONE);
                    frame.setOnTouchListener(null);
                    frame.setRelativeIndex(-1);
                }

                ++startIndex;
            }
        }

        return view;
    }

    private void bindSmallLayout(View view) {
        ViewGroup smallLayout = (ViewGroup)view.findViewById(R.id.small_layout);
        MagazineFrame f1 = (MagazineFrame) smallLayout.findViewById(R.id.mag_frame1);
        f1.setFrameSize(frameWidthHalf, frameHeightHalf, false);
        MagazineFrame f2 = (MagazineFrame) smallLayout.findViewById(R.id.mag_frame2);
        f2.setFrameSize(frameWidthHalf, frameHeightHalf, false);
        MagazineFrame f3 = (MagazineFrame) smallLayout.findViewById(R.id.mag_frame3);
        f3.setFrameSize(frameWidthHalf, frameHeightHalf, false);
        MagazineFrame f4 = (MagazineFrame) smallLayout.findViewById(R.id.mag_frame4);
        f4.setFrameSize(frameWidthHalf, frameHeightHalf, false);

        MagazineFrame fBig = (MagazineFrame) view.findViewById(R.id.mag_frame0);
        fBig.setFrameSize(frameWidthHalf << 1, frameHeightHalf << 1, true);
        setSize(fBig, fBig.getFrameWidth(), fBig.getFrameHeight());
        // The small layout takes the large frame's size, so both variants of an item fill the same
        // space.
        setSize(smallLayout, fBig.getFrameWidth(), fBig.getFrameHeight());
    }

    private void bindFrame(MagazineFrame frame, int magIndex) {
        frame.bind(magazines.get(magIndex));
        frame.setRelativeIndex(magIndex);
        frame.setOnTouchListener(this);
    }

    private static void setSize(View v, int width, int height) {
        ViewGroup.LayoutParams params = v.getLayoutParams();

        // Layout params are only reassigned when the size differs, which avoids requesting a new
        // layout on every bind; the view must already have params.
        if (params.width != width || params.height != height) {
            params.width = width;
            params.height = height;
            v.setLayoutParams(params);
        }
    }
}
