/*
 * Checked exception that only carries a message, so callers must catch or declare it.
 */
package com.belmenex.videopenamlikhe.JCTheRacer.exceptions;

public class COM_BELMENEX_VIDEOPENAMLIKHE_FFmpegCommandAlreadyRunningException extends Exception {
    public COM_BELMENEX_VIDEOPENAMLIKHE_FFmpegCommandAlreadyRunningException(String message) {
        super(message);
    }
}
