package com.belmenex.videopenamlikhe.jnp_utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;

/**
 * context must be an Activity; the result comes back to it.
 */
public class COM_BELMENEX_VIDEOPENAMLIKHE_ChooserHelper {

    /**
     * Opens the gallery's video picker; the chosen video comes back to onActivityResult.
     */
    public static void chooseVideo(Context context, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        intent.setType("video/*");
        ((Activity) context).startActivityForResult(intent, requestCode);
    }
}
