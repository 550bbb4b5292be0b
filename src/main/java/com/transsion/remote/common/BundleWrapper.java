/*
 * Wraps an Android Bundle with typed getters and chainable setters under fixed string keys, so
 * event data and container layout values can be passed to the remote side. An event code from the
 * EVENT_ constants is stored under KEY_BUNDLE_EVENT, and static helpers build ready bundles for
 * common events. Setters write straight into the wrapped bundle and return this, and toBundle
 * hands back that same bundle, so later writes still show in it. When a key is absent, getters
 * return fixed defaults: -1 for positions, widget id and scroll state, 0 for sizes and counts, and
 * an empty string for page names.
 */
package com.transsion.remote.common;

import android.os.Bundle;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 主要用于远端传数据
 *
 */
public class BundleWrapper {
    //刷新所有控件  无参数，只代表这个事件
    public static final int EVENT_REFRESH_ALL = 0;
    //刷新远端控件
    public static final int EVENT_REFRESH_WIDGET = 1;
    //刷新指定位置
    public static final int EVENT_REFRESH_ITEM = 2;
    //删除指定位置的 item
    public static final int EVENT_REMOVE_ITEM = 3;
    //容器尺寸变化
    public static final int EVENT_WIDGET_SIZE_CHANGE = 4;
    //RV 滚动状态变化
    public static final int EVENT_RV_SCROLL_STATE_CHANGE = 5;
    //插入新的 item
    public static final int EVENT_INSERT_ITEM = 6;
    //修改远端生效的位置
    public static final int EVENT_CURRENT_POSITION_CHANGE = 7;
    //执行动画
    public static final int EVENT_PLAY_ANIM = 8;
    /**
     * Event codes are plain ints read back with getEvent; when no code is stored it returns
     * EVENT_REFRESH_ALL (0), so a bundle without an event reads as a full refresh.
     */
    public static final int EVENT_SWIPE_ITEM = 9;
    public static final int EVENT_APPLY_CHANGE = 10;
    public static final int EVENT_REMOTE_CONNECT = 11;//远端连接
    public static final int EVENT_DISPLAY_OR_UPDATE = 12;
    public static final int EVENT_REMOTE_DISPLAY_UPDATE = 13; //远端展示更新
    public static final int EVENT_WIDGET_CONTAINER_REFRESH = 14; //刷新容器内容

    /**
     * These keys are public so callers can read or write them on a raw Bundle; the private keys
     * below are reached only through this class's accessors.
     */
    public static final String KEY_BUNDLE_EVENT = "bundleEvent";
    public static final String KEY_POSITION = "position";
    public static final String KEY_PAGE_NAME = "pageName";
    public static final String KEY_WITH_ANIMATOR = "withAnimator";

    private static final String KEY_CURRENT_POS = "currentPos";
    private static final String KEY_FROM_PAGE = "from_page";
    private static final String KEY_TO_PAGE = "to_page";
    private static final String KEY_FROM_POSITION = "from_position";
    private static final String KEY_TO_POSITION = "to_position";
    private static final String KEY_PAGE_ARRAYS = "pageArrays"; //页面集合
    private static final String KEY_MOVE_TO_UPDATE_POS = "moveToInsert"; //切换 item 到插入位置
    private static final String KEY_RV_SCROLL_STATE = "rvScrollState";
    private static final String KEY_EXTRAS = "extraInfo";
    private static final String KEY_WIDGET_ID = "widgetId";
    private static final String KEY_CLEAR_CACHE = "clearCache";
    private static final String KEY_CUSTOMS_WIDGET_ANIM = "widget_customs_anim";

    /**
     * Sender and receiver both go through these constants, so changing a key string breaks reading
     * of bundles built with the old string.
     */
    private static final String KEY_TARGET_CELL_WIDTH = "targetCellWith";
    private static final String KEY_TARGET_CELL_HEIGHT = "targetCellHeight";
    private static final String KEY_CONTAINER_WIDTH = "containerWidth";
    private static final String KEY_CONTAINER_HEIGHT = "containerHeight";

