/*
 * Lets the user preview a video behind a styled text view, pick another video, and pass both to an
 * export step. onCreate reads the text style and an optional video path from the launching intent.
 * It picks the video (intent path, then the saved path, then the bundled sample) and plays it in a
 * loop. It also puts the text in a frame that is resized to match the VideoView. Export saves a
 * bitmap of that frame as an image and runs the overlay task on v_path with that image and the
 * progress bar. The permission request codes decide which action resumes once access is granted.
 */
package com.belmenex.videopenamlikhe.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;
import android.widget.VideoView;

import com.belmenex.videopenamlikhe.COM_BELMENEX_VIDEOPENAMLIKHE_TextOverlay;
import com.belmenex.videopenamlikhe.JCTheRacer.COM_BELMENEX_VIDEOPENAMLIKHE_FFmpeg;
import com.belmenex.videopenamlikhe.JCTheRacer.COM_BELMENEX_VIDEOPENAMLIKHE_LoadBinaryResponseHandler;
import com.belmenex.videopenamlikhe.R;
import com.belmenex.videopenamlikhe.adapter.COM_BELMENEX_VIDEOPENAMLIKHE_BackgroundAdapter;
import com.belmenex.videopenamlikhe.jnp_utils.COM_BELMENEX_VIDEOPENAMLIKHE_AppHelper;
import com.belmenex.videopenamlikhe.jnp_utils.COM_BELMENEX_VIDEOPENAMLIKHE_BitmapHelper;
import com.belmenex.videopenamlikhe.jnp_utils.COM_BELMENEX_VIDEOPENAMLIKHE_CameraHelper;
import com.belmenex.videopenamlikhe.jnp_utils.COM_BELMENEX_VIDEOPENAMLIKHE_ChooserHelper;
import com.belmenex.videopenamlikhe.jnp_utils.COM_BELMENEX_VIDEOPENAMLIKHE_JNPPermission;
import com.belmenex.videopenamlikhe.jnp_utils.COM_BELMENEX_VIDEOPENAMLIKHE_PathHelper;
import com.belmenex.videopenamlikhe.jnp_utils.COM_BELMENEX_VIDEOPENAMLIKHE_RawHelper;
import com.belmenex.videopenamlikhe.jnp_utils.COM_BELMENEX_VIDEOPENAMLIKHE_ZoomTextView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class COM_BELMENEX_VIDEOPENAMLIKHE_ShayriBackgroundEditorActivity extends Activity {

    Context mContext;
    VideoView mVideoView;
    private ProgressBar progressBar;

    /**
     * Request codes for the video chooser and camera intents. Both are handled alike in
     * onActivityResult because only resultCode is checked there.
     */
    private static final int REQUEST_GALLERY = 102;
    private static final int REQUEST_CAPTURE = 103;
    private static final int REQUEST_STORAGE = 101;


    private COM_BELMENEX_VIDEOPENAMLIKHE_BackgroundAdapter adapter;
    /**
     * Index 0 holds the bundled sample URI. card_default and LoadVideos compare against it to
     * detect that the sample is in use.
     */
    ArrayList<String> bgs;
    String status;
    /**
     * These initial values are always overwritten in onCreate, where a missing extra becomes 0
     * rather than 20 or black.
     */
    private int text_size = 20;
    private int text_color = Color.BLACK;
    private int shadow_color = Color.BLACK;
    private int shadow_size = 0;


    FrameLayout mContainer;
    /**
     * Holds only tv_text. Its size is kept equal to the VideoView's, so the bitmap taken in
     * makeVideo covers the video area.
     */
    FrameLayout frame_container2;
    COM_BELMENEX_VIDEOPENAMLIKHE_ZoomTextView tv_text;

    /**
     * Path or URI of the video now shown. playVideo, makeVideo, LoadVideos and shayriEdit all read
     * it, and the picker callbacks replace it.
     */
    private String v_path = null;
    private String selected_videoUri;


    String path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.com_belmenex_videopenamlikhe_activity_shayri_background_editor);
        mContext = this;
        status = getIntent().getStringExtra("status");
        // A missing extra gives 0 for size and colors. Color 0 is fully transparent in Android's
        // ARGB ints, so the text would be invisible.
        text_size = getIntent().getIntExtra("text_size", 0);
        text_color = getIntent().getIntExtra("text_color", 0);
        shadow_color = getIntent().getIntExtra("shadow_color", 0);
        shadow_size = getIntent().getIntExtra("shadow_size", 0);
        selected_videoUri = getIntent().getStringExtra("selected_videoUri");

        path = Environment.getExternalStorageDirectory().toString() + "/" + COM_BELMENEX_VIDEOPENAMLIKHE_AppHelper.getAppName(mContext);


        ui();

        bgs = new ArrayList<>();
        // An android.resource URI naming the raw resource "sample". VideoView can play it
        // directly, without copying it to storage.
        bgs.add("android.resource://" + getPackageName() + "/raw/sample");

        // Without a passed video, use the saved path or fall back to the bundled sample
        if (selected_videoUri == null) {

            // A path stored by an earlier LoadVideos run takes priority over the bundled sample.
            if (COM_BELMENEX_VIDEOPENAMLIKHE_AppHelper.readPath(mContext) != null)
                v_path = COM_BELMENEX_VIDEOPENAMLIKHE_AppHelper.readPath(mContext);
            else
                v_path = bgs.get(0);
        } else {
            v_path = selected_videoUri;

        }
        playVideo(v_path);




        try {
            // Any exception from creating the FFmpeg wrapper or starting loadBinary is only shown
            // as a toast. The activity keeps running either way.
            COM_BELMENEX_VIDEOPENAMLIKHE_FFmpeg ffmpeg = new COM_BELMENEX_VIDEOPENAMLIKHE_FFmpeg(this);

            ffmpeg.loadBinary(new COM_BELMENEX_VIDEOPENAMLIKHE_LoadBinaryResponseHandler() {
                @Override
                public void onSuccess() {
                    super.onSuccess();

                }

                @Override
                public void onFailure() {
                }
            });
        } catch (Exception e) {
            Toast.makeText(mContext,"onFailure" + e.toString(),Toast.LENGTH_SHORT).show();
        }


        // Must stay after playVideo has set its listeners but before a prepare can complete,
        // because onPrepared dereferences tv_text.
        addTextInView();


    }

    private void playVideo(String v_path) {
        // Each call replaces the prepared and completion listeners, because a VideoView keeps one
        // of each. The global layout listener, though, is added again on every call.
        mVideoView.setVideoURI(Uri.parse(v_path));

        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {

                // With 50, remaining is 50, so the volume is 1 - ln 50 / ln 100 ≈ 0.15 on both
                // channels.
                setVolume(mediaPlayer, 50);
                tv_text.setVisibility(View.VISIBLE);

            }
        });

        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
          @Override
           public void onCompletion(MediaPlayer mediaPlayer) {
               setVolume(mediaPlayer, 50);
               // Restarting on completion makes the preview loop until the video is changed.
               mVideoView.start();



            }


        });


        // VideoView queues start until the media is prepared, so calling it right after
        // setVideoURI is allowed.
        mVideoView.start();


        mVideoView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // These only change the existing LayoutParams fields. No requestLayout is called
                // here; the new size is picked up on the next layout pass.
                frame_container2.getLayoutParams().height = mVideoView.getMeasuredHeight();
                frame_container2.getLayoutParams().width = mVideoView.getMeasuredWidth();

            }
        });


    }



    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs after onCreate, so the video is set and started twice on first
        // launch.
        playVideo(v_path);

    }

    private void ui() {

        mContainer = (FrameLayout) findViewById(R.id.frame_container);
        frame_container2 = (FrameLayout) findViewById(R.id.frame_container2);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        mVideoView = (VideoView) findViewById(R.id.iv_shayri_bg);

    }

    private void addTextInView() {
        // Built in code instead of in the layout. The style values read in onCreate are applied
        // here, and the view is centered inside frame_container2.
        tv_text = new COM_BELMENEX_VIDEOPENAMLIKHE_ZoomTextView(mContext);
        tv_text.setZoomLimit(2f);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        tv_text.setLayoutParams(layoutParams);
        tv_text.setTextColor(text_color);
        tv_text.setTextSize(text_size);
        tv_text.setText(status);
        tv_text.setGravity(Gravity.CENTER);
        // Shadow radius comes from shadow_size, with a fixed offset of one pixel up and left.
        tv_text.setShadowLayer(shadow_size, -1f, -1f, shadow_color);
        frame_container2.addView(tv_text);
        // Hidden until the video is prepared; onPrepared in playVideo makes it visible. This
        // relies on addTextInView running before any prepare callback sets visibility on tv_text.
        tv_text.setVisibility(View.GONE);

    }

    public void goBack(View view) {

        onBackPressed();
    }

    public void done(View view) {

       // With storage access, export starts at once. Otherwise request code 111 is used, and on
       // grant export runs through LoadVideos(true).
       if (COM_BELMENEX_VIDEOPENAMLIKHE_JNPPermission.hasPermission(mContext, COM_BELMENEX_VIDEOPENAMLIKHE_JNPPermission.STORAGE))
            makeVideo();
        else
            COM_BELMENEX_VIDEOPENAMLIKHE_JNPPermission.requestPermission(mContext, COM_BELMENEX_VIDEOPENAMLIKHE_JNPPermission.STORAGE, 111);


    }

    private void makeVideo() {


        String dir = COM_BELMENEX_VIDEOPENAMLIKHE_AppHelper.getOutputPath(mContext);
        // The bitmap is taken from frame_container2, so it holds the text as laid out over the
        // video area.
        Bitmap bitmap = COM_BELMENEX_VIDEOPENAMLIKHE_BitmapHelper.getBitmap(frame_container2);
        String logo_path = COM_BELMENEX_VIDEOPENAMLIKHE_BitmapHelper.saveImage(mContext, bitmap, dir, "temp.png");

        // The overlay task gets the current video path, the saved image path and the progress bar
        // to show its state.
        new COM_BELMENEX_VIDEOPENAMLIKHE_TextOverlay(this, v_path, logo_path, progressBar).execute();
    }

    /**
     * Copies the raw sample into the Videos folder of the output path and stores that file path
     * with AppHelper.savePath. When isDone is true, it shows the progress bar around the work and
     * then calls makeVideo.
     */
    private class LoadVideos extends AsyncTask<Void, Void, Void> {

        boolean isDone;

        public LoadVideos(boolean isdone) {
            isDone = isdone;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (isDone)
                progressBar.setVisibility(View.VISIBLE);


        }

        @Override
        protected Void doInBackground(Void... params) {

            // The id is looked up by name at runtime, so the raw file must stay named "sample".
            int rawId = COM_BELMENEX_VIDEOPENAMLIKHE_RawHelper.getRawId(mContext, "sample");


            try {

                String root = COM_BELMENEX_VIDEOPENAMLIKHE_AppHelper.getOutputPath(mContext) + File.separator + "Videos";
                File dir = new File(root);
                // mkdir creates only the last folder, so the output path itself must already
                // exist.
                if (!dir.exists())
                    dir.mkdir();

                File temp_file = new File(root + File.separator + "sample.mp4");

                // The raw sample is copied only once; later runs reuse the existing file, and in
                // that case v_path is left unchanged. A chosen video is never replaced by the copy.
                if (!temp_file.exists()) {
                     COM_BELMENEX_VIDEOPENAMLIKHE_RawHelper.CopyRAWtoSDCard(mContext, rawId, root, ".mp4");
                    // Switches to the file copy only when the bundled URI is the one in use.
                    if (bgs.get(0).equals(v_path))
                        v_path = temp_file.getAbsolutePath();
                }

                // Saved even when the copy was skipped or its file already existed. The next
                // onCreate with no intent path then plays this file.
                COM_BELMENEX_VIDEOPENAMLIKHE_AppHelper.savePath(mContext,temp_file.getAbsolutePath());

            } catch (IOException e) {
                e.printStackTrace();
            }


            return null;
        }


        @Override
        protected void onPostExecute(Void result) {

            super.onPostExecute(result);
            // makeVideo runs on the main thread after the copy, so v_path already holds any switch
            // to the copied file.
            if (isDone) {
                COM_BELMENEX_VIDEOPENAMLIKHE_AppHelper.log("async");
                progressBar.setVisibility(View.GONE);
                makeVideo();
            }


        }
    }

    public void shayriBG(View view) {

        // The dialog has three sources: gallery, camera and the bundled sample. Each one closes
        // the dialog after its action.
        final Dialog dialog = new Dialog(mContext);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.com_belmenex_videopenamlikhe_dialog_choose_video);

        ImageView iv_cancel = (ImageView) dialog.findViewById(R.id.iv_cancel);
        LinearLayout card_local = (LinearLayout) dialog.findViewById(R.id.card_local);
        LinearLayout card_camera = (LinearLayout) dialog.findViewById(R.id.card_camera);
        LinearLayout card_default = (LinearLayout) dialog.findViewById(R.id.card_default);


        card_local.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Request code 1 makes onRequestPermissionsResult open the gallery chooser once
                // storage access is granted.
                if (COM_BELMENEX_VIDEOPENAMLIKHE_JNPPermission.hasPermission(mContext, COM_BELMENEX_VIDEOPENAMLIKHE_JNPPermission.STORAGE))
                    COM_BELMENEX_VIDEOPENAMLIKHE_ChooserHelper.chooseVideo(mContext, REQUEST_GALLERY);
                else
                    COM_BELMENEX_VIDEOPENAMLIKHE_JNPPermission.requestPermission(mContext, COM_BELMENEX_VIDEOPENAMLIKHE_JNPPermission.STORAGE, 1);


                dialog.dismiss();
            }
        });

        card_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 7 makes onRequestPermissionsResult start camera recording once
                // access is granted.
                if (COM_BELMENEX_VIDEOPENAMLIKHE_JNPPermission.hasPermission(mContext, Manifest.permission.CAMERA))
                    COM_BELMENEX_VIDEOPENAMLIKHE_CameraHelper.recordVideo(mContext, REQUEST_CAPTURE);
                else
                    COM_BELMENEX_VIDEOPENAMLIKHE_JNPPermission.requestPermission(mContext, Manifest.permission.CAMERA, 7);

                dialog.dismiss();



            }
        });

        card_default.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // bgs holds the bundled sample, filled in onCreate.
                v_path = bgs.get(0);
                // No permission is needed, since the sample is read from the app's own resources.
                playVideo(v_path);




                dialog.dismiss();

            }
        });


        iv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();

    }

    public void shayriEdit(View view) {
        // Sends the same extra keys that onCreate reads, with v_path as selected_videoUri. This
        // activity then finishes, so it is not left on the back stack.
        Intent intent = new Intent(mContext, COM_BELMENEX_VIDEOPENAMLIKHE_ShayriEditActivity.class);
        intent.putExtra("text_size", text_size);
        intent.putExtra("text_color", text_color);
        intent.putExtra("shadow_color", shadow_color);
        intent.putExtra("shadow_size", shadow_size);
        intent.putExtra("status", status);
        intent.putExtra("selected_videoUri", v_path);
        startActivity(intent);
        finish();


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

        // Every RESULT_OK result is treated as a chosen video regardless of requestCode, so
        // gallery (REQUEST_GALLERY) and camera (REQUEST_CAPTURE) results share this path.
        if (resultCode == RESULT_OK) {

                Uri videoUri = intent.getData();
                // The content URI is turned into a path by PathHelper, and that path becomes the
                // video shown and later exported.
                v_path =  COM_BELMENEX_VIDEOPENAMLIKHE_PathHelper.getPath(mContext,videoUri);
                playVideo(v_path);




        } else if (resultCode == RESULT_CANCELED) {

            // Any result code other than OK or CANCELED falls to the generic failure toast below.
            Toast.makeText(mContext, "Cancelled video load", Toast.LENGTH_SHORT).show();

        } else {
            Toast.makeText(mContext, "Sorry! Failed to load video", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Each branch checks access again through hasPermission instead of reading grantResults.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Code 1 opens the gallery and code 7 starts recording; code 111 is checked on its own
        // below.
        if (requestCode == 1) {

            if (COM_BELMENEX_VIDEOPENAMLIKHE_JNPPermission.hasPermission(mContext, COM_BELMENEX_VIDEOPENAMLIKHE_JNPPermission.STORAGE))
                COM_BELMENEX_VIDEOPENAMLIKHE_ChooserHelper.chooseVideo(mContext, REQUEST_GALLERY);
            else
                Toast.makeText(mContext, "Permission not granted", Toast.LENGTH_SHORT).show();


        } else if (requestCode == 7) {
            if (COM_BELMENEX_VIDEOPENAMLIKHE_JNPPermission.hasPermission(mContext, Manifest.permission.CAMERA))
                COM_BELMENEX_VIDEOPENAMLIKHE_CameraHelper.recordVideo(mContext, REQUEST_CAPTURE);
            else
                Toast.makeText(mContext, "Permission not granted", Toast.LENGTH_SHORT).show();
        }


        // 111 comes only from done(), so granting access here goes on straight into the export
        // flow.
        if (requestCode == 111) {

            if (COM_BELMENEX_VIDEOPENAMLIKHE_JNPPermission.hasPermission(mContext, COM_BELMENEX_VIDEOPENAMLIKHE_JNPPermission.STORAGE))
                new LoadVideos(true).execute();
            else
                Toast.makeText(mContext, "Permission not granted", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Maps a 0 to 100 value to a log-scaled gain. 0 gives 0, 50 gives about 0.15, and 99 or more
     * gives 1, since remaining ≤ 1 makes the log term 0.
     */
    private void setVolume(MediaPlayer mp, int value) {
        final int maxVolume = 100;
        final int remaining = maxVolume - value;
        final float volume = (float) (1 - ((remaining > 0 ? Math.log(remaining) : 0) / Math.log(maxVolume)));
        mp.setVolume(volume, volume);
    }
}
