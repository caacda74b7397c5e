/*
 * Lists background videos in a RecyclerView, with one muted, looping VideoView for each URI string
 * in bgs. onCreateViewHolder inflates the card and sets a tap handler that passes the holder's
 * position to clickListener. onBindViewHolder loads the URI and starts playback. The prepared and
 * completion callbacks both mute through setVolume with 0, and the completion callback also
 * restarts the video, so each row keeps playing silently.
 */
package com.belmenex.videopenamlikhe.adapter;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.belmenex.videopenamlikhe.R;
import com.belmenex.videopenamlikhe.jnp_utils.COM_BELMENEX_VIDEOPENAMLIKHE_RVClickListener;

import java.util.ArrayList;

public class COM_BELMENEX_VIDEOPENAMLIKHE_BackgroundAdapter extends RecyclerView.Adapter<COM_BELMENEX_VIDEOPENAMLIKHE_BackgroundAdapter.CategoryHolder> {

    Context mContext;
    ArrayList<String> bgs;
    public COM_BELMENEX_VIDEOPENAMLIKHE_RVClickListener clickListener;

    public COM_BELMENEX_VIDEOPENAMLIKHE_BackgroundAdapter(Context mContext, ArrayList<String> bgs, COM_BELMENEX_VIDEOPENAMLIKHE_RVClickListener clickListener) {
        this.mContext = mContext;
        this.bgs = bgs;
        this.clickListener = clickListener;
    }

    @NonNull
    @Override
    public CategoryHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.com_belmenex_videopenamlikhe_card_background, viewGroup, false);
        final CategoryHolder holder = new CategoryHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the tap happens, not when the holder is created, so it
                // stays correct after the holder is rebound to another row.
                clickListener.onItemClick(holder.getPosition());
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull final CategoryHolder holder, final int i) {
        holder.icon.setVideoURI(Uri.parse(bgs.get(i)));
        holder.icon.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                setVolume(mp,0);
            }
        });
        holder.icon.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                setVolume(mp,0);
                // Restarting here is what makes each background loop.
                holder.icon.start();
            }
        });
        holder.icon.start();
    }

    /**
     * Maps a 0–100 percent to a logarithmic gain of 1 - ln(100 - p)/ln(100). For p=0 the ratio is
     * 1, so the gain is 0 and the video is silent. For p=50 the gain is about 0.15. For p=100 the
     * remaining>0 guard avoids ln(0) and gives full gain 1.
     */
    private void setVolume(MediaPlayer mediaPlayer, int volumePercent) {
        final int maxVolume = 100;
        int remaining = maxVolume - volumePercent;
        float volume = (float) (1 - ((remaining > 0 ? Math.log(remaining) : 0.0) / Math.log(maxVolume)));
        mediaPlayer.setVolume(volume, volume);
    }

    @Override
    public int getItemCount() {
        return bgs.size();
    }

    public class CategoryHolder extends RecyclerView.ViewHolder {
        VideoView icon;

        public CategoryHolder(@NonNull View itemView) {
            super(itemView);
            icon = (VideoView) itemView.findViewById(R.id.iv_category_icon);
        }
    }
}
