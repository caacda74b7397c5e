/*
 * Tests ShareActivity, which is started with a path and a from extra. The tests check that its
 * VideoView plays that path and that More wraps an ACTION_SEND in a chooser whose stream reads
 * back the file's bytes. They also check that the Facebook, WhatsApp and Instagram buttons each
 * send the file to their own package, that an app that is not installed gives a toast, and that
 * Back acts differently depending on from.
 */
package com.belmenex.videopenamlikhe.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.VideoView;

import com.belmenex.videopenamlikhe.COM_BELMENEX_VIDEOPENAMLIKHE_MainActivity;
import com.belmenex.videopenamlikhe.R;
import com.belmenex.videopenamlikhe.jnp_utils.COM_BELMENEX_VIDEOPENAMLIKHE_ShareHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class COM_BELMENEX_VIDEOPENAMLIKHE_ShareActivityTest {

    /**
     * The path and from extras are the only input the activity reads here. setup() runs it through
     * to resume, so its buttons can be clicked at once.
     */
    private static COM_BELMENEX_VIDEOPENAMLIKHE_ShareActivity start(String path, String from) {
        Intent intent = new Intent().putExtra("path", path).putExtra("from", from);
        return Robolectric.buildActivity(COM_BELMENEX_VIDEOPENAMLIKHE_ShareActivity.class, intent).setup().get();
    }

    @Test
    public void playsTheVideoAndSendsItToEachApp() throws Exception {
        // The file has known bytes, so the stream extra can be read back through the content
        // resolver and compared.
        File video = new File(Environment.getExternalStorageDirectory(), "made.mp4");
        Files.write(video.toPath(), "frames".getBytes());
        COM_BELMENEX_VIDEOPENAMLIKHE_ShareActivity activity = start(video.getAbsolutePath(), "edit");
        // The VideoView's URI string is the raw absolute path, which shows the activity hands the
        // path to the view as it is.
        assertEquals(video.getAbsolutePath(), shadowOf((VideoView) activity.findViewById(R.id.iv_shayri_bg)).getVideoURIString());

        activity.findViewById(R.id.more).performClick();
        // More starts a chooser, and the real share intent travels inside it as EXTRA_INTENT.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/*", send.getType());
        // Reading "frames" back through the resolver proves the stream URI resolves to the same
        // file the activity was given.
        try (InputStream in = activity.getContentResolver().openInputStream(send.getParcelableExtra(Intent.EXTRA_STREAM))) {
            assertEquals("frames", new String(in.readAllBytes()));
        }

        // Buttons and package names are paired by index, so button i must target apps[i].
        int[] buttons = {R.id.facebook, R.id.whtsapp, R.id.insta};
        String[] apps = {COM_BELMENEX_VIDEOPENAMLIKHE_ShareHelper.FACEBOOK, COM_BELMENEX_VIDEOPENAMLIKHE_ShareHelper.WHATSAPP, COM_BELMENEX_VIDEOPENAMLIKHE_ShareHelper.INSTAGRAM};
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            send = shadowOf(activity).getNextStartedActivity();
            assertEquals(apps[i], send.getPackage());
            assertEquals(Intent.ACTION_SEND, send.getAction());
            // Direct app shares carry a URI whose path is the file's absolute path.
            assertEquals(video.getAbsolutePath(), ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        }
    }

    @Test
    public void anAppThatIsNotInstalledGivesAMessage() {
        COM_BELMENEX_VIDEOPENAMLIKHE_ShareActivity activity = start("/sdcard/made.mp4", "work");
        // With checkActivities on, Robolectric refuses to start an intent that nothing resolves.
        // With no apps installed, the WhatsApp share fails, so the toast appears and no intent is
        // recorded.
        shadowOf(activity.getApplication()).checkActivities(true);
        activity.findViewById(R.id.whtsapp).performClick();
        assertEquals("The app is not installed", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void backAfterAnExportOpensTheStartOnACleanTaskAndOtherwiseReturns() {
        // From "edit", Back starts MainActivity with exactly NEW_TASK and CLEAR_TASK, so every
        // earlier screen is dropped from the task.
        COM_BELMENEX_VIDEOPENAMLIKHE_ShareActivity activity = start("/sdcard/made.mp4", "edit");
        activity.findViewById(R.id.goBack).performClick();
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(COM_BELMENEX_VIDEOPENAMLIKHE_MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, main.getFlags());

        // Both "work" and a missing from value only finish the activity. The looper is idled first
        // so any work the click posted has run before isFinishing is read.
        for (String from : new String[]{"work", null}) {
            activity = start("/sdcard/made.mp4", from);
            activity.findViewById(R.id.goBack).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(activity.isFinishing());
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
    }
}
