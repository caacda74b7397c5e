/*
 * Activity that loops the video named by the "path" extra and offers share buttons for it.
 * onCreate reads the extras and finds the VideoView, and every onResume calls playVideo. playVideo
 * sets the URI, applies a fixed volume once prepared and restarts the video when it completes.
 * Back returns to the main activity in a fresh task when "from" is "edit", otherwise it behaves as
 * usual. Each share button passes the same path to ShareHelper, three of them with a target
 * constant.
 */
package com.belmenex.videopenamlikhe.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.VideoView;

import com.belmenex.videopenamlikhe.COM_BELMENEX_VIDEOPENAMLIKHE_MainActivity;
import com.belmenex.videopenamlikhe.R;
import com.belmenex.videopenamlikhe.jnp_utils.COM_BELMENEX_VIDEOPENAMLIKHE_ShareHelper;

public class COM_BELMENEX_VIDEOPENAMLIKHE_ShareActivity extends Activity {

    private Context mContext;
    private VideoView videoView;
    private String path, from;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        getWindow()
                .setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.com_belmenex_videopenamlikhe_activity_share);

        mContext = this;

        // Both extras may be absent.
        path = getIntent().getStringExtra("path");
        from = getIntent().getStringExtra("from");

        videoView = (VideoView)findViewById(R.id.iv_shayri_bg);
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Runs on every resume, so returning to the screen sets the URI again and playback starts
        // over.
        playVideo(path);
    }

    private void playVideo(String path) {
        videoView.setVideoURI(Uri.parse(path));
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // A level of 50 gives 1 - ln 50 / ln 100 ≈ 1 - 0.85 ≈ 0.15 per channel.
                setVolume(mp, 50);
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                setVolume(mp, 50);
                // Restarting from the completion listener makes playback loop, with the volume
                // applied again first.
                videoView.start();
            }
        });
        videoView.start();
    }

    // Maps a 0-100 level onto a logarithmic volume curve.
    private void setVolume(MediaPlayer mp, int progress) {

        int max = 100;
        int remaining = max - progress;

        // At progress 100, remaining is 0, so log(0) is skipped and volume is 1; remaining 1 also
        // gives 1 since ln 1 = 0, and progress 0 gives 0.
        float volume = (float) (1 - (remaining > 0 ? Math.log(remaining) : 0.0) / Math.log(max));

        mp.setVolume(volume, volume);
    }

    @Override
    public void onBackPressed()
    {
        // Calling equals on the literal keeps a missing "from" extra from throwing; null simply
        // takes the normal back path.
        if("edit".equals(from))
        {
            Intent i = new Intent(mContext, COM_BELMENEX_VIDEOPENAMLIKHE_MainActivity.class);
            // Clearing the task removes this activity and everything under it, so the main
            // activity becomes the only screen left.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
        }
        else
        {
            super.onBackPressed();
        }
    }

    public void goBack(View v)
    {
        onBackPressed();
    }

    public void more(View v)
    {
        // Uses the overload without a target constant, unlike the three buttons below.
        COM_BELMENEX_VIDEOPENAMLIKHE_ShareHelper.shareVideo(mContext, path);
    }

    public void facebook(View v)
    {
        COM_BELMENEX_VIDEOPENAMLIKHE_ShareHelper.shareVideo(mContext, path, COM_BELMENEX_VIDEOPENAMLIKHE_ShareHelper.FACEBOOK);
    }

    public void whtsapp(View v)
    {
        COM_BELMENEX_VIDEOPENAMLIKHE_ShareHelper.shareVideo(mContext, path, COM_BELMENEX_VIDEOPENAMLIKHE_ShareHelper.WHATSAPP);
    }

    public void insta(View v)
    {
        COM_BELMENEX_VIDEOPENAMLIKHE_ShareHelper.shareVideo(mContext, path, COM_BELMENEX_VIDEOPENAMLIKHE_ShareHelper.INSTAGRAM);
    }
}
