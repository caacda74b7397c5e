/*
 * Builds ACTION_SEND intents for a saved video and sends them either through the system chooser or
 * straight to one app by package name.
 */
package com.belmenex.videopenamlikhe.jnp_utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

public class COM_BELMENEX_VIDEOPENAMLIKHE_ShareHelper {

    /**
     * Package names meant for the three-argument shareVideo.
     */
    public static final String FACEBOOK = "com.facebook.katana";
    public static final String WHATSAPP = "com.whatsapp";
    public static final String INSTAGRAM = "com.instagram.android";

    /**
     * Offers the video to every app that takes one.
     */
    public static void shareVideo(Context context, String path) {
        context.startActivity(Intent.createChooser(videoIntent(path), "Share video"));
    }

    /**
     * Sends the video to the app with that package name alone.
     */
    public static void shareVideo(Context context, String path, String packageName) {
        // With setPackage, startActivity throws when that app is absent or takes no video. The
        // catch turns that into a toast.
        try {
            context.startActivity(videoIntent(path).setPackage(packageName));
        } catch (ActivityNotFoundException e) {
            COM_BELMENEX_VIDEOPENAMLIKHE_AppHelper.toast(context, "The app is not installed");
        }
    }

    private static Intent videoIntent(String path) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("video/*");
        // The file is offered as the app's content provider Uri, and
        // FLAG_GRANT_READ_URI_PERMISSION lets the receiving app open it.
        intent.putExtra(Intent.EXTRA_STREAM, COM_BELMENEX_VIDEOPENAMLIKHE_VideoProvider.getUri(path));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }
}
