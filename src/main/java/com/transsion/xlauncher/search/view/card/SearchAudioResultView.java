/*
 * Supplies the shared list search card with audio results: the live data it reads, the row layout,
 * the title and its icon. Each row shows a cover that the item loads itself, plus the title and,
 * when present, the artist, both with the query highlighted. onItemBound leaves opening the file
 * to the item.
 */
package com.transsion.xlauncher.search.view.card;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.transsion.itel.launcher.R;
import com.transsion.xlauncher.search.bean.AudioInfo;
import com.transsion.xlauncher.search.view.base.BaseListSearchCardView;

import app.ui.adapter.ItemViewHolder;
import app.livedata.ModelLiveData;

public class SearchAudioResultView extends BaseListSearchCardView {

    public SearchAudioResultView(@NonNull Context context) {
        this(context, null);
    }

    public SearchAudioResultView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ModelLiveData getLiveData() {
        return searchViewModel.createLiveData(7);
    }

    @Override
    protected int getItemType() {
        return R.layout.x_result_card_audio_item;
    }

    @Override
    protected void bindItem(Object item, ItemViewHolder holder, int position) {
        if (!(item instanceof AudioInfo)) {
            return;
        }
        AudioInfo audio = (AudioInfo) item;

        ImageView thumbView = (ImageView) holder.findView(R.id.x_search_audio_item_cover);
        // Cover loading is left to the item, which receives the target view directly.
        audio.loadCover(thumbView);

        holder.setText(R.id.x_search_audio_item_name, highlightMatch(audio.getTitle(), audio.getInputStr()));
        TextView artistView = (TextView) holder.findView(R.id.x_search_audio_item_artist);
        // An empty or null artist hides the line with GONE, which removes it from the layout
        // instead of leaving a blank gap.
        if (!TextUtils.isEmpty(audio.getArtist())) {
            artistView.setVisibility(VISIBLE);
            // The artist is highlighted against the same query as the title, so a match in either
            // field is marked.
            artistView.setText(highlightMatch(audio.getArtist(), audio.getInputStr()));
        } else {
            artistView.setVisibility(GONE);
        }
    }

    @Override
    protected void onItemBound(Object item, int position) {
        // Items of other types are ignored, so nothing opens for them.
        if (item instanceof AudioInfo) {
            AudioInfo audio = (AudioInfo) item;
            audio.openFile(getContext());
        }
    }

    @Override
    protected int getTitleIconRes() {
        return R.drawable.launcher_ic_audio;
    }

    @Override
    protected String getTitle() {
        return getContext().getString(R.string.zs_search_title_audio);
    }
}
