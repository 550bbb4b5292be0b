package com.transsion.xlauncher.powersavemode;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.provider.Settings;
import android.provider.Telephony;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import app.launcher.common.LauncherUtils;
import app.launcher.util.ItelUtils;
import app.launcher.util.FoldableScreenUtils;
import app.folder.dialog.ThemedDialog;
import app.log.AppLog;
import com.transsion.theme.common.dialog.PromptAlertDialog;
import app.util.CommonUtils;

import com.android.launcher3.AppInfo;
import com.android.launcher3.BubbleTextView;
import com.android.launcher3.DeviceProfile;
import com.android.launcher3.FastBitmapDrawable;
import com.android.launcher3.ItemInfo;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.LauncherIconCache;
import com.android.launcher3.Launcher;
import com.android.launcher3.Utilities;
import com.android.launcher3.XApplication;
import com.android.launcher3.compat.LauncherActivityInfoCompat;
import com.android.launcher3.compat.LauncherAppsCompat;
import com.android.launcher3.compat.UserHandleCompat;
import com.transsion.itel.launcher.R;
import com.transsion.launcher.Logger;
import com.transsion.xlauncher.unread.UnreadBadgeHelper;
import com.transsion.xlauncher.unread.XLauncherUnreadLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class PowerSaverFloatingView extends LinearLayout{

    private Launcher launcher;
    private LauncherAppsCompat launcherApps;
    private LauncherIconCache model;
    private static final List<ComponentName> dialerComponents = new ArrayList<>();
    private static final List<ComponentName> messagingComponents = new ArrayList<>();
    private static final List<ComponentName> calendarComponents = new ArrayList<>();
    private PromptAlertDialog quitDialog;
    static {
        dialerComponents.add(new ComponentName("com.android.dialer", "com.android.dialer.app.DialtactsActivity"));
        dialerComponents.add(new ComponentName("com.sh.smart.caller", "com.android.dialer.main.impl.MainActivity"));
        dialerComponents.add(new ComponentName("com.google.android.dialer", "com.google.android.dialer.extensions.GoogleDialtactsActivity"));
        messagingComponents.add(new ComponentName("com.google.android.apps.messaging"
                , "com.google.android.apps.messaging.ui.ConversationListActivity"));
        messagingComponents.add(new ComponentName("com.transsion.smartmessage"
                , "com.android.messaging.ui.conversationlist.ConversationListActivity"));
        messagingComponents.add(new ComponentName("com.android.mms",
                "com.android.mms.ui.ConversationList"));
        messagingComponents.add(new ComponentName("com.android.messaging"
                , "com.android.messaging.ui.conversationlist.ConversationListActivity"));
        calendarComponents.add(new ComponentName("com.nati.cal", "com.nati.cal.activities.SplashActivity"));
        calendarComponents.add(new ComponentName("com.google.android.calendar", "com.android.calendar.AllInOneActivity"));
        calendarComponents.add(new ComponentName("com.transsion.calendar", "com.android.calendar.AllInOneActivity"));
        calendarComponents.add(new ComponentName("com.android.calendar", "com.android.calendar.AllInOneActivity"));
    }

    public PowerSaverFloatingView(Context context) {
        this(context, null);
    }

    public PowerSaverFloatingView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public PowerSaverFloatingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        launcher = (Launcher) context;
        model = LauncherAppState.getInstance().getIconProvider();
        launcherApps = LauncherAppsCompat.getInstance(context);
        // 设置背景和布局
        setBackground(LauncherUtils.getDrawableFromResources(getResources(),R.drawable.bg_power_saver_floating));
        if (Utilities.isRtl(getResources())) {
            addQuitIcon();
            addSystemIcons(true);
        } else {
            addSystemIcons(false);
            addQuitIcon();
        }
        setTag(new ItemInfo());
        loadIconBadges();
    }

    public static final int DEFAULT_ID = 0;
    private static final long HIDE_DURATION_MS = 200;

    void loadIconBadges() {
        try {
            for (int i=0; i<getChildCount(); ++i) {
                final View view = getChildAt(i);
                if (view instanceof BubbleTextView && view.getTag() instanceof ItemInfo) {
                    Object tag = view.getTag();
                    if (tag instanceof ItemInfo) {
                        ItemInfo item = (ItemInfo) tag;
                        if (item.itemType == ItemInfo.ITEM_TYPE_APPLICATION) {
                            if (item.getTargetComponent() == null) {
                                continue;
                            }
                            item.setUnreadNum(XLauncherUnreadLoader.getUnreadNumber(item.getTargetComponent(), item.user));
                            item.setShowUnreadBadge(UnreadBadgeHelper.getUnreadBadgeState(item.getTargetComponent().getPackageName(), item.user.hashCode()));
                            if (item.getUnreadNum() != 0 && item.getUnreadNum() != item.getShowedUnreadNum()) {
                                if (item.getShowedUnreadNum() <= 0) {
                                    ((XLauncherUnreadLoader.UnreadView) view).refreshUnread();
                                }
                                item.setShowedUnreadNum(item.getUnreadNum());
                                view.invalidate();
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            CommonUtils.logException("PowerSaver_FloatingView" + "loadIconBadges fail :", e);
        }
    }

    private BubbleTextView createSystemIconView(List<ComponentName> componentNames, LayoutInflater inflater) {
        for (ComponentName component : componentNames) {
            AppInfo appInfo;
            final Intent perIntent = new Intent();
            perIntent.setComponent(component);
            Intent notCheckInstalledIntent = new Intent(Intent.ACTION_MAIN, null);
            notCheckInstalledIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            notCheckInstalledIntent.setComponent(component);
            UserHandleCompat user = UserHandleCompat.myUserHandle();
            LauncherActivityInfoCompat resolveInfo = launcherApps.resolveActivity(notCheckInstalledIntent, user);
            if (resolveInfo == null) {
                appInfo = null;
            } else {
                appInfo = new AppInfo(launcher, resolveInfo, user);
                if (Utilities.isAppSuspended(resolveInfo.getApplicationInfo())) {
                    appInfo.isDisabled = 4;
                    appInfo.flags = AppInfo.initFlags(resolveInfo);
                }
                appInfo.componentName = component;
                model.getTitleAndIcon(appInfo, resolveInfo, false);
                appInfo.title = resolveInfo.getLabel();
                if (appInfo.title == null) {
                    appInfo.title = component.getClassName();
                }
                appInfo.itemType = 0;
                appInfo.user = user;
                appInfo.container = -2L;
            }
            if (appInfo == null) {
                Logger.logDebug("createSystemIconView continue:" + perIntent);
                continue;
            }
            BubbleTextView icon = (BubbleTextView) inflater.inflate(R.layout.app_icon, null);
            icon.applyFromApplicationInfo(appInfo);
            icon.setOnClickListener(launcher);
            icon.setOnLongClickListener(launcher);
            icon.setTextColor(launcher.getResources().getColor(R.color.workspace_icon_text_color, null));
            if (icon.getIcon() instanceof FastBitmapDrawable) {
                ((FastBitmapDrawable) icon.getIcon()).setIsDisabled(appInfo.isDisabled());
            }
            return icon;
        }
        return null;
    }

    /**
     * Returns the messaging components, with the default SMS app first.
     */
    private List<ComponentName> getMessagingComponents() {
        boolean isSupported = ItelUtils.isSupported;
        String defaultSmsApp = "";
        try {
            defaultSmsApp = Telephony.Sms.getDefaultSmsPackage(launcher);
            AppLog.debug(" getDefaultSmsApp pkgName = " + defaultSmsApp);
        } catch (Exception e) {
            AppLog.error(" getDefaultSmsApp error = " + e);
        }
        List<ComponentName> result = new ArrayList<>();
        for (ComponentName componentName : messagingComponents) {
            if (!TextUtils.isEmpty(defaultSmsApp)
                    && componentName.getPackageName().equals(defaultSmsApp)) {
                result.add(0, componentName);
            } else {
                result.add(componentName);
            }
        }
        return result;
    }

    /**
     * add quit icon
     */
    void addQuitIcon() {
        final LayoutInflater inflater = launcher.getLayoutInflater();
        Drawable drawable = LauncherUtils.getDrawableFromResources(getResources(), R.drawable.ic_quit);
        int icon_size = LauncherAppState.getInstance().getInvariantDeviceProfile().portraitProfile.iconSizePx;
        drawable.setBounds(0, 0, icon_size, icon_size);
        final BubbleTextView quitView = (BubbleTextView) inflater.inflate(R.layout.app_icon, null);
        quitView.setCompoundDrawables(null, drawable, null, null);
        quitView.setText(R.string.quit);
        quitView.setTextColor(launcher.getResources().getColor(R.color.workspace_icon_text_color, null));
        quitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (quitDialog != null && quitDialog.isShowing()) {
                    return;
                }
                PromptAlertDialog.DialogBuilder builder = new PromptAlertDialog.DialogBuilder(launcher,
                        ThemedDialog.getDialogStyle(launcher));
                builder.setMessage(R.string.quit_confirm_text);
                builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        quitDialog.dismiss();
                        try {
                            Settings.Secure.putInt(launcher.getContentResolver(),
                                    "super_power_saving_mode", 0);
                            quitView.setEnabled(false);
                        } catch (Exception e) {
                        }
                    }
                });
                builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        quitDialog.dismiss();
                    }
                });
                quitDialog = builder.create();

                quitDialog.show();
                XApplication app = XApplication.asXApplication(launcher.getApplication());
                if (app != null)
                    app.setAnimatedDialog(quitDialog);
            }
        });
        quitView.setOnLongClickListener(launcher);
        addView(quitView);
    }

    void addSystemIcons(boolean reverse) {
        try {
            final LayoutInflater inflater = launcher.getLayoutInflater();
            List<BubbleTextView> icons = new ArrayList<>();
            BubbleTextView view = createSystemIconView(dialerComponents, inflater);
            if (view != null)
                icons.add(view);
            else{
                Logger.logError("addSystemIcon,phone is null.");
            }
            view = createSystemIconView(getMessagingComponents(), inflater);
            if (view != null)
                icons.add(view);
            else{
                Logger.logError("addSystemIcon,message is null.");
            }
            view = createSystemIconView(calendarComponents, inflater);
            if (view != null)
                icons.add(view);
            else{
                Logger.logError("addSystemIcon,calendar is null.");
            }

            if (reverse) {
                Collections.reverse(icons);
            }
            for (BubbleTextView icon : icons) {
                addView(icon);
            }
        } catch (Exception e) {
            CommonUtils.logException("PowerSaverFloatingView addSystemIcon error e:",e);
        }
    }

    protected int getCellHeight() {
        int h = 0;
        if (launcher != null && launcher.getDeviceProfile() != null) {
            DeviceProfile dp = launcher.getDeviceProfile();
            if (Utilities.hasNavigationBar(launcher.getNavigationBarHeight())) {
                h = dp.hotseatBarTopPaddingPx + launcher.getNavigationBarHeight() + dp.navBarExtraPaddingPx + launcher.getHotseat().getHeight();
            } else {
                h = dp.hotseatBarTopPaddingPx + dp.hotseatBarBottomPaddingPx + launcher.getHotseat().getHeight();
            }
        }
        return h;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int wSize = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(wSize, MeasureSpec.getSize(heightMeasureSpec));
        int childCounts = getChildCount();
        final int childNum = childCounts < 4 ? childCounts : 4;
        int childWidth = (wSize - this.getPaddingLeft() - this.getPaddingRight()) / childNum;
        int childHeight = getCellHeight();
        boolean isPortrait = launcher == null || launcher.getOrientation() == Configuration.ORIENTATION_PORTRAIT;

        for (int i = 0; i < childNum; i++) {
            View child = getChildAt(i);
            if (child != null) {
                child.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY));
                DeviceProfile dp = LauncherAppState.getInstance().getInvariantDeviceProfile().portraitProfile;
                int top = (childHeight - dp.cellContentHeightPx) / 2;
                int pad = Math.max(0, (childWidth - (dp.iconWidthPx + 40)) / 2);
                if (isPortrait || FoldableScreenUtils.isFoldingScreen(launcher)) {
                    pad = 0;
                }
                child.setPadding(pad, top, pad, 0);
            }
        }
    }

    /** Fades the view out while sliding it down by its height, then runs endAction. */
    void hideThenRun(Runnable endAction) {
        animate().alpha(0f).translationY(getHeight()).setDuration(HIDE_DURATION_MS)
                .withEndAction(endAction).start();
    }

    void invalidateIcon() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).invalidate();
        }
    }

    void onOrientationChanged() {
        requestLayout();
    }

    void updateIconBadges(ComponentName componentName, int iconDpi, int flattenDrawable) {
        loadIconBadges();
    }

    void updatePowerSaveIconBadges(Set<String> packages) {
        loadIconBadges();
    }
}
