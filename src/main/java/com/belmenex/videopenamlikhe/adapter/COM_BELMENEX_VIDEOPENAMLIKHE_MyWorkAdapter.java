/*
 * Backs a list of saved videos, with one row per path in mArrayUri. Each row has a muted preview,
 * a share button, a tap area and a delete button. getView reuses rows through a MyViewHolder kept
 * as the view tag, sets the click listeners again for the current position, loads and starts the
 * video, and sizes it from the display width. Share and tap both open the share screen with the
 * path and a "work" marker. Delete asks for confirmation first. deleteImage then removes the file
 * through the file helper and, only if that succeeds, drops the path and refreshes the list.
 */
package com.belmenex.videopenamlikhe.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.belmenex.videopenamlikhe.R;
import com.belmenex.videopenamlikhe.activity.COM_BELMENEX_VIDEOPENAMLIKHE_ShareActivity;
import com.belmenex.videopenamlikhe.jnp_utils.COM_BELMENEX_VIDEOPENAMLIKHE_AppHelper;
import com.belmenex.videopenamlikhe.jnp_utils.COM_BELMENEX_VIDEOPENAMLIKHE_DisplayHelper;
import com.belmenex.videopenamlikhe.jnp_utils.COM_BELMENEX_VIDEOPENAMLIKHE_FileHelper;

import java.util.ArrayList;

public class COM_BELMENEX_VIDEOPENAMLIKHE_MyWorkAdapter extends BaseAdapter {
    private Context mContext;
    ArrayList<String> mArrayUri;

    public COM_BELMENEX_VIDEOPENAMLIKHE_MyWorkAdapter(Context context, ArrayList<String> arrayUri) {
        mContext = context;
        mArrayUri = arrayUri;
    }

    @Override
    public int getCount() {
        return mArrayUri.size();
    }

    @Override
    public String getItem(int position) {
        return mArrayUri.get(position);
    }

    @Override
    public long getItemId(int position) {
        return mArrayUri.hashCode();
    }

    @Override
    public int getViewTypeCount() {

        // Together with getItemViewType returning the position, each row is its own view type, so
        // a recycled convertView only comes back to the same position. When the list is empty, the
        // fallback keeps the base count.
        if (getCount() > 0) {
            return getCount();
        }
        return super.getViewTypeCount();
    }

    public void removeItem(int position) {
        // Removes by value, so if the same path appears twice, the first match is removed, and
        // that may not be the tapped row.
        mArrayUri.remove(getItem(position));
        // Refreshing makes the list call getView again with the shifted positions.
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final String path = mArrayUri.get(position);

        MyViewHolder mViewHolder;
        // The holder is stored as the tag on first inflation, so later calls skip the findViewById
        // lookups.
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(R.layout.com_belmenex_videopenamlikhe_list_img, parent, false);
            mViewHolder = new MyViewHolder(convertView);
            convertView.setTag(mViewHolder);

        } else
            mViewHolder=(MyViewHolder)convertView.getTag();

        // Listeners are set on every bind, not only on inflation, so they capture the position
        // this row now shows.
        mViewHolder.share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(mContext, COM_BELMENEX_VIDEOPENAMLIKHE_ShareActivity.class);
                i.putExtra("path", mArrayUri.get(position));
                i.putExtra("from", "work");
                mContext.startActivity(i);
            }
        });
        mViewHolder.v_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(mContext, COM_BELMENEX_VIDEOPENAMLIKHE_ShareActivity.class);
                i.putExtra("path", mArrayUri.get(position));
                i.putExtra("from", "work");
                mContext.startActivity(i);
            }
        });
        mViewHolder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deletePicture(position);
            }
        });
        mViewHolder.videoView.setVideoURI(Uri.parse(path));
        mViewHolder.videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                setVolume(mp,0);
            }
        });
        mViewHolder.videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // This only mutes. Unlike the background adapter, it does not restart playback, so
                // the preview stops at its end.
                setVolume(mp,0);
            }
        });
        mViewHolder.videoView.start();

        // The height is a fixed fraction of screen width. On a display 1080 pixels wide it is 1080
        // / 3.5 = 308.57, cast down to 308.
        mViewHolder.videoView.getLayoutParams().height = (int) (COM_BELMENEX_VIDEOPENAMLIKHE_DisplayHelper.getDisplayWidth(mContext) / 3.5);
        return convertView;
    }

    /**
     * Uses the same log mapping, 1 - ln(100 - p)/ln(100). p=0 gives gain 0, and p=100 gives 1
     * through the zero guard.
     */
    private void setVolume(MediaPlayer mediaPlayer, int volumePercent) {
        final int maxVolume = 100;
        int remaining = maxVolume - volumePercent;
        float volume = (float) (1 - ((remaining > 0 ? Math.log(remaining) : 0.0) / Math.log(maxVolume)));
        mediaPlayer.setVolume(volume, volume);
    }


    public void deletePicture(final int position) {
        // mContext must be an Activity here, or the cast throws ClassCastException.
        LayoutInflater li = ((Activity) mContext).getLayoutInflater();
        View customLayout = li.inflate(R.layout.com_belmenex_videopenamlikhe_layout_delete_dialog, null);

        TextView tvNo = (TextView) customLayout.findViewById(R.id.tv_no);
        TextView tvYes = (TextView) customLayout.findViewById(R.id.tv_yes);

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setView(customLayout);
        // The dialog cannot be cancelled, so the back key and taps outside it do not close it.
        // Only the Yes or No text does.
        builder.setCancelable(false);
        final AlertDialog dialog = builder.create();
        dialog.show();

        tvYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                deleteImage(position);
            }
        });
        tvNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    private void deleteImage(int position) {
        // The list entry is removed only when the helper reports success. On failure the row stays
        // and an error toast is shown.
        if (COM_BELMENEX_VIDEOPENAMLIKHE_FileHelper.deleteImage(getItem(position))) {
            COM_BELMENEX_VIDEOPENAMLIKHE_AppHelper.toast(mContext, "Video Deleted Successfully...");
            removeItem(position);
        } else {
            COM_BELMENEX_VIDEOPENAMLIKHE_AppHelper.toast(mContext, "Something went wrong...");
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Each row's position is also its view type, which works with getViewTypeCount.
        return position;
    }

    class MyViewHolder {
        VideoView videoView;
        ImageView share, delete;
        View v_click;

        MyViewHolder(View view) {
            videoView = (VideoView) view.findViewById(R.id.grid_image);
            share = (ImageView) view.findViewById(R.id.imgShare);
            delete = (ImageView) view.findViewById(R.id.imgDelete);
            v_click = view.findViewById(R.id.v_click);
        }
    }
}
