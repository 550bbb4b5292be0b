/*
 * Binds one hot game entry into an AppletViewHolder in the all-apps list. bind() shows the icon
 * already cached on the ProgramData when its bitmap is usable. Otherwise it shows a default
 * resource and loads the icon with Glide, sized to the launcher icon size and themed by
 * ThemeTransformation, then stores the result back on the ProgramData so later binds reuse it. A
 * static weak map records which item each holder currently shows, so a late load only updates a
 * holder still bound to the same item. Each bind ends by asking the HotGameModel to report
 * exposure.
 */
package com.transsion.xlauncher.h5center.game;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.android.launcher3.FastBitmapDrawable;
import com.android.launcher3.allapps.AllAppsItems;
import com.android.launcher3.Utilities;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.ObjectKey;
import com.bravotix.zeroscreen.util.ZsSpUtil;
import com.transsion.itel.launcher.R;
import com.transsion.launcher.LauncherLog;
import com.transsion.uiengine.theme.plugin.XThemeAgent;
import com.transsion.xlauncher.h5center.applet.AppletViewHolder;
import com.transsion.xlauncher.h5center.bean.ThemeIconHolder;
import com.transsion.xlauncher.push.bean.ProgramData;

import app.systembar.AppContextHolder;

import java.security.MessageDigest;
import java.util.WeakHashMap;

public class HotGameAdapterItem extends AllAppsItems.AppItem {
    private final ProgramData data;
    private final ThemeIconHolder iconHolder;
    /**
     * Keys are weak, so a holder that is no longer referenced can be collected. Binding a holder
     * to another item overwrites its entry, and that is how the Glide callbacks recognise a stale
     * load.
     */
    private static final WeakHashMap<AppletViewHolder, HotGameAdapterItem> boundItems = new WeakHashMap<>();

    public HotGameAdapterItem(ProgramData programData) {
        data = programData;
        iconHolder = new ThemeIconHolder(programData);
        iconHolder.setExpanded(true);
    }

    /**
     * Returns the drawable cached on the data. A FastBitmapDrawable whose bitmap is null or
     * recycled counts as missing and returns null, which forces a reload. A usable bitmap is also
     * copied into iconHolder.bitmap. Icons of any other drawable type, including null, are
     * returned unchanged.
     */
    private Drawable resolveDrawable(ProgramData data) {
        if (data.getDrawableIcon() instanceof FastBitmapDrawable) {
            Bitmap b = ((FastBitmapDrawable) data.getDrawableIcon()).getBitmap();
            if (b == null || b.isRecycled()) {
                return null;
            }
            iconHolder.bitmap = b;
        }
        return data.getDrawableIcon();
    }

    public void bind(AppletViewHolder holder, HotGameModel model) {
        ProgramData data = getProgramData();
        // Registering before the load starts makes this item the holder's current owner, which the
        // callbacks below compare against.
        boundItems.put(holder, this);
        iconHolder.setExpanded(true);

        holder.bindApplet(data.getSmallRoutineName(), data.isShowTag() ? data.getTag() : null, iconHolder);
        holder.onRecycle();
        Drawable iconDrawable = resolveDrawable(data);
        LauncherLog.debug("HotGameAdapterItem" + "  name=" + data.getSmallRoutineName() + " drawable=" + iconDrawable);
        if (iconDrawable != null) {
            holder.setIconDrawable(iconDrawable);
        } else {
            holder.setIconResource(R.drawable.ic_h5_banner_item_default);

            int targetSize = Utilities.getIconSize(holder.getIcon().getContext());

            // An empty icon path loads an empty string, a path starting with http is used as is,
            // and any other path is appended to a fixed base address. The signature ties cached
            // results to a stored version string, so changing that preference makes Glide treat
            // old entries as different. DiskCacheStrategy.DATA caches only the downloaded source,
            // so the theme transformation is applied again to it on each load.
            RequestBuilder<Bitmap> requestBuilder = Glide.with(holder.getIcon().getContext())
                    .asBitmap()
                    .dontAnimate()
                    .load(TextUtils.isEmpty(data.getSmallRoutineIcon()) ? "" :
                            data.getSmallRoutineIcon().startsWith("http")
                                    ? data.getSmallRoutineIcon()
                                    : "https://static.assets.example/resources/" + data.getSmallRoutineIcon())
                    .override(targetSize, targetSize)
                    .transform(new ThemeTransformation())
                    .signature(getSignature())
                    .diskCacheStrategy(DiskCacheStrategy.DATA);

            requestBuilder.placeholder(R.drawable.ic_h5_banner_item_default)
                    .error(R.drawable.ic_h5_banner_item_default)
                    .listener(new RequestListener<Bitmap>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                            // Returning false leaves the failure to the target. This CustomTarget
                            // does not override onLoadFailed, so the default icon set before the
                            // request stays.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                            if (boundItems.get(holder) == HotGameAdapterItem.this) {
                                holder.setIconResource(R.drawable.ic_h5_banner_item_default);
                            }
                            // Returning false lets the bitmap go on to the CustomTarget below.
                            return false;
                        }
                    }).into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            // Caching the bitmap and drawable on the data lets the next bind take
                            // the resolveDrawable path and skip Glide.
                            iconHolder.bitmap = resource;
                            FastBitmapDrawable fastBitmapDrawable = new FastBitmapDrawable(resource);
                            data.setDrawableIcon(fastBitmapDrawable);
                            // Only a holder still bound to this item is updated. A holder reused
                            // for another game keeps that game's icon.
                            if (boundItems.get(holder) == HotGameAdapterItem.this) {
                                holder.setIconDrawable(fastBitmapDrawable);
                            }
                        }

                        // Nothing is done when Glide clears the load. The bitmap stays referenced
                        // from the data and the icon holder.
                        @Override
                        public void onLoadCleared(Drawable placeholder) {

                        }
                    });
        }
        // Exposure is requested on every bind. HotGameModel.reportShown only reports items not
        // already marked as shown.
        if (model != null) {
            model.reportShown();
        }
    }

    public ProgramData getProgramData() {
        return data;
    }

    /**
     * Reads the version stored by ZsSpUtil under folder_app_pic_version, with a fixed default.
     * Equal strings give equal keys, so cached icons are reused until the stored version changes.
     */
    public ObjectKey getSignature() {
        String version = ZsSpUtil.getString(
                "folder_app_pic_version",
                "appRecommendGlideVersion001");
        return new ObjectKey(version);
    }


    /**
     * Themes a downloaded bitmap with XThemeAgent at the requested output size. equals, hashCode
     * and the disk cache key are all constant, so every instance counts as the same transformation
     * and Glide can share results among them.
     */
    private static class ThemeTransformation extends BitmapTransformation {

        private static final byte[] cacheKey = "com.transsion.xlauncher.h5center.game.HotGameAdapterItem.ThemeTransformation".getBytes(Key.CHARSET);

        @Override
        public boolean equals(Object obj) {
            return obj instanceof ThemeTransformation;
        }

        @Override
        public int hashCode() {
            return 1755797483;
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            LauncherLog.debug("ThemeTransformation" + " outWidth=" + outWidth + " outHeight=" + outHeight);
            // The application context is used because the transformation is static and holds no
            // context of its own.
            return XThemeAgent.getInstance().getThemeIcon(AppContextHolder.getAppContext(), null, toTransform, outWidth, outHeight);
        }

        @Override
        public void updateDiskCacheKey(MessageDigest messageDigest) {
            messageDigest.update(cacheKey);
        }
    }
}
