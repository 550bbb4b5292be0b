/*
 * Static helpers for a freezer feature whose capability checks all report it off with zero offset.
 * The remaining methods fetch the freezer background and top-bar visibility from the theme agent
 * and fill a folder description from a size value.
 */
package com.transsion.xlauncher.freezer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.launcher3.FolderInfo;
import com.transsion.itel.launcher.R;
import com.transsion.uiengine.theme.plugin.XThemeAgent;

import java.math.BigDecimal;

public class FreezerUtils {
    /**
     * Read by callers and updated only by refreshFreezerTopState.
     */
    public static boolean freezerTopHidden = true;

    public static boolean isFreezerSupported() {
        return false;
    }

    public static boolean isFreezerEnabled(Context context) {
        return false;
    }

    public static int getFreezerOffset(Context context) {
        return 0;
    }

    public static boolean isFreezerActive(Context context) {
        return false;
    }


    public static void setFreezerBackground(Context context, ImageView imageView) {
        Bitmap bitmap = getFreezerBackground(context);
        Drawable drawable = new BitmapDrawable(context.getResources(), bitmap);
        imageView.setBackground(drawable);
    }

    public static Bitmap getFreezerBackground(Context context) {
        return XThemeAgent.getInstance().getFreezerBg(context);
    }

    public static void setFolderDescription(Context context, TextView desc, int mRecommendSize,
                                            FolderInfo mInfo) {
        int count = mInfo.contents.size();
        // Values above 999 are divided by 1024 and rounded half-up to two decimals for the GB
        // plural; e.g. 1536 shows as 1.5.
        if (mRecommendSize > 999) {
            BigDecimal bigDecimal = new BigDecimal((float) mRecommendSize / 1024);
            float folderSize = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
            desc.setText(context.getResources().getQuantityString(
                    R.plurals.folder_titile_description_gb, count, count, folderSize));
        } else if (mRecommendSize != -1 && (count == 0 || mRecommendSize != 0)) {
            // Only negative sizes other than -1 can reach here with items present, and they are
            // raised to 1.
            if (mRecommendSize < 1 && count > 0) {
                mRecommendSize = 1;
            }
            desc.setText(context.getResources().getQuantityString(
                    R.plurals.folder_titile_description_mb,
                    count, count, mRecommendSize));
        } else {
            // Shown for -1 and for a size of 0 on a non-empty folder.
            desc.setText(context.getString(R.string.waiting_tip));
        }
    }

    public static void refreshFreezerTopState(Context context) {
        freezerTopHidden = !XThemeAgent.getInstance().isFreezerTopShow(context);
    }
}
