/*
 * Answers build-variant questions from the app context by reading a boolean resource, comparing
 * the package name, and matching string resources against fixed values. The methods keep no state,
 * and the string checks catch lookup failures and then report false.
 */
package com.dorvavo.magclonerreader.issues;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;

import com.dorvavo.magclonerreader.BoolResources;
import com.dorvavo.magclonerreader.ResourceIds;

public class AppFlavor {

	public static boolean isProofingApp(Context appContext) {
		return appContext.getResources().getBoolean(BoolResources.is_proofing_app);
	}

	public static boolean isSpecificTitle(Context appContext) {
        boolean specificTitle = false;
        try {
            // True for one fixed package name, or when the title_id string resource equals the
            // fixed id; a failing lookup prints the trace and leaves false.
            specificTitle = isPocketMagsApp(appContext) || appContext.getString(ResourceIds.title_id).equals("2306");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return specificTitle;
    }

    public static boolean isPocketMagsApp(Context appContext) {
        boolean isPocketMagsApp = false;
        try {
            isPocketMagsApp = appContext.getPackageName().equals("com.dorvavo.pocketmags");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isPocketMagsApp;
    }

	/**
	 * Whether the app's guid resource matches the special guid.
	 *
	 * @param appContext
	 * @return
	 */
	@SuppressLint("DefaultLocale")
	public static boolean hasSpecialGuid(Context appContext) {
		String guid = "";

		try {
			guid = appContext.getResources().getString(ResourceIds.guid);
		} catch (Resources.NotFoundException ignored) {

		}

		// Only the resource value is lowercased, so its case is ignored; a missing resource keeps
		// the default and the result is false.
		return guid.toLowerCase().equals("25a2ec57-c2d2-4ce4-a489-0c83de4cd39e");
	}

}
