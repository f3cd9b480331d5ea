/*
 * Lists the bundled font files and loads a Typeface for each constant from the app's assets as
 * soon as the enum is first used, so the application context must already exist by then. A font
 * that fails to load is logged and leaves its typeface null. fromName matches a constant name
 * ignoring case and otherwise returns the typeface of AppConstants.defaultFont.
 */
package com.alnolia.magreader.util;

import android.graphics.Typeface;

import com.alnolia.magreader.AppConstants;
import com.alnolia.magreader.MagReaderApplication;

/**
 * Enum which contains all the supported font faces.
 */
public enum FontFace {
    MARYANN("fonts/MaryAnn-Regular.otf"),
    MARYANN_LIGHT("fonts/MaryAnn-Light.otf"),
    /**
     * Same file as MARYANN, but loaded into a separate Typeface.
     */
    MARYANN_REGULAR("fonts/MaryAnn-Regular.otf"),
    MARYANN_MEDIUM("fonts/MaryAnn-Medium.otf"),
    MARYANN_BOLD("fonts/MaryAnn-Bold.otf"),
    TAHOMA("fonts/Tahoma.ttf"),
    TAHOMA_BOLD("fonts/Tahoma-Bold.ttf"),
    OPENSANS_LIGHT("fonts/OpenSans-Light.ttf"),
    OPENSANS_REGULAR("fonts/OpenSans-Regular.ttf"),
    OPENSANS_ITALIC("fonts/OpenSans-Italic.ttf"),
    OPENSANS_SEMIBOLD("fonts/OpenSans-Semibold.ttf"),
    OPENSANS_BOLD("fonts/OpenSans-Bold.ttf");

    public transient Typeface typeface;

    FontFace(String fileName) {

		Logger.logMessage(this, "Creating font: " + name() + " " + fileName);

		try {
			typeface = Typeface.createFromAsset(MagReaderApplication.getAppContext().getAssets(), fileName);
		} catch (Exception e) {
			Logger.logError(this, "Failed to load font " + fileName, e);
		}
    }

    public static Typeface fromName(String name) {
        for (FontFace fd : FontFace.values())
            if (fd.name().equalsIgnoreCase(name))
                return fd.typeface;

        Logger.logMessage("Font", "Font not found: " + name );
        return AppConstants.defaultFont.typeface;
    }
}
