package com.belmenex.videopenamlikhe.jnp_utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;

/**
 * context must be an Activity, since the cast fails on any other Context.
 */
public class COM_BELMENEX_VIDEOPENAMLIKHE_CameraHelper {

    /**
     * Opens the camera's video capture; the recording comes back to onActivityResult.
     */
    public static void recordVideo(Context context, int requestCode) {
        ((Activity) context).startActivityForResult(new Intent(MediaStore.ACTION_VIDEO_CAPTURE), requestCode);
    }
}
