/*
 * Checks the cold start from the launcher. Host.launch starts the manifest's launcher activity and
 * settles, and Host.next starts the activity that one asked for. The test then reads every text
 * under the decor view to see the home screen filled from the catalogue.
 */
package com.alnolia.magreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.alnolia.magreader.activities.MainActivity;
import com.alnolia.magreader.activities.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The launch: SplashActivity, then MainActivity with the home screen filled from the catalogue. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherLeadsToHomeWithCollections() throws Exception {
        Activity splash = Host.launch();
        assertTrue(splash instanceof SplashActivity);

        // next returns null when the splash asked for nothing, and the instanceof check below then
        // fails rather than throwing.
        Activity main = Host.next();
        assertTrue(main instanceof MainActivity);
        assertEquals("MainActivity HomeFragment", Host.describe(main));
        assertNotNull(main.findViewById(R.id.toolbar));
        List<String> texts = Host.texts(main.getWindow().getDecorView());
        // texts also collects hidden views, so these checks prove the content was bound, not that
        // it is visible. The whole list is the failure message.
        assertTrue(texts.toString(), texts.contains("New this month"));
        assertTrue(texts.toString(), texts.contains("Garden Monthly"));
    }
}
