/*
 * Static helpers used across the app. They give the app's label and an external-storage folder
 * named after it, keep one path in private SharedPreferences, and offer short forms for debug
 * logging and short toasts.
 */
package com.belmenex.videopenamlikhe.jnp_utils;

import android.content.Context;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import java.io.File;

public class COM_BELMENEX_VIDEOPENAMLIKHE_AppHelper {

    private static final String PREFS = "app", KEY_PATH = "path";

    public static String getAppName(Context context) {
        // getOutputPath builds on this label, so the folder name follows the app's label.
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /**
     * The app's folder on external storage, made when missing.
     */
    public static String getOutputPath(Context context) {
        File dir = new File(Environment.getExternalStorageDirectory(), getAppName(context));
        if (!dir.exists())
            dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /**
     * Remembers the copy of the bundled video across starts.
     */
    public static void savePath(Context context, String path) {
        // apply writes to disk in the background, but readPath in the same process sees the new
        // value at once.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_PATH, path).apply();
    }

    public static String readPath(Context context) {
        // Gives null until savePath has been called.
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_PATH, null);
    }

    public static void log(String message) {
        Log.d("VideoPeNaamLikhe", message);
    }

    public static void toast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
