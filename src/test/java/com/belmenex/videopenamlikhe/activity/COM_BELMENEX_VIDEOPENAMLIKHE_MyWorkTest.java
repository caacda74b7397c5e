/*
 * Robolectric tests for the My Work screen. Each test writes empty .mp4 files, with set
 * modification times, into the MyVideos folder under the app's output path. It then opens the
 * screen through MainActivity's My Work button and runs the main looper until the progress bar is
 * gone before reading the grid. The tests cover newest-first order, the share and play intents a
 * cell starts, the empty-folder state and its refresh on resume, and the delete confirmation with
 * its three outcomes. Grid checks come only after openMyWork's wait, because the listing is
 * finished only once that wait returns.
 */
package com.belmenex.videopenamlikhe.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import com.belmenex.videopenamlikhe.COM_BELMENEX_VIDEOPENAMLIKHE_MainActivity;
import com.belmenex.videopenamlikhe.COM_BELMENEX_VIDEOPENAMLIKHE_Wait;
import com.belmenex.videopenamlikhe.R;
import com.belmenex.videopenamlikhe.jnp_utils.COM_BELMENEX_VIDEOPENAMLIKHE_AppHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class COM_BELMENEX_VIDEOPENAMLIKHE_MyWorkTest {

    /** Three saved videos, a.mp4 the oldest and c.mp4 the newest. */
    private static File[] saveVideos() throws Exception {
        // mkdirs is needed because a fresh Robolectric file system has no MyVideos folder, and
        // createNewFile would fail inside a missing directory.
        File dir = new File(COM_BELMENEX_VIDEOPENAMLIKHE_AppHelper.getOutputPath(RuntimeEnvironment.getApplication()), "MyVideos");
        dir.mkdirs();
        // The array is in neither name nor time order, and times[i] belongs to videos[i]. So
        // videos[0] is c.mp4, the newest at 3,000,000 ms; videos[1] is a.mp4, the oldest; and
        // videos[2] is b.mp4, in between. Newest first therefore lists c, b, a.
        File[] videos = {new File(dir, "c.mp4"), new File(dir, "a.mp4"), new File(dir, "b.mp4")};
        long[] times = {3_000_000, 1_000_000, 2_000_000};
        for (int i = 0; i < videos.length; i++) {
            videos[i].createNewFile();
            // setLastModified only works on an existing file, so it must come after createNewFile.
            videos[i].setLastModified(times[i]);
        }
        return videos;
    }

    /** My Work as MainActivity opens it, its folder listed. */
    private static ActivityController<COM_BELMENEX_VIDEOPENAMLIKHE_MyWork> openMyWork() throws Exception {
        // setup() takes MainActivity through create, start and resume, so its My Work button is
        // live before it is clicked.
        Activity main = Robolectric.buildActivity(COM_BELMENEX_VIDEOPENAMLIKHE_MainActivity.class).setup().get();
        // The click only records the intent MainActivity would start, and the next line reads it
        // back.
        main.findViewById(R.id.myWork).performClick();
        // My Work is built from that exact intent, so it gets whatever extras MainActivity adds.
        ActivityController<COM_BELMENEX_VIDEOPENAMLIKHE_MyWork> myWork = Robolectric.buildActivity(COM_BELMENEX_VIDEOPENAMLIKHE_MyWork.class, shadowOf(main).getNextStartedActivity()).setup();
        // A GONE progress bar is the sign that the folder listing has come back to the main
        // thread.
        COM_BELMENEX_VIDEOPENAMLIKHE_Wait.until(() -> myWork.get().findViewById(R.id.progressBar).getVisibility() == View.GONE);
        return myWork;
    }

    /**
     * A fresh cell comes from the adapter with a null convertView, so its click listeners are the
     * ones bound for that position, even though the grid itself was never laid out.
     */
    private static View cell(Activity activity, int position) {
        GridView grid = activity.findViewById(R.id.grid);
        return grid.getAdapter().getView(position, null, grid);
    }

    @Test
    public void listsTheSavedVideosNewestFirstAndOpensThem() throws Exception {
        File[] videos = saveVideos();
        Activity activity = openMyWork().get();
        GridView grid = activity.findViewById(R.id.grid);
        // Items are absolute path strings. Position 0 is c.mp4 (videos[0]) and position 2 is a.mp4
        // (videos[1]), which together prove the newest-first sort.
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals(videos[0].getAbsolutePath(), grid.getAdapter().getItem(0));
        assertEquals(videos[1].getAbsolutePath(), grid.getAdapter().getItem(2));

        // The share icon on the newest cell must open ShareActivity with its path and a from value
        // of "work". ShareActivity uses "work" to just finish on Back.
        cell(activity, 0).findViewById(R.id.imgShare).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(COM_BELMENEX_VIDEOPENAMLIKHE_ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(videos[0].getAbsolutePath(), share.getStringExtra("path"));
        assertEquals("work", share.getStringExtra("from"));
        // Position 1 is b.mp4, which is videos[2], so tapping the cell body must start an activity
        // for that path.
        cell(activity, 1).findViewById(R.id.v_click).performClick();
        assertEquals(videos[2].getAbsolutePath(), shadowOf(activity).getNextStartedActivity().getStringExtra("path"));
    }

    @Test
    public void anEmptyFolderSaysSoUntilAVideoIsSaved() throws Exception {
        // The folder exists but is empty, so the listing finds no files.
        new File(COM_BELMENEX_VIDEOPENAMLIKHE_AppHelper.getOutputPath(RuntimeEnvironment.getApplication()), "MyVideos").mkdirs();
        ActivityController<COM_BELMENEX_VIDEOPENAMLIKHE_MyWork> myWork = openMyWork();
        Activity activity = myWork.get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.noData).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.grid).getVisibility());

        // The files are saved while the screen is open, so only a relisting on resume can bring
        // them into the grid.
        saveVideos();
        // Pausing and resuming makes the screen list its folder again, so the test waits for the
        // progress bar once more.
        myWork.pause().resume();
        COM_BELMENEX_VIDEOPENAMLIKHE_Wait.until(() -> activity.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        assertEquals(View.GONE, activity.findViewById(R.id.noData).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.grid).getVisibility());
    }

    /**
     * Clicks the cell's delete icon, then clicks the view with the given id (tv_yes or tv_no)
     * inside the newest AlertDialog. It idles the looper so the dismissal posted by the click
     * runs, then checks that the dialog is closed whichever answer was given.
     */
    private static void answerDelete(Activity activity, int position, int answer) {
        cell(activity, position).findViewById(R.id.imgDelete).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.findViewById(answer).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void deleteAsksFirstAndSaysHowItWent() throws Exception {
        File[] videos = saveVideos();
        Activity activity = openMyWork().get();
        GridView grid = activity.findViewById(R.id.grid);

        // Answering No must leave both the file and the grid unchanged.
        answerDelete(activity, 0, R.id.tv_no);
        assertTrue(videos[0].exists());
        assertEquals(3, grid.getAdapter().getCount());

        // Yes on position 0 deletes c.mp4 from disk, shows the success toast and drops the count
        // from 3 to 2.
        answerDelete(activity, 0, R.id.tv_yes);
        assertFalse(videos[0].exists());
        assertEquals("Video Deleted Successfully...", ShadowToast.getTextOfLatestToast());
        assertEquals(2, grid.getAdapter().getCount());

        // Position 0 is now b.mp4 (videos[2]). Removing it from disk first makes the screen's own
        // delete fail, so the error toast appears and the grid keeps both items.
        videos[2].delete();
        answerDelete(activity, 0, R.id.tv_yes);
        assertEquals("Something went wrong...", ShadowToast.getTextOfLatestToast());
        assertEquals(2, grid.getAdapter().getCount());
    }
}
