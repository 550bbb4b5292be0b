/*
 * Binds one audio search result into an AppCardAdapter.AudioViewHolder row of the base result
 * card. It loads the icon, highlights the query in the title and summary, and opens the item on
 * tap. The card header text and icon come from getCardNameAndDrawableId, which the base
 * constructor reads.
 */
package com.transsion.xlauncher.search.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.transsion.itel.launcher.R;
import com.transsion.xlauncher.push.bean.MessageInfo;
import com.transsion.xlauncher.search.adapter.AppCardAdapter;
import com.transsion.xlauncher.search.bean.AudioInfo;

public class SaResultAudioCardView extends SaResultCardView {

    public SaResultAudioCardView(Context context) {
        this(context, null);
    }

    public SaResultAudioCardView(Context context, AttributeSet attrs) {
        // Card type 7 is above 0 and is not 10, so the base class makes this card expandable.
        super(context, attrs, 7, null);
    }

    @Override
    public void bindView(final RecyclerView.ViewHolder holder, MessageInfo info) {
        // Rows whose info or holder is of any other type are left untouched.
        if (info instanceof AudioInfo) {
            if (holder instanceof AppCardAdapter.AudioViewHolder) {
                final AudioInfo audio = (AudioInfo) info;
                final AppCardAdapter.AudioViewHolder videoHolder = (AppCardAdapter.AudioViewHolder) holder;
                audio.loadIcon(videoHolder.iconView);
                videoHolder.titleView.setText(highlightText(audio.getTitle(), audio.getInput().toString()));
                // An empty or null summary hides the summary view, so a recycled row never keeps
                // the previous item's summary.
                if (!TextUtils.isEmpty(audio.getSummary())) {
                    videoHolder.summaryView.setVisibility(VISIBLE);
                    videoHolder.summaryView.setText(highlightText(audio.getSummary(), audio.getInput().toString()));
                } else {
                    videoHolder.summaryView.setVisibility(GONE);
                }
                videoHolder.itemLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        audio.open(context);
                    }
                });
            }
        }
    }

    @Override
    protected int[] getCardNameAndDrawableId() {
        return new int[] {R.string.zs_search_title_audio, R.drawable.launcher_ic_audio};
    }
}
