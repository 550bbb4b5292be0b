/*
 * RecyclerView adapter that shows store themes as cover cells and opens a detail screen on tap.
 * onBindViewHolder fills each ThemeCoverView from a ThemeDetail: price or free label, title,
 * praise count, thumbnail and download-info state. For paid themes, that state is set later by a
 * DownloadInfoLoginListener once the account login check answers. A tap with a network opens the
 * online detail; offline, it looks for a local theme file and opens the local detail, or shows a
 * no-network toast. Items come from setItems.
 */
package com.transsion.theme.theme.model;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.transsion.itel.launcher.R;
import com.transsion.theme.common.ToastUtils;
import com.transsion.theme.blur.ImageLoader;
import com.transsion.theme.common.ThemeCoverView;
import com.transsion.theme.common.util2.EnvironmentUtil;
import com.transsion.theme.common.util2.Utilities2;
import com.transsion.theme.pay.ThemePayConfig;
import com.transsion.theme.theme.view.LocalNormalDetailActivity;
import com.transsion.theme.theme.view.ThemeOnlineDetailActivity;
import com.transsion.xaccounter.AccountProvider;

import java.util.ArrayList;

public class ThemeListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * setItems replaces this list as a whole; it may become null, which getItemCount reports as 0.
     */
    private ArrayList<ThemeDetail> items = new ArrayList();
    private Context context;
    private String freeLabel;
    private ImageLoader imageLoader;
    private LayoutInflater inflater;
    private int itemHeight;
    private int priceColor;
    private int grayColor;

    class ThemeViewHolder extends RecyclerView.ViewHolder {
        /**
         * Found once per holder by the field initializer, which runs before the constructor body
         * attaches the click listener.
         */
        public ThemeCoverView coverView = ((ThemeCoverView) itemView.findViewById(R.id.theme_cover));

        public ThemeViewHolder(@NonNull View itemView) {
            super(itemView);
            this.coverView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, so it follows whatever item the holder
                    // currently shows.
                    int pos = getLayoutPosition();
                    if (EnvironmentUtil.isNetworkConnected(context)) {
                        ThemeDetail item = ThemeListAdapter.this.getItem(pos);
                        Utilities2.startDetailActivity(ThemeListAdapter.this.context, ThemeOnlineDetailActivity.class, item.getResourceId(), item.isPaid());
                        return;
                    }
                    ThemeDetail item2 = ThemeListAdapter.this.getItem(pos);
                    int resourceId = item2.getResourceId();
                    String name = item2.getTitle();
                    String path = null;
                    // Paid themes are looked up under the account cache directory, free ones
                    // through ThemeUtils.findThemeFile.
                    if (item2.isPaid()) {
                        path = ThemeUtils.getThemeFilePath(ThemePayConfig.getAccountCacheDir(), name, resourceId);
                    } else {
                        path = ThemeUtils.findThemeFile(name, resourceId);
                    }
                    // A null or empty path means no local copy was found, so the toast is shown
                    // instead of a detail screen.
                    if (!TextUtils.isEmpty(path)) {
                        Intent localintent = new Intent(ThemeListAdapter.this.context, LocalNormalDetailActivity.class);
                        localintent.putExtra("isPaid", item2.isPaid());
                        localintent.putExtra("normalThemePath", path);
                        localintent.putExtra("ThemeName", name);
                        localintent.putExtra("resourceId", resourceId);
                        ThemeListAdapter.this.context.startActivity(localintent);
                    } else {
                        ToastUtils.showToastByCode(R.string.text_no_network);
                    }
                }
            });
        }
    }

    public ThemeListAdapter(Context context, ImageLoader imageLoader) {
        this.context = context;
        this.imageLoader = imageLoader;
        // The label, item height and both colors are resolved once here and reused on every bind.
        this.freeLabel = context.getResources().getString(R.string.theme_free_label);
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Resources res = context.getResources();
        this.itemHeight = res.getDimensionPixelSize(R.dimen.theme_list_item_height);
        this.priceColor = res.getColor(R.color.price_theme_color);
        this.grayColor = res.getColor(R.color.percentage_50_gray);
    }

    public ThemeDetail getItem(int position) {
        return this.items.get(position);
    }

    /**
     * Only swaps the reference; this method sends no change notification to the RecyclerView.
     */
    public void setItems(ArrayList<ThemeDetail> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return this.items == null ? 0 : this.items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ThemeDetail theme = this.items.get(position);
        int resId = theme.getResourceId();
        String name = theme.getTitle();
        ThemeViewHolder viewHolder = (ThemeViewHolder) holder;
        boolean isPaidTheme = theme.isPaid();
        // For paid themes the cover waits for the login answer; for free themes it is set now from
        // ThemeUtils.hasXthFile.
        if (isPaidTheme) {
            AccountProvider.getAccount().isUserLoggedIn(new DownloadInfoLoginListener(viewHolder, name, resId));
        } else {
            viewHolder.coverView.setDownloadInfoEnable(ThemeUtils.hasXthFile(name, resId));
        }
        if (theme.isPaid()) {
            // Paid themes show the text ThemeUtils builds from the detail using the price and gray
            // colors.
            viewHolder.coverView.setPrice(ThemeUtils.buildPriceText(theme, this.priceColor, this.grayColor));
        } else {
            viewHolder.coverView.setPrice(this.freeLabel);
        }
        viewHolder.coverView.setCoverHeight(this.itemHeight);
        viewHolder.coverView.setmTitle(theme.getTitle());
        if (theme.getPraiseNumber() != null) {
            viewHolder.coverView.setmPraiseNumber(theme.getPraiseNumber());
        }
        String thumbnail = theme.getThumbnail();
        ImageView imageView = viewHolder.coverView.getmCoverImageView();
        // getCreateTime returns the detail's random color value, which is passed to the loader
        // along with the thumbnail URL.
        int color = theme.getCreateTime();
        this.imageLoader.loadUrlWithColor(thumbnail, imageView, color);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ThemeViewHolder(this.inflater.inflate(R.layout.theme_item_list, null));
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes whenever its position does.
        return (long) position;
    }

}
