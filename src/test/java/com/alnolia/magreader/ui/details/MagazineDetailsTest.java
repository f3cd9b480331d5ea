package com.alnolia.magreader.ui.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.PixelFormat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alnolia.magreader.Host;
import com.alnolia.magreader.R;
import com.alnolia.magreader.activities.MainActivity;
import com.alnolia.magreader.model.MainMenuItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Set;

/** An issue's details, its back issues and its preview gallery. */
@RunWith(RobolectricTestRunner.class)
public class MagazineDetailsTest {

    @After
    public void newProcess() {
        Host.newProcess();
    }

    /** Opens an issue's details from the home screen's "Garden Monthly" shelf. */
    static MainActivity details(MainActivity main, String sku) throws Exception {
        Shop.tap(Shop.covers(main.findViewById(R.id.home_collection3)).get(sku));
        return main;
    }

    @Test
    public void detailsShowTheIssueAndItsActions() throws Exception {
        MainActivity main = details(Shop.start(), "GM-2402");
        View view = Shop.view(main);
        assertEquals(List.of("Garden Monthly", ""), Shop.toolbar(main));
        assertTrue(Host.texts(view).containsAll(List.of("Garden Monthly", "February 2024", "£2.99",
                "Pruning and early sowing", "Plants, plots and seasonal jobs", "12 issues", "£29.99", "Buy")));
        // the screen covers the one beneath; Buy shows as a button
        assertEquals(PixelFormat.OPAQUE, view.getBackground().getOpacity());
        assertNotNull(view.findViewById(R.id.details_buy_button).getBackground());
        // the strip leaves out the first preview, the cover, and shows the thumbnails at their layout's size
        ViewGroup strip = view.findViewById(R.id.magazine_preview_images);
        assertEquals(2, strip.getChildCount());
        View thumbnail = strip.getChildAt(0);
        assertEquals(List.of(thumbnail.getLayoutParams().width, thumbnail.getLayoutParams().height),
                List.of(thumbnail.getWidth(), thumbnail.getHeight()));

        // an issue already bought is viewed in the library instead
        Shop.signIn(main);
        Shop.drawer(main, MainMenuItem.HOME);
        details(main, "GM-2401");
        assertTrue(Host.texts(Shop.view(main)).contains("View in library"));
        Shop.click(Shop.view(main).findViewById(R.id.details_buy_button));
        assertEquals("MainActivity MyLibraryFragment", Host.describe(main));
    }

    @Test
    public void backIssuesAndThePreviewGallery() throws Exception {
        MainActivity main = details(Shop.start(), "GM-2403");
        Shop.click(Shop.view(main).findViewById(R.id.details_prev_issues_button));
        assertEquals(List.of("Garden Monthly: Previous issues", "(3)"), Shop.toolbar(main));
        assertEquals(PixelFormat.OPAQUE, Shop.view(main).getBackground().getOpacity());
        assertEquals(Set.of("GM-2401", "GM-2402", "GM-2403"), Shop.covers(Shop.view(main)).keySet());
        Shop.tap(Shop.covers(Shop.view(main)).get("GM-2401"));
        assertEquals("MagazineDetailsFromBackIssuesFragmentTag", main.getCurrentRequest().getTag());
        assertTrue(Host.texts(Shop.view(main)).contains("January 2024"));

        // the strip's first image is the issue's second page
        Shop.tap(((ViewGroup) Shop.view(main).findViewById(R.id.magazine_preview_images)).getChildAt(0));
        assertEquals("MainActivity PreviewPicturesFragment", Host.describe(main));
        ViewPager pager = main.findViewById(R.id.view_pager_preview);
        assertEquals(PixelFormat.OPAQUE, pager.getBackground().getOpacity());
        assertEquals(1, pager.getCurrentItem());
        Shop.drag(pager, -300, 0);
        assertEquals(2, pager.getCurrentItem());
        // the pages are loaded and the loading dialog is gone
        for (ImageView page : Shop.views(pager, ImageView.class)) {
            assertNotNull(page.getDrawable());
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog instanceof ProgressDialog && dialog.isShowing());
        }

        // a tap on a page shows it full screen, another brings the toolbar back; leaving brings it back too
        View toolbar = main.findViewById(R.id.toolbar);
        Shop.tap(pager);
        assertEquals(View.GONE, toolbar.getVisibility());
        Shop.tap(pager);
        assertEquals(View.VISIBLE, toolbar.getVisibility());
        Shop.tap(pager);
        main.onBackPressed();
        Host.settle();
        assertEquals("MagazineDetailsFromBackIssuesFragmentTag", main.getCurrentRequest().getTag());
        assertEquals(View.VISIBLE, toolbar.getVisibility());
    }
}
