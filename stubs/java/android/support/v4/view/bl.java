// Stands in for the support library's PagerAdapter under its obfuscated name: its short names carry PagerAdapter's calls.
package android.support.v4.view;

import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

public abstract class bl extends PagerAdapter {
    /** getCount */
    public abstract int a();

    /** instantiateItem */
    public abstract Object a(View container, int position);

    /** destroyItem */
    public abstract void a(View container, int position, Object object);

    /** isViewFromObject */
    public abstract boolean a(View view, Object object);

    /** startUpdate */
    public void a(View container) {
    }

    /** finishUpdate */
    public void b(View container) {
    }

    /** saveState */
    public Parcelable b() {
        // This ViewPager never asks its adapter for saved state. The support ViewPager saves it
        // through this call with its own instance state.
        return null;
    }

    /** restoreState */
    public void a(Parcelable state, ClassLoader loader) {
    }

    @Override
    public int getCount() {
        return a();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return a((View) container, position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        a((View) container, position, object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return a(view, object);
    }

    @Override
    public void startUpdate(ViewGroup container) {
        a((View) container);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        b((View) container);
    }
}
