/*
 * Wraps one pushed launcher item together with its validity window, push id and deep link, and
 * holds the popup bitmaps that are fetched for it in the background. isImageResReady checks the
 * bitmaps that the item's popup type needs, and when any is missing or recycled it calls
 * loadPopupImages. That method posts to the main thread and starts one Glide request per needed
 * image; each finished request stores its bitmap in the matching public field. Callers therefore
 * poll isImageResReady until it returns true before showing a popup. Conversion to and from an
 * Intent is delegated to PushIconModel.
 */
package com.transsion.xlauncher.launcherpush.bean;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.transsion.launcher.LauncherLog;
import com.transsion.xlauncher.folder.AppCategory;
import com.transsion.xlauncher.launcherpush.model.PushIconModel;
import com.transsion.xlauncher.push.bean.Data;
import com.transsion.xlauncher.push.bean.Item;

public class PushIconInfo {

    public static String logTag = "LPushIconInfo--";

    private Item item;
    private long validStart;
    private long validEnd;
    private int pushId;
    private String deepLink;
    private Context context;

    /**
     * Bound to the main looper so the Glide requests in loadPopupImages start on the UI thread
     * whatever thread calls it.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * These fields are set only from the Glide callbacks in loadBitmap and stay null until the
     * matching request completes; other classes read them directly.
     */
    public Bitmap popupImg;
    public Bitmap popupFrame;
    public Bitmap popupOutline;
    public Bitmap popupComponent;
    public Bitmap buttonImg;
    public Bitmap baseBitmap;

    /**
     * Takes the deep link from the data's item rather than from a separate field of the data.
     */
    public PushIconInfo(Context context, Data data) {
        this(context, data.getItem(), data.getValidStart(), data.getValidEnd(),
                data.getPushId(), data.getItem().getDeepLink());
    }

    public PushIconInfo(Context context, Item item, long validStart, long validEnd, int pushId,
                        String deepLink) {
        this.context = context;
        this.item = item;
        this.validStart = validStart;
        this.validEnd = validEnd;
        this.pushId = pushId;
        this.deepLink = deepLink;
    }

    public Item getItem() {
        return item;
    }

    public int getPushId() {
        return pushId;
    }

    /**
     * Any nonzero folder type counts as a folder; PushSpaceHelper uses this to choose between
     * folder placement and the plain workspace.
     */
    public boolean isFolder() {
        return item.getFolderType() != 0;
    }

    /**
     * When the pushed name is null or empty, a category name from AppCategory is used instead, so
     * a folder built from this always gets a title.
     */
    public String getFolderName(Context context) {
        String folderName = item.getFolderName();
        if (TextUtils.isEmpty(folderName)) {
            return AppCategory.getCategoryName(11, context);
        }
        return folderName;
    }

    /**
     * This is not a pure query: a false result also starts new loads, so repeated calls retry
     * failed downloads. For a popup type other than 1 or 2, ready stays false, and the posted load
     * does nothing.
     */
    public boolean isImageResReady() {
        boolean ready = false;
        // popup type 1: common popup, 2: custom popup
        switch (item.getPopupType()) {
            case 1:
                ready = isBitmapValid(popupImg);
                break;

            case 2:
                if (isBitmapValid(popupImg) && isBitmapValid(popupFrame)
                        && isBitmapValid(popupOutline) && isBitmapValid(popupComponent)
                        && isBitmapValid(buttonImg)) {
                    ready = true;
                }
                break;
        }
        if (!ready) {
            loadPopupImages();
        }
        LauncherLog.info(logTag + "--isImageResReady(), pushId=" + pushId + ", popupType="
                + item.getPopupType() + ", ready=" + ready);
        return ready;
    }

    /**
     * Both bounds are exclusive, so a time exactly equal to validStart or validEnd counts as
     * outside the window.
     */
    public boolean isInValidPeriod() {
        long now = System.currentTimeMillis();
        return now > validStart && now < validEnd;
    }

    public Intent buildIntent() {
        return PushIconModel.createIntent(pushId, item, validStart, validEnd, deepLink);
    }

    public static PushIconInfo fromIntent(Context context, Intent intent) {
        return PushIconModel.createInfoFromIntent(context, intent);
    }

    /**
     * Opens the deep link first. If parsing or starting the activity throws, the same intent is
     * retried with the desktop URL, and a second failure is only logged.
     */
    public void jumpToWebView(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        try {
            intent.setData(Uri.parse(deepLink));
            context.startActivity(intent);
        } catch (Exception e) {
            LauncherLog.error(logTag + "--jumpToWebView(), deepLink=" + deepLink + ", error=" + e);
            try {
                intent.setData(Uri.parse(item.getDeskTopUrl()));
                context.startActivity(intent);
            } catch (Exception e1) {
                LauncherLog.error(logTag + "--jumpToWebView(), error=" + e1);
            }
        }
    }

    /**
     * A recycled bitmap counts as missing because it can no longer be drawn.
     */
    private boolean isBitmapValid(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return false;
        }
        return true;
    }

    /**
     * Requests start only when the posted runnable runs, and bitmaps arrive later through
     * callbacks. Requests already in flight are not tracked, so each call starts a fresh set.
     */
    public void loadPopupImages() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (item.getPopupType() == 1) {
                    loadBitmap(1,
                            item.getPopupImg());
                } else if (item.getPopupType() == 2) {
                    loadBitmap(1,
                            item.getPopupImg());
                    loadBitmap(2,
                            item.getPopupFrame());
                    loadBitmap(3,
                            item.getPopupOutLine());
                    loadBitmap(4,
                            item.getPopupComponent());
                    loadBitmap(5, item.getButtonImg());
                }
            }
        });
    }

    /**
     * The type chooses which field receives the result. On failure the error is only logged and
     * the field keeps its previous value, which is often null.
     */
    private void loadBitmap(final int type, String url) {
        SimpleTarget<Bitmap> simpleTarget = new SimpleTarget<Bitmap>() {
            @Override
            public void onLoadFailed(Drawable drawable) {
                super.onLoadFailed(drawable);
                LauncherLog.error(logTag + "--loadBitmap(), onLoadFailed--pushId=" + pushId
                        + ", type=" + type);
            }

            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                LauncherLog.info(logTag + "--loadBitmap(), onResourceReady--pushId=" + pushId
                        + ", resType=" + type);
                // resource types: 0 base, 1 popup image, 2 frame, 3 outline, 4 component, 5 button
                switch (type) {
                    case 0:
                        baseBitmap = resource;
                        break;

                    case 2:
                        popupFrame = resource;
                        break;

                    case 1:
                        popupImg = resource;
                        break;

                    case 3:
                        popupOutline = resource;
                        break;

                    case 4:
                        popupComponent = resource;
                        break;

                    case 5:
                        buttonImg = resource;
                        break;
                }
            }
        };
        // DiskCacheStrategy.ALL keeps downloads on disk, so the repeat loads triggered by
        // isImageResReady can be served from cache.
        Glide.with(context).asBitmap().load(url).diskCacheStrategy(DiskCacheStrategy.ALL).into(simpleTarget);
    }
}
