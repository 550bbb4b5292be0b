/*
 * Grid adapter that shows online video-show resources as cover cells. The fragment fills it
 * through clear and addVideos. Each bind sets the shared cover height, the title, a downloaded
 * marker and the cover image, and a tap opens ResourceDetailActivity with the tapped item's fields
 * as extras. Neither clear nor addVideos notifies the adapter, so callers must call
 * notifyDataSetChanged afterwards.
 */
package com.transsion.theme.videoshow.model;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.transsion.itel.launcher.R;
import com.transsion.theme.ThemeManager;
import com.transsion.theme.blur.ImageLoader;
import com.transsion.theme.common.BaseThemeAdapter;
import com.transsion.theme.common.ThemeCoverView;
import com.transsion.theme.common.util2.FileUtil;
import com.transsion.theme.videoshow.VideoShowUtils;
import com.transsion.theme.videoshow.view.ResourceDetailActivity;

import java.io.File;
import java.util.ArrayList;

public class VideoAdapter extends BaseThemeAdapter {

    private LayoutInflater inflater;
    /**
     * Backing list; an index into it is the adapter position used by binding and by startDetail.
     */
    private ArrayList<VideoInfo> videos = new ArrayList<>();
    private int coverHeight;
    private ImageLoader imageLoader;

    public VideoAdapter(Context context, ImageLoader imageLoader, int columns) {
        super(context);
        inflater = LayoutInflater.from(context);
        this.imageLoader = imageLoader;
        this.context = context;
        // Cell width is the screen width minus outer and per-column padding, split across the
        // columns, and the height keeps the width-to-height ratio of the two dimension resources.
        // For example, width 1080, outer padding 20, item padding 10 and 3 columns give
        // (1080-30-40)/3 = 336, and a 100 by 150 resource pair gives 336*150/100 = 504. Integer
        // division truncates at each step.
        int padding  = screenPaddingWithItemPadding * 2;
        int spacingTotal = itemPadding * columns;
        int cellWidth = (screenWidth - spacingTotal - padding)/columns;
        int cellWidth2 = getDimen(R.dimen.video_show_list_cell_width);
        int cellHeight2 = getDimen(R.dimen.video_show_list_cell_height);
        int cellHeight = cellWidth * cellHeight2 / cellWidth2;
        coverHeight = cellHeight;
    }

    private class VideoViewHolder extends RecyclerView.ViewHolder{
        public ThemeCoverView coverView;
        public VideoViewHolder(@NonNull View itemView) {
            super(itemView);
            coverView = itemView.findViewById(R.id.video_cell);
            coverView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read when the tap happens, so it matches the list as it is
                    // at that moment.
                    startDetail(VideoAdapter.this, getLayoutPosition());
                }
            });
        }
    }
    public void clear() {
        videos.clear();
    }

    public void addVideos(ArrayList<VideoInfo> videos) {
        this.videos.addAll(videos);
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        VideoViewHolder videoViewHolder = (VideoViewHolder) holder;
        videoViewHolder.coverView.setCoverHeight(coverHeight);
        videoViewHolder.coverView.setmTitle(videos.get(position).getName());
        // The expected local file name is name_resourceId.vs with spaces turned into underscores,
        // so "Blue Sky" with id 42 becomes Blue_Sky_42.vs. The marker shows only if that file
        // exists in the video-show directory, and it stays off when no application context is
        // available.
        String vsName = videos.get(position).getName() + "_" +
                videos.get(position).getResourceId() + ".vs";
        String fileName = vsName.replace(" ", "_");
        Context context = ThemeManager.getAppContext();
        if (context != null ) {
            String path = VideoShowUtils.getVideoShowDir(context) + File.separator + fileName;
            videoViewHolder.coverView.setDownloadInfoEnable(FileUtil.pathExists(path));
        } else {
            videoViewHolder.coverView.setDownloadInfoEnable(false);
        }
        imageLoader.loadUrl(videos.get(position).getCoverUrl(),
                videoViewHolder.coverView.getmCoverImageView());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VideoViewHolder(inflater.inflate(R.layout.vs_item_layout, null));
    }

    static void startDetail(VideoAdapter videoAdapter, int position) {
        VideoInfo info = videoAdapter.videos.get(position);
        Intent i = new Intent(videoAdapter.context, ResourceDetailActivity.class);
        // The item is passed as not local, and its id, name, md5, URLs and size go along under
        // these keys.
        i.putExtra("local", false);
        i.putExtra("resourceId", info.getResourceId());
        i.putExtra("name", info.getName());
        i.putExtra("md5", info.getMd5());

        i.putExtra("detail_url", info.getDetailUrl());
        i.putExtra("file_url", info.getFileUrl());
        i.putExtra("size", info.getSize());

        videoAdapter.context.startActivity(i);
    }
}
