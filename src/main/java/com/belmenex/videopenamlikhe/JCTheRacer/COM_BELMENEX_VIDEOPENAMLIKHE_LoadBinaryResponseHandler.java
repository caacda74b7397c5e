package com.belmenex.videopenamlikhe.JCTheRacer;

/**
 * Told whether the ffmpeg program could be put in place; both do nothing until overridden.
 */
public class COM_BELMENEX_VIDEOPENAMLIKHE_LoadBinaryResponseHandler {

    /**
     * Called only after the copy and the executable flag have both succeeded.
     */
    public void onSuccess() {
    }

    public void onFailure() {
    }
}
