/*
 * Resolves app storage directories from a Context, returning null instead of throwing when the
 * context is null or a lookup fails. baseDir reads the storage location from AppPreferences, and
 * galleriesDir appends "galleries" to it. The cache helpers create their directories as a side
 * effect.
 */
package com.dorvavo.magclonerreader.downloaders.storage;

import android.content.Context;

import com.dorvavo.magclonerreader.issues.AppPreferences;

import java.io.File;

public class StoragePaths {

    public static File galleriesDir(Context context) {
        if(context == null) {
            return null;
        }
        File dir = baseDir(context);
        if(dir == null) {
            return null;
        }
        // Worked: a base of "/x" gives "/x/galleries".
        return new File(baseDir(context).getPath() + File.separator + "galleries");
    }
    public static File baseDir(Context context) {
        File dir = null;
        if(context != null) {
            try {
                dir = new File(AppPreferences.getStorageLocation(context));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return dir;
    }

    public static File externalFilesDir(Context context) {
        File externalFilesDir = null;
        if(context != null) {
            try {
                externalFilesDir = context.getExternalFilesDir(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Falls back to internal app storage when the external files directory is null or its
            // lookup threw.
            if(externalFilesDir == null) {
                externalFilesDir = context.getFilesDir();
            }
        }
        return externalFilesDir;
    }

    public static File storeCacheDir(Context context) {
        File dir = null;
        if (context != null) {
            try {
                // store_cache lives under the external cache directory and is created if missing.
                dir = new File(context.getExternalCacheDir(), "store_cache");
                if (!dir.exists()) {
                    dir.mkdirs();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return dir;
    }

    public static File shareDir(Context context) {
        File cacheDir = storeCacheDir(context);
        // A share folder inside store_cache, created on every call; mkdirs leaves an existing
        // folder as it is.
        File dir = new File(cacheDir, "/share/");
        dir.mkdirs();
        return dir;
    }
}
