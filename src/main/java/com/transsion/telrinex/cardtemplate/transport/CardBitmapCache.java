/*
 * Turns a card's bitmap description into a Bitmap. Resources of app type are first looked up by
 * name in the target package's own drawables or mipmaps. Anything else, or a name that does not
 * resolve, is requested from the remote ImageInterface using a JSON key built from the CardBitmap.
 * Every failure is logged and ends in null. The class has no fields besides the log tag, so each
 * call loads afresh.
 */
package com.transsion.telrinex.cardtemplate.transport;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;
import android.os.RemoteException;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.transsion.telrinex.cardtemplate.bean.base.CardBitmap;
import com.transsion.telrinex.cardtemplate.bean.base.CardTemplateId;
import com.transsion.telrinex.cardtemplate.engine.resource.ResourceManager;

import unnamed.ImageInterface;

/**
 * Card Bitmap缓存工具类
 */
public class CardBitmapCache {

    private static final String TAG = "CardBitmapCache";

    /**
     * App-type bitmaps with a non-empty URI try local resources first and fall through to the
     * remote interface when that gives null. Other types go straight to the remote interface. A
     * RemoteException or a null interface yields null.
     */
    public static Bitmap getBitmap(Context context, CardBitmap cardBitmap,
                                   ImageInterface imageInterface, String packageName) {
        if (cardBitmap.getType() == CardTemplateId.RES_TYPE_APP) {
            // An app-type bitmap with an empty URI returns null at once, without trying the remote
            // interface; getUri() must not be null here.
            if (cardBitmap.getUri().isEmpty()) {
                return null;
            }
            Bitmap bitmap = getBitmapWithUri(context, cardBitmap, packageName);
            if (bitmap != null) {
                return bitmap;
            }
        }
        if (imageInterface != null) {
            try {
                // The key comes from getBitmapBundleKey, so the remote side is asked by the
                // serialized form of the whole CardBitmap.
                return imageInterface.loadImageFromPath(getBitmapBundleKey(cardBitmap),
                        packageName);
            } catch (RemoteException e) {
                Log.e(TAG, "getBitmap : " + e);
            }
        } else {
            Log.e(TAG, "getBitmap imageInterface : null");
        }
        Log.w(TAG, "getBitmap : null");
        return null;
    }

    @SuppressLint("WrongConstant")
    public static String getBitmapBundleKey(CardBitmap cardBitmap) {
        if (cardBitmap.getType() == CardTemplateId.RES_TYPE_NO_TYPE) {
            return "noType";
        }
        return JSON.toJSONString(cardBitmap);
    }

    private static Bitmap getBitmapWithUri(Context context, CardBitmap cardBitmap,
                                           String targetPkg) {
        Context c = ResourceManager.getContextForResources(context, targetPkg);
        String drawableStr = cardBitmap.getUri();
        Bitmap bitmap = null;
        int id = 0;
        if (drawableStr.startsWith("@drawable/")) {
            drawableStr = drawableStr.replaceFirst("@drawable/", "");
            id = ResourceManager.getDrawableIdByName(c, drawableStr);
        } else if (drawableStr.startsWith("@mipmap/")) {
            drawableStr = drawableStr.replaceFirst("@mipmap/", "");
            id = ResourceManager.getMipmapIdByName(c, drawableStr);
        }
        // An id of 0 means the name was not found, so no resource lookup is tried.
        if (id != 0) {
            try {
                Resources resources = c.getResources();
                Drawable dr = resources.getDrawable(id, c.getTheme());

                if (dr instanceof BitmapDrawable) {
                    bitmap = ((BitmapDrawable) dr).getBitmap();
                } else if (dr instanceof VectorDrawable) {
                    // 将矢量图绘制到新的位图上
                    Bitmap vectorBitmap = Bitmap.createBitmap(dr.getIntrinsicWidth(),
                            dr.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(vectorBitmap);
                    // Flags 3 combine Paint's anti-alias (1) and bitmap-filter (2) bits, so the
                    // vector is drawn smoothed.
                    canvas.setDrawFilter(new PaintFlagsDrawFilter(0, 3));
                    dr.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                    dr.draw(canvas);
                    bitmap = vectorBitmap;
                } else {
                    // Other drawable kinds are decoded again from the raw resource; the decoder
                    // may return null.
                    bitmap = BitmapFactory.decodeResource(c.getResources(), id);
                }
            } catch (Resources.NotFoundException e) {
                Log.d(TAG, "resources not found: " + e.getMessage());
            }
        }
        return bitmap;
    }

    /**
     * Has no local path: it always asks the remote interface by id, package and type, and returns
     * null when the interface is null or the call fails.
     */
    public static Bitmap getSubscriptionBitmap(long id, String packageName, int type,
                                               ImageInterface imageInterface) {
        if (imageInterface != null) {
            try {
                return imageInterface.loadImageWithSize(id, packageName, type);
            } catch (RemoteException e) {
                Log.e(TAG, "getSubscriptionBitmap : " + e);
            }
        } else {
            Log.e(TAG, "getSubscriptionBitmap imageInterface : null");
        }
        Log.w(TAG, "getBitmap : null");
        return null;
    }
}
