/*
 * Shows a RecyclerView grid of theme records, optionally preceded by one header view, where each
 * record's type selects a section title, a "hot" title, a topic banner or a theme cover cell. When
 * a header is set, adapter positions run one ahead of list indices, so every bind and click passes
 * through adjustPosition before it reads the list. Cover sizes are worked out once in the
 * constructor and applied as each holder is created. Clicking a theme cover opens a local detail
 * screen when offline and an online detail screen otherwise. Topic and title clicks open the topic
 * screen only while a network is available.
 */
package com.transsion.theme.theme.model;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.util.CommonUtils;
import com.transsion.itel.launcher.R;
import com.transsion.theme.common.ToastUtils;
import com.transsion.theme.blur.ImageLoader;
import com.transsion.theme.common.BaseThemeAdapter;
import com.transsion.theme.common.ThemeCoverView;
import com.transsion.theme.common.util2.EnvironmentUtil;
import com.transsion.theme.common.util2.Utilities2;
import com.transsion.theme.pay.ThemePayConfig;
import com.transsion.theme.theme.view.LocalNormalDetailActivity;
import com.transsion.theme.theme.view.ThemeOnlineDetailActivity;
import com.transsion.theme.theme.view.ThemeTopicDetailActivity;
import com.transsion.xaccounter.AccountProvider;

import java.util.ArrayList;

public class ThemeAllAdapter extends BaseThemeAdapter {

    /**
     * Types 3 to 5 are compared against ThemeRecord.type, and 2 is reserved for the header row; a
     * record of any other type falls through to a theme cover cell.
     */
    private static final int VIEW_TYPE_HEADER = 2;
    private static final int VIEW_TYPE_TITLE = 3;
    private static final int VIEW_TYPE_TOPIC = 4;
    private static final int VIEW_TYPE_HOT = 5;

    /**
     * Kept by reference from the constructor and never copied here, so it always reflects the
     * caller's list.
     */
    private ArrayList<ThemeRecord> themes;

    private ImageLoader imageLoader;
    private int itemWidth;
    private int normalCoverHeight;
    private int topicCoverHeight;
    private String freeLabel;
    private int priceColor;
    private int grayColor;
    private boolean firstPriceBind = true;
    private View headerView;

    public ThemeAllAdapter(Context context, ImageLoader imageLoader, ArrayList<ThemeRecord> themes, int col) {
        super(context);
        this.imageLoader = imageLoader;
        this.themes = themes;
        freeLabel = resources.getString(R.string.theme_free_label);
        // Sizes come from the screen width and paddings inherited from the base adapter, and col
        // must be above zero. For example, a content width of 1000 px, itemHalfPadding 10 and col
        // 3 give itemWidth (1000 - 60) / 3 = 313, a cover height of 313 * 16 / 9 = 556 and a topic
        // banner height of 1000 * 31 / 72 = 430, each truncated by integer division.
        int contentWidth = screenWidth - screenPaddingWithItemPadding * 2;
        itemWidth = (contentWidth - itemHalfPadding * col * 2) / col;
        normalCoverHeight = itemWidth * 16 / 9;
        topicCoverHeight = contentWidth * 31 / 72;
        priceColor = resources.getColor(R.color.price_theme_color);
        grayColor = resources.getColor(R.color.percentage_50_gray);
    }

    @Override
    public int getItemCount() {
        // The header occupies one extra row ahead of the records.
        return headerView != null ? themes.size() + 1 : themes.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (headerView != null) {
            if (position == 0) {
                return VIEW_TYPE_HEADER;
            } else {
                // Position 0 is the header, so position n maps to list index n - 1.
                return getThemeItem(position - 1).type;
            }
        } else {
            return themes.get(position).type;
        }
    }

