package com.belmenex.videopenamlikhe;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/**
 * Runs the main looper until work done on other threads (AsyncTask, ffmpeg) has come back.
 */
public class COM_BELMENEX_VIDEOPENAMLIKHE_Wait {

    /**
     * Polls for up to 60 seconds, running main-looper tasks between checks; the last assert fails
     * the test if the condition never became true.
     */
    public static void until(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 60_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
