/*
 * Shows a confirmation dialog for an incoming pin request and, when the user confirms, places the
 * pinned shortcut or app widget on the home screen. onCreate reads the PinItemRequestCompat from
 * the launching intent, builds a WidgetItemInfo and a description for the dialog, and loads the
 * preview bitmap off the main thread; some shortcut requests skip the dialog entirely. The add
 * button reaches addItem through AddToHomeClickListener. For widgets, addItem allocates an ID and
 * either binds it at once or asks for bind permission, with the answer handled in
 * onActivityResult. Any dismissal of the dialog, including the one in onStop, finishes the
 * activity.
 */
package com.transsion.xlauncher.dragndrop;

import android.annotation.TargetApi;
import android.app.Activity;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.os.UserHandle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.launcher3.AppWidgetResizeFrame;
import com.android.launcher3.InstallShortcutReceiver;
import com.android.launcher3.InvariantDeviceProfile;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.LauncherAppWidgetHost;
import com.android.launcher3.LauncherAppWidgetProviderInfo;
import com.android.launcher3.Utilities;
import com.android.launcher3.compat.AppWidgetManagerCompat;
import com.android.launcher3.compat.PinItemRequestCompat;
import com.android.launcher3.compat.ShortcutConfigActivityInfo;
import com.android.launcher3.widget.PendingAddWidgetInfo;
import com.transsion.itel.launcher.R;
import com.transsion.launcher.Logger;
import com.transsion.theme.common.util.ThemeThreadUtils;
import com.transsion.xlauncher.popup.PopupEntry;
import com.transsion.xlauncher.popup.DeepShortcutManager;
import com.transsion.xlauncher.themewidget.ThemeWidgetDialog;

import app.util.CommonUtils;
import app.launcher.util.ItelUtils;
import app.launcher.util.TraceLog;

/**
 * Display confirmation dialog before adding a item to the launcher.
 */
@TargetApi(Build.VERSION_CODES.N_MR1)
public class AddItemActivity extends AppCompatActivity {
    /**
     * Pin request taken from the launching intent; onCreate finishes at once when it is null, so
     * the dialog code reads it without a check.
     */
    private PinItemRequestCompat request;
    /**
     * Launcher state, built in onCreate when the launcher process has not set it up yet.
     */
    private LauncherAppState app;
    /**
     * Grid size used to reject widgets that cannot fit and to clamp widget spans.
     */
    private InvariantDeviceProfile deviceProfile;
    /**
     * Host that allocates widget IDs and releases them when binding is refused; it is only set for
     * widget requests.
     */
    private LauncherAppWidgetHost widgetHost;
    /**
     * Label and preview source shown in the dialog, built from either the shortcut or the widget
     * provider.
     */
    private WidgetItemInfo widgetItem;
    private AppWidgetManagerCompat appWidgetManager;
    private PendingAddWidgetInfo widgetInfo;

    /**
     * Widget ID allocated in addItem; it is kept across recreation through the saved instance
     * state and becomes -1 after a refused bind.
     */
    private int widgetId;
    /**
     * Size options used when binding the widget and later passed to request.accept with the widget
     * ID added.
     */
    private Bundle widgetOptions;
    /**
     * Set to null by the dismiss listener, so a non-null value means the dialog is still open.
     */
    private ThemeWidgetDialog dialog;
    private String description;
    private int spanX;
    private int spanY;
    /**
     * True when the shortcut's long label, with spaces and hyphens removed, is a number; the
     * dialog title is then laid out left to right.
     */
    private boolean isNumericLabel = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A zero dim amount leaves whatever lies behind this window undarkened.
        getWindow().setDimAmount(0);
        getWindow().setNavigationBarColor(android.R.color.transparent);
        super.onCreate(savedInstanceState);
        ItelUtils.applyWindowInsetsForRotation(this);

