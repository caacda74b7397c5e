/*
 * Checks for and asks for a single runtime permission; STORAGE names the external-storage write
 * permission.
 */
package com.belmenex.videopenamlikhe.jnp_utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

public class COM_BELMENEX_VIDEOPENAMLIKHE_JNPPermission {

    public static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    public static boolean hasPermission(Context context, String permission) {
        // Uses Context.checkSelfPermission, which exists from API 23 on.
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The answer comes to the activity's onRequestPermissionsResult under requestCode.
     */
    public static void requestPermission(Context context, String permission, int requestCode) {
        ((Activity) context).requestPermissions(new String[]{permission}, requestCode);
    }
}
