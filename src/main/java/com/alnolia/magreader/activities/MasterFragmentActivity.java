package com.alnolia.magreader.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.af;
import android.support.v4.app.m;
import android.support.v4.app.u;
import android.support.v4.app.v;
import android.support.v4.app.w;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.alnolia.magreader.MagReaderApplication;
import com.alnolia.magreader.R;
import com.alnolia.magreader.ui.details.MasterFragment;
import com.alnolia.magreader.util.Logger;

/**
 * Base activity that shows fragments in the fragment container, keeps a reference to the
 * current fragment and updates it when the back stack changes.
 */
public class MasterFragmentActivity extends android.support.v7.a.e implements w {

    protected Toolbar toolbar;
    /**
     * True from onSaveInstanceState until the next onResume, where it is cleared before
     * super.onResume.
     */
    private boolean stateSaved;
    /**
     * Set only when showFragment runs with isHome; a() falls back to it when fm.d() is 0, and
     * isCurrentFragment treats it as current while no fragment is current.
     */
    private MasterFragment homeFragment;

    /**
     * Volatile so reads on other threads see the latest assignment; only showFragment and a()
     * assign it, and each calls g(false) on the previous fragment first.
     */
    private volatile MasterFragment currentFragment = null;

    /**
     * Shows a fragment by replacing the currently active fragment.  Fragments moving to or from
     * the home fragment are shown differently.
     *
     * @param request Request containing details about which fragment to show.
     * @param forceNew Whether to use a new fragment of the same type even if one already exists.
     * @param isHome Whether the new fragment is the home fragment.
     * @return The fragment that is shown.
     */
    public MasterFragment showFragment(final FragmentScreen request, final boolean forceNew,
                                       final boolean isHome) {
        MasterFragment fragment = (MasterFragment)f().a(request.getTag());
        // An existing fragment is reused unless forceNew is set, except that the home fragment is
        // reused even then. Example: tag found, forceNew true, isHome false gives false, so a new
        // instance is created.
        boolean addedToBS = fragment != null && (!forceNew || isHome);
        if (!addedToBS) {
            fragment = (MasterFragment)m.a(this, request.getFragmentClassName());
            if (fragment != null) {
                fragment.setActivity(this);

                Bundle args = new Bundle();
                fragment.g(args);
            }
        }

        if (isHome) {
            replaceFragment(fragment, request.getTag(), addedToBS);
            homeFragment = fragment;
        } else {
            addFragment(fragment, request.getTag(), forceNew, addedToBS);
        }

        // Only an outgoing fragment that differs from the one shown gets g(false), so showing the
        // current fragment again leaves it active.
        if (currentFragment != fragment && currentFragment != null) {
            currentFragment.g(false);
        }

        currentFragment = fragment;
        currentFragment.g(true);

        // getCurrentRequest reads the request back from the fragment, not from a field here.
        fragment.setCurrentSection(request);

        return fragment;
    }

    /**
     * Changes the fragment at the top of the stack.
     *
     * @param fragment The new fragment to put on the top of the fragment stack.
     * @param tag Unique tag for the new fragment.
     * @param addedToBS Whether a fragment with the same tag already exists.
     */
    private void replaceFragment(m fragment, String tag, boolean addedToBS) {
        u fm = f();

        if (addedToBS) {
            // Go to the first fragment if not already there.
            for (int i = 0 ; i < fm.d() ; i++) {
                fm.b();
            }
        } else {
            // Unlike addFragment, this transaction makes no ft.a(tag) call; a() switches back to
            // the home fragment through homeFragment when fm.d() is 0.
            af ft = fm.a();
            ft.b(R.id.fragment_container, fragment, tag);
            ft.a();
        }
    }

    public int getToolbarHeight() {
        int h = 0;
        // Stays 0 with no toolbar, and also before the toolbar has been measured.
        if (toolbar != null) {
            h = toolbar.getMeasuredHeight();
        }
        return h;
    }

    /**
     * Always null here; callers must handle a missing toggle.
     */
    public android.support.v7.a.f getDrawerToggle() {
        return null;
    }

    /**
     * Takes the taps on the preview pages: this activity, which shows the page full screen by
     * hiding the toolbar, or brings the toolbar back.
     */
    public MasterFragmentActivity getPageController() {
        return this;
    }

