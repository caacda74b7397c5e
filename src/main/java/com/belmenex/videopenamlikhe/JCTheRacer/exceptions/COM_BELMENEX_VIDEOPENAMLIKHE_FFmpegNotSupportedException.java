/*
 * Checked exception holding just a message; its type alone tells this case apart.
 */
package com.belmenex.videopenamlikhe.JCTheRacer.exceptions;

public class COM_BELMENEX_VIDEOPENAMLIKHE_FFmpegNotSupportedException extends Exception {
    public COM_BELMENEX_VIDEOPENAMLIKHE_FFmpegNotSupportedException(String message) {
        super(message);
    }
}
