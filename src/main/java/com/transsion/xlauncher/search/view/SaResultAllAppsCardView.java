/*
 * Card for app search results, registered with the base card as type 2. bindView fills an
 * AppCardAdapter.CardViewHolder from an AppResultItem: the icon with fallbacks, the highlighted
 * name, and a click handler. The handler logs a stat event and launches the app's intent in the
 * right user profile. Afterwards it asks the launcher model to refresh and record the launch on
 * background executors. getCardNameAndDrawableId supplies the card's title string and icon
 * drawable ids.
 */
package com.transsion.xlauncher.search.view;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.LauncherModel;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.compat.LauncherAppsCompat;
import com.android.launcher3.compat.UserHandleCompat;
import com.android.launcher3.util.ComponentKey;
import com.android.launcher3.util.LauncherExecutors;
import com.transsion.itel.launcher.R;
import com.transsion.xlauncher.push.bean.MessageInfo;
import com.transsion.xlauncher.search.adapter.AppCardAdapter;
import com.transsion.xlauncher.search.bean.AppResultItem;

import launcher.common.core.stats.StatsTracker;
import launcher.common.core.util.system.ToastUtils;

public class SaResultAllAppsCardView extends SaResultCardView {
    public SaResultAllAppsCardView(Context context) {
        this(context, null);
    }

    public SaResultAllAppsCardView(Context context, AttributeSet attrs) {
        super(context, attrs, 2, null);
    }

    @Override
    public void bindView(RecyclerView.ViewHolder holder, final MessageInfo baseInfo) {
        // Any pairing other than an AppResultItem with a CardViewHolder is left unbound.
        if (baseInfo instanceof AppResultItem && holder instanceof AppCardAdapter.CardViewHolder) {
            final AppResultItem appResultItem = (AppResultItem) baseInfo;
            final AppCardAdapter.CardViewHolder cardHolder = (AppCardAdapter.CardViewHolder) holder;
            // On each bind, the badge and action views are hidden and the icon is sized to a
            // search_img_size square.
            cardHolder.badgeView.setVisibility(GONE);
            ViewGroup.LayoutParams layoutParams = cardHolder.iconView.getLayoutParams();
            layoutParams.width = layoutParams.height = context.getResources().getDimensionPixelSize(R.dimen.search_img_size);
            cardHolder.actionView.setVisibility(GONE);
            if (appResultItem.getIcon() != null) {
                // Clearing the bitmap first drops any image left from an earlier binding. The
                // sources are tried in order: icon, then fallback icon, then the decoded blank
                // resource.
                cardHolder.iconView.setImageBitmap(null);
                cardHolder.iconView.setImageDrawable(appResultItem.getIcon());
            } else if (appResultItem.getFallbackIcon() != null) {
                cardHolder.iconView.setImageBitmap(null);
                cardHolder.iconView.setImageDrawable(appResultItem.getFallbackIcon());
            } else {
                Bitmap img = BitmapFactory.decodeResource(context.getResources(), R.drawable.zs_sa_blank);
                cardHolder.iconView.setImageBitmap(img);
            }
            // highlightText marks the typed input inside the app name, so getInput must be
            // non-null here.
            cardHolder.titleView.setText(highlightText(appResultItem.getName(), appResultItem.getInput().toString()));
            cardHolder.contentView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    SaResultCardView view = SaResultAllAppsCardView.this;
                    Intent intent = appResultItem.getIntent();
                    // A missing intent or component makes the click do nothing, and no stat is
                    // recorded.
                    if (intent != null) {
                        ComponentName componentName = intent.getComponent();
                        if (componentName != null) {
                            StatsTracker.getInstance(view.context).track("S56");
                            try {
                                final LauncherAppsCompat launcherApps = LauncherAppsCompat.getInstance(view.context);
                                UserHandleCompat user = appResultItem.getUser();
                                // A null user counts as the current user. In that case the intent
                                // starts from context with FLAG_ACTIVITY_NEW_TASK, which a
                                // non-Activity context needs. Other profiles go through
                                // startActivityForProfile with the intent's source bounds.
                                if (user == null || user.equals(UserHandleCompat.myUserHandle())) {
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    view.context.startActivity(intent);
                                } else {
                                    launcherApps.startActivityForProfile(componentName, user, intent.getSourceBounds(), null);
                                }
                                LauncherAppState appHolder = LauncherAppState.getInstance();
                                if (appHolder != null) {
                                    final LauncherModel model = appHolder.getModel();
                                    if (model != null) {
                                        // The key falls back to the current user, matching the
                                        // launch branch above.
                                        final ComponentKey itemInfo = new ComponentKey(componentName,
                                                user == null ? UserHandleCompat.myUserHandle() : user);
                                        // The refresh runs on the model executor while the launch
                                        // record runs on the shared thread pool, so the two may
                                        // finish in either order.
                                        LauncherExecutors.MODEL_EXECUTOR.execute(new Runnable() {
                                            @Override
                                            public void run() {
                                                model.refresh();
                                            }
                                        });
                                        LauncherExecutors.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                                            @Override
                                            public void run() {
                                                model.onAppLaunched(itemInfo, true);
                                            }
                                        });
                                    }
                                }
                            } catch (Exception e) {
                                // Any exception while launching or scheduling the model work shows
                                // the activity_not_found toast; the stat has already been recorded
                                // by then.
                                ToastUtils.show(view.context, R.string.activity_not_found, Toast.LENGTH_LONG);
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    protected int[] getCardNameAndDrawableId() {
        // Title string resource first, then icon drawable.
        return new int[]{R.string.launcher_search_title_app, R.drawable.ic_launcher_recent_apps};
    }
}
