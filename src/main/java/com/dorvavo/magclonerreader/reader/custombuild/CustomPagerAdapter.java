package com.dorvavo.magclonerreader.reader.custombuild;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * One pager page per section group of the custom edition. Each page is a LinearLayout holding its
 * CustomPageView as child 0, listed in the reader's pageLayouts while the pager holds it.
 */
class CustomPagerAdapter extends PagerAdapter {

    private final ReadMagazineCustom reader;

    CustomPagerAdapter(ReadMagazineCustom reader) {
        this.reader = reader;
    }

    @Override
    public int getCount() {
        return reader.section.getSections().size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LinearLayout item = new LinearLayout(reader);
        item.addView(new CustomPageView(reader, reader.section, position, reader.controller),
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        reader.pageLayouts.add(item);
        container.addView(item);
        return item;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        LinearLayout item = (LinearLayout) object;
        ((CustomPageView) item.getChildAt(0)).release();
        reader.pageLayouts.remove(item);
        container.removeView(item);
    }
}
