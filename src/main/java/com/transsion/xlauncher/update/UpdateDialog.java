/*
 * Shows the update prompt. The caller must call setData before showForLevel, because showForLevel
 * logs the display and calls show(), and the first show runs onCreate, which fills the cover,
 * title and description list from that data. Pressing back or the update button reports the
 * current level to the listener. The button also logs a click, dismisses the dialog and opens the
 * store page for this app's package.
 */
package com.transsion.xlauncher.update;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.Utilities;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.transsion.itel.launcher.R;
import com.transsion.launcher.LauncherLog;

import java.util.ArrayList;
import java.util.List;

import ads.analytics.AnalyticsDispatcher;
import ads.analytics.EventBundle;
import app.ui.dialog.BaseDialog;

public class UpdateDialog extends BaseDialog {

    private ImageView coverView;
    private TextView titleView, versionView;
    private RecyclerView descRecycler;

    /**
     * Set by setData. It is read only in the onCreate helpers, so it must be present before the
     * dialog is first shown.
     */
    private UpdateData data;
    /**
     * Assigned in showForLevel and passed back to the listener on back press or button click.
     */
    private UpdateLevel level;

    private UpdateListener listener;

    /**
     * 返回或点击升级时回调当前提示级别
     */
    interface UpdateListener {
        void onLevelAction(UpdateLevel level);
    }

    UpdateDialog(Context context, UpdateListener listener) {
        super(context, R.style.TransparentDialog);
        this.listener = listener;
    }

    /**
     * The item layout's root view is cast directly to TextView, so that layout must have a
     * TextView as its root.
     */
    private static class DescViewHolder extends RecyclerView.ViewHolder {
        TextView text;

        DescViewHolder(View v) {
            super(v);
            text = (TextView) v;
        }
    }

    private static class DescAdapter extends RecyclerView.Adapter<DescViewHolder> {

        /**
         * The constructor replaces this initial list, so the adapter shows the caller's list
         * itself.
         */
        private List<String> items = new ArrayList<>();

        DescAdapter(List<String> items) {
            this.items = items;
        }

        @Override
        public void onBindViewHolder(@NonNull DescViewHolder holder, int position) {
            holder.text.setText(items.get(position));
        }

