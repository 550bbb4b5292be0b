/*
 * Binds one document search result into an AppCardAdapter.CardViewHolder row. Only the icon and a
 * highlighted name are shown, the tag, summary and action views are hidden, and a tap opens the
 * document. Card type 6 is above 0 and is not 10, so the base card is expandable.
 */
package com.transsion.xlauncher.search.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.transsion.itel.launcher.R;
import com.transsion.xlauncher.push.bean.MessageInfo;
import com.transsion.xlauncher.search.adapter.AppCardAdapter;
import com.transsion.xlauncher.search.bean.DocumentInfo;

public class SaResultDocumentCardView extends SaResultCardView {
    public SaResultDocumentCardView(Context context) {
        this(context, null);
    }

    public SaResultDocumentCardView(Context context, AttributeSet attrs) {
        super(context, attrs, 6, null);
    }

    @Override
    public void bindView(RecyclerView.ViewHolder holder, MessageInfo info) {
        // Rows whose info or holder is of any other type are left as they are.
        if (info instanceof DocumentInfo && holder instanceof AppCardAdapter.CardViewHolder) {
            final DocumentInfo document = (DocumentInfo) info;
            AppCardAdapter.CardViewHolder viewHolder = (AppCardAdapter.CardViewHolder) holder;
            // Each optional view is set explicitly, so nothing remains from a recycled row's
            // earlier binding.
            viewHolder.tagView.setVisibility(GONE);
            ViewGroup.LayoutParams iconParams = viewHolder.iconView.getLayoutParams();
            // Width and height both become search_img_size.
            iconParams.width = iconParams.height = context.getResources().getDimensionPixelSize(R.dimen.search_img_size);
            viewHolder.titleView.setVisibility(VISIBLE);
            viewHolder.summaryView.setVisibility(GONE);
            viewHolder.actionLayout.setVisibility(GONE);
            document.loadIcon(viewHolder.iconView);
            viewHolder.titleView.setText(highlightText(document.getName(), document.getInput().toString()));
            viewHolder.itemLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    document.open(context);
                }
            });
        }
    }

    @Override
    protected int[] getCardNameAndDrawableId() {
        return new int[] {R.string.zs_search_title_document, R.drawable.launcher_ic_documents};
    }
}
