/*
 * Shows recommended apps as RecyclerView rows, each with an icon and a title. Glide loads each
 * icon at the launcher's icon size and passes it through the theme engine before it is shown. A
 * click on the icon, title or hidden action text sends that item's click URLs and its position to
 * the AppClickListener. The row count is capped at maxCount, and updateData only replaces the list
 * reference without notifying the RecyclerView.
 */
package com.transsion.xlauncher.appprecommend;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.LauncherAppState;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.signature.ObjectKey;
import com.bravotix.zeroscreen.util.ZsSpUtil;
import com.transsion.itel.launcher.R;
import com.transsion.launcher.LauncherLog;
import com.transsion.uiengine.theme.plugin.XThemeAgent;
import com.transsion.xlauncher.jsonMapping.apprecommend_config.AppRecommendBean;

import app.systembar.AppContextHolder;

import java.security.MessageDigest;
import java.util.List;

public class AppRecommendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<AppRecommendBean> appList;
    private Context context;
    private AppClickListener listener;
    /**
     * Upper bound on visible rows: with 6 apps and maxCount 4, getItemCount returns 4, so only
     * positions 0 to 3 are ever bound.
     */
    private int maxCount;

    public AppRecommendAdapter(Context context, List<AppRecommendBean> appList, AppClickListener clickListener, int maxCount, boolean isShowGet) {
        this.appList = appList;
        this.context = context;
        this.listener = clickListener;
        this.maxCount = maxCount;
    }

    /**
     * The Glide signature comes from a stored preference, with a fixed default. Changing the
     * stored value changes the cache key, so icons cached under the old key are not reused and are
     * fetched and transformed again.
     */
    public ObjectKey getPicVersionKey() {
        String versionKey = ZsSpUtil.getString("folder_app_pic_version", "appRecommendGlideVersion001");
        return new ObjectKey(versionKey);
    }

    public void updateData(List<AppRecommendBean> apps, boolean isShowGet) {
        this.appList = apps;
    }

    @Override
    public int getItemCount() {
        // The smaller of the two, so a list shorter than maxCount shows every item and a longer
        // one is truncated.
        return Math.min(appList.size(), maxCount);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Position is below getItemCount, which never exceeds appList.size(), so this lookup stays
        // in range.
        AppRecommendBean app = appList.get(position);
        AppRecommendViewHolder appHolder = (AppRecommendViewHolder) holder;
        ImageView appIcon = appHolder.icon;
        TextView title = appHolder.title;
        // Resizing runs on every bind, so recycled rows pick up the current device profile icon
        // and text sizes.
        appHolder.applySizes();
        appHolder.actionText.setVisibility(View.GONE);
        // Used as the Glide override, so ThemeIconTransformation receives this value as both
        // outWidth and outHeight.
        int dimension = LauncherAppState.getInstance().getDeviceProfile().iconSizePx;
        Glide.with(context)
                .asBitmap()
                .dontAnimate()
                .load(app.getIconUrl())
                .override(dimension, dimension)
                .transform(new ThemeIconTransformation())
                .signature(getPicVersionKey())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.color.discover_iv_back_color)
                .error(R.color.discover_iv_back_color)
                .into(appIcon);
        title.setText(app.getTitle());
        // The lambda captures the position as it was at bind time; rows that move without being
        // rebound report their old position.
        View.OnClickListener clickListener = v -> onAppItemClick(app, position, v);
        appHolder.actionText.setOnClickListener(clickListener);
        title.setOnClickListener(clickListener);
        appIcon.setOnClickListener(clickListener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AppRecommendViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recommend_app_item, parent, false));
    }

    /**
     * Hands each decoded bitmap to the theme agent with the application context, and Glide
     * displays whatever bitmap the agent returns.
     */
    private static class ThemeIconTransformation extends BitmapTransformation {
        @Override
        public void updateDiskCacheKey(MessageDigest messageDigest) {

        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            LauncherLog.d("ThemeTransformation outWidth=" + outWidth + " outHeight=" + outHeight);
            return XThemeAgent.getInstance().getThemeIcon(AppContextHolder.getAppContext(), null, toTransform, outWidth, outHeight);
        }
    }

    private void onAppItemClick(AppRecommendBean app, int position, View v) {
        listener.onAppClick(app.getClickUrl(), app.getClickNotifyUrl(), position);
    }

    /**
     * Extends View.OnClickListener, so implementers must also provide onClick, although the
     * adapter only calls onAppClick.
     */
    public interface AppClickListener extends View.OnClickListener {
        void onAppClick(String clickUrl, String clickNotifyUrl, int position);
    }

    public class AppRecommendViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public ImageView icon;
        private TextView title;
        private TextView actionText;  // Get

        public AppRecommendViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            icon = (ImageView) itemView.findViewById(R.id.iv_recent_app);
            title = (TextView) itemView.findViewById(R.id.tv_recent_app);
            actionText = (TextView) itemView.findViewById(R.id.tv_recent_app_get);
        }

        /**
         * Sets icon width and height both to iconSizePx by editing the existing layout params in
         * place, and sets the title to iconTextSize.
         */
        public void applySizes() {
            ViewGroup.LayoutParams params = icon.getLayoutParams();
            params.width = params.height = LauncherAppState.getInstance().getDeviceProfile().iconSizePx;
            title.setTextSize(LauncherAppState.getInstance().getDeviceProfile().iconTextSize);
        }
    }
}
