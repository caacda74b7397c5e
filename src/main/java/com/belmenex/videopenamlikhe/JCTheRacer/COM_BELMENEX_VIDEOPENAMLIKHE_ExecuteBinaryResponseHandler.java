package com.belmenex.videopenamlikhe.JCTheRacer;

/**
 * Told, on the main thread, how an ffmpeg command ended, with the program's output; both do
 * nothing until overridden.
 */
public class COM_BELMENEX_VIDEOPENAMLIKHE_ExecuteBinaryResponseHandler {

    public void onSuccess(String message) {
    }

    /**
     * The message holds ffmpeg's merged output, or the exception text when it couldn't run.
     */
    public void onFailure(String message) {
    }
}
