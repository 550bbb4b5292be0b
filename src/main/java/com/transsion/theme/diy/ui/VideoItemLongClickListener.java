/*
 * Turns a long press on an eligible video cell into selection mode, through the hosting
 * LocalVsActivity, with that cell's item as the first selection. It returns true in every case, so
 * the long press is consumed.
 */
package com.transsion.theme.diy.ui;

import android.view.View;

import com.transsion.theme.diy.ui.VideoShowAdapter.VideoViewHolder;
import com.transsion.theme.local.view.LocalVsActivity;
import com.transsion.theme.videoshow.model.VideoInfo;

class VideoItemLongClickListener implements View.OnLongClickListener{
    final VideoViewHolder holder;

    VideoItemLongClickListener(VideoViewHolder viewHolder, VideoShowAdapter adapter) {
        holder = viewHolder;
    }
    @Override
    public boolean onLongClick(View v) {
        VideoInfo dto = holder.adapter.items.get(holder.getLayoutPosition());
        // Only when not already selecting and the item has neither flag nor enabled set, the same
        // rule that keeps such items out of the selection.
        if (!holder.adapter.selectionMode && !dto.isFlag() && !dto.isEnabled()) {
            ((LocalVsActivity) holder.adapter.context).setSelectionMode(true, dto);
        }
        return true;
    }
}
