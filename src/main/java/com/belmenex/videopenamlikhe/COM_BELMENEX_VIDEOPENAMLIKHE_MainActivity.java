/*
 * Shows the launcher screen full-screen and starts one of two screens from its button handlers:
 * the text editor or the list of saved videos. Neither handler passes extras or waits for a
 * result.
 */
package com.belmenex.videopenamlikhe;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.belmenex.videopenamlikhe.activity.COM_BELMENEX_VIDEOPENAMLIKHE_MyWork;
import com.belmenex.videopenamlikhe.activity.COM_BELMENEX_VIDEOPENAMLIKHE_ShayriEditActivity;

/**
 * The launcher: write a new text, or open the saved videos.
 */
public class COM_BELMENEX_VIDEOPENAMLIKHE_MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.com_belmenex_videopenamlikhe_activity_main);
    }

    /**
     * It is public and takes a single View, the form a layout's onClick attribute needs; the view
     * itself is not read.
     */
    public void writeText(View view) {
        startActivity(new Intent(this, COM_BELMENEX_VIDEOPENAMLIKHE_ShayriEditActivity.class));
    }

    public void myWork(View view) {
        startActivity(new Intent(this, COM_BELMENEX_VIDEOPENAMLIKHE_MyWork.class));
    }
}
