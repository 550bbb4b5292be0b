/*
 * Shows a bottom-sheet dialog that lists the launcher's widgets and shortcuts, lets the user
 * search them or open a detail page of previews, and adds the chosen item to the home screen when
 * the dialog closes. The list is built on a worker thread in two passes and handed to the main
 * thread. The single field transitionState drives the main, search and detail screens. It holds an
 * in-animation value while WidgetAnimationHelper runs, and the animation callbacks restore it;
 * back presses and clicks are ignored meanwhile. The search and detail screens are ViewStubs
 * inflated on first use and kept afterwards.
 */
package com.transsion.xlauncher.widget;

import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.PagerSnapHelper;

import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherAppWidgetProviderInfo;
import com.android.launcher3.LauncherModel;
import com.android.launcher3.PendingAddItemInfo;
import com.android.launcher3.Utilities;
import com.android.launcher3.compat.AppWidgetManagerCompat;
import com.android.launcher3.model.FolderDataSet;
import com.android.launcher3.util.BackgroundExecutor;
import com.android.launcher3.widget.PendingAddShortcutInfo;
import com.android.launcher3.widget.PendingAddWidgetInfo;
import com.transsion.itel.launcher.R;
import com.transsion.launcher.Logger;
import com.transsion.xlauncher.dockmenu.widgetmenu.WidgetAddHelper;
import com.transsion.xlauncher.dockmenu.widgetmenu.WidgetMenuStub;
import com.transsion.xlauncher.dockmenu.widgetmenu.WidgetItemInfo;
import com.transsion.xlauncher.library.bottomsheet.LauBottomSheetDialog;
import com.transsion.xlauncher.library.search.EmptySearchResult;

import app.util.CommonUtils;
import lib.core.launcher.analytics.WidgetReportUtils;
import app.config.FeatureFlags;
import lib.core.launcher.device.util.DeviceUtils;
import app.launcher.util.FoldableScreenUtils;
import lib.core.ui.list.ListViewHelper;

import java.util.ArrayList;
import java.util.HashMap;

import org.xutils.common.util.DensityUtil;

/**
 * Registers itself as the click listener for the header, search and detail controls, as its own
 * dismiss listener (in onCreate) and as the root layout's WidgetCallback (in initMainData).
 */
