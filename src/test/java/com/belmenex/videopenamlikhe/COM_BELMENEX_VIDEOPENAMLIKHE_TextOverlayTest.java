/*
 * Runs the export under Robolectric, using the machine's own ffmpeg to make input videos and to
 * read frames back. Each test starts the background editor with a video, presses done and waits
 * for the share screen or a toast. The first test covers a refused and then a granted permission,
 * the stored sample path, the output folder, and that the text changed part of the first frame.
 * The second checks that a second press is refused while the first export runs. The third checks
 * that an unreadable video ends with a toast, no file and no share screen.
 */
package com.belmenex.videopenamlikhe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;

import com.belmenex.videopenamlikhe.activity.COM_BELMENEX_VIDEOPENAMLIKHE_ShareActivity;
import com.belmenex.videopenamlikhe.activity.COM_BELMENEX_VIDEOPENAMLIKHE_ShayriBackgroundEditorActivity;
import com.belmenex.videopenamlikhe.jnp_utils.COM_BELMENEX_VIDEOPENAMLIKHE_AppHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import static com.belmenex.videopenamlikhe.activity.COM_BELMENEX_VIDEOPENAMLIKHE_ShayriBackgroundEditorActivityTest.startFromEditor;

@RunWith(RobolectricTestRunner.class)
public class COM_BELMENEX_VIDEOPENAMLIKHE_TextOverlayTest {

    /** The first frame, half size and grey, as the machine's ffmpeg reads it. */
    private static byte[] firstFrame(String video) throws Exception {
        // The frame is scaled to 160x120 and written as one grey byte per pixel to stdout, 19200
        // bytes in all, so two videos compare byte by byte.
        Process ffmpeg = new ProcessBuilder("ffmpeg", "-v", "error", "-i", video, "-frames:v", "1",
                "-s", "160x120", "-pix_fmt", "gray", "-f", "rawvideo", "-").start();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = ffmpeg.getInputStream()) {
            in.transferTo(out);
        }
        // The output is read before waitFor so a full pipe can't stall ffmpeg.
        assertEquals(0, ffmpeg.waitFor());
        return out.toByteArray();
    }

    private static Intent share(COM_BELMENEX_VIDEOPENAMLIKHE_ShayriBackgroundEditorActivity activity) throws Exception {
        // The export finishes on another thread, so the test polls until an activity start has
        // been recorded.
        COM_BELMENEX_VIDEOPENAMLIKHE_Wait.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(COM_BELMENEX_VIDEOPENAMLIKHE_ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("edit", share.getStringExtra("from"));
        // The progress bar must already be hidden by the time the share screen starts.
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
        return share;
    }

    @Test
    public void exportBurnsTheTextIntoTheChosenVideoOnceStorageIsGranted() throws Exception {
        File chosen = new File(android.os.Environment.getExternalStorageDirectory(), "chosen.mp4");
        // Makes a one-second 320x240 video of one flat colour, so any text shows up as changed
        // pixels.
        assertEquals(0, new ProcessBuilder("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "color=0x707070:s=320x240:d=1",
                "-pix_fmt", "yuv420p", chosen.getAbsolutePath()).start().waitFor());
        COM_BELMENEX_VIDEOPENAMLIKHE_ShayriBackgroundEditorActivity activity = startFromEditor(chosen.getAbsolutePath());
        activity.findViewById(R.id.done).performClick();
        // Pressing done first asks for storage permission under request code 111.
        assertEquals(111, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Discards any start recorded so far, so share later waits for the export's own.
        shadowOf(activity).getNextStartedActivity();
        // -1 is PERMISSION_DENIED, and the refusal must end in a toast.
        activity.onRequestPermissionsResult(111, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{-1});
        assertEquals("Permission not granted", ShadowToast.getTextOfLatestToast());

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // 0 is PERMISSION_GRANTED, and this time the export itself runs.
        activity.onRequestPermissionsResult(111, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{0});
        String path = share(activity).getStringExtra("path");

        File sample = new File(COM_BELMENEX_VIDEOPENAMLIKHE_AppHelper.getOutputPath(activity), "Videos/sample.mp4");
        // Expects the bundled sample copied to Videos/sample.mp4 under the app folder, with its
        // path stored through savePath.
        assertEquals(sample.getAbsolutePath(), COM_BELMENEX_VIDEOPENAMLIKHE_AppHelper.readPath(activity));
        assertEquals(new File(COM_BELMENEX_VIDEOPENAMLIKHE_AppHelper.getOutputPath(activity), "MyVideos"), new File(path).getParentFile());
        byte[] source = firstFrame(chosen.getAbsolutePath()), made = firstFrame(path);
        int differing = 0;
        // Counts pixels whose grey levels differ by more than 40 out of 255.
        for (int i = 0; i < source.length; i++)
            if (Math.abs((source[i] & 0xff) - (made[i] & 0xff)) > 40)
                differing++;
        // Some text must show, over 20 pixels, but cover under a quarter of the frame: fewer than
        // 4800 of 19200.
        assertTrue("text pixels: " + differing, differing > 20 && differing < source.length / 4);
    }

    @Test
    public void aSecondDoneWhileTheFirstRunsIsRefused() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        COM_BELMENEX_VIDEOPENAMLIKHE_ShayriBackgroundEditorActivity activity = startFromEditor(null);
        activity.findViewById(R.id.done).performClick();
        // The second click comes before the first run can end, so it meets the running task.
        activity.findViewById(R.id.done).performClick();
        assertEquals("Please wait, a video is still being made", ShadowToast.getTextOfLatestToast());
        // The first export still finishes with a non-empty file.
        assertTrue(new File(share(activity).getStringExtra("path")).length() > 0);
    }

    @Test
    public void aVideoThatFfmpegCantReadGivesAToastAndNoFile() throws Exception {
        File broken = new File(android.os.Environment.getExternalStorageDirectory(), "broken.mp4");
        // Plain text under a .mp4 name has no Uri scheme, so it goes to ffmpeg as a path and fails
        // there, not in the copy step.
        Files.write(broken.toPath(), "not a video".getBytes());
        COM_BELMENEX_VIDEOPENAMLIKHE_ShayriBackgroundEditorActivity activity = startFromEditor(broken.getAbsolutePath());
        // Granted before the click, so no permission request comes between.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.findViewById(R.id.done).performClick();
        COM_BELMENEX_VIDEOPENAMLIKHE_Wait.until(() -> "Sorry! Failed to make the video".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
        // onFailure's delete must leave MyVideos empty.
        assertEquals(0, new File(COM_BELMENEX_VIDEOPENAMLIKHE_AppHelper.getOutputPath(activity), "MyVideos").list().length);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