        // Without a pin request there is nothing to confirm, so the activity closes.
        request = PinItemRequestCompat.getPinItemRequest(getIntent());
        if (request == null) {
            finish();
            return;
        }
        // When no launcher state exists yet, it is created and its grid profile initialised here;
        // any failure closes the activity instead of showing a dialog without them.
        app = LauncherAppState.getInstanceNoCreate();
        if (app == null) {
            try {
                TraceLog.beginSection("AddItemActivityBuild");
                app = LauncherAppState.getInstance();
                app.getInvariantDeviceProfile().init(this);
                TraceLog.endSection("AddItemActivityBuild", null);
            } catch (Exception exception) {
                Logger.logError("AddItemActivity build app:" + exception);
                finish();
                return;
            }
        }
        deviceProfile = app.getInvariantDeviceProfile();
        // Type 1 is handled as a shortcut request and its ShortcutInfo is required; every other
        // type is treated as an app widget.
        if (request.getRequestType() == 1) {
            if (request.getShortcutInfo() == null) {
                finish();
                Logger.logError("AddItemActivity" + ",mRequest.getShortcutInfo is null.");
                return;
            }
            ShortcutConfigActivityInfo activityInfo = new ClockLaunchListener(request, this);
            CharSequence label = request.getShortcutInfo().getLongLabel();
            Logger.logDebug("AddItemActivity isFromH5Banner longLabel:" + label);
            // Spaces and hyphens are dropped before the check, e.g. "+86 123-456" becomes
            // "+86123456", which counts as a number; a null label gives an empty string, which
            // does not.
            isNumericLabel = isNumber(label != null ? label.toString().replace(" ", "").replace("-", "") : "");
            // A shortcut carrying the H5 banner marker label from this launcher's own package, or
            // one from a whitelisted package, is added at once with no dialog; addItem then calls
            // finish itself because no dialog exists yet.
            if (activityInfo.getComponent() != null && ((TextUtils.equals(label, "send_h5banner_shortcut_intent")
                    && TextUtils.equals(activityInfo.getComponent().getPackageName(), getPackageName()))
                    || DeepShortcutManager.isInWhiteList(activityInfo.getComponent().getPackageName(), this))) {
                addItem();
                return;
            }
            widgetItem = new WidgetItemInfo(activityInfo);
        } else {
            LauncherAppWidgetProviderInfo providerInfo = LauncherAppWidgetProviderInfo.fromProviderInfo(
                    this, request.getAppWidgetProviderInfo(this));
            Logger.logDebug("setupWidget widgetInfo:" + providerInfo);
            // A widget whose minimum span exceeds the grid cannot fit, so the request is dropped
            // without a dialog.
            boolean isWidgetSizeValid = providerInfo.minSpanX <= deviceProfile.numColumns
                    && providerInfo.minSpanY <= deviceProfile.numRows;
            if (isWidgetSizeValid) {
                if (providerInfo.isCustomWidget) {
                    providerInfo.initSpans();
                }
                // The provider label is the fallback description, and it stays in place if a
                // package lookup throws NameNotFoundException.
                description = AppWidgetManagerCompat.getInstance(this).loadLabel(providerInfo);
                if (!providerInfo.isCustomWidget) {
                    PackageManager packageManager = getApplicationContext().getPackageManager();
                    try {
                        ActivityInfo activityInfo = packageManager.getReceiverInfo(providerInfo.provider, 0);
                        ApplicationInfo applicationInfo = packageManager.getApplicationInfo(providerInfo.provider.getPackageName(), 0);
                        // The receiver's own description resource comes first; on Android S and
                        // later the provider's description resource is tried next; otherwise the
                        // description is left empty.
                        if (activityInfo.descriptionRes > 0) {
                            description = packageManager
                                    .getText(providerInfo.provider.getPackageName(), activityInfo.descriptionRes, applicationInfo)
                                    .toString();
                        } else if (Utilities.ATLEAST_S && providerInfo.descriptionRes > 0) {
                            description = packageManager
                                    .getText(providerInfo.provider.getPackageName(), providerInfo.descriptionRes, applicationInfo)
                                    .toString();
                        } else {
                            description = "";
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                } else {
                    description = providerInfo.getDescription();
                }
                Logger.logDebug("getDescription  mDescription = " + description);
                widgetHost = new LauncherAppWidgetHost(this);
                appWidgetManager = AppWidgetManagerCompat.getInstance(this);

                widgetInfo = new PendingAddWidgetInfo(providerInfo);
                // Spans are clamped to the grid, e.g. a 5x2 provider on a 4-column grid becomes
                // 4x2; the clamped values also size the preview.
                spanX = widgetInfo.spanX = Math.min(deviceProfile.numColumns, providerInfo.spanX);
                spanY = widgetInfo.spanY = Math.min(deviceProfile.numRows, providerInfo.spanY);

                PendingAddWidgetInfo launcherWidgetInfo = widgetInfo;
                // Fills the rectangle with the minimum width (left), minimum height (top), maximum
                // width (right) and maximum height (bottom) for these spans, as written into the
                // options below.
                Rect widgetSizeRanges = new Rect();
                AppWidgetResizeFrame.getWidgetSizeRanges(this, launcherWidgetInfo.spanX, launcherWidgetInfo.spanY, widgetSizeRanges);

                // Update the widget sizes into the options.
                Rect padding = AppWidgetHostView.getDefaultPaddingForWidget(this, launcherWidgetInfo.componentName, null);
                // Default widget padding is converted from pixels to dips and subtracted; e.g. 16
                // px of horizontal padding at density 2 takes 8 off both the minimum and maximum
                // width.
                float density = getResources().getDisplayMetrics().density;
                int xPaddingDips = (int) ((padding.left + padding.right) / density);
                int yPaddingDips = (int) ((padding.top + padding.bottom) / density);
                Bundle options = new Bundle();
                options.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, widgetSizeRanges.left - xPaddingDips);
                options.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, widgetSizeRanges.top - yPaddingDips);
                options.putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH, widgetSizeRanges.right - xPaddingDips);
                options.putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, widgetSizeRanges.bottom - yPaddingDips);
                // Kept for bindAppWidgetIdIfAllowed and for acceptWidget, which adds the widget ID
                // before accepting.
                widgetOptions = options;
                widgetItem = new WidgetItemInfo(providerInfo, getApplicationContext().getPackageManager(), deviceProfile);
            } else {
                finish();
                return;
            }
        }
        if (dialog != null && dialog.isShowing()) return;
        Logger.logDebug("AddItemActivity mWidgetItem :" + widgetItem);
        dialog = new ThemeWidgetDialog(this);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.add_shortcut_container);

        TextView detailTitle = dialog.findViewById(R.id.app_name);
        detailTitle.setText(R.string.add_to_workspace);
        TextView detailHeader = dialog.findViewById(R.id.widget_name);
        if (isNumericLabel) {
            // Left to right keeps a leading plus and the digits in order under right-to-left locales.
            detailHeader.setTextDirection(View.TEXT_DIRECTION_LTR);
        }
        detailHeader.setText(widgetItem.label);

        TextView detailContent = dialog.findViewById(R.id.widget_description);
        detailContent.setText(description);

        ImageView detailView = dialog.findViewById(R.id.detail_image);
        // The type is captured before the task starts; the preview bitmap is rendered on a
        // single-thread pool and handed to the main thread, where ImageBitmapSetter puts it on the
        // image view.
        int requestType = request.getRequestType();
        ThemeThreadUtils.getSinglePool().execute(() -> {
            Bitmap bitmap;
            if (requestType == 1) {
                bitmap = app.getWidgetPreviewLoader().getShortcutPreview(widgetItem.shortcutInfo);
            } else {
                // Uses the clamped spans from the widget branch.
                bitmap = app.getWidgetPreviewLoader().getWidgetPreview(widgetItem.providerInfo, spanX, spanY);
            }
            ThemeThreadUtils.postToMain(new ImageBitmapSetter(AddItemActivity.this, detailView, bitmap));
        });

        Button addToHomeScreenBtn = dialog.findViewById(R.id.add_to_home);
        addToHomeScreenBtn.setOnClickListener(new AddToHomeClickListener(this));
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) addToHomeScreenBtn
                .getLayoutParams();
        // Gesture navigation takes a different bottom margin resource for the add button.
        int bottom;
        if (ItelUtils.isGestureNavigation(this)) {
            bottom = getResources()
                    .getDimensionPixelSize(R.dimen.widget_btn_margin_bottom_navigation);
        } else {
            bottom = getResources()
                    .getDimensionPixelSize(R.dimen.widget_btn_margin_bottom);
        }
        layoutParams.setMargins(0, 0, 0, bottom);
        addToHomeScreenBtn.setLayoutParams(layoutParams);

        // Every way the dialog closes, including the dismissals in addItem and onStop, ends the
        // activity through this listener.
        dialog.setOnDismissListener(dialogInterface -> {
            dialog = null;
            finish();
        });

        dialog.show();
    }

    /**
     * 需要比较的字符是否为数字
     *
     * @return 数字，true，否则false
     */
    private boolean isNumber(String str) {
        // Accepts digits with at most one leading plus sign: "+123" and "123" match, while "1+2",
        // "12a" and blank strings do not.
        if (str == null || str.trim().equals("")) {
            // 不是数字
            return false;
        }
        return str.matches("^(\\+)\\d+$") || str.matches("\\d+");
    }

    /**
     * Runs when the add button is tapped, or directly from onCreate for exempt shortcuts. It first
     * broadcasts a result intent, adding the shortcut's ID, long label, package, extras and user
     * for shortcut requests, and only logs any failure there; it then places the item.
     */
    final void addItem() {
        try {
            if (request != null) {
                // The result value sent is always 1.
                int result = 1;
                Intent onAddItemIntent = new Intent();
                onAddItemIntent.setAction("action_add_item_result_receiver");
                onAddItemIntent.putExtra("add_item_result_key", result);
                if (request.getRequestType() == 1) {
                    ShortcutInfo shortcutInfo = request.getShortcutInfo();
                    if (shortcutInfo != null) {
                        String id = shortcutInfo.getId();
                        onAddItemIntent.putExtra("add_item_info_id_key", id);
                        CharSequence longLabel = shortcutInfo.getLongLabel();
                        onAddItemIntent.putExtra("add_item_info_long_label_key", longLabel);
                        String aPackage = shortcutInfo.getPackage();
                        onAddItemIntent.putExtra("add_item_info_package_key", aPackage);
                        PersistableBundle extras = shortcutInfo.getExtras();
                        onAddItemIntent.putExtra("add_item_info_extras_key", extras);
                        UserHandle userHandle = shortcutInfo.getUserHandle();
                        onAddItemIntent.putExtra("add_item_info_user_handle_key", userHandle);
                        Logger.logDebug("AddItemActivity sendAddItemResultReceiver result：" + result
                                + "\n ,ShortcutInfo: " + shortcutInfo
                                + "\n ,id: " + id
                                + "\n ,longLabel: " + longLabel
                                + "\n ,aPackage: " + aPackage
                                + "\n ,extras: " + extras
                                + "\n ,userHandle: " + userHandle);
                    }
                }
                sendBroadcast(onAddItemIntent);
            }
        } catch (Exception exception) {
            Logger.logError("AddItemActivity sendAddItemResultReceiver Exception： " + exception);
        }
        if (request.getRequestType() == 1) {
            // The shortcut is queued for placement by InstallShortcutReceiver before the request
            // is accepted; a failure to accept is only logged.
            PopupEntry deepShortcutInfo = new PopupEntry(request.getShortcutInfo());
            Logger.logDebug("AddItemActivity" + " autoPlaceShortcut. Package:" + deepShortcutInfo.getPackage());
            InstallShortcutReceiver.queueShortcut(deepShortcutInfo, this);
            try {
                request.accept();
            } catch (Exception e) {
                CommonUtils.logErrorException("autoPlaceShortcut:", e);
            }
            // Dismissing triggers the dismiss listener, which finishes the activity; on the
            // direct-add path there is no dialog, so the activity finishes here instead.
            if (dialog != null) {
                dialog.dismiss();
            } else {
                finish();
            }
        } else {
            // Try adding the widget
            widgetId = widgetHost.allocateAppWidgetId();
            AppWidgetProviderInfo appWidgetInfo = request.getAppWidgetProviderInfo(this);

            if (appWidgetManager.bindAppWidgetIdIfAllowed(widgetId, appWidgetInfo, widgetOptions)) {
                acceptWidget(widgetId);
            } else {
                UserHandle user = null;
                if (appWidgetInfo != null) {
                    user = appWidgetInfo.getProfile();
                }

                // Widgets can't be bound for the dual-app profile (user 999).
                if (user != null && user.hashCode() == 999) {
                    String message = getString(R.string.dual_app_add_widget_alert);
                    Toast.makeText(getApplication(), message, Toast.LENGTH_LONG).show();
                } else {
                    // Request permission
                    startActivityForResult(new Intent(AppWidgetManager.ACTION_APPWIDGET_BIND)
                            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)
                            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_PROVIDER, appWidgetInfo.provider)
                            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_PROVIDER_PROFILE, appWidgetInfo.getProfile()), 1);
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the bind-permission prompt started by addItem; the ID returned in the
        // intent is preferred, with the stored one as the fallback.
        if (requestCode == 1) {
            int widgetId = this.widgetId;
            if (data != null) {
                widgetId = data.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, this.widgetId);
            }

            if (resultCode == Activity.RESULT_OK) {
                acceptWidget(widgetId);
            } else {
                // On refusal the allocated ID is released and the field is reset to -1.
                widgetHost.deleteAppWidgetId(widgetId);
                this.widgetId = -1;
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Bundle key under which widgetId is saved and restored.
     */
    private static final String WIDGET_ID = "state.widget.id";

    @Override
    protected void onRestoreInstanceState(Bundle savedState) {
        super.onRestoreInstanceState(savedState);
        // Restoring the allocated ID lets onActivityResult fall back to it when the activity is
        // recreated while the bind prompt is showing.
        widgetId = savedState.getInt(WIDGET_ID, widgetId);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(WIDGET_ID, widgetId);
    }

    @Override
    protected void onPause() {
        // Turns off the transition animation as this activity leaves the foreground.
        overridePendingTransition(0, 0);
        super.onPause();
    }

    @Override
    protected void onStop() {
        // Leaving the screen dismisses the dialog, and its dismiss listener then finishes the
        // activity.
        super.onStop();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Queues the widget for placement, then accepts the request with the size options, which now
     * carry the bound ID; a failure to accept is only logged, and the activity finishes either
     * way.
     */
    private void acceptWidget(int appWidgetId) {
        InstallShortcutReceiver.queueWidget(request.getAppWidgetProviderInfo(this),
                appWidgetId, this);
        widgetOptions.putInt(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        try {
            request.accept(widgetOptions);
        } catch (Exception e) {
            CommonUtils.logErrorException("acceptWidget:", e);
        }
        finish();
    }
}