    private static final String KEY_CELL_WIDTH_PX = "cellWidthPx";
    private static final String KEY_CELL_HEIGHT_PX = "cellHeightPx";
    private static final String KEY_WIDGET_INFO = "widgetInfo";
    private static final String KEY_NEW_CONNECT = "newConnect";
    private static final String KEY_NUM_COLUMNS = "numColumns";
    private static final String KEY_NUM_ROWS = "numRows";
    /**
     * Caches the animator built by addAnim; a wrapper made by create starts with it null, and
     * widgetAnimator then falls back to the bundle entry.
     */
    private RemoteAnimator widgetAnimator;

    /**
     * The wrapped bundle; it is the caller's own object when built through create, so every setter
     * changes the caller's bundle.
     */
    private final Bundle bundle;

    private BundleWrapper() {
        bundle = new Bundle();
    }

    /**
     * Keeps the given bundle without copying it.
     */
    private BundleWrapper(Bundle bundle) {
        this.bundle = bundle;
    }

    /**
     * Goes through create and the chained setters, so the result carries event 0 and an explicit
     * current position of 0.
     */
    public static Bundle eventRefreshAll() {
        return create(new Bundle())
                .setBundleEvent(BundleWrapper.EVENT_REFRESH_ALL)
                .setCurrentPos(0)
                .toBundle();
    }

