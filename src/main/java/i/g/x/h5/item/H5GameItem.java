/*
 * Game entry in the H5 banner. It holds its list placement, a hidden flag, a red-point flag and
 * its icon. A click that counts as a double click is dropped. Otherwise, with more than 100 MB
 * free, the click logs a tracking event, runs the base click report and launch, and clears the
 * red-point flag. It then passes the push id to the banner manager's addRedPoint and zeroes the
 * red alpha on a BubbleTextView. Icons are decoded from a resource on the shared thread pool, or
 * come from a kept source bitmap, and are themed to the launcher icon size.
 */
package i.g.x.h5.item;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.Toast;

import com.android.launcher3.BubbleTextView;
import com.android.launcher3.FastBitmapDrawable;
import com.android.launcher3.LauncherModel;
import com.android.launcher3.Utilities;
import com.android.launcher3.LauncherAppState;
import com.transsion.itel.launcher.R;
import com.transsion.uiengine.theme.plugin.XThemeAgent;

import analytics.AthenaTracker;
import analytics.BundleBuilder;
import app.launcher.util.AppHelper;
import app.launcher.util.ItelUtils;
import i.g.x.h5.H5BannerManager;
import i.g.x.h5.H5CenterItem;
import app.launcher.ImageUtils;

public class H5GameItem extends H5CenterItem {

    private boolean hidden = false;

    private int placement;

    //loadIcon的时候，是先读取resid，然后去应用theme
    public Bitmap sourceBitmap;
    public FastBitmapDrawable iconDrawable;
    public boolean loadFromResource = false;
    public int resId = -1;
    public boolean redPointShown = false;

    public int getPlacement() {
        return placement;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void onItemClick(Context context, int placement, View itemView) {
        if (ImageUtils.isDoubleClick()) {
            return;
        }

        long storageAvailable = ItelUtils.getAvailableStorageBytes() / 1048576L;
        if (storageAvailable > 100L) {
            BundleBuilder bundle = BundleBuilder.create();
            // Sent one-based from the stored field, so placement 0 is reported as 1; the placement
            // argument goes only to reportClick.
            bundle.putInt("placement", (this.placement + 1));
            bundle.putInt("itemid", this.pushId);
            bundle.putString("itemname", this.title);
            AthenaTracker.postEvent(1034, "a_z_game_cl", bundle.getBundle());
            reportClick(context, placement);
            redPointShown = false;
            // Any link in this chain may be missing, so the id is recorded only when the app, the
            // model and the banner manager all exist.
            LauncherAppState app = LauncherAppState.getInstanceNoCreate();
            if(app != null) {
                LauncherModel model = app.getModel();
                if (model != null) {
                    H5BannerManager bannerManager = model.getH5BannerManager();
                    if (bannerManager != null) {
                        bannerManager.addRedPoint(pushId);
                    }
                }
            }

            if(itemView instanceof BubbleTextView){
                //关闭红点
                BubbleTextView btv = (BubbleTextView) itemView;
                //更新UI
                btv.setRedAlpha(0);
                itemView.invalidate();
            }
        } else {
            if (context != null) {
                AppHelper.showToast(context, context.getResources().getString(R.string.space_warning), Toast.LENGTH_SHORT);
            }

        }
    }

    public void loadIcon(Context context,int resId){
        // Decoding and theming run on the pool, so the icon fields change only after the task
        // finishes. A caller reading them right after this returns may still see the old values.
        Utilities.THREAD_POOL_EXECUTOR.execute(() -> {
            Bitmap decoded = BitmapFactory.decodeResource(context.getResources(), resId);
            // Kept so that preloadThemeIcon can theme it again later without decoding the
            // resource.
            sourceBitmap = decoded;
            if(decoded != null) {
                icon = applyThemeIcon(context, decoded);
                // The drawable is replaced only when theming returns a bitmap; otherwise the
                // previous drawable stays.
                if (icon != null) {
                    iconDrawable = new FastBitmapDrawable(icon);
                }
            }
        });
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public void setPlacement(int placement) {
        this.placement = placement;
    }

    private Bitmap applyThemeIcon(Context context,Bitmap sourceIcon) {
        int iconSize = Utilities.getIconSize(context);
        if(sourceIcon != null) {
            // The theme agent gets the same width and height, so the result is a square of the
            // launcher icon size.
            return XThemeAgent.getInstance().getThemeIcon(context, null, sourceIcon, iconSize, iconSize);
        }else {
            return sourceIcon;
        }
    }

    public void preloadThemeIcon(Context context) {
        Bitmap source = sourceBitmap;
        if(source != null){
            icon = applyThemeIcon(context, source);
            if (icon != null) {
                iconDrawable = new FastBitmapDrawable(icon);
            }
        }
    }
}