public class WidgetSettingDialog extends LauBottomSheetDialog implements View.OnClickListener,
        DialogInterface.OnDismissListener, WidgetRootLinearLayout.WidgetCallback {
    private final Launcher launcher;
    private WidgetRootLinearLayout rootLayout;
    WidgetListAdapter widgetAdapter;
    private View headerView;
    private View headerMainView;
    private View smartSceneView;
    private View searchView;
    private View searchScreenView;
    private View searchBackView;
    private View mainView;
    private View descriptionLayout;
    private Button searchButton;
    private Button searchBackButton;
    private Button cleanButton;
    private ViewStub searchStub;
    private EditText searchEdit;
    private RecyclerView mainList;
    private TextView titleText;
    private View detailScreenView;
    private ViewStub detailStub;
    private View detailBackView;
    private TextView appNameText;
    private LinearLayout titleLayout;
    private TextView detailTitleText;
    private TextView detailDescriptionText;
    private LinearLayout detailImgLayout;
    private RecyclerView detailImageList;
    /**
     * Page dots under the preview list; null until the detail screen is first inflated.
     */
    BaseCircleIndicator indicator;
    private int dialogMarginHorizontal;
    private int searchWidth;
    private int searchIconSize;
    /**
     * Search bar height plus its top and bottom margins, for example 12 + 8 + 40 = 60 px, passed
     * to both search animations.
     */
    private float searchHeight;
    private float titleHeight;
    /**
     * Ratio of the full panel width to the panel width minus the back button, used to scale the
     * search bar during the search animations.
     */
    private float searchScale;
    /**
     * Replaced on every bindDetailImages call and released when leaving the detail or search
     * screen and on dismiss.
     */
    WidgetPreviewAdapter previewAdapter;
    private PagerSnapHelper snapHelper;
    private InputMethodManager inputMethodManager;

    /**
     * 正在转场动画
     */
    private static final int TRANSITION_EXIT_MAIN = -1;
    /**
     * 正常状态，主界面
     */
    private static final int TRANSITION_NORMAL = 0;
    /**
     * 详情页
     */
    private static final int TRANSITION_ENTER_DETAIL = 1;
    /**
     * 搜索页
     */
    private static final int TRANSITION_ENTER_SEARCH = 2;
    /**
     * Gates input: onBackPressed and onClick return early while it is TRANSITION_EXIT_MAIN.
     * Animation callbacks, or a false result from the animation helper, move it to a stable screen
     * value.
     */
    int transitionState = TRANSITION_NORMAL;

    /**
     * Widget or shortcut to add on dismiss; set by updatePreviewView and left unchanged for any
     * other object type.
     */
    private PendingAddItemInfo pendingWidget;
    private WidgetItemInfo currentItem;
    LauncherModel launcherModel;
    /**
     * Set only by the add-to-home button; onDismiss checks it, performs the add and clears it, so
     * dismissing by back or outside touch adds nothing.
     */
    private boolean addWidgetRequested;

    /**
     * Filled in onCreate and read when the detail screen is inflated, to pick the add button's
     * bottom margin.
     */
    private boolean hasNavigationBar;

    private EmptySearchResult emptySearchResult;

    /**
     * Attached to the search field each time the search screen opens and removed in onDismiss;
     * only afterTextChanged does any work.
     */
    private TextWatcher searchTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            Logger.logDebug("WidgetSettingDialog onTextChanged: " + editable);
            widgetAdapter.setFilter(editable.toString());
            // Typing "xyz" with no match gives itemCount 0 and length 3, so the empty-result view
            // is shown, and only if it is not visible yet. An empty field always hides it, even
            // when the list is empty.
            if (widgetAdapter.getItemCount() == 0 && editable.length() > 0) {
                if (emptySearchResult.getVisibility() != View.VISIBLE) {
                    emptySearchResult.show();
                }
            } else {
                emptySearchResult.setVisibility(View.GONE);
                if (!DeviceUtils.isSupported) {
                } else {
                }
            }
            // The clear button shows only while there is text; clicking it empties the field,
            // which runs this watcher again and hides the button.
            cleanButton.setVisibility(editable.length() > 0 ? View.VISIBLE : View.GONE);
        }
    };

    /**
     * Shared scroll listener for the preview list; bindDetailImages hands it the current snap
     * helper before attaching it.
     */
    private RecyclerViewPageChangeListener scrollListener = new RecyclerViewPageChangeListener(
            new RecyclerViewPageChangeListener.PageSelectionListener() {
            });

    /**
     * Precomputes sizes for the search animations from resources and the screen width, then
     * inflates the given layout and wires the main screen.
     */
    public WidgetSettingDialog(@NonNull Launcher launcher, int itemId) {
        super(launcher);
        this.launcher = launcher;
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        launcherModel = launcher.getModel();
        Resources res = launcher.getResources();
        int screenWidth = DensityUtil.getScreenWidth();
        int dialogMarginTB = res.getDimensionPixelSize(R.dimen.lau_bottom_sheet_panel_margin);
        dialogMarginHorizontal = res.getDimensionPixelSize(R.dimen.widget_dialog_left_right_margin);
        // Search bar width is the screen width minus the dialog's horizontal margin on both sides,
        // e.g. 1080 - 2 * 24 = 1032 px.
        searchWidth = screenWidth - dialogMarginHorizontal * 2;
        searchIconSize = res.getDimensionPixelSize(R.dimen.widget_search_icon_size);
        int searchTopMargin = res.getDimensionPixelSize(R.dimen.widget_dialog_search_margin_top);
        int searchBottomMargin = res.getDimensionPixelSize(R.dimen.widget_dialog_search_margin_bottom);
        int searchHeightValue = res.getDimensionPixelSize(R.dimen.widget_dialog_search_height);
        searchHeight = searchTopMargin + searchBottomMargin + searchHeightValue;
        titleHeight = res.getDimensionPixelSize(R.dimen.widget_title_height);
        int panelWidth = screenWidth - dialogMarginHorizontal * 2 - dialogMarginTB * 2;
        int searchBackWidth = res.getDimensionPixelSize(R.dimen.widget_search_back_width);
        // Example: screen 1080, side margin 24, panel margin 16 gives panelWidth 1000; with a 100
        // px back button the scale is 1000 / 900 ≈ 1.11. The float division yields Infinity rather
        // than an exception if the two widths are equal.
        searchScale = panelWidth / (float) (panelWidth - searchBackWidth);
        // Must run before initMainData, whose findViewById calls read the views from this layout.
        setContentView(itemId);
        initMainData();
    }

    /**
     * Binds the main list and its header, keeps the two ViewStubs for later, and starts loading
     * widget data off the main thread.
     */
    private void initMainData() {
        Logger.logDebug("WidgetSettingDialog initMainData");
        rootLayout = findViewById(R.id.widget_dialog);
        rootLayout.setWidgetCallback(this);
        mainView = findViewById(R.id.main_view);
        titleText = findViewById(R.id.title_main);
        mainList = findViewById(R.id.list_main);
        // Keeps an existing adapter so a repeated call does not drop its data; the click listener
        // and display mode are reset regardless.
        if (widgetAdapter == null) {
            widgetAdapter = new WidgetListAdapter(launcher);
        }
        widgetAdapter.setItemClickListener(new WidgetSettingCallback(this));
        widgetAdapter.setDisplayMode(0);
        mainList.setAdapter(widgetAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(launcher);
        mainList.setLayoutManager(layoutManager);
        ListViewHelper.applyScrollEffect(mainList, 0);
        // Inflated against mainList without attaching, so it gets RecyclerView layout params but
        // is added only as the adapter's header.
        headerView = LayoutInflater.from(launcher).inflate(R.layout.layout_widget_header_view, mainList, false);
        widgetAdapter.setHeaderView(headerView);
        searchView = headerView.findViewById(R.id.search);
        searchView.setOnClickListener(this);
        headerMainView = headerView.findViewById(R.id.header_main);
        headerView.findViewById(R.id.smart_scene_btn).setOnClickListener(this);
        headerView.findViewById(R.id.system_tools_btn).setOnClickListener(this);
        smartSceneView = headerView.findViewById(R.id.smart_scene);
        // Uses whatever data the model already holds; each later data post calls this again.
        updateSmartSceneVisibility();
        emptySearchResult = findViewById(R.id.search_empty);
        searchStub = findViewById(R.id.search_screen);
        detailStub = findViewById(R.id.detail_screen);
        // Two loads run in order on the worker: the first shows the data already cached in the
        // model at once, and the second reloads widgets and rebuilds the list through the reload
        // callback.
        BackgroundExecutor.WORKER_EXECUTOR.execute(this::updateWidgetData);
        BackgroundExecutor.WORKER_EXECUTOR.execute(() -> launcherModel.reloadWidgets(true, this::updateWidgetData));

    }

    /**
     * Handles only mode 0 (main) and mode 2 (search); any other value changes nothing. The search
     * screen may not be inflated yet, hence the null checks.
     */
    private void updateViewsForMode(int mode) {
        if (mode == 0) {
            searchView.setVisibility(View.VISIBLE);
            headerMainView.setVisibility(View.VISIBLE);
            if (searchScreenView != null) {
                searchScreenView.setVisibility(View.GONE);
            }
        } else if (mode == 2) {
            searchView.setVisibility(View.GONE);
            headerMainView.setVisibility(View.GONE);
            if (searchScreenView != null) {
                searchScreenView.setVisibility(View.VISIBLE);
            }
        }

    }

    private void updateSmartSceneVisibility() {
        if (launcherModel.widgetDataSet.getSmartSceneWidgets().size() == 0) {
            smartSceneView.setVisibility(View.GONE);
        } else {
            smartSceneView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Does nothing for a null view, which is the case for detail-screen views before that screen
     * is inflated; the margin is written into the existing layout params object.
     */
    private void setTopMargin(View view, int topMargin) {
        if (view != null) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            params.setMargins(params.leftMargin, topMargin, params.rightMargin, params.bottomMargin);
        }
    }

    /**
     * Builds the list in two passes so the first entries appear quickly. With 25 providers, pass
     * one posts items 0 to 9, then pass two builds items 10 to 24 and posts all 25, reusing pass
     * one's items as cache. With 10 or fewer, pass two finds nothing and posts nothing.
     */
    private void updateWidgetData() {
        Logger.logDebug("WidgetSettingDialog updateWidgetData");
        if (launcher == null) {
            return;
        }
        String dimsFormatString = launcher.getResources().getString(R.string.x_widget_dims_format);
        FolderDataSet folderDataSet = launcher.getModel().widgetDataSet;
        WidgetMenuStub stub = new WidgetMenuStub();
        ArrayList<WidgetItemInfo> cachedData = buildWidgetItems(stub, folderDataSet,
                dimsFormatString, 0, 10, null);
        buildWidgetItems(stub, folderDataSet, dimsFormatString, 10,
                Integer.MAX_VALUE, cachedData);
    }

    /**
     * Static entry that opens the detail screen for one list item; it does nothing if already on
     * the detail screen. initDetailScreen runs first because it inflates appNameText and the
     * preview list used next. info.items may be null, in which case no preview or description is
     * bound.
     */
    static void applyDetailItem(WidgetSettingDialog settingDialog, WidgetItemInfo info) {
        if (settingDialog.detailStub != null) {
            if (settingDialog.transitionState != TRANSITION_ENTER_DETAIL) {
                settingDialog.initDetailScreen(settingDialog.transitionState);
                settingDialog.currentItem = info;
                settingDialog.appNameText.setText(info.title);
                settingDialog.bindDetailImages(settingDialog.currentItem.items);
            }
        }
    }

    /**
     * The animation's callback shows the main screen. If the helper returns false, the state
     * returns to NORMAL at once, but showMainScreen is not called here.
     */
    private void hideDetailScreen() {
        transitionState = TRANSITION_EXIT_MAIN;
        boolean ret = WidgetAnimationHelper.getInstance().startBackFromDetailAnimation(detailScreenView, mainView, this::showMainScreen);
        if (!ret) {
            transitionState = TRANSITION_NORMAL;
        }
    }

    /**
     * Restores the main list (header, display mode 0, dialog height) before the exit animation
     * runs, so the animation reveals the final layout.
     */
    private void hideSearchScreen() {
        transitionState = TRANSITION_EXIT_MAIN;
        clearSearch();
        detailStub.setVisibility(View.GONE);
        if (widgetAdapter.getHeaderView() == null) {
            widgetAdapter.setHeaderView(headerView);
        }
        widgetAdapter.setDisplayMode(0);
        headerMainView.setVisibility(View.VISIBLE);
        titleText.setVisibility(View.VISIBLE);
        // clearSearch above has hidden the search screen; it is shown again so the exit animation
        // can run on it, and the second callback hides it for good.
        searchScreenView.setVisibility(View.VISIBLE);
        searchView.setVisibility(View.INVISIBLE);
        if (previewAdapter != null) {
            previewAdapter.release();
        }
        if (detailImageList != null) {
            detailImageList.clearOnScrollListeners();
        }
        ViewGroup.LayoutParams mainLayoutParams = mainView.getLayoutParams();
        mainLayoutParams.height = launcher.getResources().getDimensionPixelSize(
                R.dimen.widget_dialog_height);
        mainView.setLayoutParams(mainLayoutParams);
        boolean ret = WidgetAnimationHelper.getInstance().startBackFromSearchAnimation(searchScreenView,
                mainView, searchEdit, searchButton, searchBackButton, searchHeight, titleHeight,
                searchIconSize, dialogMarginHorizontal, searchScale, Utilities.isRtl(launcher.getResources()),
                () -> {
                    searchBackButton.setVisibility(View.VISIBLE);
                    transitionState = TRANSITION_NORMAL;
                }, () -> {
                    searchScreenView.setVisibility(View.GONE);
                    searchView.setVisibility(View.VISIBLE);
                }
        );

        if (!ret) {
            transitionState = TRANSITION_NORMAL;
        }
    }

    /**
     * Fills the detail title and description for the first or selected preview. Widgets take the
     * description from the receiver's descriptionRes. Shortcuts take it from the activity's
     * descriptionRes. If a package is not found, the title is still set but the description keeps
     * its previous text.
     */
    final void updateDetailText(Object widget) {
        PackageManager packageManager = launcher.getApplicationContext().getPackageManager();
        if (widget instanceof LauncherAppWidgetProviderInfo) {
            LauncherAppWidgetProviderInfo info = (LauncherAppWidgetProviderInfo) widget;
            if (info.isCustomWidget) {
                info.loadCustomInfo();
            }
            String label = AppWidgetManagerCompat.getInstance(launcher).loadLabel(info);
            detailTitleText.setText(label);
            if (!info.isCustomWidget) {
                try {
                    ActivityInfo activityInfo = packageManager.getReceiverInfo(info.provider, 0);
                    ApplicationInfo applicationInfo = packageManager.getApplicationInfo(info.provider.getPackageName(), 0);
                    //获取到资源
                    if (activityInfo.descriptionRes > 0) {
                        CharSequence sequence = packageManager.getText(info.provider.getPackageName(), activityInfo.descriptionRes, applicationInfo);
                        detailDescriptionText.setText(sequence);
                    } else if (Utilities.ATLEAST_S && info.descriptionRes > 0) {
                        CharSequence sequence = packageManager.getText(info.provider.getPackageName(), info.descriptionRes, applicationInfo);
                        detailDescriptionText.setText(sequence);
                    } else {
                        detailDescriptionText.setText("");
                    }

                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            } else {
                // Custom widgets get their description from the data loaded by loadCustomInfo
                // above, without a package lookup.
                detailDescriptionText.setText(info.getCustomDescription());
            }


        } else if (widget instanceof ResolveInfo) {
            ResolveInfo resolveInfo = (ResolveInfo) widget;
            CharSequence sequence = resolveInfo.loadLabel(packageManager);
            detailTitleText.setText(sequence);

            Logger.logDebug("changeDetailText: ResolveInfo   " + resolveInfo.activityInfo.name);
            ComponentName cn = new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);

            try {

                ActivityInfo activityInfo = packageManager.getActivityInfo(cn, 0);
                Logger.logDebug("changeDetailText: ResolveInfo  activityInfo.descriptionRes " + activityInfo.descriptionRes);
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(resolveInfo.activityInfo.packageName, 0);
                //获取到资源
                if (activityInfo.descriptionRes > 0) {
                    CharSequence sequence1 = packageManager.getText(resolveInfo.activityInfo.packageName, activityInfo.descriptionRes, applicationInfo);
                    detailDescriptionText.setText(sequence1);
                } else {
                    detailDescriptionText.setText("");
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    final void updatePreviewView(Object widget) {
        if (widget instanceof LauncherAppWidgetProviderInfo) {
            LauncherAppWidgetProviderInfo info = (LauncherAppWidgetProviderInfo) widget;
            pendingWidget = new PendingAddWidgetInfo(launcher, info);
        } else if (widget instanceof ResolveInfo) {
            ResolveInfo resolveInfo = (ResolveInfo) widget;
            pendingWidget = new PendingAddShortcutInfo(resolveInfo.activityInfo);
        }
    }

    /**
     * Like applyDetailItem, but shows a whole category (smart scene or system tools) with a title
     * from a string resource and leaves currentItem unchanged.
     */
    final void showWidgetList(int titleId, ArrayList<Object> items) {
        if (detailStub != null) {
            if (transitionState != TRANSITION_ENTER_DETAIL) {
                initDetailScreen(transitionState);
                bindDetailImages(items);
                appNameText.setText(titleId);
            }
        }

    }

    /**
     * Turns providers [start, min(end, size)) into list items and posts the cache plus new items
     * to the adapter on the main thread. It returns only this pass's items, or null when none were
     * built; null means nothing was posted.
     */
    private ArrayList<WidgetItemInfo> buildWidgetItems(WidgetMenuStub stub, FolderDataSet dataSet, String dimsFormatString, int start, int end, ArrayList<WidgetItemInfo> cachedData) {
        ArrayList<WidgetItemInfo> widgets = null;
        ContextWrapper mLauncher = launcher;
        ArrayList<Object> providersList = dataSet.getAllWidgets();
        HashMap<String, ArrayList<Object>> mWidgetMap = dataSet.getWidgetMap();
        if (providersList != null) {
            widgets = new ArrayList<>(providersList.size());
            int widgetSize = providersList.size();
            // For start 10, end MAX_VALUE and 25 providers, this visits indexes 10 to 24.
            for (int i = start; i < end && i < widgetSize; ++i) {
                Object widgetObjectInfo = providersList.get(i);
                if (widgetObjectInfo instanceof AppWidgetProviderInfo && FeatureFlags.isStandardUi) {
                }
                WidgetItemInfo info = new WidgetItemInfo();
                info.tag = widgetObjectInfo;
                // Shortcut entries get the package's grouped entries from the widget map, later
                // shown as previews; other entries keep items unset.
                if (widgetObjectInfo != null && widgetObjectInfo instanceof ResolveInfo && mWidgetMap != null) {
                    ResolveInfo resolveInfo = (ResolveInfo) widgetObjectInfo;
                    if (mWidgetMap.containsKey(resolveInfo.activityInfo.packageName)) {
                        ArrayList<Object> list = mWidgetMap.get(resolveInfo.activityInfo.packageName);
                        info.items = list;
                    }
                }
                // Null entries produce no item, so the result can be shorter than the range.
                if (widgetObjectInfo != null) {
                    // Int addition, so a large hash code wraps to a negative value rather than
                    // failing.
                    info.count = widgetSize + widgetObjectInfo.hashCode();
                    String widgetName = null;
                    int labelLength = 0;
                    if (widgetObjectInfo instanceof LauncherAppWidgetProviderInfo) {
                        LauncherAppWidgetProviderInfo launcherAppWidgetProviderInfo = (LauncherAppWidgetProviderInfo) widgetObjectInfo;
                        if (launcherAppWidgetProviderInfo.isCustomWidget) {
                            launcherAppWidgetProviderInfo.loadCustomInfo();
                        }
                        widgetName = AppWidgetManagerCompat.getInstance(mLauncher).loadLabel(launcherAppWidgetProviderInfo);
                        labelLength = widgetName.length();
                    } else if (widgetObjectInfo instanceof ResolveInfo) {
                        CharSequence labelSequence = ((ResolveInfo) widgetObjectInfo).loadLabel(mLauncher.getApplicationContext().getPackageManager());
                        labelLength = labelSequence.length();
                        widgetName = labelSequence.toString();
                    }
                    // A title stays null when the object is neither a launcher widget provider nor
                    // a ResolveInfo.
                    SpannableString widgetLabel = null;
                    if (widgetName != null) {
                        int widthSpanLength = labelLength;
                        SpannableString widthSpan = new SpannableString(widgetName);
                        widthSpan.setSpan(new RelativeSizeSpan(0.8f), widthSpanLength, widthSpanLength + (widgetName.length() - labelLength), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                        widgetLabel = widthSpan;
                    }
                    info.title = widgetLabel;
                    widgets.add(info);
                }
            }
        }
        if (widgets == null || widgets.size() == 0) {
            return null;
        }
        ArrayList<WidgetItemInfo> finalData = new ArrayList<>();
        if (cachedData != null) {
            finalData.addAll(cachedData);
        }
        finalData.addAll(widgets);
        // The adapter is touched only on the main thread and only while the dialog is still
        // showing, so a late post after dismiss is dropped.
        BackgroundExecutor.MAIN_EXECUTOR.execute(() -> {
            if (isShowing()) {
                CommonUtils.logListSize(finalData, CommonUtils.newBuilderWithString("WidgetSettingDialog updateWidgetData final data size = "));
                if (widgetAdapter != null) {
                    widgetAdapter.updateWidgetData(finalData);
                }
                updateSmartSceneVisibility();
            }
        });
        return widgets;
    }

    /**
     * Works only after the search screen has been inflated. Emptying the field first makes a
     * registered watcher reset the filter, then the keyboard is hidden through the field's window
     * token.
     */
    private void clearSearch() {
        if (searchScreenView != null) {
            searchEdit.setText("");
            searchScreenView.setVisibility(View.GONE);
            if (inputMethodManager == null) {
                inputMethodManager = (InputMethodManager) launcher.getSystemService(Context.INPUT_METHOD_SERVICE);
            }
            inputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
            searchEdit.clearFocus();
            emptySearchResult.setVisibility(View.GONE);
            if (!DeviceUtils.isSupported) {
            } else {
            }
        }

    }

    /**
     * Requires initDetailScreen to have run, since the preview list and indicator come from the
     * inflated detail screen. The first entry drives the title, description and pendingWidget.
     */
    private void bindDetailImages(ArrayList<Object> widgets) {
        detailImageList.setVisibility(View.VISIBLE);
        indicator.setVisibility(View.VISIBLE);
        previewAdapter = new WidgetPreviewAdapter(widgets);
        detailImageList.setAdapter(previewAdapter);
        ListViewHelper.applyScrollEffect(detailImageList, 1);
        // Paging, scroll tracking and dots apply only for two or more previews; with one or none
        // the dots are hidden.
        if (widgets != null && widgets.size() > 1) {
            scrollListener.setSnapHelper(snapHelper);
            detailImageList.addOnScrollListener(scrollListener);
            indicator.setIndicatorCount(widgets.size(), 0);
            indicator.setVisibility(View.VISIBLE);
        } else {
            indicator.setVisibility(View.GONE);
        }
        if (widgets != null && widgets.size() > 0) {
            updateDetailText(widgets.get(0));
            updatePreviewView(widgets.get(0));
        }
    }

    /**
     * Inflates the detail screen once, attaches a fresh PagerSnapHelper, and animates in from the
     * screen named by oldTransitionState. From NORMAL the main view animates away; from SEARCH the
     * search screen does and the search is cleared when that animation ends. Any other start value
     * skips the animation and returns to NORMAL.
     */
    private void initDetailScreen(int oldTransitionState) {
        transitionState = TRANSITION_EXIT_MAIN;
        if (detailScreenView == null) {
            detailScreenView = detailStub.inflate();
            detailBackView = detailScreenView.findViewById(R.id.detail_back);
            detailBackView.setOnClickListener(this);
            appNameText = detailScreenView.findViewById(R.id.app_name);
            titleLayout = detailScreenView.findViewById(R.id.title_layout);
            detailTitleText = detailScreenView.findViewById(R.id.detail_title);
            descriptionLayout = detailScreenView.findViewById(R.id.description_layout);
            detailDescriptionText = detailScreenView.findViewById(R.id.detail_description);
            detailImgLayout = detailScreenView.findViewById(R.id.detail_img_layout);
            detailImageList = detailScreenView.findViewById(R.id.detail_image);
            LinearLayoutManager layoutManager = new LinearLayoutManager(launcher);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            detailImageList.setLayoutManager(layoutManager);
            indicator = detailScreenView.findViewById(R.id.indicator);
            Button addHome = detailScreenView.findViewById(R.id.add_to_home);
            addHome.setOnClickListener(this);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) addHome.getLayoutParams();
            // Picks a different bottom margin for the add button depending on hasNavigationBar.
            int bottomMargin = hasNavigationBar ? launcher.getResources().getDimensionPixelSize(R.dimen.widget_btn_margin_bottom_navigation) :
                    launcher.getResources().getDimensionPixelSize(R.dimen.widget_btn_margin_bottom);
            params.setMargins(0, 0, 0, bottomMargin);
            addHome.setLayoutParams(params);
            // Starts hidden; the entry animation brings it into view.
            detailScreenView.setVisibility(View.GONE);
        }
        snapHelper = new PagerSnapHelper();
        // attachToRecyclerView throws IllegalStateException if the list already has a fling
        // listener, so the previous snap helper's listener is cleared first.
        detailImageList.setOnFlingListener(null);
        snapHelper.attachToRecyclerView(detailImageList);
        if (oldTransitionState == TRANSITION_NORMAL) {
            boolean ret = WidgetAnimationHelper.getInstance().startEntryDetailAnimation(mainView, detailScreenView, () -> transitionState = TRANSITION_ENTER_DETAIL);
            if (!ret) {
                transitionState = TRANSITION_NORMAL;
            }
        } else if (oldTransitionState == TRANSITION_ENTER_SEARCH) {
            boolean ret = WidgetAnimationHelper.getInstance().startFromSearchToDetailAnimation(mainView, searchScreenView,
                    detailScreenView, () -> {
                        clearSearch();
                        transitionState = TRANSITION_ENTER_DETAIL;
                    }
            );
            // On a false result the dialog stays in search state, since the search screen was not
            // left.
            if (!ret) {
                transitionState = TRANSITION_ENTER_SEARCH;
            }
        } else {
            transitionState = TRANSITION_NORMAL;
        }

    }

    /**
     * Re-reads size resources after a configuration change. Detail-screen views are touched only
     * if they exist; setTopMargin skips them when they do not.
     */
    public void refreshUI(Configuration newConfig) {
        Logger.logDebug("refreshUI newConfig = ");
        if (rootLayout != null) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) rootLayout.getLayoutParams();
            params.height = launcher.getResources().getDimensionPixelSize(R.dimen.widget_dialog_height);
            rootLayout.setLayoutParams(params);
        }
        setTopMargin(titleLayout, launcher.getResources().getDimensionPixelSize(R.dimen.widget_dialog_name_margin_title));
        if (descriptionLayout != null) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) descriptionLayout.getLayoutParams();
            params.height = launcher.getResources().getDimensionPixelSize(R.dimen.widget_detail_description_height);
            descriptionLayout.setLayoutParams(params);
        }
        if (detailDescriptionText != null) {
            // On a folding screen in landscape the description is cut to one line; everywhere else
            // two lines are allowed.
            if (FoldableScreenUtils.isFoldableScreen && FoldableScreenUtils.isFoldingScreen(launcher)) {
                if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    detailDescriptionText.setMaxLines(1);
                } else {
                    detailDescriptionText.setMaxLines(2);
                }
            } else {
                detailDescriptionText.setMaxLines(2);
            }
        }

        setTopMargin(detailImgLayout, launcher.getResources().getDimensionPixelSize(R.dimen.widget_detail_img_margin_top));
        setTopMargin(indicator, launcher.getResources().getDimensionPixelSize(R.dimen.widget_detail_indicator_margin_top));
    }

    /**
     * Back steps out of the detail or search screen, dismisses from the main screen, and is
     * ignored mid-animation.
     */
    @Override
    public void onBackPressed() {
        if (transitionState == TRANSITION_EXIT_MAIN) {
            Logger.logDebug("onBackPressed: return when in animation.");
            return;
        }
        if (transitionState == TRANSITION_ENTER_DETAIL) {
            hideDetailScreen();
        } else if (transitionState == TRANSITION_ENTER_SEARCH) {
            hideSearchScreen();
        } else {
            dismiss();
        }
    }

    /**
     * Ignored mid-animation, so a second tap cannot start a competing transition.
     */
    @Override
    public void onClick(View v) {
        if (transitionState == TRANSITION_EXIT_MAIN) {
            Logger.logDebug("onClick: return when in animation.");
            return;
        }
        int id = v.getId();
        switch (id) {
            case R.id.add_to_home: {
                // Only raises the flag; onDismiss adds pendingWidget after the dialog closes.
                addWidgetRequested = true;
                dismiss();
                break;
            }
            case R.id.clean_btn: {
                searchEdit.setText("");
                break;
            }
            case R.id.detail_back: {
                hideDetailScreen();
                break;
            }
            // Inflates the search screen on first use and shows it, focuses the field, shows the
            // keyboard and attaches the watcher. showSearchResults runs when the entry animation
            // finishes. If the helper returns false, the state is set to SEARCH without
            // showSearchResults running.
            case R.id.search: {
                transitionState = TRANSITION_EXIT_MAIN;
                if (searchScreenView == null) {
                    searchScreenView = searchStub.inflate();
                    searchEdit = searchScreenView.findViewById(R.id.search_edit);
                    cleanButton = searchScreenView.findViewById(R.id.clean_btn);
                    cleanButton.setOnClickListener(this);
                    searchBackView = searchScreenView.findViewById(R.id.search_back_view);
                    searchBackButton = searchScreenView.findViewById(R.id.search_back);
                    searchBackButton.setOnClickListener(this);
                    searchButton = searchScreenView.findViewById(R.id.search_btn);
                } else {
                    searchScreenView.setVisibility(View.VISIBLE);
                }
                searchView.setVisibility(View.INVISIBLE);
                searchEdit.requestFocus();
                if (inputMethodManager == null) {
                    inputMethodManager = (InputMethodManager) launcher.getSystemService(Context.INPUT_METHOD_SERVICE);
                }
                inputMethodManager.showSoftInput(searchEdit, InputMethodManager.SHOW_IMPLICIT);
                searchEdit.addTextChangedListener(searchTextWatcher);
                boolean ret = WidgetAnimationHelper.getInstance().startEntrySearchAnimation(mainView, searchScreenView, searchButton,
                        searchEdit, searchBackView, searchHeight, titleHeight, searchScale, searchWidth, Utilities.isRtl(launcher.getResources()),
                        this::showSearchResults);
                if (!ret) {
                    transitionState = TRANSITION_ENTER_SEARCH;
                }
                break;
            }
            case R.id.search_back: {
                hideSearchScreen();
                break;
            }
            // Both category buttons open the detail screen with the model's list for that category
            // and report a list exposure.
            case R.id.smart_scene_btn:
                showWidgetList(R.string.smart_advice, launcherModel.widgetDataSet.getSmartSceneWidgets());
                WidgetReportUtils.reportWidgetListExposure();
                break;
            case R.id.system_tools_btn:
                showWidgetList(R.string.system_tool, launcherModel.widgetDataSet.getSystemToolWidgets());
                WidgetReportUtils.reportWidgetListExposure();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before any detail screen can be inflated, since that happens only after a later
        // click.
        hasNavigationBar = DeviceUtils.isGestureNavigation(launcher);
        setOnDismissListener(this);
    }

    /**
     * Performs the requested add, then detaches the search watcher, releases the preview adapter,
     * clears preview scroll listeners and cancels any running animation.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        CommonUtils.logBuilderBoolean(CommonUtils.newBuilderWithString("WidgetSettingDialog dismiss: mAddWidget = "), addWidgetRequested);
        if (addWidgetRequested) {
            WidgetAddHelper widgetAddHelper = new WidgetAddHelper(launcher);
            widgetAddHelper.addWidgetOnClick(pendingWidget);
            addWidgetRequested = false;
        }
        if (searchEdit != null) {
            searchEdit.removeTextChangedListener(searchTextWatcher);
        }
        if (previewAdapter != null) {
            previewAdapter.release();
        }
        if (detailImageList != null) {
            detailImageList.clearOnScrollListeners();
        }
        WidgetAnimationHelper.getInstance().cancelAnimation();
    }

    /**
     * Callback at the end of the back-from-detail animation; it clears search state and hides the
     * detail screen. The header is restored and the list scrolled to the top only if search mode
     * had removed it.
     */
    public void showMainScreen() {
        clearSearch();
        detailStub.setVisibility(View.GONE);
        if (widgetAdapter.getHeaderView() == null) {
            widgetAdapter.setHeaderView(headerView);
            mainList.scrollToPosition(0);
        }
        widgetAdapter.setDisplayMode(0);
        updateViewsForMode(0);
        mainList.setVisibility(View.VISIBLE);
        titleText.setVisibility(View.VISIBLE);
        if (previewAdapter != null) {
            previewAdapter.release();
        }
        if (detailImageList != null) {
            detailImageList.clearOnScrollListeners();
        }
        // Dropped so initDetailScreen attaches a new one next time.
        snapHelper = null;
        transitionState = TRANSITION_NORMAL;
    }

    /**
     * Callback at the end of the search entry animation. It removes the header, switches the
     * adapter to display mode 1 with its special items, applies the text typed so far and ends the
     * transition in SEARCH state.
     */
    public void showSearchResults() {
        titleText.setVisibility(View.GONE);
        updateViewsForMode(2);
        widgetAdapter.setHeaderView(null);
        searchView.setVisibility(View.GONE);
        widgetAdapter.setDisplayMode(1);
        widgetAdapter.buildSpecialItems(launcherModel.widgetDataSet);
        widgetAdapter.setFilter(searchEdit.getText().toString());
        mainView.setVisibility(View.VISIBLE);
        transitionState = TRANSITION_ENTER_SEARCH;
    }

}
