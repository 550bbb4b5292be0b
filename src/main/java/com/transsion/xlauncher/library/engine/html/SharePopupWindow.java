/*
 * Shows a full-screen share panel for a FlashApp as a grid of items, each a label with its icon
 * drawn above it. The constructor stores the context and app and calls setupView, which inflates
 * the layout, picks the background style, fills the grid through ShareAdapter, and sets the window
 * size, focus and animation. Tapping an item runs one of three actions, chosen by comparing its
 * label with resource strings: send a desktop shortcut, record a favorite, or start an ACTION_SEND
 * activity with share text. The shortcut, favorite and user-id helpers look up classes by name at
 * runtime and swallow every exception.
 */
package com.transsion.xlauncher.library.engine.html;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.transsion.xlauncher.library.engine.bean.info.FavoriteRecord;
import com.transsion.xlauncher.library.engine.bean.info.FlashApp;
import com.transsion.flashapp.common.Logger;
import com.transsion.xlauncher.library.engine.share.ShareContentBuilder;

import app.launcher.library.common.R;
import app.systembar.ScreenUtils;
import app.systembar.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class SharePopupWindow extends PopupWindow {
    /**
     * One grid entry. The click handler matches on label and reads packageName and activityName
     * only in the send branch, which is why the desktop entry can leave them empty.
     */
    private class ShareItem {
        private String activityName = "";
        private String packageName = "";
        private String label = "";
        private Drawable icon = null;

        public ShareItem() {
        }
    }

    /**
     * Feeds the ShareItem list into the grid; the GridView argument is accepted but not kept.
     * getCount returns 0 for a null list, so the grid shows no cells when buildShareItems returns
     * null.
     */
    private class ShareAdapter extends BaseAdapter {
        private Context context;
        private List<ShareItem> items;

        class ItemHolder {
            TextView textView;

            ItemHolder() {
            }
        }

        public ShareAdapter(Context context, GridView gridView, List<ShareItem> activityList) {
            this.context = context;
            this.items = activityList;
        }

        public int getCount() {
            return this.items != null ? this.items.size() : 0;
        }

        public Object getItem(int position) {
            return this.items.get(position);
        }

        public long getItemId(int position) {
            return (long) position;
        }

        /**
         * Reuses convertView and its ItemHolder tag when the grid passes one, so inflation and
         * findViewById happen once per cell. The text, icon and click listener are set again on
         * every call because a recycled cell may still show another position's data.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            ItemHolder holder;
            View view = convertView;
            if (view == null) {
                holder = new ItemHolder();
                view = LayoutInflater.from(this.context).inflate(R.layout.htmlact_share_icon_combination, null);
                holder.textView = (TextView) view.findViewById(R.id.share_textview);
                view.setTag(holder);
            } else {
                holder = (ItemHolder) view.getTag();
            }
            holder.textView.setText(this.items.get(position).label);
            // The icon goes in the top slot; setCompoundDrawables draws with the bounds already
            // set in buildShareItems or createDefaultItems.
            if (this.items.get(position).icon != null) {
                holder.textView.setCompoundDrawables(null, this.items.get(position).icon, null, null);
            } else {
                Logger.warn("mIcon is null position:" + position);
            }
            holder.textView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The branch is picked by label text: the desktop string sends a shortcut, the
                    // favorite string records a favorite, and any other label is treated as a
                    // share target.
                    if (ShareAdapter.this.items.get(position).label.equals(ShareAdapter.this.context.getResources().getString(R.string.pop_item_desktop))) {
                        ShareAdapter.this.getOuter().shareShortcut(ShareAdapter.this.context, SharePopupWindow.this.flashApp);
                    } else if (ShareAdapter.this.items.get(position).label.equals(ShareAdapter.this.context.getResources().getString(R.string.pop_item_favorite))) {
                        // The lookup runs before recordFavorite so the toast can tell an existing
                        // favorite from a new one. recordFavorite is called in both cases, and a
                        // failed lookup returns null and shows the new-favorite toast.
                        if (ShareAdapter.this.getOuter().queryFavoriteRecord(ShareAdapter.this.getOuter().getCurrentUserId(ShareAdapter.this.context), SharePopupWindow.this.flashApp.getPushId()) != null) {
                            ToastUtils.showShortToast(ShareAdapter.this.context, ShareAdapter.this.context.getResources().getString(R.string.added_to_favorite));
                        } else {
                            ToastUtils.showShortToast(ShareAdapter.this.context, ShareAdapter.this.context.getResources().getString(R.string.add_facorite_success));
                        }
                        ShareAdapter.this.getOuter().recordFavorite(ShareAdapter.this.getOuter().getCurrentUserId(ShareAdapter.this.context), SharePopupWindow.this.flashApp);
                    } else {
                        // Targets exactly the chosen activity by package and class name, so no
                        // system chooser appears. The text comes from ShareContentBuilder for this
                        // app's own package name.
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setClassName(ShareAdapter.this.items.get(position).packageName, ShareAdapter.this.items.get(position).activityName);
                        intent.setType("text/plain");
                        intent.putExtra("android.intent.extra.TEXT", ShareContentBuilder.buildShareText(ShareAdapter.this.context, ShareAdapter.this.context.getPackageName()));
                        Logger.info("getView - position:" + position + "  activityName:" + ShareAdapter.this.items.get(position).activityName + " packageName:" + ShareAdapter.this.items.get(position).packageName + "  AppName:" + ShareAdapter.this.items.get(position).label);
                        ShareAdapter.this.context.startActivity(intent);
                    }
                    // Every branch ends by closing the popup, whether or not its action succeeded.
                    SharePopupWindow.this.dismiss();
                }
            });
            return view;
        }

        final SharePopupWindow getOuter() {
            return SharePopupWindow.this;
        }
    }

    private Context context = null;
    /**
     * Decides both the background style and the item source in setupView; while it is null the
     * grid holds only the desktop entry.
     */
    private List<ResolveInfo> resolveInfos = null;
    private GridView gridView = null;
    private FlashApp flashApp = null;

    /**
     * Puts the desktop entry first, then one entry per resolved activity, and returns null on null
     * or empty input, which ShareAdapter counts as zero items. Every app icon gets the desktop
     * icon's intrinsic size so the cells line up; for example, a 96x96 desktop drawable makes each
     * app icon 96x96 whatever its own size.
     */
    private List<ShareItem> buildShareItems(List<ResolveInfo> infos) {
        if (infos == null || infos.size() == 0) {
            return null;
        }
        PackageManager pm = ScreenUtils.getPackageManager(this.context);
        List<ShareItem> items = new ArrayList();
        ShareItem desktopItem = new ShareItem();
        desktopItem.label = this.context.getResources().getString(R.string.pop_item_desktop);
        desktopItem.activityName = "";
        desktopItem.icon = this.context.getResources().getDrawable(R.drawable.htmlact_ic_share_desktop);
        int width = desktopItem.icon.getIntrinsicWidth();
        int height = desktopItem.icon.getIntrinsicHeight();
        desktopItem.icon.setBounds(0, 0, width, height);
        items.add(desktopItem);
        for (ResolveInfo resolveInfo : infos) {
            ShareItem shareItem = new ShareItem();
            shareItem.activityName = resolveInfo.activityInfo.name;
            shareItem.packageName = resolveInfo.activityInfo.packageName;
            shareItem.label = resolveInfo.activityInfo.loadLabel(pm).toString();
            shareItem.icon = resolveInfo.activityInfo.loadIcon(pm);
            shareItem.icon.setBounds(0, 0, width, height);
            items.add(shareItem);
        }
        return items;
    }

    /**
     * Builds the same desktop entry as buildShareItems, but on its own, for the case without
     * resolve infos.
     */
    private List<ShareItem> createDefaultItems() {
        List<ShareItem> items = new ArrayList();
        ShareItem desktopItem = new ShareItem();
        desktopItem.label = this.context.getResources().getString(R.string.pop_item_desktop);
        desktopItem.activityName = "";
        desktopItem.icon = this.context.getResources().getDrawable(R.drawable.htmlact_ic_share_desktop);
        int width = desktopItem.icon.getIntrinsicWidth();
        int height = desktopItem.icon.getIntrinsicHeight();
        desktopItem.icon.setBounds(0, 0, width, height);
        items.add(desktopItem);
        return items;
    }

    /**
     * Invokes a static getCurrUserId(Context) found by class name. Any failure, including a
     * missing class or method or a null result, falls back to user 0.
     */
    private int getCurrentUserId(Context context) {
        int userId = 0;
        try {
            Class<?> cls = Class.forName("com.transsion.flashapp.account.AccountHelper");
            userId = ((Integer) cls.getDeclaredMethod("getCurrUserId", new Class[]{Context.class}).invoke(null, new Object[]{context})).intValue();
            Logger.info("userId=" + userId);
            return userId;
        } catch (Exception e) {
            e.printStackTrace();
            return userId;
        }
    }

    /**
     * Creates a fresh model through its no-arg constructor on each call and asks it for the record
     * matching this user and push id. It returns null both when no record exists and when anything
     * throws.
     */
    private FavoriteRecord queryFavoriteRecord(int userId, int pushId) {
        try {
            Class<?> flashModelcCls = Class.forName("com.transsion.flashapp.model.FlashModel");
            Object flashModel = flashModelcCls.getConstructor(new Class[0]).newInstance(new Object[0]);
            return (FavoriteRecord) flashModelcCls.getDeclaredMethod("getFavoriteRecord", new Class[]{Integer.TYPE, Integer.TYPE}).invoke(flashModel, new Object[]{Integer.valueOf(userId), Integer.valueOf(pushId)});
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Uses the same model lookup as queryFavoriteRecord. Failures are only printed, and the toast
     * the caller has already shown stays on screen.
     */
    private void recordFavorite(int userId, FlashApp app) {
        try {
            Class<?> flashModelcCls = Class.forName("com.transsion.flashapp.model.FlashModel");
            Object flashModel = flashModelcCls.getConstructor(new Class[0]).newInstance(new Object[0]);
            flashModelcCls.getDeclaredMethod("recordFavoriteFlashApp", new Class[]{Integer.TYPE, FlashApp.class}).invoke(flashModel, new Object[]{Integer.valueOf(userId), app});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Invokes a static sendShortcut(Context, FlashApp). The Class passed as the target is ignored,
     * because Method.invoke disregards the target for static methods.
     */
    private void shareShortcut(Context context, FlashApp app) {
        try {
            Class<?> flashHelperCls = Class.forName("com.transsion.flashapp.utils.FlashAppHelper");
            flashHelperCls.getDeclaredMethod("sendShortcut", new Class[]{Context.class, FlashApp.class}).invoke(flashHelperCls, new Object[]{context, app});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both fields must be set before setupView, which reads context directly and flashApp later
     * through the adapter's click handler.
     */
    public SharePopupWindow(Context context, FlashApp app) {
        this.context = context;
        this.flashApp = app;
        setupView();
    }

    public void setupView() {
        // Inflated without a parent because setContentView below makes it the popup's root.
        View menuView = ((LayoutInflater) this.context.getSystemService("layout_inflater")).inflate(R.layout.htmlact_sample_share_dialog, null, false);
        View popupBg = menuView.findViewById(R.id.popup_bg);
        FrameLayout shareBg = (FrameLayout) menuView.findViewById(R.id.share_bg);
        LinearLayout popupContent = (LinearLayout) menuView.findViewById(R.id.popup_content);
        // A non-null list gets the tinted background and framed panel; otherwise both are
        // transparent.
        if (this.resolveInfos != null) {
            popupBg.setBackgroundColor(this.context.getResources().getColor(R.color.htmlact_share_pop_bgcolor));
            shareBg.setBackground(this.context.getResources().getDrawable(R.drawable.htmlact_share_pop_style));
        } else {
            popupBg.setBackgroundColor(this.context.getResources().getColor(R.color.transparent));
            shareBg.setBackground(this.context.getResources().getDrawable(R.drawable.htmlact_share_pop_transparent_style));
        }
        View.OnClickListener itemsOnClick = new View.OnClickListener() {
            public void onClick(View v) {
                SharePopupWindow.this.dismiss();
            }
        };
        // Touching the area around the content closes the popup.
        popupBg.setOnClickListener(itemsOnClick);
        Animation pop_bg_anim = AnimationUtils.loadAnimation(this.context, R.anim.pop_bg_in);
        popupBg.setAnimation(pop_bg_anim);
        this.gridView = (GridView) menuView.findViewById(R.id.share_parent);
        List<ShareItem> items = null;
        if (this.resolveInfos != null) {
            items = buildShareItems(this.resolveInfos);
            ShareAdapter shareAdapter = new ShareAdapter(this.context, this.gridView, items);
            this.gridView.setAdapter(shareAdapter);
        } else {
            items = createDefaultItems();
            ShareAdapter shareAdapter = new ShareAdapter(this.context, this.gridView, items);
            this.gridView.setAdapter(shareAdapter);
        }
        Animation pop_in_anim = AnimationUtils.loadAnimation(this.context, R.anim.photo_pop_in);
        popupContent.setAnimation(pop_in_anim);
        setContentView(menuView);
        // -1 is MATCH_PARENT, so the popup covers the whole window. Making it focusable and
        // outside-touchable lets the back key and outside taps dismiss it.
        setHeight(-1);
        setWidth(-1);
        setFocusable(true);
        setOutsideTouchable(true);
        setAnimationStyle(R.style.popwin_anim_style);
        // On waterfall screens clipping is turned off so the window may extend past the screen
        // edges, and 52dp of bottom padding lifts the content.
        if (ScreenUtils.isWaterfallScreen(menuView.getContext())) {
            setClippingEnabled(false);
            popupContent.setPadding(0, 0, 0, ScreenUtils.dpToPx(menuView.getContext(), 52));
        }
    }
}
