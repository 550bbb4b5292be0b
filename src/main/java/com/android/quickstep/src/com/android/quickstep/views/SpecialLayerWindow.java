/*
 * Hosts a view hierarchy inside a hidden effect layer under a given parent surface. The
 * constructor builds a window context, a SurfaceControlViewHost with this object as its window
 * manager, and a rounded root layout sized to the screen. attachToParentSurface puts an effect
 * layer between the parent and the host's surface. The first showLayer call captures a blur
 * surface, takes its dominant color with Palette, broadcasts the color, paints the image view with
 * it, resizes for orientation and shows the layer. releaseLeash removes the layer and releases the
 * host.
 */
package com.android.quickstep.src.com.android.quickstep.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Binder;
import android.view.IWindow;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.SurfaceControl;
import android.window.ScreenCapture.LayerCaptureArgs;
import android.window.ScreenCapture.ScreenshotHardwareBuffer;
import android.view.SurfaceControlViewHost;
import android.view.SurfaceSession;
import android.view.WindowManager;
import android.widget.ImageView;
import android.window.ScreenCapture;

import com.android.internal.graphics.palette.Palette;
import com.android.quickstep.src.com.android.quickstep.RecentsUtils;
import com.transsion.core.utils.ScreenUtil;
import com.transsion.itel.launcher.R;
import com.transsion.launcher.Logger;

public class SpecialLayerWindow extends LeashWindowManager {
    public SpecialLayerWindow(Context context, SurfaceControl parentSurface) {
        super(context.getResources().getConfiguration(), parentSurface, null);
        mContext = context;
        mParentSurface = parentSurface;
        // mContext is replaced by a window context of the same window type used in the layout
        // params below. The view host and inflater are then built from that context.
        mContext = mContext.createWindowContext(2038, null);
        // This object is passed as the host's windowless window manager, whose
        // attachToParentSurface hook places the host surface under mLayer.
        mViewHost = new SurfaceControlViewHost(mContext, mContext.getDisplay(), this, "SpecialLayerWindow");
        mInflater = LayoutInflater.from(mContext);
        mRootLayout = (RoundRelativeLayout) mInflater.inflate(R.layout.special_layer_window_layout, null);
        // All four corner radii are 20.
        mRootLayout.setRectRadius(20, 20, 20, 20);
        mImageView = (ImageView) mRootLayout.findViewById(R.id.iv_layer);
        // The initial 0x0 size is replaced right away by the screen size. The token is a new
        // Binder that is not tied to any other window.
        WindowManager.LayoutParams p = new WindowManager.LayoutParams(0, 0, 2038, 8, -3);
        p.width = ScreenUtil.getWinWidth();
        p.height = ScreenUtil.getWinHeight();
        p.token = new Binder();
        p.setTitle("Recent_SpecialLayerWindow");
        p.setTrustedOverlay();
        mViewHost.setView(mRootLayout, p);
    }

    /**
     * Builds a hidden effect layer under mParentSurface, gives it z-order 100 among its siblings,
     * and parents the host surface builder to it. Showing or removing mLayer therefore shows or
     * removes everything the host draws.
     */
    protected void attachToParentSurface(IWindow window, SurfaceControl.Builder b) {
        mLayer = new SurfaceControl.Builder(new SurfaceSession())
                .setEffectLayer()
                .setName("Recent_SpecialLayerWindow")
                .setHidden(true)
                .setParent(mParentSurface)
                .setCallsite("WeltWindow#attachToParentSurface")
                .build();
        SurfaceControl.Transaction t = new SurfaceControl.Transaction();
        t.setLayer(mLayer, 100);
        t.apply();
        b.setParent(mLayer);
    }

    @Override
    public void releaseLeash() {
        SurfaceControl.Transaction t = new SurfaceControl.Transaction();
        t.remove(mLayer);
        t.apply();
        if (mViewHost != null) {
            mViewHost.release();
            mViewHost = null;
        }
    }


