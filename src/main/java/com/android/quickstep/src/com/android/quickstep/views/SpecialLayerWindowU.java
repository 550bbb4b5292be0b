/*
 * Shows a solid-colored panel with rounded corners as a windowless overlay layered beneath a given
 * root leash. The constructor makes an overlay window context and a SurfaceControlViewHost that
 * uses this object as its WindowlessWindowManager. When setView attaches the inflated view,
 * getParentSurface creates a hidden effect layer under the root, and every later transaction
 * targets that layer. showLayer captures the given leash, takes the dominant color of the capture
 * (or of a blurred bitmap when the content is secure, white otherwise), broadcasts it, paints the
 * panel, resizes the view and shows the layer; initData instead sets a given color, size and
 * position. releaseLeash removes the layer and releases the host.
 */
package com.android.quickstep.src.com.android.quickstep.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Binder;
import android.util.Log;
import android.view.Display;
import android.view.IWindow;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.SurfaceControl;
import android.view.SurfaceControlViewHost;
import android.view.SurfaceSession;
import android.view.WindowManager;
import android.view.WindowlessWindowManager;
import android.widget.ImageView;

import com.android.internal.graphics.palette.Palette;
import com.android.quickstep.src.com.android.quickstep.RecentsUtils;
import com.android.quickstep.src.com.transsion.reflect.FrameworkInvoker;
import com.transsion.core.utils.ScreenUtil;
import com.transsion.itel.launcher.R;
import com.transsion.launcher.Logger;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class SpecialLayerWindowU extends LeashWindowManager {
    private static final String TAG = "Recent_SpecialLayerWindow";

    /**
     * Replaced in inflate by an overlay window context, which initView and showLayer then use.
     */
    private Context mContext;
    private SurfaceControl mRootLeash;
    private LayoutInflater mLayoutInflater;
    private RoundRelativeLayout mViewRoot;
    private ImageView mIvIcon;
    private ImageView mIvLayer;
    private SurfaceControlViewHost mViewHost;

    /**
     * Created in getParentSurface during setView; initData, showLayer, showLayerOnly and
     * releaseLeash all act on it.
     */
    private SurfaceControl mLayerLeash;
    /**
     * Set on the first showLayer and never cleared here, so later showLayer calls return at once;
     * showLayerOnly shows the layer again without a new capture.
     */
    private boolean mIsShowLayer;
    /**
     * Last chosen color, returned by getMainColor; white until initData or showLayer replaces it.
     */
    private int mMainColor = Color.WHITE;

    public SpecialLayerWindowU(Context context, SurfaceControl rootLeash) {
        super(context.getResources().getConfiguration(), rootLeash, null);
        mContext = context;
        mRootLeash = rootLeash;

        inflate();
    }

    @Override
    public int getMainColor() {
        return mMainColor;
    }

    @Override
    protected SurfaceControl getParentSurface(IWindow windowToken, WindowManager.LayoutParams attrs) {
        // Created hidden so that nothing appears until showLayer or showLayerOnly; parenting it to
        // mRootLeash makes it follow that leash's transform and visibility.
        mLayerLeash = new SurfaceControl.Builder(new SurfaceSession())
                .setEffectLayer()
                .setName(TAG)
                .setHidden(true)
                .setParent(mRootLeash)
                .setCallsite("WeltWindow#attachToParentSurface").build();

        SurfaceControl.Transaction transaction = new SurfaceControl.Transaction();
        // Z order 100 among the siblings under the root leash, which puts it above siblings with
        // lower layer values.
        transaction.setLayer(mLayerLeash, 100);
        transaction.apply();

        return mLayerLeash;
    }

    public void inflate() {
        // The overlay window context is passed to both the view host and the inflater, so views
        // are created with that window's configuration.
        mContext = mContext.createWindowContext(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, null);
        try {
            // The constructor is looked up reflectively; if the lookup or creation throws, the
            // stack trace is printed and mViewHost stays null.
            Constructor<SurfaceControlViewHost> constructor = SurfaceControlViewHost.class.getConstructor(Context.class, Display.class, WindowlessWindowManager.class, String.class);
            mViewHost = constructor.newInstance(mContext, mContext.getDisplay(), this, TAG);
        } catch (Exception e) {
            e.printStackTrace();
        }
        initView();
        // The zero size is only a placeholder, replaced below by the full window size.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                0,
                0,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT
        );

        lp.width = ScreenUtil.getWinWidth();
        lp.height = ScreenUtil.getWinHeight();

        // A fresh Binder serves as the window token for this windowless window.
        lp.token = new Binder();
        lp.setTitle(TAG);
        lp.setTrustedOverlay();
        // Attaching the view is what makes the host ask getParentSurface for its parent, so
        // mLayerLeash exists only after this call.
        mViewHost.setView(mViewRoot, lp);
    }

    @Override
    public void initData(int mainColor, Rect rect) {
        // Applies a caller-chosen color and area without changing visibility; a rect of
        // (100,200,500,900) gives a 400x700 view placed at (100,200) under the root leash.
        mMainColor = mainColor;
        mIvLayer.setBackgroundColor(mainColor);

        mViewRoot.setAlpha(1f);
        WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) mViewHost.getView().getLayoutParams();
        layoutParams.width = rect.width();
        layoutParams.height = rect.height();

        mViewHost.relayout(layoutParams);
        SurfaceControl.Transaction transaction = new SurfaceControl.Transaction();
        transaction.setPosition(mLayerLeash, rect.left, rect.top);
        transaction.apply();
    }

    public void initView() {
        mLayoutInflater = LayoutInflater.from(mContext);
        mViewRoot = (RoundRelativeLayout) mLayoutInflater.inflate(R.layout.special_layer_window_layout, null);
        // Rounds every corner by 20 pixels.
        mViewRoot.setRectRadius(20, 20, 20, 20);
        mIvLayer = mViewRoot.findViewById(R.id.iv_layer);
    }

    @Override
    public void releaseLeash() {
        SurfaceControl.Transaction transaction = new SurfaceControl.Transaction();
        // The layer is removed before the host is released, and mViewHost is nulled so a second
        // call skips the release.
        transaction.remove(mLayerLeash);
        transaction.apply();

        if (mViewHost != null) {
            mViewHost.release();
            mViewHost = null;
        }
    }

    @Override
    public void showLayer(String leashId, SurfaceControl leash, Rect bounds, Rect topRect, boolean isHorizontal) {
        // Guarantees at most one capture, color pick and broadcast per instance.
        if (mIsShowLayer) {
            return;
        }
        mIsShowLayer = true;
        Context context = mContext;
        Bitmap screenshotBitmap = null;
        Bitmap capturedBitmap = null;
        if (leash != null && bounds != null) {
            try {
                // Captures the leash content in a rectangle of the bounds' size starting at the
                // leash origin.
                Object object = FrameworkInvoker.captureLayers(leash, new Rect(0, 0, bounds.width(), bounds.height()));
                if (object != null) {
                    // is Security
                    boolean isSecurity = false;
                    // If the reflective call fails, isSecurity stays false and the asBitmap path
                    // is tried instead.
                    try {
                        Method containsSecureLayersMethod = object.getClass().getMethod("containsSecureLayers");
                        isSecurity = (boolean) containsSecureLayersMethod.invoke(object);
                    } catch (Exception e) {
                        Log.d("FrameworkInvoke", e.getMessage());
                    }
                    if (isSecurity) {
                        // Secure content cannot be read, so a bitmap from
                        // RecentsUtils.createBlurBitmap of the same size is used as the color
                        // source.
                        screenshotBitmap = RecentsUtils.createBlurBitmap(context, bounds.width(), bounds.height(), false);
                    } else {
                        try {
                            Method getBitmapMethod = object.getClass().getMethod("asBitmap");
                            capturedBitmap = (Bitmap) getBitmapMethod.invoke(object);
                        } catch (Exception e) {
                            Log.d("FrameworkInvoke", e.getMessage());
                        }
                    }
                }
            } catch (Surface.OutOfResourcesException e) {
                // capture failed; the default color is used
            }
        }
        if (capturedBitmap != null) {
            // Copies into an ARGB_8888 bitmap for Palette to read, then recycles the capture at
            // once.
            screenshotBitmap = capturedBitmap.copy(Bitmap.Config.ARGB_8888, false);
            capturedBitmap.recycle();
        }
        // Fallback when nothing was captured or Palette finds no dominant swatch.
        int mainColor = context.getColor(R.color.white);
        if (screenshotBitmap != null) {
            // The dominant swatch is the color covering the most pixels; the bitmap is recycled
            // once the palette has been generated.
            Palette palette = Palette.from(screenshotBitmap, null).generate();
            screenshotBitmap.recycle();
            Palette.Swatch swatch = palette.getDominantSwatch();
            if (swatch != null) {
                mainColor = swatch.getInt();
            }
        }
        mMainColor = mainColor;
        Logger.logDebug("mainColor = " + mainColor);
        // Sends the chosen color to another package so it can use the same color.
        Intent intent = new Intent("transsion.intent.action.RECENT_BLUR_COLOR");
        intent.setPackage("com.transsion.multiwindow");
        intent.putExtra("blurColor", mainColor);
        mContext.sendBroadcast(intent);

        mIvLayer.setBackgroundColor(mainColor);

        mViewRoot.setAlpha(1f);
        WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) mViewHost.getView().getLayoutParams();
        // When isHorizontal is false the window width and height are swapped, so the view covers
        // the screen in the other orientation.
        layoutParams.width = isHorizontal ? ScreenUtil.getWinWidth() : ScreenUtil.getWinHeight();
        layoutParams.height = isHorizontal ? ScreenUtil.getWinHeight() : ScreenUtil.getWinWidth();

        mViewHost.relayout(layoutParams);
        SurfaceControl.Transaction transaction = new SurfaceControl.Transaction();
        // The layer was created hidden, so this is where the panel first becomes visible.
        transaction.show(mLayerLeash);
        transaction.apply();
    }

    @Override
    public void showLayerOnly() {
        // Shows the layer as it stands, without updating its color or size.
        SurfaceControl.Transaction transaction = new SurfaceControl.Transaction();
        transaction.show(mLayerLeash);
        transaction.apply();
    }
}
