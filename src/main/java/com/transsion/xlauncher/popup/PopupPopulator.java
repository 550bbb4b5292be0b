/*
 * Decides which item types a launcher popup shows and fills their views with notifications, deep
 * shortcuts, system shortcuts and a widget preview. buildPopupItems picks the slot types, and
 * filterAndSortShortcuts orders and trims the deep shortcuts. The three create*Runnable factories
 * build an UpdateRunnable, which collects data in its own run and posts DeepShortcutBinder,
 * UpdateNotificationChild and UpdateSystemShortcutChild jobs to a Handler, where the views are
 * changed. PopupPopulateTask binds its views directly inside run and sends deep shortcut icon
 * loading and widget previews to Utilities.THREAD_POOL_EXECUTOR.
 */
package com.transsion.xlauncher.popup;

import android.appwidget.AppWidgetProviderInfo;
import android.content.res.Resources;
import com.android.launcher3.LauncherAppWidgetProviderInfo;
import com.android.launcher3.Utilities;
import com.transsion.xlauncher.dockmenu.widgetmenu.WidgetItemInfo;
import i.g.x.h5.item.H5GameItem;
import java.util.ArrayList;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.service.notification.StatusBarNotification;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.android.launcher3.ItemInfo;
import com.android.launcher3.Launcher;
import com.android.launcher3.PalmStoreItemInfo;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.ShortcutInfo;
import com.android.launcher3.compat.UserHandleCompat;
import com.transsion.itel.launcher.R;
import com.transsion.launcher.LauncherLog;
import com.transsion.xlauncher.h5center.applet.AppletShortcutUtils;
import com.transsion.xlauncher.h5center.bean.ThemeIconHolder;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class PopupPopulator {

    /**
     * Delay in milliseconds before UpdateRunnable reports each notification key as dismissed once
     * no active notification is left. It is public, static and non-final, so a change affects
     * every later update.
     */
    public static int updateDelayMillis = 500;

    /**
     * Compares ShortcutInfos, where the order is first by shortcut type (static vs dynamic), and
     * then by rank.
     */
    private final static Comparator<PopupEntry> shortcutInfoComparator = new
            ShortcutInfoComparator();

    /**
     * Sets a spoken description for SHARE, REMOVE, UNINSTALL, APP_INFO and DISBAND_FOLDER. Any
     * other action leaves the view's current description in place. For an ImageView,
     * initializeSystemShortcut then overwrites this description with the shortcut label.
     */
    private static void setItemDescription(Context mContext, View itemView, SystemShortcut.ShortcutAction
            shortcutAction) {
        switch (shortcutAction) {
            case SHARE:
                itemView.setContentDescription(mContext.getResources().getString(R.string
                        .shortcuts_pop_share));
                break;
            case REMOVE:
                itemView.setContentDescription(mContext.getResources().getString(R.string
                        .shortcuts_pop_remove));
                break;
            case UNINSTALL:
                itemView.setContentDescription(mContext.getResources().getString(R.string
                        .shortcuts_pop_uninstall));
                break;
            case APP_INFO:
                itemView.setContentDescription(mContext.getResources().getString(R.string
                        .shortcuts_pop_details));
                break;
            case DISBAND_FOLDER:
                itemView.setContentDescription(mContext.getResources().getString(R.string
                        .shortcuts_pop_disband));
                break;
            default:
                break;
        }

    }

    /**
     * Puts manifest-declared entries ahead of the others and orders by ascending rank inside each
     * group. For example, a declared entry of rank 5 sorts before an undeclared entry of rank 0.
     */
    static final class ShortcutInfoComparator implements Comparator<PopupEntry> {
        @Override
        public int compare(PopupEntry lhs, PopupEntry rhs) {
            if (lhs.isDeclaredInManifest() && !rhs.isDeclaredInManifest()) {
                return -1;
            }
            if (!lhs.isDeclaredInManifest() && rhs.isDeclaredInManifest()) {
                return 1;
            }
            // Integer.compare is used instead of subtracting ranks, so large or negative ranks
            // cannot overflow and flip the order.
            return Integer.compare(lhs.getRank(), rhs.getRank());
        }
    }


    /**
     * Holds a fully built ShortcutInfo so that the handler only has to apply it to the row. The
     * icon and rank are prepared before this job is posted.
     */
    static class DeepShortcutBinder implements Runnable {

        private final ShortcutInfo mShortcutChildInfo;
        private final PopupEntry mDetail;
        private final PopupContainer mContainer;
        private final DeepShortcutView mShortcutChild;

        public DeepShortcutBinder(PopupContainer container, DeepShortcutView shortcutChild,
                                   ShortcutInfo finalInfo, PopupEntry detail) {
            mContainer = container;
            mShortcutChild = shortcutChild;
            mShortcutChildInfo = finalInfo;
            mDetail = detail;
        }

        @Override
        public void run() {
            mShortcutChild.applyShortcutInfo(mShortcutChildInfo, mDetail,
                    mContainer.shortcutsContainer);
        }
    }

    /**
     * Posted job that hands converted notifications to the container. The footer flag comes from
     * the UpdateRunnable that built it, and the notification-only constructor sets it to false.
     */
    static class UpdateNotificationChild implements Runnable {

        private List<NotificationInfo> mNotificationInfos;
        private NotificationContainer.Callback mCallback = null;
        private boolean mApplyFooter = true;
        private NotificationContainer mNotificationContainer;

        public UpdateNotificationChild(NotificationContainer notificationContainer,
                                       List<NotificationInfo> notificationInfos,
                                       NotificationContainer.Callback callback, boolean applyFooter) {
            mNotificationContainer = notificationContainer;
            mNotificationInfos = notificationInfos;
            mCallback = callback;
            mApplyFooter = applyFooter;
        }

        @Override
        public void run() {
            mNotificationContainer.applyNotificationInfos(mCallback,
                    mNotificationInfos, mApplyFooter);
        }
    }

    /**
     * Posted job that gives a system shortcut view its icon, label and tag and then attaches a
     * click listener. When banner data is present, the click adds an applet shortcut instead of
     * running the shortcut's own handler.
     */
    static class UpdateSystemShortcutChild implements Runnable {

        private final PopupHelper mPopupHelper;
        private final View mSystemShortcutChild;
        private final SystemShortcut mSystemShortcutInfo;
        private final ItemInfo mItemInfo;
        private final Context mContext;
        private final ThemeIconHolder mH5BannerData;

        public UpdateSystemShortcutChild(PopupHelper popupHelper, View systemShortcutChild,
                                         SystemShortcut systemShortcutInfo, ItemInfo itemInfo, Context context,ThemeIconHolder h5IconHolder) {
            mPopupHelper = popupHelper;
            mSystemShortcutChild = systemShortcutChild;
            mSystemShortcutInfo = systemShortcutInfo;
            mItemInfo = itemInfo;
            mContext = context;
            mH5BannerData=h5IconHolder;
        }

        /**
         * A failure to add the applet shortcut is only logged, and the popup is closed in either
         * case.
         */
        private void sendShortcut(View view) {
            try {
                AppletShortcutUtils.addAppletShortcut(mContext, mH5BannerData);
            } catch (Exception e) {
                Log.e("AppletHelper", "sendShortcut has remote exception");
            }
            mPopupHelper.closePopup(true);
        }
        @Override
        public void run() {
            initializeSystemShortcut(mSystemShortcutChild.getContext(), mSystemShortcutChild,
                    mSystemShortcutInfo, mItemInfo);
            // With no banner data, the click behaviour comes from the SystemShortcut itself and is
            // bound to the popup helper and the item.
            if(mH5BannerData==null) {
                mSystemShortcutChild.setOnClickListener(
                        mSystemShortcutInfo.createClickHandler(mPopupHelper, mItemInfo));
            }else {
                mSystemShortcutChild.setOnClickListener(view -> sendShortcut(view));
            }
        }
    }

    /**
     * Chooses the shortcut label. The download-cancel text is used only when all three conditions
     * hold: the action is UNINSTALL, the item is a PalmStoreItemInfo, and its download flag is
     * set.
     */
    private static String getShortcutLabel(Context mContext, SystemShortcut shortcutInfoInit
            , ItemInfo itemInfo) {
        // uninstall 由于需要根据下载状态判断文案是“取消” 还是 "安装"
        if (shortcutInfoInit.getPopupState() == SystemShortcut.ShortcutAction.UNINSTALL
                && itemInfo instanceof PalmStoreItemInfo
                && ((PalmStoreItemInfo) itemInfo).hasDownloadFlag()) {
            return mContext.getString(R.string.package_download_cancel_install);
        } else {
            return shortcutInfoInit.getLabel(mContext);
        }
    }

    /**
     * Shared binding used by UpdateSystemShortcutChild. A DeepShortcutView receives the icon as
     * its icon view background and the label as text. An ImageView receives the icon as its
     * drawable and the label as its description. Other view types get only the description and the
     * tag.
     */
    public static void initializeSystemShortcut(Context mContext, View itemView, SystemShortcut
            shortcutInfo, ItemInfo itemInfo) {
        setItemDescription(mContext, itemView, shortcutInfo.getPopupState());
        //for printlog
        LauncherLog.log("initializeSystemShortcut--" + shortcutInfo.getPopupState());
        if (itemView instanceof DeepShortcutView) {
            DeepShortcutView shortcutView = (DeepShortcutView) itemView;
            shortcutView.getIconView().setBackground(shortcutInfo.getIcon(mContext));
            shortcutView.getBubbleText().setText(getShortcutLabel(mContext, shortcutInfo, itemInfo));
        } else if (itemView instanceof ImageView) {
            ImageView widgetShortcut = (ImageView) itemView;
            widgetShortcut.setImageDrawable(shortcutInfo.getIcon(mContext));
            widgetShortcut.setContentDescription(
                    getShortcutLabel(mContext, shortcutInfo, itemInfo));
        }
        // The SystemShortcut is stored as the view's tag for every view type, so other code can
        // read it back from the view.
        itemView.setTag(shortcutInfo);
    }

    /**
     * Collects popup data and posts every view change to mHandler. Each constructor leaves
     * different fields null, and run skips a section whose fields are null. This gives three
     * modes: notifications only, a full popup, and system shortcuts for banner data.
     */
    static final class UpdateRunnable implements Runnable {

        Context mContext;
        Launcher mLauncher;
        Handler mHandler;
        ComponentName componentName;
        List deepShortcuts;
        List shortcutViews;
        List<NotificationEntry> notificationKeys;
        PopupContainer popupContainer;


        PopupDataProvider mPopupDataProvider = null;

        PopupHelper mPopupHelper = null;

        NotificationContainer mNotificationContainer;
        List systemShortcuts;
        List systemShortcutViews;
        ItemInfo itemInfo;
        UserHandleCompat userHandleCompat;
        NotificationContainer.Callback mCallback = null;
        private ThemeIconHolder mH5BannerData = null;
        boolean mApplyFooter = true;

        String mPackageName = null;

        /**
         * Notification-only mode. Launcher, popup helper, deep shortcuts and system shortcuts stay
         * null, so run only refreshes notifications. The footer is turned off in this mode.
         */
        UpdateRunnable(Context context,
                       PopupDataProvider dataProvider, Handler handler,
                       NotificationContainer notificationContainer,
                       List notificationKeys,
                       NotificationContainer.Callback callback,
                       String pkgName, ItemInfo itemInfo) {
            mContext = context;
            mPopupDataProvider = dataProvider;
            mNotificationContainer = notificationContainer;
            this.notificationKeys = notificationKeys;
            mHandler = handler;
            mCallback = callback;
            mPackageName = pkgName;
            this.itemInfo = itemInfo;
            mApplyFooter = false;
            mH5BannerData = null;
        }

        /**
         * Full-popup mode. The launcher must be non-null because its popup helper is read here.
         * The package name used in dismissal reports comes from the component, and stays null when
         * the component is null.
         */
        UpdateRunnable(Context context,
                       PopupDataProvider dataProvider, NotificationContainer notificationContainer,
                       Launcher launcher, List notificationKeys,
                       Handler handler, ComponentName component, List deepShortcuts,
                       UserHandleCompat user, List shortcutViews,
                       PopupContainer popupContainer, List systemShortcuts,
                       List systemShortcutViews, ItemInfo itemInfo,
                       NotificationContainer.Callback callback) {
            mContext = context;
            mPopupDataProvider = dataProvider;
            mLauncher = launcher;
            mPopupHelper = mLauncher.getPopupHelper();
            mNotificationContainer = notificationContainer;
            this.notificationKeys = notificationKeys;
            mHandler = handler;
            componentName = component;
            this.deepShortcuts = deepShortcuts;
            userHandleCompat = user;
            this.shortcutViews = shortcutViews;
            this.popupContainer = popupContainer;
            this.systemShortcuts = systemShortcuts;
            this.systemShortcutViews = systemShortcutViews;
            this.itemInfo = itemInfo;
            mCallback = callback;
            if (componentName != null) {
                mPackageName = componentName.getPackageName();
            }
            mH5BannerData = null;
        }

        /**
         * Banner mode. No notification container or deep shortcuts are set, so run only binds
         * system shortcuts, and their clicks add an applet shortcut.
         */
        UpdateRunnable(Context context, Launcher launcher, Handler handler, ThemeIconHolder h5BannerData
                , List systemShortcuts,
                List systemShortcutViews) {
            mContext = context;
            mLauncher = launcher;
            mHandler = handler;
            mPopupHelper = mLauncher.getPopupHelper();
            mH5BannerData = h5BannerData;
            this.systemShortcuts = systemShortcuts;
            this.systemShortcutViews = systemShortcutViews;
        }

        /**
         * Looks up the activity's shortcuts by id and drops the one whose id equals the first
         * notification key's group. It then sorts and trims them with filterAndSortShortcuts and
         * posts one binder per row. notificationKeys must be non-null here because its emptiness
         * is checked.
         */
        private void updateDeepShorts() {
            List deepShortcutInfos = DeepShortcutManager.getInstance(mLauncher
                    .getApplicationContext()).getShortcutsForActivity
                    (componentName, deepShortcuts, userHandleCompat);
            deepShortcutInfos = filterAndSortShortcuts(deepShortcutInfos,
                    notificationKeys.isEmpty() ? null :
                            notificationKeys.get(0).group);

            // The loop stops at the shorter list. Extra shortcuts are dropped, and extra rows stay
            // unbound.
            for (int j = 0; j < deepShortcutInfos.size()
                    && j < shortcutViews.size(); j++) {
                PopupEntry detail = (PopupEntry)
                        deepShortcutInfos.get(j);
                ShortcutInfo finalInfo = new ShortcutInfo(detail,
                        mLauncher.getApplicationContext(), true);
                // The badged icon and the rank, which equals the row index, are set before
                // posting, so the handler job only applies the finished info.
                Bitmap appIcon = PopupIconFactory.loadIconWithBadge(detail, mLauncher.
                        getApplicationContext(), false);
                finalInfo.setIcon(appIcon);
                finalInfo.rank = j;
                mHandler.post(new DeepShortcutBinder(popupContainer,
                        (DeepShortcutView) shortcutViews.get(j), finalInfo, detail));
            }

        }

        @Override
        public void run() {
            if (mNotificationContainer != null) {
                List<StatusBarNotification> notifications = mPopupDataProvider
                        .getActiveNotifications(notificationKeys);
                // A null or empty result means nothing is active any more. Each key gets its own
                // delayed dismissal report, built from mPackageName and itemInfo.user, so itemInfo
                // and mCallback must be set in this case.
                if (notifications == null || notifications.size() <= 0) {
                    for (NotificationEntry entry : notificationKeys) {
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mCallback.onNotificationDismissed(
                                        PackageUserKey.of(mPackageName, itemInfo.user), entry);
                            }
                        }, updateDelayMillis);
                    }
                } else {
                    // Every active notification is wrapped as a NotificationInfo, and they are all
                    // posted to the container in a single job.
                    List<NotificationInfo> notificationInfos = new ArrayList<>(notifications.size());
                    for (int i = 0; i < notifications.size(); i++) {
                        NotificationInfo info = new NotificationInfo(mContext,
                                notifications.get(i));
                        notificationInfos.add(info);
                    }
                    mHandler.post(new UpdateNotificationChild(mNotificationContainer,
                            notificationInfos, mCallback, mApplyFooter));
                }
            }
            // Deep shortcuts are only looked up when at least one id was given. This keeps the
            // notification-only and banner modes out of updateDeepShorts.
            if (deepShortcuts != null && deepShortcuts.size() > 0) {
                updateDeepShorts();
            }
            // Views are taken by the same index as the shortcuts, so systemShortcutViews needs at
            // least as many entries as systemShortcuts. Each shortcut gets its own posted job.
            if (systemShortcuts != null) {
                for (int index = 0; index < systemShortcuts.size(); index++) {
                    mHandler.post(new UpdateSystemShortcutChild(mPopupHelper, (View)
                            systemShortcutViews.get(index), (SystemShortcut) systemShortcuts.get
                            (index), itemInfo, mContext,mH5BannerData));
                }
            }
        }
    }

    /**
     * Fills the views PopupContainer made for a popup: the notification section, the deep
     * shortcuts (looked up on a worker thread), the system shortcuts and the widget preview. It
     * runs on the handler's thread, and every view is touched there.
     */
    public static class PopupPopulateTask implements Runnable {
        final Context context;
        final Launcher launcher;
        final NotificationCallback dataProvider;
        final NotificationContainer notificationContainer;
        final List notificationKeys;
        final Handler handler;
        final ComponentName component;
        /** Ids of the deep shortcuts to show. */
        final List notificationData;
        final UserHandleCompat user;
        /** The deep shortcut rows to bind. */
        final List notificationViews;
        final PopupContainer popupContainer;
        final List systemShortcuts;
        final List systemShortcutViews;
        final ItemInfo itemInfo;
        final List widgetItems;
        final PopupWidgetContainer widgetContainer;
        final NotificationContainer.NotificationUpdateCallback callback;
        final H5GameItem h5GameItem;
        /**
         * Taken from the component in the constructor, and null when there is no component. It is
         * used both to key dismissal reports and by the icon loader.
         */
        final String packageName;

        /**
         * Full popup without a game. It delegates to the private constructor with no H5GameItem.
         */
        public PopupPopulateTask(Context context, NotificationCallback dataProvider,
                                 NotificationContainer notificationContainer, Launcher launcher,
                                 List notificationKeys, Handler handler, ComponentName component,
                                 List shortcutIds, UserHandleCompat user, List deepShortcutViews,
                                 PopupContainer popupContainer, List systemShortcuts,
                                 List systemShortcutViews, ItemInfo itemInfo, List widgetItems,
                                 PopupWidgetContainer widgetContainer,
                                 NotificationContainer.NotificationUpdateCallback callback) {
            this(context, dataProvider, notificationContainer, launcher, notificationKeys, handler, component,
                    shortcutIds, user, deepShortcutViews, popupContainer, systemShortcuts, systemShortcutViews,
                    itemInfo, widgetItems, widgetContainer, callback, null);
        }

        /**
         * Every other constructor ends here. Fields a mode does not use are passed as null, and
         * run checks those nulls to skip sections.
         */
        private PopupPopulateTask(Context context, NotificationCallback dataProvider,
                                  NotificationContainer notificationContainer, Launcher launcher,
                                  List notificationKeys, Handler handler, ComponentName component,
                                  List shortcutIds, UserHandleCompat user, List deepShortcutViews,
                                  PopupContainer popupContainer, List systemShortcuts,
                                  List systemShortcutViews, ItemInfo itemInfo, List widgetItems,
                                  PopupWidgetContainer widgetContainer,
                                  NotificationContainer.NotificationUpdateCallback callback, H5GameItem h5GameItem) {
            this.context = context;
            this.dataProvider = dataProvider;
            this.notificationContainer = notificationContainer;
            this.launcher = launcher;
            this.notificationKeys = notificationKeys;
            this.handler = handler;
            this.component = component;
            this.notificationData = shortcutIds;
            this.user = user;
            this.notificationViews = deepShortcutViews;
            this.popupContainer = popupContainer;
            this.systemShortcuts = systemShortcuts;
            this.systemShortcutViews = systemShortcutViews;
            this.itemInfo = itemInfo;
            this.widgetItems = widgetItems;
            this.widgetContainer = widgetContainer;
            this.callback = callback;
            this.h5GameItem = h5GameItem;
            this.packageName = component == null ? null : component.getPackageName();
        }

        /** A popup of an instant game: only its system shortcuts and widgets. */
        public PopupPopulateTask(Context context, Launcher launcher, Handler handler, H5GameItem h5GameItem,
                                 List systemShortcuts, List systemShortcutViews, List widgetItems,
                                 PopupWidgetContainer widgetContainer) {
            // Passes null notification container, component, shortcut ids and item info, so run
            // binds only system shortcuts and widgets. Click listeners therefore receive a null
            // item info.
            this(context, null, null, launcher, null, handler, null, null, null, null, null,
                    systemShortcuts, systemShortcutViews, null, widgetItems, widgetContainer, null, h5GameItem);
        }

        /** Only the notification section is refreshed. */
        public PopupPopulateTask(Context context, NotificationCallback dataProvider, Handler handler,
                                 NotificationContainer notificationContainer, List notificationKeys,
                                 NotificationContainer.NotificationUpdateCallback callback,
                                 String packageName, String className, ItemInfo itemInfo) {
            // Gets the launcher from the context and builds a component only when a package is
            // given, using an empty class name if className is null. No shortcut ids or views are
            // set, so run refreshes notifications only.
            this(context, dataProvider, notificationContainer, Launcher.getLauncher(context), notificationKeys,
                    handler, packageName == null ? null : new ComponentName(packageName, className == null ? "" : className),
                    null, itemInfo == null ? null : itemInfo.user, null, null, null, null, itemInfo, null, null, callback);
        }

        @Override
        public void run() {
            // Sections run in this order: notifications, then deep shortcut loading, then system
            // shortcuts, then the widget. Notifications and system shortcuts are bound
            // synchronously in this call.
            if (notificationContainer != null && notificationKeys != null) {
                updateNotifications();
            }
            // All three are required, as well as a non-empty list of rows. The loader gets this
            // task and the row count so it can bind the results.
            if (component != null && notificationData != null && notificationViews != null
                    && !notificationViews.isEmpty()) {
                Utilities.THREAD_POOL_EXECUTOR.execute(new ShortcutIconLoader(this, context,
                        packageName, notificationViews.size()));
            }
            if (systemShortcuts != null && systemShortcutViews != null) {
                // Without a launcher there is no popup helper, and bindSystemShortcut then leaves
                // the views without click listeners.
                PopupHelper popupHelper = launcher == null ? null : launcher.getPopupHelper();
                // Bounded by both lists, so the extra entries of the longer list are ignored.
                for (int i = 0; i < systemShortcuts.size() && i < systemShortcutViews.size(); i++) {
                    bindSystemShortcut(popupHelper, (View) systemShortcutViews.get(i),
                            (SystemShortcutInfo) systemShortcuts.get(i));
                }
            }
            // Only the first widget item is shown, in bindWidget.
            if (widgetContainer != null && widgetItems != null && !widgetItems.isEmpty()) {
                bindWidget();
            }
        }

        /**
         * Reads the active notifications from the connected listener. If no listener is connected,
         * this is treated the same as having no notifications. When notifications exist, they are
         * applied directly with the footer on and no callback.
         */
        private void updateNotifications() {
            NotificationListener listener = NotificationListener.getInstanceIfConnected();
            List<StatusBarNotification> notifications = listener == null ? null
                    : listener.getNotificationsForKeys(NotificationKey.getKeys(notificationKeys));
            if (notifications == null || notifications.isEmpty()) {
                // Nothing is active any more: each key is reported gone.
                if (callback != null && packageName != null) {
                    PackageUserKey key = PackageUserKey.of(packageName, user);
                    for (Object notificationKey : notificationKeys) {
                        callback.onNotificationUpdate(key, (NotificationKey) notificationKey);
                    }
                }
                return;
            }
            List<NotificationInfo> infos = new ArrayList<>(notifications.size());
            for (StatusBarNotification notification : notifications) {
                infos.add(new NotificationInfo(context, notification));
            }
            notificationContainer.applyNotificationInfos(null, infos, true);
        }

        /**
         * The label is read once and used as the description for every view kind, and also as the
         * text of a DeepShortcutView. Unlike initializeSystemShortcut, it has no download-cancel
         * label.
         */
        private void bindSystemShortcut(PopupHelper popupHelper, View view, SystemShortcutInfo shortcut) {
            String label = shortcut.getLabel(context);
            if (view instanceof DeepShortcutView) {
                DeepShortcutView shortcutView = (DeepShortcutView) view;
                shortcutView.getIconView().setBackground(shortcut.getIcon(context));
                shortcutView.getBubbleText().setText(label);
            } else if (view instanceof ImageView) {
                ((ImageView) view).setImageDrawable(shortcut.getIcon(context));
            }
            view.setContentDescription(label);
            view.setTag(shortcut);
            if (popupHelper != null) {
                view.setOnClickListener(shortcut.createClickListener(popupHelper, itemInfo));
            }
        }

        /**
         * Uses the first widget item only. If its tag is not an AppWidgetProviderInfo, nothing is
         * bound. The title and click handler are set here, and the preview is rendered on the
         * thread pool at the popup widget dimensions.
         */
        private void bindWidget() {
            Object tag = ((WidgetItemInfo) widgetItems.get(0)).tag;
            if (!(tag instanceof AppWidgetProviderInfo)) {
                return;
            }
            LauncherAppWidgetProviderInfo info = LauncherAppWidgetProviderInfo.fromProviderInfo(
                    context, (AppWidgetProviderInfo) tag);
            widgetContainer.setTitle(info.getLabel(context.getPackageManager()));
            // The click handler needs the launcher, so the game-popup or notification-only modes
            // without one leave the widget unclickable.
            if (launcher != null) {
                widgetContainer.setOnClicked(popupContainer, launcher, info);
            }
            Resources res = context.getResources();
            Utilities.THREAD_POOL_EXECUTOR.execute(new WidgetPreviewTask(this, info,
                    res.getDimensionPixelSize(R.dimen.popup_container_widget_width),
                    res.getDimensionPixelSize(R.dimen.popup_container_widget_Height)));
        }
    }

    /**
     * Changes the given list in place: it removes at most one entry whose id equals skipPackage,
     * then sorts the list. With four or fewer entries, the same list is returned. Otherwise a new
     * list of four is built. Trace: sorted S1,S2,S3,S4,D1,D2,D3, where D marks dynamic entries.
     * The first four are taken. D1 replaces S4, giving S1,S2,S3,D1. D2 replaces S3, giving
     * S1,S2,D1,D2. D3 is skipped.
     */
    public static List filterAndSortShortcuts(List list, String skipPackage) {
        // Remove the shortcuts that need to skip.
        if (skipPackage != null) {
            Iterator iterator = list.iterator();
            while (iterator.hasNext()) {
                PopupEntry shortcut = (PopupEntry) iterator.next();
                // getId() is called on every entry before the match, so each entry needs a
                // non-null id. Only the first match is removed.
                if (shortcut.getId().equals(skipPackage)) {
                    iterator.remove();
                    break;
                }
            }
        }

        Collections.sort(list, shortcutInfoComparator);

        // Avoid adding too many dynamic shortcuts if static or pinned shortcuts are present.
        int numDynamicShortcutsToUse = 0;
        // The input list itself is returned, not a copy, so the caller sees the removal and the
        // sort.
        if (list.size() <= 4) {
            return list;
        }
        List dest = new ArrayList(4);
        int series = list.size();
        for (int i = 0; i < series; i++) {
            PopupEntry shortcutInfo = (PopupEntry) list.get(i);
            int numUsedSlots = dest.size();
            if (numUsedSlots < 4) {
                dest.add(shortcutInfo);
                if (shortcutInfo.isDynamic()) {
                    numDynamicShortcutsToUse++;
                }
                continue;
            }

            // A later entry is only considered when it is dynamic and fewer than two dynamic
            // entries are already counted. If the first four already hold two or more dynamic
            // entries, nothing is swapped.
            if (!shortcutInfo.isDynamic() || numDynamicShortcutsToUse >= 4 - 2) {
                continue;
            }

            numDynamicShortcutsToUse++;
            // dest always holds four entries at this point, because each removal is paired with an
            // add. The index 4 minus the dynamic count points at the last entry before the dynamic
            // ones at the tail, so that entry is dropped.
            int frontIndex = numUsedSlots - numDynamicShortcutsToUse;
            Object object = dest.remove(frontIndex);
            dest.add(shortcutInfo);
        }
        return dest;
    }

    /**
     * Limit on the notification and deep shortcut slots in buildPopupItems, lowered by one for
     * compact layouts.
     */
    private final static int MAX_SHORTCUTS = 4;

    /**
     * Each slot type records the layout it inflates and whether it counts as a shortcut. Both
     * system shortcut types share one layout.
     */
    public enum PopupItem {
        DEEP_SHORTCUT(R.layout.deep_shortcut_item, true),
        NOTIFICATION(R.layout.notification, false),
        SYSTEM_SHORTCUT(R.layout.system_shortcut_item, true),
        SYSTEM_SHORTCUT_ICON(R.layout.system_shortcut_item, true),
        POPUP_WIDGET(R.layout.popup_widget_item, false);

        public final int layoutId;
        public final boolean isShortcut;

        PopupItem(int layoutId, boolean isShortcut) {
            this.layoutId = layoutId;
            this.isShortcut = isShortcut;
        }
    }

    /**
     * Builds the popup item layout: an optional notification first, then deep shortcuts,
     * with the system shortcuts at the end.
     */
    public static PopupItem[] buildPopupItems(List deepShortcuts, List notifications,
            List systemShortcuts) {
        // Worked case: 3 deep shortcuts, 1 notification, 2 system shortcuts, non-compact. The deep
        // count is capped to 2, and min(4, 2+1) + 2 gives 5 slots: NOTIFICATION, DEEP_SHORTCUT,
        // DEEP_SHORTCUT, SYSTEM_SHORTCUT_ICON, SYSTEM_SHORTCUT_ICON.
        int deepCount = deepShortcuts.size();
        boolean hasNotifications = notifications.size() > 0;

        // Cap number of deep shortcuts if we also have a notification
        if (hasNotifications && deepCount > 2) {
            deepCount = 2;
        }
        // A notification takes one slot out of the same cap as the deep shortcuts. Slot 0
        // therefore always exists when hasNotifications is true.
        int pendingIfExists = hasNotifications ? 1 : 0;
        // Compact layouts allow 3 slots instead of 4. With 5 deep shortcuts and no notification,
        // the count is min(3, 5) plus the system shortcuts.
        int numShortcut = Utilities.isCompactLayout(LauncherAppState.getAppContext().getResources()) ?
                MAX_SHORTCUTS - 1 : MAX_SHORTCUTS;
        int numItems = Math.min(numShortcut, deepCount + pendingIfExists) + systemShortcuts.size();
        PopupItem[] popupItems = new PopupItem[numItems];
        for (int i = 0; i < numItems; i++) {
            popupItems[i] = PopupItem.DEEP_SHORTCUT;
        }
        if (hasNotifications) {
            popupItems[0] = PopupItem.NOTIFICATION;
        }

        // The icon-style system item is chosen from whether any deep shortcut was passed at all,
        // before capping. System items fill the slots from the end backwards.
        boolean isDeepNotZeo = !deepShortcuts.isEmpty();
        for (int j = 0; j < systemShortcuts.size(); j++) {
            popupItems[numItems - 1 - j] = isDeepNotZeo
                    ? PopupItem.SYSTEM_SHORTCUT_ICON
                    : PopupItem.SYSTEM_SHORTCUT;
        }
        return popupItems;
    }

    /**
     * Returns a reversed copy of the PopupItems array.
     */
    public static PopupItem[] reversePopupItems(PopupItem[] items) {
        // Null input gives null. Otherwise a new array is returned and the input is left
        // untouched, so [A, B, C] becomes [C, B, A].
        if (items == null) return null;
        int N = items.length;
        PopupItem[] reversed = new PopupItem[N];
        for (int i = 0; i < N; i++) {
            reversed[i] = items[N - i - 1];
        }
        return reversed;
    }

    public static Runnable createUpdateNotificationRunnable(Context context, PopupDataProvider dataProvider,
            Handler handler, List notificationKeys, NotificationContainer notificationContainer,
            NotificationContainer.Callback callback, String pkgName, ItemInfo itemInfo) {
        // Builds a notification-only UpdateRunnable with the footer turned off.
        return new UpdateRunnable(context, dataProvider, handler, notificationContainer, notificationKeys,
                callback, pkgName, itemInfo);
    }

    public static Runnable createUpdateRunnable(Context context, PopupDataProvider dataProvider,
            Launcher launcher, ItemInfo itemInfo, ComponentName component, Handler handler,
            PopupContainer popupContainer, List deepShortcuts, List shortcutViews,
            List notificationKeys, NotificationContainer notificationContainer,
            List systemShortcuts, List systemShortcutViews, NotificationContainer.Callback callback) {
        // itemInfo must be non-null because its user is read here. It builds the full-popup
        // UpdateRunnable.
        return new UpdateRunnable(context, dataProvider, notificationContainer, launcher, notificationKeys,
                handler, component, deepShortcuts, itemInfo.user, shortcutViews, popupContainer,
                systemShortcuts, systemShortcutViews, itemInfo, callback);
    }

    public static Runnable createUpdateSystemShortcutRunnable(Context context, Launcher launcher,
            Handler handler, ThemeIconHolder h5BannerData, List systemShortcuts,
            List systemShortcutViews) {
        // Builds a banner-mode UpdateRunnable that only binds system shortcuts whose clicks add an
        // applet shortcut.
        return new UpdateRunnable(context, launcher, handler, h5BannerData, systemShortcuts,
                systemShortcutViews);
    }
}
