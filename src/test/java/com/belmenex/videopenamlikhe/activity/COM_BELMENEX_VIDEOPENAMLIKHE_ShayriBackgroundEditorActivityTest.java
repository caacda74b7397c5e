/*
 * Tests the background editor as ShayriEditActivity's Done reaches it. It checks the text overlay
 * with the style passed on, dragging and pinch zoom of that text, and the background chooser's
 * gallery, cancel, default and camera paths. It also checks that Edit hands the text, style and
 * video back to the text editor. startFromEditor builds the editor's intent through the real edit
 * screen, so its extras match the app. It then fakes the video's prepare step, since Robolectric
 * never prepares a VideoView.
 */
package com.belmenex.videopenamlikhe.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.belmenex.videopenamlikhe.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class COM_BELMENEX_VIDEOPENAMLIKHE_ShayriBackgroundEditorActivityTest {

    /** The background editor as ShayriEditActivity's Done starts it, its video prepared. */
    public static COM_BELMENEX_VIDEOPENAMLIKHE_ShayriBackgroundEditorActivity startFromEditor(String videoUri) {
        // text_size is in sp, as the overlay's size check below shows. The video URI extra is
        // optional, and without it the editor plays the raw sample resource.
        Intent intent = new Intent().putExtra("status", "नाम").putExtra("text_size", 30).putExtra("shadow_color", Color.RED);
        if (videoUri != null)
            intent.putExtra("selected_videoUri", videoUri);
        COM_BELMENEX_VIDEOPENAMLIKHE_ShayriEditActivity edit = Robolectric.buildActivity(COM_BELMENEX_VIDEOPENAMLIKHE_ShayriEditActivity.class, intent).setup().get();
        // done is called directly with a null view. Only the intent it starts matters here, and it
        // is fed into the background editor.
        edit.done(null);
        COM_BELMENEX_VIDEOPENAMLIKHE_ShayriBackgroundEditorActivity activity = Robolectric.buildActivity(
                COM_BELMENEX_VIDEOPENAMLIKHE_ShayriBackgroundEditorActivity.class, shadowOf(edit).getNextStartedActivity()).setup().get();
        // A fresh MediaPlayer stands for the prepared video. The looper is then idled so anything
        // posted from the prepared callback runs before the caller asserts.
        shadowOf((VideoView) activity.findViewById(R.id.iv_shayri_bg)).getOnPreparedListener().onPrepared(new MediaPlayer());
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static String playing(Activity activity) {
        return shadowOf((VideoView) activity.findViewById(R.id.iv_shayri_bg)).getVideoURIString();
    }

    /**
     * Builds one MotionEvent with a pointer for each point, giving the pointers ids 0, 1 and so on
     * in order. It goes through dispatchTouchEvent so the view's touch listener handles it as a
     * real touch would.
     */
    private static void touch(TextView view, int action, float[][] points) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[points.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[points.length];
        for (int i = 0; i < points.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = points[i][0];
            coords[i].y = points[i][1];
        }
        long now = SystemClock.uptimeMillis();
        // After the coordinates come metaState 0, buttonState 0, x and y precision 1, deviceId 0,
        // edgeFlags 0, source 0 and flags 0.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, points.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    @Test
    public void showsTheTextOverTheVideoAndMovesAndZoomsIt() {
        COM_BELMENEX_VIDEOPENAMLIKHE_ShayriBackgroundEditorActivity activity = startFromEditor(null);
        assertEquals("android.resource://com.belmenex.videopenamlikhe/raw/sample", playing(activity));
        TextView text = (TextView) ((FrameLayout) activity.findViewById(R.id.frame_container2)).getChildAt(0);
        assertTrue(text.isShown());
        assertEquals("नाम", text.getText().toString());
        // 30 sp is converted with scaledDensity, so the overlay must use the text_size extra in
        // sp.
        assertEquals(30 * activity.getResources().getDisplayMetrics().scaledDensity, text.getTextSize(), 0.01);
        assertEquals(Color.WHITE, text.getCurrentTextColor());
        assertEquals(Color.RED, text.getShadowColor());

        // Dragging one finger from (10,10) to (40,30) must move the text by exactly the finger's
        // change, giving a translation of (30,20).
        touch(text, MotionEvent.ACTION_DOWN, new float[][]{{10, 10}});
        touch(text, MotionEvent.ACTION_MOVE, new float[][]{{40, 30}});
        touch(text, MotionEvent.ACTION_UP, new float[][]{{40, 30}});
        assertEquals(30f, text.getTranslationX(), 0);
        assertEquals(20f, text.getTranslationY(), 0);

        // A second gesture starts. Pointer index 1 is packed into the action bits with
        // ACTION_POINTER_INDEX_SHIFT, and the two fingers start 100 px apart.
        touch(text, MotionEvent.ACTION_DOWN, new float[][]{{100, 100}});
        touch(text, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), new float[][]{{100, 100}, {200, 100}});
        // The second finger moves out in steps of 50 to x = 1000, so the span grows from 100 to
        // 900 px, which is ninefold.
        for (int x = 250; x <= 1000; x += 50)
            touch(text, MotionEvent.ACTION_MOVE, new float[][]{{100, 100}, {x, 100}});
        // The scale ends at exactly 2 even though the span grew ninefold, so the zoom is held at
        // 2. The translation still reads 30, so pinching does not move the text.
        assertEquals(2f, text.getScaleX(), 0);
        assertEquals(30f, text.getTranslationX(), 0);
    }

    /**
     * Tapping the background button opens a dialog, and the newest dialog is taken to be that
     * chooser.
     */
    private static Dialog chooser(Activity activity) {
        activity.findViewById(R.id.shayriBG).performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void playsAVideoPickedInTheGalleryAndTellsOfACancel() {
        COM_BELMENEX_VIDEOPENAMLIKHE_ShayriBackgroundEditorActivity activity = startFromEditor(null);
        // The storage permission is granted before Local is tapped, and a pick intent is then
        // expected at once.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        chooser(activity).findViewById(R.id.card_local).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A RESULT_OK with a file URI makes the editor play that file. The VideoView reports the
        // bare path without its scheme.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/DCIM/picked.mp4")));
        assertEquals("/sdcard/DCIM/picked.mp4", playing(activity));

        chooser(activity).findViewById(R.id.card_local).performClick();
        // A cancelled pick arrives with null data and must give a toast, not a crash.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals("Cancelled video load", ShadowToast.getTextOfLatestToast());

        // The Default card brings back the bundled raw sample.
        chooser(activity).findViewById(R.id.card_default).performClick();
        assertEquals("android.resource://com.belmenex.videopenamlikhe/raw/sample", playing(activity));
    }

    @Test
    public void cameraAsksForItsPermissionFirst() {
        COM_BELMENEX_VIDEOPENAMLIKHE_ShayriBackgroundEditorActivity activity = startFromEditor(null);
        chooser(activity).findViewById(R.id.card_camera).performClick();
        // With CAMERA not granted, the camera card asks for it with request code 7.
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(7, shadowOf(activity).getLastRequestedPermission().requestCode);
        // -1 is PERMISSION_DENIED, which must give the refusal toast.
        activity.onRequestPermissionsResult(7, new String[]{Manifest.permission.CAMERA}, new int[]{-1});
        assertEquals("Permission not granted", ShadowToast.getTextOfLatestToast());

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // 0 is PERMISSION_GRANTED. With the permission now held, the callback starts video capture
        // for a result.
        activity.onRequestPermissionsResult(7, new String[]{Manifest.permission.CAMERA}, new int[]{0});
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void editOpensTheTextEditorWithTheTextStyleAndVideo() {
        // A video URI is passed in, so the test can check that it is carried on to the text
        // editor.
        COM_BELMENEX_VIDEOPENAMLIKHE_ShayriBackgroundEditorActivity activity = startFromEditor("file:///sdcard/a.mp4");
        activity.findViewById(R.id.shayriEdit).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The text editor is built from the intent Edit started, to check that the text comes back
        // filled in.
        COM_BELMENEX_VIDEOPENAMLIKHE_ShayriEditActivity edit = Robolectric.buildActivity(COM_BELMENEX_VIDEOPENAMLIKHE_ShayriEditActivity.class, intent).setup().get();
        assertEquals("नाम", ((EditText) edit.findViewById(R.id.messageEditText)).getText().toString());
        assertEquals(Color.RED, intent.getIntExtra("shadow_color", 0));
        assertEquals("file:///sdcard/a.mp4", intent.getStringExtra("selected_videoUri"));
        // The background editor finishes itself once it has handed over.
        assertTrue(activity.isFinishing());
    }
}
