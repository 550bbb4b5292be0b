/*
 * Supplies the shared list search card with app results: the live data it reads, the row layout,
 * the title and its icon. bindItem fills a row with the app's badge or icon, its name with the
 * query highlighted, and a location button. onItemBound starts the app, going through the work
 * profile when the result belongs to another user, then records the launch and refreshes most-used
 * apps on background executors. Any failure while starting or queuing that work shows an
 * activity-not-found toast.
 */
package com.transsion.xlauncher.search.view.card;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.launcher3.LauncherModel;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.compat.LauncherAppsCompat;
import com.android.launcher3.compat.UserHandleCompat;
import com.android.launcher3.util.AppItem;
import com.android.launcher3.util.BackgroundExecutor;
import com.transsion.itel.launcher.R;
import com.transsion.xlauncher.search.bean.AppSearchInfo;
import com.transsion.xlauncher.search.view.base.BaseListSearchCardView;

import app.ui.adapter.ItemViewHolder;
import app.livedata.ModelLiveData;
import app.launcher.util.AppHelper;

public class SearchAppResultView extends BaseListSearchCardView {
    public SearchAppResultView(@NonNull Context context) {
        this(context, null);
    }

    public SearchAppResultView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ModelLiveData getLiveData() {
        return searchViewModel.createLiveData(2);
    }

    @Override
    protected int getItemType() {
        return R.layout.x_result_app_card_item;
    }

    @Override
    protected void bindItem(Object item, ItemViewHolder holder, int position) {
        // Items of any other type are skipped without touching the row.
        if (!(item instanceof AppSearchInfo)) {
            return;
        }

        final AppSearchInfo info = (AppSearchInfo) item;
        // The badge drawable wins over the plain icon. When neither is set, the image view keeps
        // whatever it showed before.
        if (info.getBadge() != null) {
            Drawable badgeDrawable = info.getBadge();
            final ImageView imageView = (ImageView) holder.findView(R.id.x_iv_search_img);
            // Clearing first drops any bitmap the view still holds before the new drawable is
            // applied.
            imageView.setImageBitmap(null);
            imageView.setImageDrawable(badgeDrawable);
        } else if (info.getIcon() != null) {
            Drawable drawable = info.getIcon();
            final ImageView imageView = (ImageView) holder.findView(R.id.x_iv_search_img);
            imageView.setImageBitmap(null);
            imageView.setImageDrawable(drawable);
        }

        // The name is passed together with the typed query so the matching part is highlighted.
        holder.setText(R.id.x_tv_search_name, highlightMatch(info.getName(), info.getInputStr()));

        // Set to visible on every bind, so the button shows for each app row whatever its earlier
        // state.
        holder.findView(R.id.x_iv_search_location).setVisibility(VISIBLE);
        holder.setOnClick(R.id.x_iv_search_location, new LocationClickListener(this, info));
    }

    @Override
    protected void onItemBound(Object item, int position) {
        // The cast is unchecked: an item that is not an AppSearchInfo throws here, before the try
        // block, and so gets no toast.
        AppSearchInfo appInfo = (AppSearchInfo) item;
        Intent intent = appInfo.getIntent();
        // Without an intent, or with an intent that has no explicit component, nothing is launched
        // and nothing is recorded.
        if (intent == null) return;

        ComponentName cn = intent.getComponent();
        if (cn == null) return;

        try {
            LauncherAppsCompat launcherApps = LauncherAppsCompat.getInstance(getContext());
            UserHandleCompat user = appInfo.getUser();
            // A null user or the current user takes the plain startActivity path. Only a result
            // from another profile goes through LauncherAppsCompat with its component and user.
            if (user != null && !user.equals(UserHandleCompat.myUserHandle())) {
                // Launch using package name and user.
                launcherApps.startActivityForProfile(cn, user, intent.getSourceBounds(), null);
            } else {
                // Android requires NEW_TASK when the context starting the activity is not an
                // Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
            }

            // getInstanceNoCreate returns null when the launcher state is not set up yet. In that
            // case the app still launches, but nothing is recorded.
            LauncherAppState appState = LauncherAppState.getInstanceNoCreate();
            if (null != appState) {
                LauncherModel launcherModel = appState.getModel();
                if (null != launcherModel) {
                    // A null user defaults to the current one, so the record key always carries a
                    // user.
                    AppItem appItem = new AppItem(cn,
                            user != null ? user : UserHandleCompat.myUserHandle());
                    // The most-used refresh runs on the general pool while the launch record goes
                    // to the model executor. The shown code puts no ordering between the two
                    // tasks.
                    BackgroundExecutor.THREAD_POOL_EXECUTOR.execute(() -> launcherModel.updateMostUsedApps());
                    BackgroundExecutor.MODEL_EXECUTOR.execute(() -> launcherModel.recordAppLaunch(appItem, true));
                }
            }

        } catch (Exception e) {
            // Any exception from starting the activity or from queuing the record tasks ends here.
            AppHelper.showToastResId(getContext(), R.string.activity_not_found, Toast.LENGTH_LONG);
        }
    }

    @Override
    protected int getTitleIconRes() {
        return R.drawable.ic_launcher_recent_apps;
    }

    @Override
    protected String getTitle() {
        return getContext().getString(R.string.launcher_search_title_app);
    }
}