    public ThemeRecord getThemeItem(int position) {
        return themes.get(position);
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The header view is bound by its owner, so there is nothing to fill in here.
        if (getItemViewType(position) == VIEW_TYPE_HEADER) {
            return;
        }
        // From here on, pos indexes themes and position indexes the adapter.
        final int pos = adjustPosition(position);
        if (getItemViewType(position) == VIEW_TYPE_TITLE || getItemViewType(position) == VIEW_TYPE_HOT) {
            TitleViewHolder titleViewHolder = (TitleViewHolder) holder;
            final ThemeRecord item = getThemeItem(pos);
            // Title and hot rows show the record's path as their text.
            titleViewHolder.titleView.setText(item.path);
        } else if (getItemViewType(position) == VIEW_TYPE_TOPIC) {
            final TopicViewHolder topicViewHolder = (TopicViewHolder) holder;
            // Topic banners pass the record's name to the image loader as the image source.
            imageLoader.loadUrlData(getThemeItem(pos).name, topicViewHolder.coverView.getmCoverImageView());
        } else {
            final ThemeViewHolder viewHolder = (ThemeViewHolder) holder;
            ThemeCoverView coverView = viewHolder.coverView;
            ThemeDetail theme = getThemeItem(pos).detail;

            final int resourceId = theme.getResourceId();
            final String themeTitle = theme.getTitle();
            coverView.setmTitle(themeTitle);
            coverView.setContentDescription(coverView.getResources().getString(R.string.theme_theme_item, themeTitle));
            // Paid themes get formatted price text plus a login check with a listener that holds
            // this cover, title and id. Free themes get the free label and a download marker.
            if (theme.isPaid()) {
                if (firstPriceBind) {
                    firstPriceBind = false;
                }
                coverView.setPrice(ThemeUtils.buildPriceText(theme, priceColor, grayColor));
                AccountProvider.getAccount().isUserLoggedIn(new ThemeCoverLoginListener(coverView, themeTitle, resourceId));
            } else {
                coverView.setPrice(freeLabel);
                // The download marker comes from DownloadStateCache, looked up by the
                // '<title>_<id>.xth' name, and not from the disk.
                if (ThemeUtils.hasXthFile(themeTitle, resourceId)) {
                    coverView.setDownloadInfoEnable(true);
                } else {
                    coverView.setDownloadInfoEnable(false);
                }
            }

            // Both values are set explicitly because recycled holders would otherwise keep the
            // previous theme's badge.
            if (EnvironmentUtil.isNewResource(theme.getPraiseNumber())) {
                coverView.setNewResource(true);
            } else {
                coverView.setNewResource(false);
            }

            ImageView coverImageView = coverView.getmCoverImageView();
            imageLoader.loadUrlWithColor(theme.getPublisher(), coverImageView, theme.getCreateTime());
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // A header view type with no header view set falls through to a theme cover cell.
        if ((viewType == VIEW_TYPE_HEADER) && (headerView != null)) {
            return new EmptyViewHolder(headerView);
        } else if (viewType == VIEW_TYPE_TITLE) {
            View layout = CommonUtils.inflateLayout(parent, R.layout.theme_all_list_title, parent, false);
            TitleViewHolder titleViewHolder = new TitleViewHolder(layout);
            return titleViewHolder;
        } else if (viewType == VIEW_TYPE_HOT) {
            View layout = CommonUtils.inflateLayout(parent, R.layout.theme_all_list_hot, parent, false);
            TitleViewHolder titleViewHolder = new TitleViewHolder(layout);
            return titleViewHolder;
        } else if (viewType == VIEW_TYPE_TOPIC) {
            View layout = CommonUtils.inflateLayout(parent, R.layout.theme_all_topic_cell, parent, false);
            TopicViewHolder viewHolder = new TopicViewHolder(layout);
            return viewHolder;
        }
        // Any other view type, including record types this adapter does not recognise, gets the
        // theme cover layout.
        View layout = CommonUtils.inflateLayout(parent, R.layout.theme_item_pinnedlist, parent, false);
        ThemeViewHolder viewHolder = new ThemeViewHolder(layout);
        return viewHolder;
    }

    /**
     * Does not notify the RecyclerView. The row count and every position shift by one only after
     * the list is refreshed.
     */
    public void setHeaderView(View headerView) {
        this.headerView = headerView;
    }

    /**
     * The cover height is fixed once, at creation, from normalCoverHeight.
     */
    private class ThemeViewHolder extends RecyclerView.ViewHolder {
        private ThemeCoverView coverView;

        public ThemeViewHolder(View itemView) {
            super(itemView);
            coverView = (ThemeCoverView) itemView.findViewById(R.id.theme_cover);
            coverView.setCoverHeight(normalCoverHeight);

            coverView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the layout position at click time, so the click follows the row even
                    // after it has moved. onItemClick then checks that index against the list.
                    int pos = adjustPosition(ThemeViewHolder.this.getLayoutPosition());
                    onItemClick(ThemeAllAdapter.this, pos);
                }
            });
        }

    }

    /**
     * A banner click opens the topic screen only when a network is connected; otherwise it shows a
     * toast.
     */
    private class TopicViewHolder extends RecyclerView.ViewHolder {
        private ThemeCoverView coverView;

        public TopicViewHolder(View itemView) {
            super(itemView);
            coverView = (ThemeCoverView) itemView.findViewById(R.id.topic_cover);
            coverView.setCoverHeight(topicCoverHeight);

            coverView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!EnvironmentUtil.isNetworkConnected(context)) {
                        ToastUtils.showToastByCode(R.string.text_no_network);
                    } else {
                        int pos = adjustPosition(TopicViewHolder.this.getLayoutPosition());
                        ThemeRecord item = getThemeItem(pos);
                        Intent intent = new Intent(context, ThemeTopicDetailActivity.class);
                        // The record's path, name and position fields are sent as the topic name,
                        // URL and id extras.
                        intent.putExtra("topicName", item.path);
                        intent.putExtra("topicUrl", item.name);
                        intent.putExtra("topicId", item.position);
                        context.startActivity(intent);
                    }

                }
            });
        }

    }

    /**
     * Shared by title and hot rows. Only the more_tv text is clickable, and it opens the topic
     * screen with the same extras a topic banner sends.
     */
    private class TitleViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private TextView moreView;

        public TitleViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.theme_title);
            moreView = (TextView) itemView.findViewById(R.id.more_tv);
            moreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!EnvironmentUtil.isNetworkConnected(context)) {
                        ToastUtils.showToastByCode(R.string.text_no_network);
                    } else {
                        int pos = adjustPosition(TitleViewHolder.this.getLayoutPosition());
                        ThemeRecord item = getThemeItem(pos);
                        Intent intent = new Intent(context, ThemeTopicDetailActivity.class);
                        intent.putExtra("topicName", item.path);
                        intent.putExtra("topicUrl", item.name);
                        intent.putExtra("topicId", item.position);
                        context.startActivity(intent);
                    }

                }
            });
        }
    }

    /**
     * Wraps the single header view and carries no data.
     */
    private class EmptyViewHolder extends RecyclerView.ViewHolder {

        public EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Example: with a header, adapter position 3 reads themes index 2. Without one, positions and
     * indices are equal.
     */
    private int adjustPosition(int position) {
        return headerView != null ? position - 1 : position;
    }

    /**
     * Does nothing when the list is null or the index is past its end.
     */
    private static void onItemClick(ThemeAllAdapter adapter, int pos) {
        if (adapter.themes == null || adapter.themes.size() <= pos) {
            return;
        }
        ThemeDetail theme = adapter.themes.get(pos).detail;

        // Offline: open the downloaded copy; online: open the store detail page
        if (!EnvironmentUtil.isNetworkConnected(adapter.context)) {
            int resourceId = theme.getResourceId();
            String themeTitle = theme.getTitle();
            String fullPath;
            // Paid copies are looked for in the account cache dir, free ones in the theme dir.
            // getThemeFilePath returns an empty string and findThemeFile returns null when nothing
            // is found, and TextUtils.isEmpty treats both as missing.
            if (theme.isPaid()) {
                fullPath = ThemeUtils.getThemeFilePath(ThemePayConfig.getAccountCacheDir(), themeTitle, resourceId);
            } else {
                fullPath = ThemeUtils.findThemeFile(themeTitle, resourceId);
            }
            if (!TextUtils.isEmpty(fullPath)) {
                Intent intent = new Intent(adapter.context, LocalNormalDetailActivity.class);
                intent.putExtra("normalThemePath", fullPath);
                intent.putExtra("ThemeName", themeTitle);
                intent.putExtra("resourceId", resourceId);
                intent.putExtra("isPaid", theme.isPaid());
                adapter.context.startActivity(intent);
            } else {
                // With no network and no local copy there is nothing to open, so the no-network
                // toast is shown.
                ToastUtils.showToastByCode(R.string.text_no_network);
            }
        } else {
            Utilities2.startDetailActivity(adapter.context, ThemeOnlineDetailActivity.class,
                    theme.getResourceId(), theme.isPaid());
        }
    }
}