    /**
     * Writes the keys directly instead of through a wrapper; the result reads back with getEvent
     * and currentPos.
     */
    public static Bundle eventCurrentPositionChange(int currentPos) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_BUNDLE_EVENT, EVENT_CURRENT_POSITION_CHANGE);
        bundle.putInt(KEY_CURRENT_POS, currentPos);
        return bundle;
    }

    /**
     * The package name goes under KEY_PAGE_NAME, so on the receiving side pageName() returns it.
     */
    public static Bundle eventRemoteConnect(String packageName, int numColumns, int numRows) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_BUNDLE_EVENT, EVENT_REMOTE_CONNECT);
        bundle.putString(KEY_PAGE_NAME, packageName);
        bundle.putInt(KEY_NUM_COLUMNS, numColumns);
        bundle.putInt(KEY_NUM_ROWS, numRows);
        return bundle;
    }

    /**
     * Creates a sequence-type animator on first use and appends to it after that. Putting it into
     * the bundle again on every call keeps the entry in place; if putWidgetAnimator stored a
     * different animator earlier, this call replaces it with the cached one.
     */
    public BundleWrapper addAnim(int viewId, int animRes) {
        if (widgetAnimator == null) {
            widgetAnimator = new RemoteAnimator(RemoteAnimator.PLAY_TYPE_SEQUENCE);
        }
        widgetAnimator.addAnim(viewId, animRes);
        bundle.putSerializable(KEY_CUSTOMS_WIDGET_ANIM, widgetAnimator);
        return this;
    }

    /**
     * A null argument leaves the bundle untouched. When no extras exist yet, the given bundle
     * itself is stored, so later changes the caller makes to it show through; otherwise its
     * entries are copied into the existing extras with putAll, overwriting equal keys.
     */
    public BundleWrapper addExtras(Bundle extras) {
        if (extras == null) {
            return this;
        }
        Bundle oldBundle = extras();
        if (oldBundle == null) {
            bundle.putBundle(KEY_EXTRAS, extras);
        } else {
            oldBundle.putAll(extras);
        }
        return this;
    }

    /**
     * Creates and stores an empty extras bundle when none exists, then puts the string into it, so
     * repeated calls collect into one nested bundle.
     */
    private BundleWrapper addExtra(String key, String value) {
        Bundle extras = extras();
        if (extras() == null) {
            extras = new Bundle();
            bundle.putBundle(KEY_EXTRAS, extras);
        }
        extras.putString(key, value);
        return this;
    }

    /**
     * Returns 0 when the value was never set.
     */
    public int cellHeightPx() {
        return bundle.getInt(KEY_CELL_HEIGHT_PX);
    }

    public int cellWidthPx() {
        return bundle.getInt(KEY_CELL_WIDTH_PX);
    }

    /**
     * False unless setClearCache stored true.
     */
    public boolean clearCache() {
        return bundle.getBoolean(KEY_CLEAR_CACHE, false);
    }

    public int containerHeight() {
        return bundle.getInt(KEY_CONTAINER_HEIGHT, 0);
    }

    public int containerWidth() {
        return bundle.getInt(KEY_CONTAINER_WIDTH, 0);
    }

    /**
     * Wraps the given bundle as is; the animator cache starts empty.
     */
    public static BundleWrapper create(Bundle bundle) {
        return new BundleWrapper(bundle);
    }

    public int currentPos() {
        return bundle.getInt(KEY_CURRENT_POS, 0);
    }

    public Bundle extras() {
        return bundle.getBundle(KEY_EXTRAS);
    }

    public BundleWrapper fromPage(String fromPageName) {
        bundle.putString(KEY_FROM_PAGE, fromPageName);
        return this;
    }

    /**
     * -1 marks an unset position, so 0 is left free as a real index; toPosition and position
     * follow the same rule.
     */
    public int fromPosition() {
        return bundle.getInt(KEY_FROM_POSITION, -1);
    }

    public int getEvent() {
        return bundle.getInt(KEY_BUNDLE_EVENT, BundleWrapper.EVENT_REFRESH_ALL);
    }

    /**
     * Reads any string key, including ones written through putValue, and returns null when the key
     * is absent.
     */
    public String getValue(String key) {
        return bundle.getString(key);
    }

    /**
     * -1 when no widget id was stored.
     */
    public int getWidgetId() {
        return bundle.getInt(KEY_WIDGET_ID, -1);
    }

    public boolean isNewConnect() {
        return bundle.getBoolean(KEY_NEW_CONNECT, false);
    }

    public BundleWrapper moveToUpdatePos(boolean moveToUpdatePos) {
        bundle.putBoolean(KEY_MOVE_TO_UPDATE_POS, moveToUpdatePos);
        return this;
    }

    public int numColumns() {
        return bundle.getInt(KEY_NUM_COLUMNS, 0);
    }

    public int numRows() {
        return bundle.getInt(KEY_NUM_ROWS, 0);
    }

    public int packageName() {
        return bundle.getInt(KEY_PAGE_NAME, 0);
    }

    /**
     * Returns null when no page list was stored, so callers must check before iterating.
     */
    public ArrayList<String> pageArrays() {
        return bundle.getStringArrayList(KEY_PAGE_ARRAYS);
    }

    /**
     * Returns an empty string rather than null when no name was stored.
     */
    public String pageName() {
        return bundle.getString(KEY_PAGE_NAME, "");
    }

    public int position() {
        return bundle.getInt(KEY_POSITION, -1);
    }

    public BundleWrapper putValue(String key, String value) {
        bundle.putString(key, value);
        return this;
    }

    public BundleWrapper putWidgetAnimator(RemoteAnimator animator) {
        bundle.putSerializable(KEY_CUSTOMS_WIDGET_ANIM, animator);
        return this;
    }

    public BundleWrapper putWidgetId(int widgetId) {
        bundle.putInt(KEY_WIDGET_ID, widgetId);
        return this;
    }

    /**
     * -1 when no scroll state was stored, so any stored value, including 0, can be told apart from
     * "unset".
     */
    public int scrollState() {
        return bundle.getInt(KEY_RV_SCROLL_STATE, -1);
    }

    public BundleWrapper setBundleEvent(int bundleEvent) {
        bundle.putInt(KEY_BUNDLE_EVENT, bundleEvent);
        return this;
    }

    public BundleWrapper setCellHeightPx(int cellHeightPx) {
        bundle.putInt(KEY_CELL_HEIGHT_PX, cellHeightPx);
        return this;
    }

    public BundleWrapper setCellWidthPx(int cellWidthPx) {
        bundle.putInt(KEY_CELL_WIDTH_PX, cellWidthPx);
        return this;
    }

    public BundleWrapper setClearCache(boolean clearCache) {
        bundle.putBoolean(KEY_CLEAR_CACHE, clearCache);
        return this;
    }

    public BundleWrapper setContainerHeight(int containerHeight) {
        bundle.putInt(KEY_CONTAINER_HEIGHT, containerHeight);
        return this;
    }

    public BundleWrapper setContainerWidth(int containerWidth) {
        bundle.putInt(KEY_CONTAINER_WIDTH, containerWidth);
        return this;
    }

    public BundleWrapper setCurrentPos(int currentPos) {
        bundle.putInt(KEY_CURRENT_POS, currentPos);
        return this;
    }

    public BundleWrapper setFromPosition(int fromPosition) {
        bundle.putInt(KEY_FROM_POSITION, fromPosition);
        return this;
    }

    public BundleWrapper setNewConnect(boolean newConnect) {
        bundle.putBoolean(KEY_NEW_CONNECT, newConnect);
        return this;
    }

    public BundleWrapper setNumColumns(int numColumns) {
        bundle.putInt(KEY_NUM_COLUMNS, numColumns);
        return this;
    }

    public BundleWrapper setNumRows(int numRows) {
        bundle.putInt(KEY_NUM_ROWS, numRows);
        return this;
    }

    public BundleWrapper setPageArrays(ArrayList<String> pageArrays) {
        bundle.putStringArrayList(KEY_PAGE_ARRAYS, pageArrays);
        return this;
    }

    public BundleWrapper setPageName(String widgetName) {
        bundle.putString(KEY_PAGE_NAME, widgetName);
        return this;
    }

    public BundleWrapper setPosition(int position) {
        bundle.putInt(KEY_POSITION, position);
        return this;
    }

    public BundleWrapper setScrollState(int scrollState) {
        bundle.putInt(KEY_RV_SCROLL_STATE, scrollState);
        return this;
    }

    public BundleWrapper setTargetCellHeight(int targetCellHeight) {
        bundle.putInt(KEY_TARGET_CELL_HEIGHT, targetCellHeight);
        return this;
    }

    public BundleWrapper setTargetCellWith(int targetCellWith) {
        bundle.putInt(KEY_TARGET_CELL_WIDTH, targetCellWith);
        return this;
    }

    public BundleWrapper setToPosition(int toPosition) {
        bundle.putInt(KEY_TO_POSITION, toPosition);
        return this;
    }

    public BundleWrapper setWithAnim(boolean withAnim) {
        bundle.putBoolean(KEY_WITH_ANIMATOR, withAnim);
        return this;
    }

    public int targetCellHeight() {
        return bundle.getInt(KEY_TARGET_CELL_HEIGHT, 0);
    }

    public int targetCellWidth() {
        return bundle.getInt(KEY_TARGET_CELL_WIDTH, 0);
    }

    /**
     * Returns the wrapped bundle itself, not a copy.
     */
    public Bundle toBundle() {
        return bundle;
    }

    public BundleWrapper toPage(String toPageName) {
        bundle.putString(KEY_TO_PAGE, toPageName);
        return this;
    }

    public int toPosition() {
        return bundle.getInt(KEY_TO_POSITION, -1);
    }

    /**
     * Prefers the animator cached by addAnim. Without one, it reads the bundle entry and returns
     * it only if it is a RemoteAnimator, otherwise null; the value read is not cached, so each
     * call reads the bundle again.
     */
    public RemoteAnimator widgetAnimator() {
        if (widgetAnimator == null) {
            Serializable animator = bundle.getSerializable(KEY_CUSTOMS_WIDGET_ANIM);
            if (animator instanceof RemoteAnimator) {
                return (RemoteAnimator) animator;
            }
        }
        return widgetAnimator;
    }

    /**
     * False unless setWithAnim stored true.
     */
    public boolean withAnim() {
        return bundle.getBoolean(KEY_WITH_ANIMATOR, false);
    }

    /**
     * Like toPage, returns an empty string when no page was stored.
     */
    public String fromPage() {
        return bundle.getString(KEY_FROM_PAGE, "");
    }

    /**
     * False unless moveToUpdatePos(true) was called.
     */
    public boolean moveToUpdatePos() {
        return bundle.getBoolean(KEY_MOVE_TO_UPDATE_POS, false);
    }

    public String toPage() {
        return bundle.getString(KEY_TO_PAGE, "");
    }
}