        @NonNull
        @Override
        public DescViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_update_desc_item_layout, parent, false);
            return new DescViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    /**
     * Glide delivers the bitmap asynchronously, and the view is then sized to keep the image's
     * aspect ratio. Example: a 1200x600 image gives ratio 2. With the view not yet laid out (width
     * 0), the width comes from the dialog-width dimen, say 300px, so the height becomes 150px.
     */
    private void loadCover() {
        if (data.coverReady) {
            Glide.with(context).asBitmap().load(data.coverUrl).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    float ratio = (float) resource.getWidth() / resource.getHeight();
                    float width = coverView.getWidth() == 0 ? resources.getDimensionPixelOffset(R.dimen.update_dialog_width) : coverView.getWidth();
                    // The ratio is 0 only for a zero-width bitmap, and dividing by it would give
                    // an infinite height.
                    if (ratio != 0) {
                        float height = width / ratio;
                        // Layout params are changed only when the computed height differs from the
                        // current one.
                        if (height != coverView.getHeight()) {
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) coverView.getLayoutParams();
                            params.width = (int) width;
                            params.height = (int) height;
                            LauncherLog.debug("XUpdateDialog--onResourceReady(), ratio diff, reset coverView height=" + params.height);
                        }
                    }
                    coverView.setImageBitmap(resource);
                }
            });
        } else {
            coverView.setImageResource(R.drawable.update_dialog_default_cover);
        }
    }

    /**
     * With more than three lines, the list height is capped at the max-height dimen so it scrolls.
     * Three or fewer lines keep the layout's own height.
     */
    private void setupDescList() {
        descRecycler.setAdapter(new DescAdapter(data.descList));
        ViewGroup.LayoutParams params = descRecycler.getLayoutParams();
        if (data.descList.size() > 3 && params != null) {
            params.height = resources.getDimensionPixelSize(R.dimen.update_dialog_desc_list_max_height);
        }
    }

    private void setupTitle() {
        String versionName = data.versionName;
            // Adds a "v" prefix unless one is present: "2.1" becomes "v2.1", while "V2.1", an
            // empty or a null name stay unchanged.
            if (!TextUtils.isEmpty(versionName) && versionName.charAt(0) != 'v' && versionName.charAt(0) != 'V') {
            versionName = String.format("v%s", versionName);
        }

        // In inline mode, "title v2.1" goes on one line when it fits the max title width.
        // Otherwise the title is shown alone and the version moves to its own view, but only if
        // the title is non-empty.
        if (Utilities.SHOW_VERSION_INLINE) {
            final String titleTemp = String.format("%s %s", data.title, versionName);
            if (titleView.getPaint().measureText(titleTemp) > resources.getDimensionPixelOffset(R.dimen.update_dialog_title_max_width)) {
                titleView.setText(data.title);
                if (!TextUtils.isEmpty(data.title)) {
                    versionView.setVisibility(View.VISIBLE);
                    versionView.setText(versionName);
                }
            } else {
                titleView.setText(titleTemp);
            }
        } else {
            titleView.setText(data.title);
            if (!TextUtils.isEmpty(versionName)) {
                versionView.setVisibility(View.VISIBLE);
                versionView.setText(versionName);
            }
        }
    }

    void setData(UpdateData data) {
        this.data = data;
    }

    void showForLevel(UpdateLevel level) {
        this.level = level;
        // The count event name carries the level name, and the extra event uses type "1" for
        // SETTING_PROMPT and "0" for every other level.
        AnalyticsDispatcher.reportAthenaCountDefault("MUpgradeDisplay_" + level.name());
        if (this.level == UpdateLevel.SETTING_PROMPT) {
            EventBundle bundle = EventBundle.create();
            bundle.setType("1");
            AnalyticsDispatcher.reportAthenaEvent("upgrade_reminder_show", bundle.getBundle());
        } else {
            EventBundle bundle = EventBundle.create();
            bundle.setType("0");
            AnalyticsDispatcher.reportAthenaEvent("upgrade_reminder_show", bundle.getBundle());
        }
        // The first show() runs onCreate, so descRecycler exists by the time the list is reset to
        // its first line.
        show();
        descRecycler.scrollToPosition(0);
    }

    @Override
    public void onBackPressed() {
        // The base call closes the dialog first, then the listener learns which level was
        // dismissed.
        super.onBackPressed();
        listener.onLevelAction(level);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_update);
        // Outside touches do not close the dialog, so the user can leave only with back or the
        // button.
        setCanceledOnTouchOutside(false);
        coverView = (ImageView) findViewById(R.id.update_dialog_cover);
        titleView = (TextView) findViewById(R.id.update_dialog_title);
        versionView = (TextView) findViewById(R.id.update_dialog_version_tv);
        descRecycler = (RecyclerView) findViewById(R.id.update_dialog_desc_recycler_view);
        descRecycler.setLayoutManager(new LinearLayoutManager(this.context));
        Button okButton = (Button) findViewById(R.id.update_dialog_ok_btn);
        okButton.setText(context.getString(R.string.update_now).toUpperCase());
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener hears the level before the dialog is dismissed and the store is
                // opened.
                listener.onLevelAction(level);
                AnalyticsDispatcher.reportAthenaCountDefault("MUpgradeClick_" + level.name());
                if (UpdateDialog.this.level == UpdateLevel.SETTING_PROMPT) {
                    EventBundle bundle = EventBundle.create();
                    bundle.setType("1");
                    AnalyticsDispatcher.reportAthenaEvent("upgrade_reminder_cl", bundle.getBundle());
                } else {
                    EventBundle bundle = EventBundle.create();
                    bundle.setType("0");
                    AnalyticsDispatcher.reportAthenaEvent("upgrade_reminder_cl", bundle.getBundle());
                }
                UpdateDialog.this.dismiss();
                jumpToMarket();
            }
        });

        // These run after all views are looked up, because each helper writes into them.
        loadCover();
        setupTitle();
        setupDescList();
    }

    private void jumpToMarket() {
        // The intent is pinned to the com.android.vending package. NEW_TASK is added because the
        // context may not be an activity. If no such store app exists, the start fails and the
        // error is caught and logged.
        Intent i = Utilities.getMarketIntent(this.getContext().getPackageName());
        i.setPackage("com.android.vending");
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(i);
        } catch (Exception e) {
            LauncherLog.error("XUpdateDialog----Jump to market error:" + e);
        }
    }
}
