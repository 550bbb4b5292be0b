/*
 * Builds the launcher item for the Sharp News widget and handles taps on it. createWidgetView
 * inflates the standard app icon layout and fills it with a SharpNewsIconDrawable and the Sharp
 * News label. Tapping the item opens the feeds activity with an entrance extra. If that launch
 * throws, the error is logged and a short toast is shown.
 */
package com.android.launcher3.widget.sharpnews;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.launcher.util.AppHelper;
import app.launcher.ImageUtils;

import com.android.launcher3.BubbleTextView;
import com.android.launcher3.IntentItemInfo;
import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.widget.CustomWidgetHelper;
import com.bravotix.zeroscreen.activity.feeds.FeedsActivity;
import com.transsion.itel.launcher.R;
import com.transsion.launcher.Logger;

public class SharpNewsWidgetHelper extends CustomWidgetHelper {

    @Override
    protected void clickCustomWidget(Launcher launcher, BubbleTextView view) {
        try {
            Intent intent = new Intent(launcher, FeedsActivity.class);
            // The feeds activity is started in a new task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("feeds_entrance", "bearer");
            launcher.startActivity(intent);
        } catch (Exception e) {
            Logger.logError("SharpNewsWidgetHelper clickCustomWidget: " + e);
            AppHelper.showToast(launcher, launcher.getResources().getString(R.string.abandoned_promises_title), Toast.LENGTH_SHORT);
        }

    }

    @Override
    protected View createWidgetView(@NonNull IntentItemInfo info, @NonNull ViewGroup group, @Nullable View.OnClickListener listener) {
        Context context = group.getContext();
        BubbleTextView itemView = (BubbleTextView) LayoutInflater.from(context)
                .inflate(R.layout.app_icon, group, false);
        // Bounds are set before the drawable is attached, so the icon draws at the standard
        // launcher icon size.
        SharpNewsIconDrawable drawable = new SharpNewsIconDrawable(context);
        ImageUtils.setIconBounds(drawable);
        itemView.setIconResetImmutably(drawable);
        // Icon padding comes from the current device profile, so the item matches ordinary app
        // icons.
        itemView.setCompoundDrawablePadding(LauncherAppState.getInstance().getInvariantDeviceProfile().deviceProfile.iconDrawablePadding);
        itemView.setContentDescription(context.getString(R.string.sharpnews));
        itemView.setText(context.getString(R.string.sharpnews));
        itemView.setOnClickListener(listener);
        // The view id and tag both come from info, so the item can be found by id and the click
        // handler can recover its IntentItemInfo.
        itemView.setId(info.viewId);
        itemView.setTagCheckable(false);
        itemView.setTag(info);
        return itemView;
    }
}
