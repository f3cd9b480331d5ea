package com.alnolia.magreader;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README): launches the app as Android would, from the manifest's launcher activity,
 * follows each activity it starts, prints what shows and saves each screen under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Activity activity = Host.launch();
        for (int n = 0; activity != null; n++) {
            System.out.println("shows: " + Host.describe(activity) + "  -> "
                    + Host.screen(activity, n + "-" + activity.getClass().getSimpleName()));
            activity = Host.next();
        }
    }
}
