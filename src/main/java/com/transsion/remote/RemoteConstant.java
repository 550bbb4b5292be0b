/*
 * Shared string keys and action values used in bundles passed between remote-view services and
 * their clients. RecyclerViewService reads KEY_ACTION_TYPE to choose between ACTION_ITEM_CLICK and
 * ACTION_CLIENT_BINDER, then takes the payload from KEY_ACTION_VALUE.
 */
package com.transsion.remote;

/**
 * @描述: Remote 常量列表.
 */

public class RemoteConstant {
    /**
     * 翻页的个数
     */
    public static final String KEY_REMOTE_PAGES = "remote_pages";
    /**
     * 默认view 每个页面需要展示的数据条数
     */
    public static final String KEY_MAX_ADAPTER_SIZE = "remote_adapter_size";
    /**
     * 指示点颜色
     */
    public static final String KEY_DOT_COLOR = "dotColor";
    /**
     * 默认view
     */
    public static final String KEY_DEFAULT_VIEW = "default_view";
    public static final String KEY_RADIUS = "remote_radius";
    /**
     * widget Id
     */
    public static final String KEY_WIDGET_ID = "widget_id";
    /**
     * item 页面跳转通知
     */
    public static final String ACTION_PACKAGE_CHANGE = "action_page_change";
    /**
     * 点击事件
     */
    public static final String ACTION_ITEM_CLICK = "item_click";
    /**
     * 绑定IRemoteView 事件
     */
    public static final String ACTION_CLIENT_BINDER = "client_binder";
    /**
     * keyValue
     */
    public static final String KEY_ACTION_TYPE = "action_type";
    /**
     * Holds the click index for ACTION_ITEM_CLICK, or the client binder for ACTION_CLIENT_BINDER.
     */
    public static final String KEY_ACTION_VALUE = "action_value";
    /**
     * Holds the key under which a client binder is stored. A random UUID is used when this key is
     * absent.
     */
    public static final String KEY_ACTION_VALUE1 = "action_value1";
}
