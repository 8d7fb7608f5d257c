/*
 * Pages the preview list full screen, using mediaType as the view type: a VideoView for videos and
 * an ImageView for the rest. A tap first asks the listener to toggle the controls. A video then
 * pauses if the controls came up; otherwise it starts and becomes the one tracked player, and the
 * video before it is paused. The host pauses or releases that player through stopMediaPlayer and
 * destroyMediaPlayer.
 */
package com.netease.ntunisdk.piclib.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.ntunisdk.piclib.constant.ConstLegacy;
import com.netease.ntunisdk.piclib.dataholder.MediaInfoEntity;

import java.util.List;

/** The full-screen pages of the preview: an image, or a video played on tap. */
public class PrevPagerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<MediaInfoEntity> data;
    private OnItemClickListener onItemClickListener;
    /** The video page last started, if any. */
    private VideoView player;

    public interface OnItemClickListener {
        /** Returns whether the controls are shown after the tap. */
        boolean onItemClick();
    }

    public PrevPagerAdapter(Fragment fragment, List<MediaInfoEntity> data) {
        this.data = data;
    }

    public List<MediaInfoEntity> getData() {
        return data;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The media type doubles as the view type, so a recycled page is never handed to the wrong
        // kind of view.
        return data.get(position).mediaType;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View page = viewType == ConstLegacy.MediaType.VIDEO
                ? new VideoView(parent.getContext()) : new ImageView(parent.getContext());
        page.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        page.setOnClickListener(this::onPageClick);
        return new RecyclerView.ViewHolder(page) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MediaInfoEntity entity = data.get(position);
        // Binding only sets the source, so a video does not start until it is tapped.
        if (holder.itemView instanceof VideoView) {
            ((VideoView) holder.itemView).setVideoURI(entity.uri);
        } else {
            ((ImageView) holder.itemView).setImageURI(entity.uri);
        }
    }

    private void onPageClick(View page) {
        if (onItemClickListener == null) {
            return;
        }
        boolean controlsShown = onItemClickListener.onItemClick();
        if (page instanceof VideoView) {
            VideoView video = (VideoView) page;
            if (controlsShown) {
                video.pause();
            } else {
                // Only one video plays at a time: another page's video is paused before this one
                // starts.
                if (player != null && player != video) {
                    player.pause();
                }
                player = video;
                video.start();
            }
        }
    }

    public void stopMediaPlayer() {
        if (player != null) {
            player.pause();
        }
    }

    public void destroyMediaPlayer() {
        if (player != null) {
            // Stops playback and forgets the player, so later calls do nothing until another video
            // is tapped.
            player.stopPlayback();
            player = null;
        }
    }

    public void configurationChanged() {
        // Rebinds every page, which sets each image or video source again.
        notifyDataSetChanged();
    }
}
