/*
 * Activity that lists the files of a "MyVideos" folder under the app's output path in a grid. Each
 * resume starts a fresh ImageLoadTask. The task shows the progress layout and clears the static
 * adapter, then loads the path list off the UI thread into the static bitmapPaths. Back on the UI
 * thread it reverses the list and either binds a new adapter or shows the no-data text. The
 * adapter and path list are public static fields, shared beyond this instance and replaced on
 * every load.
 */
package com.belmenex.videopenamlikhe.activity;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belmenex.videopenamlikhe.R;
import com.belmenex.videopenamlikhe.adapter.COM_BELMENEX_VIDEOPENAMLIKHE_MyWorkAdapter;
import com.belmenex.videopenamlikhe.jnp_utils.COM_BELMENEX_VIDEOPENAMLIKHE_AppHelper;
import com.belmenex.videopenamlikhe.jnp_utils.COM_BELMENEX_VIDEOPENAMLIKHE_FileHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class COM_BELMENEX_VIDEOPENAMLIKHE_MyWork extends Activity {
    Context mContext;
    TextView noData;
    /**
     * Null while a load runs and after a load that finds no files, since onPreExecute clears it
     * and only a non-empty result sets it again.
     */
    public static COM_BELMENEX_VIDEOPENAMLIKHE_MyWorkAdapter adapter;
    private GridView grid;
    private LinearLayout progressBar;
    /**
     * Replaced wholesale by each background load, so it can become null if loadFiles returns null;
     * onPostExecute checks for that.
     */
    public static ArrayList<String> bitmapPaths = new ArrayList<String>();
    public static int currPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Fullscreen is set before setContentView, together with the layout.
        getWindow()
                .setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.com_belmenex_videopenamlikhe_activity_mywork);

        mContext = this;

        initViews();
    }


    private void initViews()
    {
        progressBar = (LinearLayout)findViewById(R.id.progressBar);
        grid = (GridView) findViewById(R.id.grid);
        noData = (TextView) findViewById(R.id.noData);
    }


    @Override
    protected void onResume()
    {
        super.onResume();

        // A new task is created on every resume because an AsyncTask instance can run only once;
        // this also picks up files written while the user was away.
        new ImageLoadTask().execute();

    }

    public class ImageLoadTask extends AsyncTask<Void, Void, Void>
    {
        @Override
        protected void onPreExecute() {

            super.onPreExecute();

            progressBar.setVisibility(View.VISIBLE);
            // Drops the previous adapter so no stale one stays reachable through the static field
            // during the reload.
            adapter = null;

        } // End of onPreExecute method

        @Override
        protected Void doInBackground(Void... params)
        {
            // Runs off the UI thread; the folder path is the output path, then the platform
            // separator, then "MyVideos".
            bitmapPaths = COM_BELMENEX_VIDEOPENAMLIKHE_FileHelper.loadFiles(COM_BELMENEX_VIDEOPENAMLIKHE_AppHelper.getOutputPath(mContext) + File.separator + "MyVideos");

            return null;
        } // End of doInBackground method

        @Override
        protected void onPostExecute(Void result)
        {
            super.onPostExecute(result);

            progressBar.setVisibility(View.GONE);

            // On a null result only the progress layout changes, and the grid and no-data views
            // keep their last state.
            if(bitmapPaths != null) {

                grid.setVisibility(View.VISIBLE);
                // Reverses in place, flipping the order loadFiles gave, e.g. [a, b, c] becomes [c,
                // b, a] before the adapter sees it.
                Collections.reverse(bitmapPaths);

                if (bitmapPaths.size()>0) {
                    adapter = new COM_BELMENEX_VIDEOPENAMLIKHE_MyWorkAdapter(mContext, bitmapPaths);
                    grid.setAdapter(adapter);
                    noData.setVisibility(View.GONE);
                } else {
                    // An empty folder shows the message and hides the grid; a later load with
                    // results hides the message again.
                    noData.setVisibility(View.VISIBLE);
                    grid.setVisibility(View.GONE);
                }


            }

        } // End of onPostExecute method

    } // End of ImageLoadTask class

    /**
     * The public View-taking signature fits an XML onClick handler; it reuses the normal back
     * handling.
     */
    public void goBack(View v)
    {
        onBackPressed();
    }
}
