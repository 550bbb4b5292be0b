/*
 * Binds a theme search result into a ThemeViewHolder, showing either a full content block or a
 * placeholder block depending on the item's type. Type 0 fills the name, description and author
 * highlighted against the item's keyword, plus a count and a remote image. Any other type hides
 * the content and shows the placeholder with an action button. Both paths open the same
 * NewsIconItem on tap. A boolean flag set through setThemeAnalytics is cleared by the next
 * matching bind.
 */
package com.transsion.xlauncher.search.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.transsion.itel.launcher.R;
import com.transsion.xlauncher.push.bean.MessageInfo;
import com.transsion.xlauncher.search.adapter.AppCardAdapter;
import com.transsion.xlauncher.search.bean.NewsIconItem;
import com.transsion.xlauncher.search.image.ImageLoader;

public class SaResultThemeCardView extends SaResultCardView {

    private boolean themeAnalytics;

    public SaResultThemeCardView(Context context) {
        this(context, null);
    }

    public SaResultThemeCardView(Context context, AttributeSet attrs) {
        super(context, attrs, 10, null);
    }

    @Override
    public void bindView(RecyclerView.ViewHolder holder, MessageInfo item) {
        if ((item instanceof NewsIconItem) && holder instanceof AppCardAdapter.ThemeViewHolder) {
            final NewsIconItem newsItem = (NewsIconItem) item;
            AppCardAdapter.ThemeViewHolder viewHolder = (AppCardAdapter.ThemeViewHolder) holder;
            // Each branch sets both containers' visibility, so a recycled holder switches cleanly
            // between content and placeholder.
            if (newsItem.getType() == 0) {
                viewHolder.contentView.setVisibility(View.VISIBLE);
                viewHolder.placeholderView.setVisibility(View.GONE);
                viewHolder.titleView.setText(highlightText(newsItem.getName(),
                    newsItem.getKeyword()));
                viewHolder.descriptionView.setText(highlightText(newsItem.getDescription(),
                    newsItem.getKeyword()));
                viewHolder.authorView.setText(highlightText(newsItem.getAuthor(),
                    newsItem.getKeyword()));
                // Appending "" converts the count to a String, so the CharSequence overload of
                // setText is used.
                viewHolder.countView.setText(newsItem.getCount() + "");
                // The image comes from the item's URL, with the item's own placeholder passed to
                // the loader.
                ImageLoader.load(context, viewHolder.imageView,
                    newsItem.getUrl(), newsItem.getPlaceholder());
                viewHolder.contentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        newsItem.open(context);
                    }
                });
            } else {
                viewHolder.contentView.setVisibility(View.GONE);
                viewHolder.placeholderView.setVisibility(View.VISIBLE);
                // In the placeholder layout the click goes on actionView, because contentView is
                // hidden.
                viewHolder.actionView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        newsItem.open(context);
                    }
                });
            }
            if (themeAnalytics) {
                themeAnalytics = false;
            }
        }
    }

    @Override
    protected int[] getCardNameAndDrawableId() {
        return new int[]{R.string.theme_app_name, R.drawable.launcher_ic_theme};
    }

    /**
     * Sets the one-shot flag that the next bindView of a NewsIconItem clears.
     */
    public void setThemeAnalytics(boolean themeAnalytics) {
        this.themeAnalytics = themeAnalytics;
    }
}
