/*
 * Tests GalleryAdapter and BackgroundAdapter by giving each a list directly, with no screen of the
 * app around them. In a ViewPager, GalleryAdapter decodes each image path into its page's
 * ImageView, and one item can be removed from it. In the list view, BackgroundAdapter creates one
 * muted video preview per URI and passes the position of a tapped row to a callback.
 */
package com.belmenex.videopenamlikhe.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.VideoView;

import com.belmenex.videopenamlikhe.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The adapters' short example: each handed a list by a caller's screen.
 */
@RunWith(RobolectricTestRunner.class)
public class COM_BELMENEX_VIDEOPENAMLIKHE_AdaptersTest {

    /**
     * Each page's ImageView holds a BitmapDrawable. A null bitmap means the file at that position
     * could not be decoded.
     */
    private static Bitmap bitmapOf(ViewPager pager, int page) {
        return ((BitmapDrawable) ((ImageView) pager.getChildAt(page).findViewById(R.id.imageView)).getDrawable()).getBitmap();
    }

    @Test
    public void galleryAdapterPagesThroughImagesAndDropsOne() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // One path is a real 8 by 8 PNG and the other is never written, which tests a failed
        // decode.
        File image = new File(activity.getCacheDir(), "image.png"), unreadable = new File(activity.getCacheDir(), "missing.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ViewPager pager = new ViewPager(activity);
        activity.setContentView(pager);
        COM_BELMENEX_VIDEOPENAMLIKHE_GalleryAdapter adapter = new COM_BELMENEX_VIDEOPENAMLIKHE_GalleryAdapter(activity,
                new ArrayList<>(Arrays.asList(image.getPath(), unreadable.getPath())));
        pager.setAdapter(adapter);
        // Idling runs the pager's pending page set-up. With only two items, both pages exist as
        // children.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, pager.getChildCount());
        assertNotNull(bitmapOf(pager, 0));
        // An unreadable path still gets a page, only with no bitmap, rather than failing the whole
        // pager.
        assertNull(bitmapOf(pager, 1));

        // Removing item 0 leaves one page, and that page is the unreadable one, so its bitmap is
        // null.
        adapter.removeView(pager, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager.getChildCount());
        assertNull(bitmapOf(pager, 0));
    }

    @Test
    public void backgroundAdapterShowsMutedPreviewsAndReportsTheTappedRow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Integer> tapped = new ArrayList<>();
        RecyclerView list = new RecyclerView(activity);
        activity.setContentView(list);
        // tapped::add records each position the adapter reports for a tapped row.
        list.setAdapter(new COM_BELMENEX_VIDEOPENAMLIKHE_BackgroundAdapter(activity,
                new ArrayList<>(Arrays.asList("file:///sdcard/one.mp4", "file:///sdcard/two.mp4")), tapped::add));
        // setAdapter creates and binds every row at once, so both previews exist without any
        // layout pass.
        assertEquals(2, list.getChildCount());
        VideoView preview = list.getChildAt(1).findViewById(R.id.iv_category_icon);
        assertEquals("file:///sdcard/two.mp4", shadowOf(preview).getVideoURIString());
        MediaPlayer player = new MediaPlayer();
        // The test fires the preview's prepared callback by hand. The adapter must then set the
        // player's volume to 0.
        shadowOf(preview).getOnPreparedListener().onPrepared(player);
        assertEquals(0f, shadowOf(player).getLeftVolume(), 0);

        // Clicking the second row must report position 1 to the callback, and nothing else.
        list.getChildAt(1).performClick();
        assertEquals(Arrays.asList(1), tapped);
    }
}
