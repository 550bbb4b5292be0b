/*
 * Handles a tap on a video cell. In selection mode it toggles the cell's checkbox and adds or
 * removes the item in the adapter's selected list, then asks the hosting LocalVsActivity to
 * refresh its count; otherwise it opens ResourceDetailActivity for that video. It reaches items,
 * selectedItems, selectionMode and context through holder.adapter, so it shares that state with
 * VideoShowAdapter.
 */
package com.transsion.theme.diy.ui;

import android.content.Intent;
import android.view.View;

import com.transsion.theme.diy.ui.VideoShowAdapter.VideoViewHolder;
import com.transsion.theme.local.view.LocalVsActivity;
import com.transsion.theme.videoshow.model.VideoInfo;
import com.transsion.theme.videoshow.view.ResourceDetailActivity;

class VideoItemClickListener implements View.OnClickListener {
    final VideoViewHolder holder;

    VideoItemClickListener(VideoViewHolder viewHolder, VideoShowAdapter adapter) {
        holder = viewHolder;
    }
    @Override
    public void onClick(View v) {
        // Ignores a position past the end of the list, e.g. position 5 when only 5 items remain.
        if (holder.getLayoutPosition() > holder.adapter.items.size() - 1) {
            return;
        }
        VideoInfo dto = holder.adapter.items.get(holder.getLayoutPosition());
        if (holder.adapter.selectionMode) {
            // Items with flag or enabled set can't be selected, matching the bind step that hides
            // their checkbox.
            if (dto.isFlag() || dto.isEnabled()) {
                return;
            }
            if (!holder.checkBox.isChecked()) {
                // The contains check keeps the same item from being added twice.
                if (!holder.adapter.selectedItems.contains(dto)) {
                    holder.adapter.selectedItems.add(dto);
                }
                holder.checkBox.setChecked(true);
            } else {
                holder.adapter.selectedItems.remove(dto);
                holder.checkBox.setChecked(false);
            }
            ((LocalVsActivity) holder.adapter.context).updateSelectedCount();
        } else {
            Intent i = new Intent(holder.adapter.context, ResourceDetailActivity.class);
            i.putExtra("local", true);
            i.putExtra("using", dto.isFlag());
            i.putExtra("file_path", dto.getLocalPath());
            i.putExtra("name", dto.getName());
            // Enabled items open marked as default with no preview path; all others pass their tag
            // as preview_path.
            if (dto.isEnabled()) {
                i.putExtra("default", true);
            } else {
                i.putExtra("default", false);
                i.putExtra("preview_path", dto.getTag());
            }
            holder.adapter.context.startActivity(i);
        }
    }
}
