/*
 * Screen that lists each launcher activity's app in one of two card sections, protected or
 * unprotected, each row with a switch that sets protection. The protected set is read from
 * ActivityManagerProxy. setUpViews styles the cards and finds dividerLine. setUpData hands
 * loadApps and bindAppList to LoadingHelper. loadApps fills appItems, and bindAppList builds one
 * row per item and records its switch in switches. onResume rereads the protected keys and resyncs
 * the switches, which relies on switches and appItems having the same order and size.
 */
package com.transsion.xlauncher.applist;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.android.launcher3.FastBitmapDrawable;
import com.android.launcher3.Utilities;
import com.android.quickstep.src.com.transsion.FeatureFlags;
import com.android.quickstep.src.com.transsion.RecentAnalytics;
import com.android.quickstep.src.com.transsion.reflect.ActivityManagerProxy;
import com.transsion.itel.launcher.R;
import com.transsion.widgetslib.view.OverBoundNestedScrollView;
import com.transsion.xlauncher.applist.loader.AppListItem;
import com.transsion.xlauncher.applist.loader.AppInfoComparator;
import com.transsion.xlauncher.applist.loader.LoadingHelper;
import com.transsion.xlauncher.base.BaseCompatActivity;

import app.launcher.util.ItelUtils;
import app.launcher.util.FoldableScreenUtils;
import com.transsion.theme.common.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class AppListActivity extends BaseCompatActivity {

  public static final int SENTINEL;
  private LoadingDialog dialog;
  /**
   * Filled by loadApps and then sorted. Index i here pairs with index i in switches.
   */
  private final List<AppListItem> appItems = new ArrayList<>();
  /**
   * One switch per bound row, added in appItems order by bindAppList.
   */
  private final List<CompoundButton> switches = new ArrayList<>();
  /**
   * Assigned in setUpViews. bindAppList dereferences it, so the views must be set up before
   * binding.
   */
  private View dividerLine = null;

  static {
    SENTINEL = 0;
  }

  @Override public int getLayoutId() {
    return R.layout.app_list_activity_layout;
  }

  /**
   * Builds one item per activity that matches MAIN with CATEGORY_LAUNCHER, so a package with
   * several launcher activities appears once per activity. Items are appended to the existing
   * list, which is then sorted with AppInfoComparator.
   */
  public static void loadApps(AppListActivity activity) {
    List<AppListItem> appItems = activity.appItems;

    PackageManager packageManager = activity.getPackageManager();
    Intent intent = new Intent(Intent.ACTION_MAIN);
    intent.addCategory(Intent.CATEGORY_LAUNCHER);
    List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent, 0);

    for (int i = 0; i < resolveInfos.size(); ++i) {
      ResolveInfo resolveInfo = resolveInfos.get(i);
      AppListItem appItem = new AppListItem();
      appItem.name = resolveInfo.loadLabel(packageManager).toString();
      // One specific package name is replaced by another before the item is stored, so protection
      // is looked up and written under the replacement name.
      if (resolveInfo.activityInfo.packageName != null && resolveInfo.activityInfo.packageName.equals("com.funbase.xradio")) {
        appItem.packageName = "com.transsion.fmradio";
      } else {
        appItem.packageName = resolveInfo.activityInfo.packageName;
      }
      appItem.icon = resolveInfo.loadIcon(activity.getPackageManager());
      // Uses the launcher's rendered icon bitmap when one is returned. Otherwise the icon loaded
      // from the resolve info stays.
      Bitmap splitFgBgIconPath = Utilities.createAppIconBitmap(activity, appItem.icon, appItem.packageName, resolveInfo.activityInfo.name);
      if (splitFgBgIconPath != null) {
        appItem.icon = new FastBitmapDrawable(splitFgBgIconPath);
      }
      appItems.add(appItem);
    }

    appItems.sort(AppInfoComparator.INSTANCE);
  }

  /**
   * Reads appItems, so it must run after loadApps has filled it. Each row is inflated, placed in
   * the locked or unlocked group, and given its listeners.
   */
  public static void bindAppList(AppListActivity activity) {
    List<String> protectedTaskKeys =
        ActivityManagerProxy.getInstance().getProtectedTaskKeys();

    LinearLayout lockedViewGroup = activity.findViewById(R.id.lockedViewGroup);
    LinearLayout unLockedViewGroup = activity.findViewById(R.id.unLockedViewGroup);
    TextView lockedTextView = activity.findViewById(R.id.lockTextView);
    TextView unLockedTextView = activity.findViewById(R.id.unLockTextView);
    // If the proxy returns null, each item keeps its current hidden value.
    if (null != protectedTaskKeys) {
      for (AppListItem appInfo : activity.appItems) {
        appInfo.hidden = protectedTaskKeys.contains(appInfo.packageName);
      }
    }
    String checkedDesc =
        activity.getResources().getString(R.string.x_search_instant_app_open);
    String uncheckedDesc =
        activity.getResources().getString(R.string.close_multi_app);

    for (AppListItem item : activity.appItems) {
      @SuppressLint("InflateParams") View main = LayoutInflater.from(activity)
          .inflate(R.layout.app_list_item, null);
      TextView mAppName = main.findViewById(R.id.appName);
      CompoundButton appSwitch = main.findViewById(R.id.appSwitch);
      activity.switches.add(appSwitch);
      // Sections start hidden and are shown the first time a row is added to them.
      if (item.hidden) {
        if (lockedViewGroup.getVisibility() == View.GONE) {
          lockedViewGroup.setVisibility(View.VISIBLE);
        }
        if (lockedTextView.getVisibility() == View.GONE) {
          lockedTextView.setVisibility(View.VISIBLE);
        }
        ImageView appIcon = main.findViewById(R.id.appIcon);
        mAppName.setText(item.name);
        appIcon.setImageDrawable(item.icon);
        // The checked state is set before the listener is attached below, so binding does not call
        // setProtected.
        appSwitch.setChecked(true);
        lockedViewGroup.addView(main);
      } else {
        mAppName.setText(item.name);
        ImageView appIcon = main.findViewById(R.id.appIcon);
        appIcon.setImageDrawable(item.icon);
        appSwitch.setChecked(false);
        unLockedViewGroup.addView(main);

        if (unLockedViewGroup.getVisibility() == View.GONE) {
          unLockedViewGroup.setVisibility(View.VISIBLE);
        }
        if (unLockedTextView.getVisibility() == View.GONE) {
          unLockedTextView.setVisibility(View.VISIBLE);
        }
      }

      // Recomputed after every row. After the last row, the divider shows only when both sections
      // have rows and hiosOs is off.
      if (lockedViewGroup.getChildCount() > 0 &&
          unLockedViewGroup.getChildCount() > 0 && !FeatureFlags.hiosOs) {
        activity.dividerLine.setVisibility(View.VISIBLE);
      } else {
        activity.dividerLine.setVisibility(View.GONE);
      }
      appSwitch.setOnCheckedChangeListener(
          new AppSwitchListener(appSwitch, item, checkedDesc, uncheckedDesc));
      main.setOnClickListener(new AppItemClickListener(appSwitch, item));
      // Logs two analytics events per row: one with the package, and one with the switch state as
      // 1 or 0.
      RecentAnalytics.logStringEvent(100860000120L, "multi_lock_set_batch",
          "pkg", item.packageName);
      RecentAnalytics.logStringEvent(100860000120L, "multi_lock_set_batch",
          "operation", appSwitch.isChecked() ? "1" : "0");
    }
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    // The dialog exists only once setUpData has run.
    if (null != dialog) {
      dialog.dismiss();
    }
  }

  @Override protected void onResume() {
    super.onResume();
    List<String> protectedTaskKeys = ActivityManagerProxy.getInstance().getProtectedTaskKeys();
    // Skips the resync until every item has a switch. Before binding, switches is empty while
    // appItems may not be, so the index pairing would not hold.
    if (null == protectedTaskKeys || switches.size() != appItems.size()) {
      return;
    }
    for (int i = 0; i < appItems.size(); ++i) {
      AppListItem appInfo = appItems.get(i);
      appInfo.hidden = protectedTaskKeys.contains(appInfo.packageName);
      // When the state changes, setChecked fires AppSwitchListener, which writes the same value
      // back through setProtected and updates the state description.
      switches.get(i).setChecked(appInfo.hidden);
    }
  }

  @SuppressLint("SourceLockedOrientationActivity") @Override
  public void setUpViews(Bundle savedInstanceState) {
    // Folding screens keep an unspecified orientation. All other devices are locked to portrait.
    if (FoldableScreenUtils.isFoldingScreen(this)) {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    } else {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
    CardView mLockedCardView = findViewById(R.id.lockedCardView);
    CardView mUnLockedCardView = findViewById(R.id.unLockedCardView);
    dividerLine = findViewById(R.id.dividerLine);
    OverBoundNestedScrollView mScrollView = findViewById(com.bumptech.glide.R.id.scrollView);
    mScrollView.initScroll();
    Toolbar toolbar = findViewById(R.id.toolbar);
    // One LinearLayout.LayoutParams instance, which is also a MarginLayoutParams, is shared by
    // both cards, so the margins set below apply to each of them.
    final ViewGroup.LayoutParams lockLayoutParams =
        new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
    // hiosOs style: hidden divider, 15dp rounded cards with 16dp side margins, and its own colors.
    // Otherwise the cards are square with no margins and the divider is visible.
    if (FeatureFlags.hiosOs) {
      dividerLine.setVisibility(View.GONE);
      toolbar.setBackgroundColor(getResources().getColor(R.color.navigation_toolbar_color_hios, getTheme()));
      mScrollView.setBackgroundColor(getResources().
          getColor(R.color.mutil_task_bg_color_hios, getTheme()));
      mLockedCardView.setRadius(ItelUtils.dpToPx(this,
          15));
      mUnLockedCardView.setRadius(ItelUtils.dpToPx(this,
          15));
      mLockedCardView.setCardBackgroundColor(getResources().
          getColor(R.color.mutil_task_card_bg_color, getTheme()));
      mUnLockedCardView.setCardBackgroundColor(getResources().
          getColor(R.color.mutil_task_card_bg_color, getTheme()));
      ((ViewGroup.MarginLayoutParams)(lockLayoutParams)).setMarginStart(ItelUtils.dpToPx(this,
          16));
      ((ViewGroup.MarginLayoutParams)(lockLayoutParams)).setMarginEnd(ItelUtils.dpToPx(this,
          16));
    } else {
      dividerLine.setVisibility(View.VISIBLE);
      toolbar.setBackgroundColor(getResources().getColor(R.color.navigation_toolbar_color, getTheme()));
      mScrollView.setBackgroundColor(getResources().
          getColor(R.color.mutil_task_bg_color, getTheme()));
      mLockedCardView.setRadius(ItelUtils.dpToPx(this,
          0));
      mUnLockedCardView.setRadius(ItelUtils.dpToPx(this,
          0));
      mLockedCardView.setCardBackgroundColor(getResources().getColor(R.color.mutil_task_ninety_degree_conner_card_bg_color, getTheme()));
      mUnLockedCardView.setCardBackgroundColor(getResources().getColor(R.color.mutil_task_ninety_degree_conner_card_bg_color, getTheme()));
      ((ViewGroup.MarginLayoutParams)(lockLayoutParams)).setMarginStart(ItelUtils.dpToPx(this,
          0));
      ((ViewGroup.MarginLayoutParams)(lockLayoutParams)).setMarginEnd(ItelUtils.dpToPx(this,
          0));
    }
    mLockedCardView.setLayoutParams(lockLayoutParams);
    mUnLockedCardView.setLayoutParams(lockLayoutParams);
  }

  @Override protected void setDisplayHomeAsUpEnabled(boolean enabled) {
    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(enabled);
      // The home logo stays hidden whatever enabled is.
      actionBar.setDisplayShowHomeEnabled(false);
    }
  }

  @Override public void setUpData() {
    // Passes bindAppList and loadApps to LoadingHelper and keeps the returned dialog so onDestroy
    // can dismiss it.
    dialog = LoadingHelper.runInBackground(() -> bindAppList(this), () -> loadApps(this), this);
  }
}