    /**
     * This runs at most once per instance: later calls return at once, even if the first call
     * found no color. The blur surface is captured at a quarter of its scale over a crop-sized
     * rect starting at its origin. Secure content is replaced by a generated blur bitmap. The
     * color defaults to -1 when nothing can be sampled.
     */
    @Override
    public void showLayer(String blurRect, SurfaceControl blurSurface, Rect crop, Rect bounds, boolean isLandscape) {
        Bitmap bitmap = null;
        if (captured) {
            return;
        }
        // The flag is set before the capture, so a capture that fails below still blocks retries.
        captured = true;
        Context context = mContext;
        Bitmap screenshot = null;
        if (blurSurface != null) {
            try {
                LayerCaptureArgs.Builder builder = (new LayerCaptureArgs.Builder(blurSurface))
                        .setCaptureSecureLayers(true);
                builder = builder.setAllowProtected(true);
                // Frame scale 0.25 shrinks each side to a quarter, so a 1080x2400 crop is read
                // back as 270x600, which keeps the bitmap Palette scans small.
                builder = builder.setFrameScale(0.25F);
                ScreenshotHardwareBuffer screenshotHardwareBuffer = ScreenCapture.captureLayers(builder
                        .setSourceCrop(new Rect(0, 0, crop.width() - 0, crop.height() - 0)).build());
                if (screenshotHardwareBuffer != null) {
                    if (screenshotHardwareBuffer.containsSecureLayers()) {
                        // Secure content cannot be read back, use a generated bitmap instead
                        bitmap = RecentsUtils.createBlurBitmap(context, crop.width(), crop.height(), false);
                    } else {
                        screenshot = screenshotHardwareBuffer.asBitmap();
                    }
                }
            } catch (Surface.OutOfResourcesException e) {
                screenshot = null;
            }
        }
        if (screenshot != null) {
            // The screenshot is copied into a software ARGB_8888 bitmap that Palette can read, and
            // the original is recycled at once.
            bitmap = screenshot.copy(Bitmap.Config.ARGB_8888, false);
            screenshot.recycle();
        }
        int color = -1;
        if (bitmap != null && !bitmap.isRecycled()) {
            Palette palette = Palette.from(bitmap, null).generate();
            // The bitmap is recycled right after the palette is generated; the color is then read
            // from the palette only.
            bitmap.recycle();
            // With no dominant swatch, color stays -1.
            if (palette.getDominantSwatch() != null) {
                color = palette.getDominantSwatch().getInt();
            }
        }
        Logger.logDebug("mainColor = " + color);
        Intent intent = new Intent("transsion.intent.action.RECENT_BLUR_COLOR");
        // setPackage limits the broadcast to that single package.
        intent.setPackage("com.transsion.multiwindow");
        intent.putExtra("blurColor", color);
        mContext.sendBroadcast(intent);
        mImageView.setBackgroundColor(color);
        mRootLayout.setAlpha(1.0f);
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) mViewHost.getView().getLayoutParams();
        // In landscape the window takes getWinWidth as width and getWinHeight as height; otherwise
        // the two are swapped. For example, 1080 and 2400 give 1080x2400 in landscape and
        // 2400x1080 otherwise.
        lp.width = isLandscape ? ScreenUtil.getWinWidth() : ScreenUtil.getWinHeight();
        lp.height = isLandscape ? ScreenUtil.getWinHeight() : ScreenUtil.getWinWidth();
        mViewHost.relayout(lp);
        SurfaceControl.Transaction t = new SurfaceControl.Transaction();
        // The layer was built hidden, so nothing appears until this show is applied.
        t.show(mLayer);
        t.apply();
    }

    /**
     * Holds the window context after construction, not the context passed in.
     */
    private Context mContext;
    private SurfaceControl mParentSurface;
    /**
     * The effect layer created in attachToParentSurface; it is null until that method runs.
     */
    private SurfaceControl mLayer;
    private SurfaceControlViewHost mViewHost;
    private RoundRelativeLayout mRootLayout;
    private ImageView mImageView;
    private LayoutInflater mInflater;
    /**
     * Becomes true on the first showLayer call and is never reset here.
     */
    private boolean captured;
}