    public void onPageClicked() {
        if (toolbar != null) {
            toolbar.setVisibility(toolbar.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        }
    }

    public void setToolbarText(String mainText, String subText) {
        if (toolbar != null) {
            // Both views must exist in the toolbar layout; only a missing toolbar is guarded.
            TextView mainTextView = (TextView)toolbar.findViewById(R.id.toolbar_title);
            TextView subTextView = (TextView)toolbar.findViewById(R.id.toolbar_num_items);
            mainTextView.setText(mainText);
            subTextView.setText(subText);
        }
    }

    /**
     * Pushes a fragment onto the back stack removing any previously added fragments
     * with the same tag.
     *
     * @param fragment Fragment to add.
     * @param tag Unique tag for the fragment.
     * @param forceNew Whether to clear the back stack and add the fragment anew.
     * @param addedToBS Whether an existing fragment with the given tag already exists.
     */
    private void addFragment(m fragment, String tag, boolean forceNew, boolean addedToBS) {
        try {
            u fm = f();

            // Go back to the existing fragment of this type if exists and not forcing a new instance
            if (forceNew) {
                for (int i = 0; i < fm.d(); i++) {
                    fm.b();
                }
                // Cleared so a new instance is always committed below, even when a fragment with
                // this tag already existed.
                addedToBS = false;
            } else if (addedToBS) {
                // Starts at index fm.d() - 1 and calls fm.b() once for each entry whose tag
                // differs, stopping at the first match from the top. Example: entry tags A, B, C
                // with tag B call fm.b() once.
                int backIndex = fm.d() - 1;
                // Pop back to the first occurrence of the given fragment
                while (backIndex >= 0) {
                    if (fm.b(backIndex).c().equals(tag)) {
                        break;
                    }
                    fm.b();
                    backIndex--;
                }
            }

            if (!addedToBS) {
                af ft = fm.a();
                // Fade transition
                ft.a(4099);
                ft.a(R.id.fragment_container, fragment, tag);
                // The same tag is passed again; the loop above and a() read tags back through c()
                // and look fragments up by them, so the two must match.
                ft.a(tag);
                ft.a();
            }
        } catch (Exception e) {
            // Failures are logged and swallowed; showFragment still makes the fragment current
            // afterwards.
            Logger.logError("MasterFragmentActivity", "Failed to add fragment: " + fragment, e);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Returns the latest representation of the section request.
     *
     * @return Latest fragment request.
     */
    public FragmentScreen getCurrentRequest() {
        // currentFragment must be set; before the first showFragment this throws
        // NullPointerException.
        return currentFragment.getCurrentSection();
    }

    /**
     * Whether the provided fragment is the current top one on the stack.
     *
     * @param fragment Fragment to test.
     * @return Whether the provided fragment is on the top of the stack.
     */
    public boolean isCurrentFragment(MasterFragment fragment) {
        // With no current fragment yet the home fragment counts as current; fragment must be
        // non-null in that branch.
        if (currentFragment == null) {
            return fragment.equals(homeFragment);
        } else {
            return currentFragment.equals(fragment);
        }
    }

    public boolean isStateSaved() {
        return stateSaved;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        stateSaved = false;
        super.onResume();
        // Pairs with unregister in onPause, so the download manager holds this activity only while
        // it is resumed.
        MagReaderApplication.getDownloadManager().register(this);
        MagReaderApplication.getDownloadManager().refresh();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MagReaderApplication.getDownloadManager().unregister(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        stateSaved = true;
        super.onSaveInstanceState(outState);
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // Must follow startActivity directly; opening and finishing use the same fade pair.
        overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
    }

    /**
     * Reselects the current fragment: with fm.d() at 0 it falls back to homeFragment, otherwise it
     * uses the fragment whose tag is on the top entry. Nothing changes when that fragment is
     * already current or cannot be found.
     */
    @Override public void a() {
        u fm = f();
        // The next screen shows the toolbar again, also when a preview page tap has hidden it.
        if (toolbar != null) {
            toolbar.setVisibility(View.VISIBLE);
        }

        if (fm.d() == 0) {
            if (homeFragment != null) {
                if (!homeFragment.equals(currentFragment)) {
                    if (currentFragment != null) {
                        currentFragment.g(false);
                    }
                    currentFragment = homeFragment;
                    currentFragment.g(true);
                    Logger.logMessage("MasterFragmentActivity",
                            "Current fragment is now HomeFragmentTag");
                }
            }
        } else {
            v top = fm.b(fm.d() - 1);
            if (top != null) {
                String tag = top.c();
                if (tag != null) {
                    MasterFragment fragment = (MasterFragment)fm.a(tag);
                    if (fragment != null && !fragment.equals(currentFragment)) {
                        if (currentFragment != null) {
                            currentFragment.g(false);
                        }
                        currentFragment = fragment;
                        currentFragment.g(true);
                        Logger.logMessage("MasterFragmentActivity", "Current fragment is now:" + tag);
                    }
                }
            }
        }
    }
}
