/*
 * Backs a fixed five-cell "Recently Played" row. Cells 0 to 3 show flash apps first and fill any
 * cells left over with recommended programs, and cell 4 is always a rounded "more" tile.
 * onBindViewHolder and the shared click listener map a position to a data item by the same rule,
 * so a cell shows and opens the same item: with 2 flash apps, cells 0 and 1 show them and cells 2
 * and 3 show programs 0 and 1. removeInstalledPrograms prunes programs that repeat a flash app and
 * rebinds the row. Clicks need a network connection and are reported through reportClick with the
 * plan value.
 */
package app.recommend.game;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.transsion.itel.launcher.R;
import com.transsion.xlauncher.library.engine.bean.info.FlashApp;
import com.transsion.xlauncher.push.PushHelperDiscovery;
import com.transsion.xlauncher.push.bean.ProgramData;

import analytics.AthenaTracker;
import app.launcher.common.LauncherUtils;
import app.launcher.util.AppHelper;
import app.log.AppLog;
import app.util.CommonUtils;
import flash.launch.FlashAppLauncher;

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import java.util.ArrayList;
import java.util.List;

public class GameRecentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * These are the two sources merged into the first four cells. The constructor replaces both
     * defaults, so the bind and click paths check flashApps for null. Because
     * removeInstalledPrograms removes entries, programs must be a list that supports removal.
     */
    private List<FlashApp> flashApps = new ArrayList<>();
    private List<ProgramData> programs = new ArrayList<>();
    private Context context;
    /**
     * Used only as the "plan" value in every click event.
     */
    private int plan;

    public GameRecentAdapter(List<FlashApp> flashApps, List<ProgramData> programs, Context context, int plan) {
        this.flashApps = flashApps;
        this.programs = programs;
        this.context = context;
        this.plan = plan;
    }

    /**
     * Holds the four views of one cell. The cell's position is not stored here, because the shared
     * click listener looks it up from the parent RecyclerView at click time.
     */
    private class RecentViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private ImageView maskView;
        private ImageView hotIcon;
        private TextView titleView;

        public RecentViewHolder(View _view) {
            super(_view);
            // itemClickListener is a field set when the adapter is constructed, so it is already
            // assigned by the time onCreateViewHolder creates holders.
            _view.setOnClickListener(GameRecentAdapter.this.itemClickListener);
            icon = _view.findViewById(R.id.iv_icon);
            maskView = _view.findViewById(R.id.iv_mask);
            hotIcon = _view.findViewById(R.id.iv_icon_hot);
            titleView = _view.findViewById(R.id.recent_tv_title);
        }
    }

    /**
     * Opens url in an activity that handles ACTION_VIEW for it, as a new cleared task. It returns
     * early for an empty url, the literal text "null" or a missing context. It starts the activity
     * only when the package manager resolves at least one match, so an unhandled url is dropped
     * rather than making startActivity throw.
     */
    private void openUrl(View item, String url) {
        if (TextUtils.isEmpty(url) || "null".equals(url) || context == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        List<ResolveInfo> resolveInfo = item.getContext().getPackageManager()
                .queryIntentActivities(intent, 0);
        if (resolveInfo.size() > 0) {
            item.getContext().startActivity(intent);
        }
    }

    /**
     * One listener serves all five cells; without a network it only shows a toast. It picks the
     * same target as onBindViewHolder: cell 4 opens the portal link, a cell past the flash apps
     * opens a program, and any other cell below 4 opens a flash app. A position of -1, returned
     * for a view that is no longer bound, matches no branch. The program branch needs position >
     * flashApps.size() - 1, which is at least -1 > -1, and the flash app branch needs position >=
     * 0.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (GameRecentAdapter.this.context == null) {
                return;
            }
            if (LauncherUtils.isNetworkConnected(GameRecentAdapter.this.context)) {
                //There are 5 items in the "Recently Played" card
                int position = ((RecyclerView)v.getParent()).getChildAdapterPosition(v);

                // The "more" tile first tries openAhaDeepLink with the portal link. When that
                // returns false, disableAhaApp is called and the same link goes through openUrl.
                // An exception also falls back to openUrl, and the finally block reports
                // g_more_click on every path.
                if (position == 4) {
                    try {
                        if (!com.transsion.widgetslistitemlayout.LauncherUtils.openAhaDeepLink(v,
                                "https://www.games-portal.example/api/web/v3/engine?channel=launcher_disdown")) {
                            com.transsion.widgetslistitemlayout.LauncherUtils.disableAhaApp(context);
                            openUrl(v,"https://www.games-portal.example/api/web/v3/engine?channel=launcher_disdown");
                        }
                    } catch (Exception e) {
                        openUrl(v,"https://www.games-portal.example/api/web/v3/engine?channel=launcher_disdown");
                        AppLog.error( "GameRecentAndMayULikeAdapteritemClick  e--->" + e.getMessage());
                    } finally {
                        reportClick("g_more_click");
                    }
                    //flashapp的数目小于 5
                } else if (flashApps != null && flashApps.size() < 5 && position > flashApps.size() - 1 && position < 4) {
                    // Shifts the position past the flash apps: with 1 flash app, a click on cell 3
                    // gives program index 2.
                    int programDevId = position - flashApps.size();

                    // A cell with no program behind it does nothing, for example cell 3 with 1
                    // flash app and only 2 programs. Items with id -1 are skipped too.
                    if (programDevId < programs.size() && programDevId >= 0) {
                        ProgramData programData = programs.get(programDevId);
                        if (programData != null && programData.getId() != -1) {
                            // If the deep link is not handled, the program is converted to a
                            // FlashApp, the click is posted for its app id, and it is launched
                            // with the program index as its place. g_play_click is reported in
                            // both cases.
                            boolean isXAppInstalled = com.transsion.widgetslistitemlayout.LauncherUtils.openAhaDeepLink(v, programData.getDeepLink());
                            if (!isXAppInstalled) {
                                com.transsion.widgetslistitemlayout.LauncherUtils.disableAhaApp(context);
                                FlashApp flashApp = com.transsion.widgetslistitemlayout.LauncherUtils.toFlashApp(programData);
                                PushHelperDiscovery.getInstance(v.getContext()).postSmallRoutineClick(flashApp.getAppId());
                                FlashAppLauncher.launch(v.getContext(), flashApp, "4", programDevId);
                            }
                            reportClick("g_play_click");
                        }
                    }
                } else if (flashApps != null && flashApps.size() > 0 && position < 4 && position >= 0) {
                    FlashApp flashApp = flashApps.get(position);
                    if (flashApp != null) {
                        boolean isXAppInstalled = com.transsion.widgetslistitemlayout.LauncherUtils.openAhaDeepLink(v, flashApp.getDeepLink());
                        if (!isXAppInstalled) {
                            com.transsion.widgetslistitemlayout.LauncherUtils.disableAhaApp(context);
                            PushHelperDiscovery.getInstance(v.getContext()).postSmallRoutineClick(flashApp.getAppId());
                            FlashAppLauncher.launch(v.getContext(), flashApp, "4", 0);
                        }
                    }
                    reportClick("g_play_click");
                }
            } else {
                //No network
                AppHelper.showShortToastResId(context, R.string.text_no_network);
            }
        }
    };

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every cell, including the "more" tile, inflates this one layout; onBindViewHolder
        // switches the mask and icon views per position.
        View inflate = CommonUtils.inflateLayout(parent, R.layout.myesc_listitem_mygame_az_up_recommend_item, parent, false);
        return new RecentViewHolder(inflate);
    }

    //Adds a fixed to the Row "Recently Played"
    @Override
    public int getItemCount() {
        // The count ignores both list sizes, so cells with no data behind them are still created
        // and bound.
        return 5;
    }

    /**
     * Each program's getSmallRoutineDevId is compared with each flash app's getAppId. Matches are
     * gathered first and removed afterwards, so programs is not changed while it is being
     * iterated. A program that matches two flash apps is gathered twice, so remove(Object) runs
     * twice and also deletes a second equal entry if one exists. The row is rebound even when
     * nothing was removed.
     */
    public void removeInstalledPrograms() {//removes recommended programs that duplicate one of the flash apps
        List<ProgramData> works = new ArrayList<>();
        if (flashApps != null && flashApps.size() > 0) {
            for (int i = 0; i < flashApps.size(); i++) {
                FlashApp temp = flashApps.get(i);
                if (temp != null) {
                    if (programs != null && programs.size() > 0) {
                        for (int j = 0; j < programs.size(); j++) {
                            ProgramData program = programs.get(j);
                            if (program != null && program.getSmallRoutineDevId() == temp.getAppId()) {
                                works.add(program);
                            }
                        }
                    }
                }
            }
        }
        if (works.size() > 0) {
            int index = 0;
            while (index < works.size()) {
                programs.remove(works.get(index));
                index++;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Posts eventId under event group 1034 with only the plan in its bundle; the click listener
     * passes g_more_click or g_play_click.
     */
    public void reportClick(String eventId) {
        Bundle bd = new Bundle();
        bd.putInt("plan", plan);
        AthenaTracker.postEvent(1034, eventId, bd);
    }

    /**
     * Binds in two passes: first the cell shape (the mask for cell 4, the icon for the others),
     * then content chosen by the same position mapping as the click listener. Cell 4 never gets
     * content, because both content branches require position < 4. When no content branch matches,
     * the icon and title are left as they were.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (context == null) {
            return;
        }
        if (holder instanceof RecentViewHolder) {
            if (position == 4) {//设置四位的
                RecentViewHolder newholder = (RecentViewHolder) holder;
                newholder.icon.setVisibility(View.GONE);
                newholder.maskView.setVisibility(View.VISIBLE);
                newholder.hotIcon.setVisibility(View.GONE);
                newholder.titleView.setVisibility(View.VISIBLE);
                // The mask is turned into a bitmap so it can be rounded. A BitmapDrawable supplies
                // its bitmap directly, while a VectorDrawable or VectorDrawableCompat is drawn
                // onto an ARGB_8888 bitmap of its intrinsic size. Any other drawable type throws
                // IllegalArgumentException, which fails binding of cell 4.
                Drawable drawable = ContextCompat.getDrawable(context, R.drawable.myesc_ic_more_mask);
                Bitmap bitmap = null;
                if (drawable instanceof BitmapDrawable) {
                    bitmap = ((BitmapDrawable) drawable).getBitmap();
                } else if (drawable instanceof VectorDrawable) {
                    bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    drawable.setBounds(0,0,canvas.getWidth(),canvas.getHeight());
                    drawable.draw(canvas);
                }  else if (drawable instanceof VectorDrawableCompat) {
                    bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    drawable.setBounds(0,0,canvas.getWidth(),canvas.getHeight());
                    drawable.draw(canvas);
                } else {
                    throw  new IllegalArgumentException("unsupported drawable type");
                }
                // The corners use a 32 dp radius, the same as the loaded icons below.
                RoundedBitmapDrawable value = RoundedBitmapDrawableFactory.create(newholder.maskView.getContext().getResources(), bitmap);
                value.setCornerRadius(com.transsion.widgetslistitemlayout.LauncherUtils.dpToPx(32.0F));
                newholder.maskView.setImageDrawable(value);
            } else {
                RecentViewHolder newholder = (RecentViewHolder) holder;
                // The hot badge is hidden on every bind and shown again only after a program icon
                // finishes loading.
                newholder.icon.setVisibility(View.VISIBLE);
                newholder.maskView.setVisibility(View.GONE);
                newholder.hotIcon.setVisibility(View.GONE);
                newholder.titleView.setVisibility(View.VISIBLE);
            }
            // Program cell, matching the click listener: with 3 flash apps, cell 3 shows program
            // 0.
            if (flashApps != null && flashApps.size() < 5 && position > flashApps.size() - 1 && position < 4) {
                int newPosition = position - flashApps.size();
                // Cells beyond the end of the program list get no content here.
                if (newPosition < programs.size() && programs.get(newPosition).getId() != -1) {
                    if (programs.get(newPosition) != null && !TextUtils.isEmpty(programs.get(newPosition).getSmallRoutineIcon())) {
                        // Both listener callbacks return false, so Glide still hands the bitmap to
                        // the target. On success the listener drops the placeholder background and
                        // shows the hot badge, which only program cells get. setResource then
                        // wraps the bitmap in a 32 dp rounded drawable instead of setting it
                        // directly. Because the target is tied to the holder's icon view, a later
                        // load into the same view replaces this one when the cell is rebound.
                        Glide.with(context).asBitmap().load(programs.get(newPosition).getSmallRoutineIcon()).dontAnimate().centerCrop().listener(new RequestListener<Bitmap>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                ((RecentViewHolder) holder).icon.setBackgroundResource(0);
                                ((RecentViewHolder) holder).hotIcon.setVisibility(View.VISIBLE);
                                return false;
                            }
                        }).into(new BitmapImageViewTarget(((RecentViewHolder) holder).icon) {
                            @Override
                            protected void setResource(Bitmap resource) {
                                RoundedBitmapDrawable roundedBitmapDrawable = null;
                                roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(((RecentViewHolder) holder).icon.getContext().getResources(), resource);
                                roundedBitmapDrawable.setCornerRadius(com.transsion.widgetslistitemlayout.LauncherUtils.dpToPx(32.0F));
                                ((RecentViewHolder) holder).icon.setImageDrawable(roundedBitmapDrawable);
                            }
                        });
                    }
                    // An empty description leaves the title text unchanged.
                    if (programs.get(newPosition) != null && !TextUtils.isEmpty(programs.get(newPosition).getSmallRoutineDescription())) {
                        RecentViewHolder newholder = (RecentViewHolder) holder;
                        newholder.titleView.setVisibility(View.VISIBLE);
                        newholder.titleView.setText(programs.get(newPosition).getSmallRoutineDescription());
                    }

                }
            } else if (flashApps != null && flashApps.size() > 0 && position < 4 && flashApps.get(position).getId() != -1) {
                if (flashApps.get(position) != null && !TextUtils.isEmpty(flashApps.get(position).getIconUrl())) {
                    RecentViewHolder newholder = (RecentViewHolder) holder;
                    newholder.hotIcon.setVisibility(View.GONE);
                    Glide.with(context).asBitmap().load(flashApps.get(position).getIconUrl()).dontAnimate().centerCrop().listener(new RequestListener<Bitmap>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                            ((RecentViewHolder) holder).icon.setBackgroundResource(0);
                            return false;
                        }
                    }).into(new BitmapImageViewTarget(newholder.icon) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            RoundedBitmapDrawable roundedBitmapDrawable = null;
                            roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(((RecentViewHolder) holder).icon.getContext().getResources(), resource);
                            roundedBitmapDrawable.setCornerRadius(com.transsion.widgetslistitemlayout.LauncherUtils.dpToPx(32.0F));
                            ((RecentViewHolder) holder).icon.setImageDrawable(roundedBitmapDrawable);
                        }
                    });
                }
                // The title comes from the flash app description; an empty description leaves the
                // text unchanged.
                if (flashApps.get(position) != null && !TextUtils.isEmpty(flashApps.get(position).getDescription())) {
                    RecentViewHolder newholder = (RecentViewHolder) holder;
                    newholder.titleView.setVisibility(View.VISIBLE);
                    newholder.titleView.setText(flashApps.get(position).getDescription());
                }
            }
        }
    }

}
