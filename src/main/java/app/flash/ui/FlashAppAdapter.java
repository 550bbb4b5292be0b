/*
 * Binds a fixed-size grid of preview tiles, drawing icons and titles first from a list of flash
 * apps, then from a list of program entries, and reserving the slot at SPAN_COUNT - 1 for a "more"
 * tile. onBindViewHolder maps each adapter position to one of those sources, and the shared click
 * listener repeats the same mapping to launch the item and report an "ad_cl" analytics event. Both
 * lists are held by reference, so removeMatchedPrograms edits the caller's program list before
 * refreshing the whole grid. Icon loads go through Glide and are tagged with their URL so a
 * recycled row only shows its own image.
 */
package app.flash.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.Launcher;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.transsion.flashapp.model.FlashModel;
import com.transsion.itel.launcher.R;
import com.transsion.launcher.LauncherLog;
import com.transsion.xlauncher.escenter.view.bannerview.util.BannerDensity;
import com.transsion.xlauncher.h5center.game.HotGameModel;
import com.transsion.xlauncher.library.engine.bean.info.FlashApp;
import com.transsion.xlauncher.push.PushHelper;
import com.transsion.xlauncher.push.bean.ProgramData;

import ads.analytics.AnalyticsDispatcher;
import ads.analytics.EventBundle;
import app.recommend.data.ProgramStore;
import app.gamelink.FlashAppFactory;
import app.gamelink.GameLinkLauncher;
import app.log.UtilLog;
import app.systembar.NetworkUtils;
import app.systembar.ToastUtils;
import flash.FlashAppLauncher;

import java.util.ArrayList;
import java.util.List;

/**
 * Untyped adapter; each row is an AppViewHolder created from one layout, and the row count does
 * not depend on the list sizes.
 */
public class FlashAppAdapter extends RecyclerView.Adapter {
    private List<FlashApp> flashApps = new ArrayList<>();
    private List<ProgramData> programs = new ArrayList<>();
    private Context context;

    public FlashAppAdapter(List<FlashApp> apps, List<ProgramData> programs, Context context, int type) {
        // The lists are stored as given, not copied, so later changes by the caller and removals
        // made by removeMatchedPrograms are shared; the empty lists from the field initialisers
        // are overwritten here.
        this.flashApps = apps;
        this.programs = programs;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every position uses the same item layout; parent is passed with attachToRoot false so
        // RecyclerView attaches the view itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.myesc_listitem_mygame_az_up_recommend_item, parent, false);
        return new AppViewHolder(view);
    }

    private String resolveType(FlashApp app) {
        String deepLink = app == null ? "" : app.getDeepLink();
        if (!TextUtils.isEmpty(deepLink)) {
            return deepLink.startsWith("aha://") ? "quick" : "h5";
        }
        return "";
    }

    /**
     * Picks the data source per position: the last grid slot is the "more" tile; when there are
     * fewer flash apps than PREVIEW_COUNT, positions after them are filled from programs; other
     * positions below the last slot read flashApps directly. Visibility is reset first on every
     * call because holders are recycled.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Glide.with and the mask bitmap load both need the context, so nothing is bound without
        // one.
        if (context == null) return;
        if (holder instanceof AppViewHolder) {
            // The last slot shows the "more" mask tile instead of an app icon
            if (position == ProgramStore.SPAN_COUNT - 1) {
                ((AppViewHolder) holder).iconView.setVisibility(View.GONE);
                ((AppViewHolder) holder).maskView.setVisibility(View.VISIBLE);
                (((AppViewHolder) holder).hotView).setVisibility(View.GONE);
                (((AppViewHolder) holder).titleView).setVisibility(View.VISIBLE);
                // The mask bitmap gets the same corner radius, BannerDensity.toPx(32.0F), as the
                // loaded app icons, so the tile matches its neighbours.
                Bitmap maskBitmap = FlashAppFactory.loadBitmap(context, R.drawable.myesc_ic_more_mask);
                RoundedBitmapDrawable roundedDrawable = RoundedBitmapDrawableFactory.create(((AppViewHolder) holder).maskView.getContext().getResources(), maskBitmap);
                roundedDrawable.setCornerRadius(BannerDensity.toPx(32.0F));
                ((AppViewHolder) holder).maskView.setImageDrawable(roundedDrawable);
            } else {
                ((AppViewHolder) holder).iconView.setVisibility(View.VISIBLE);
                ((AppViewHolder) holder).maskView.setVisibility(View.GONE);
                (((AppViewHolder) holder).hotView).setVisibility(View.GONE);
                (((AppViewHolder) holder).titleView).setVisibility(View.VISIBLE);
            }
            // When flashApps fills the preview the program list is never consulted; a null
            // flashApps leaves every slot with only the visibility reset above.
            if (flashApps != null && flashApps.size() < ProgramStore.PREVIEW_COUNT) {
                // Only positions past the last flash app and before the "more" slot come from
                // programs.
                if (position > flashApps.size() - 1 && position < ProgramStore.SPAN_COUNT - 1) {
                    // The program index counts from the first slot after the flash apps: with 3
                    // flash apps, position 5 reads programs.get(2).
                    int offset = position - flashApps.size();
                    // Positions beyond both lists are cleared of any icon or title.
                    if (offset < programs.size()) {
                        ProgramData program = programs.get(offset);
                        // Entries whose id is -1 get no icon or title.
                        if (program.getId() != -1) {
                            if (programs.get(offset) != null
                                    && !TextUtils.isEmpty(programs.get(offset).getSmallRoutineIcon())) {
                                try {
                                    // The URL is stored as the view's tag before the load starts;
                                    // setResource below compares against it, because by the time
                                    // the bitmap arrives the holder may have been rebound to
                                    // another URL.
                                    final String iconUrl = programs.get(offset).getSmallRoutineIcon();
                                    ((AppViewHolder) holder).iconView.setTag(iconUrl);
                                    // Loaded as a bitmap without animation and centre-cropped, so
                                    // it can be wrapped in a RoundedBitmapDrawable.
                                    Glide.with(context).asBitmap()
                                            .load(programs.get(offset).getSmallRoutineIcon())
                                            .dontAnimate()
                                            .centerCrop()
                                            .listener(new RequestListener<Bitmap>() {
                                                @Override
                                                public boolean onLoadFailed(@Nullable GlideException e, Object model,
                                                                            Target<Bitmap> target, boolean isFirstResource) {
                                                    // Returning false lets Glide carry on with its
                                                    // default failure handling on the target.
                                                    return false;
                                                }

                                                // On success the placeholder background is removed
                                                // and, for program tiles only, the hot badge is
                                                // shown.
                                                @Override
                                                public boolean onResourceReady(Bitmap resource, Object model,
                                                                               Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                                    ((AppViewHolder) holder).iconView.setBackgroundResource(0);
                                                    ((AppViewHolder) holder).hotView.setVisibility(View.VISIBLE);
                                                    // False so Glide still delivers the bitmap to the
                                                    // target's setResource.
                                                    return false;
                                                }
                                            }).into(new BitmapImageViewTarget(((AppViewHolder) holder).iconView) {
                                        @Override
                                        protected void setResource(Bitmap resource) {
                                            // A missing or non-string tag counts as a match, so
                                            // the image is applied; only a different URL string
                                            // blocks it.
                                            Object currentTag = ((AppViewHolder) holder).iconView.getTag();
                                            String currentUrl = currentTag instanceof String ? (String) currentTag : null;
                                            if (currentUrl == null || currentUrl.equals(iconUrl)) {
                                                RoundedBitmapDrawable roundedDrawable = RoundedBitmapDrawableFactory.create(((AppViewHolder) holder).iconView.getContext().getResources(), resource);
                                                roundedDrawable.setCornerRadius(BannerDensity.toPx(32.0F));
                                                ((AppViewHolder) holder).iconView.setImageDrawable(roundedDrawable);
                                            }
                                        }
                                    });
                                } catch (Exception ignore) {
                                }
                            }
                            // The title is gated on the description being non-empty, yet the text
                            // shown is the name.
                            if (programs.get(offset) != null && !TextUtils.isEmpty(programs.get(offset).getSmallRoutineDescription())) {
                                (((AppViewHolder) holder).titleView).setVisibility(View.VISIBLE);
                                (((AppViewHolder) holder).titleView).setText(programs.get(offset).getSmallRoutineName());
                            }
                        }
                    } else {
                        // Clearing through Glide cancels any in-flight load for this view, so a
                        // late bitmap from a previous binding cannot land in the emptied slot.
                        Glide.with(context).clear(((AppViewHolder) holder).iconView);
                        ((AppViewHolder) holder).iconView.setImageDrawable(null);
                        (((AppViewHolder) holder).titleView).setText("");
                    }
                } else if (flashApps != null && flashApps.size() > 0 && position < ProgramStore.SPAN_COUNT - 1) {
                    // Here position is below flashApps.size(), since larger positions took the
                    // program branch above.
                    if (flashApps.get(position).getId() != -1) {
                        if (flashApps.get(position) != null && !TextUtils.isEmpty(flashApps.get(position).getIconUrl())) {
                            (((AppViewHolder) holder).hotView).setVisibility(View.GONE);
                            try {
                                // Same URL-tag guard as in the program branch.
                                final String iconUrl = flashApps.get(position).getIconUrl();
                                ((AppViewHolder) holder).iconView.setTag(iconUrl);
                                Glide.with(context).asBitmap()
                                        .load(flashApps.get(position).getIconUrl())
                                        .dontAnimate()
                                        .centerCrop()
                                        .listener(new RequestListener<Bitmap>() {
                                            @Override
                                            public boolean onLoadFailed(@Nullable GlideException e, Object model,
                                                                        Target<Bitmap> target, boolean isFirstResource) {
                                                return false;
                                            }

                                            // Unlike the program branch, success only drops the
                                            // background and leaves the hot badge hidden.
                                            @Override
                                            public boolean onResourceReady(Bitmap resource, Object model,
                                                                           Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                                ((AppViewHolder) holder).iconView.setBackgroundResource(0);
                                                return false;
                                            }
                                        }).into(new BitmapImageViewTarget(((AppViewHolder) holder).iconView) {
                                    @Override
                                    protected void setResource(Bitmap resource) {
                                        Object currentTag = ((AppViewHolder) holder).iconView.getTag();
                                        String currentUrl = currentTag instanceof String ? (String) currentTag : null;
                                        if (currentUrl == null || currentUrl.equals(iconUrl)) {
                                            RoundedBitmapDrawable roundedDrawable = RoundedBitmapDrawableFactory.create(((AppViewHolder) holder).iconView.getContext().getResources(), resource);
                                            roundedDrawable.setCornerRadius(BannerDensity.toPx(32.0F));
                                            ((AppViewHolder) holder).iconView.setImageDrawable(roundedDrawable);
                                        }
                                    }
                                });
                            } catch (Exception ignore) {
                            }
                        }
                        // Title gated on the description but filled with the name, as for
                        // programs; setText failures are logged rather than thrown.
                        if (flashApps.get(position) != null && !TextUtils.isEmpty(flashApps.get(position).getDescription())) {
                            try {
                                (((AppViewHolder) holder).titleView).setVisibility(View.VISIBLE);
                                (((AppViewHolder) holder).titleView).setText(flashApps.get(position).getName());
                            } catch (Exception e) {
                                LauncherLog.error("mTitleTv.setText:" + e.getMessage());
                            }
                        }
                    }
                }
            } else if (flashApps != null && flashApps.size() > 0 && position < ProgramStore.SPAN_COUNT - 1) {
                // Reached when flashApps has at least PREVIEW_COUNT entries; position is below
                // getItemCount(), which is PREVIEW_COUNT, so the index stays inside the list, and
                // loading and titles follow the same rules as above.
                if (flashApps.get(position).getId() != -1) {
                    if (flashApps.get(position) != null && !TextUtils.isEmpty(flashApps.get(position).getIconUrl())) {
                        (((AppViewHolder) holder).hotView).setVisibility(View.GONE);
                        try {
                            final String iconUrl = flashApps.get(position).getIconUrl();
                            ((AppViewHolder) holder).iconView.setTag(iconUrl);
                            Glide.with(context).asBitmap()
                                    .load(flashApps.get(position).getIconUrl())
                                    .dontAnimate()
                                    .centerCrop()
                                    .listener(new RequestListener<Bitmap>() {
                                        @Override
                                        public boolean onLoadFailed(@Nullable GlideException e, Object model,
                                                                    Target<Bitmap> target, boolean isFirstResource) {
                                            return false;
                                        }

                                        @Override
                                        public boolean onResourceReady(Bitmap resource, Object model,
                                                                       Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                            ((AppViewHolder) holder).iconView.setBackgroundResource(0);
                                            return false;
                                        }
                                    }).into(new BitmapImageViewTarget(((AppViewHolder) holder).iconView) {
                                @Override
                                protected void setResource(Bitmap resource) {
                                    Object currentTag = ((AppViewHolder) holder).iconView.getTag();
                                    String currentUrl = currentTag instanceof String ? (String) currentTag : null;
                                    if (currentUrl == null || currentUrl.equals(iconUrl)) {
                                        RoundedBitmapDrawable roundedDrawable = RoundedBitmapDrawableFactory.create(((AppViewHolder) holder).iconView.getContext().getResources(), resource);
                                        roundedDrawable.setCornerRadius(BannerDensity.toPx(32.0F));
                                        ((AppViewHolder) holder).iconView.setImageDrawable(roundedDrawable);
                                    }
                                }
                            });
                        } catch (Exception ignore) {
                        }
                    }
                    if (flashApps.get(position) != null && !TextUtils.isEmpty(flashApps.get(position).getDescription())) {
                        try {
                            (((AppViewHolder) holder).titleView).setVisibility(View.VISIBLE);
                            (((AppViewHolder) holder).titleView).setText(flashApps.get(position).getName());
                        } catch (Exception e) {
                            LauncherLog.error("mTitleTv.setText:" + e.getMessage());
                        }
                    }
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // The grid always has PREVIEW_COUNT rows, however many apps or programs exist; unfilled
        // rows are handled in onBindViewHolder.
        return ProgramStore.PREVIEW_COUNT;
    }

    /**
     * Shared by every row; it works out the clicked slot from the view's adapter position, runs
     * the same three-way split as onBindViewHolder, then reports an "ad_cl" event.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (context == null) return;
            if (NetworkUtils.isNetworkConnected(context)) {
                // The row view's parent is the RecyclerView; getChildAdapterPosition returns
                // RecyclerView.NO_POSITION (-1) for a view that is no longer bound, which the
                // later branches guard against.
                int position = ((RecyclerView) view.getParent()).getChildAdapterPosition(view);
                if (position == ProgramStore.SPAN_COUNT - 1) {
                    try {
                        // When redirectIfStoreMissing returns false, disableAhaApp runs and the
                        // game centre URL is opened through openUrl; any exception also falls back
                        // to opening the URL.
                        if (!GameLinkLauncher.redirectIfStoreMissing(view, "https://www.gamecenter.example/api/web/v3/engine?channel=launcher_disdown")) {
                            GameLinkLauncher.disableAhaApp(context);
                            openUrl(view, "https://www.gamecenter.example/api/web/v3/engine?channel=launcher_disdown");
                        }
                    } catch (Exception e) {
                        openUrl(view, "https://www.gamecenter.example/api/web/v3/engine?channel=launcher_disdown");
                        UtilLog.error("GameRecentAndMayULikeAdapteritemClick  e--->" + e.getMessage());
                    } finally {
                        // The event is reported from finally, so the "more" click is counted
                        // whether launching succeeded, redirected or threw; PLACE is 1-based.
                        EventBundle eventBundle = EventBundle.create();
                        eventBundle.putInt("PLACE", position + 1);
                        eventBundle.putInt("ITEMID", 0);
                        eventBundle.putString("SCENE", "DIS");
                        eventBundle.putString("TYPE", "");
                        eventBundle.putString("ITEMNAME", "");
                        eventBundle.putString("RECPARAM", "");
                        AnalyticsDispatcher.reportAthenaEvent("ad_cl", eventBundle.getBundle());
                    }
                } else if (flashApps != null && flashApps.size() < ProgramStore.PREVIEW_COUNT
                        && position > flashApps.size() - 1 && position < ProgramStore.SPAN_COUNT - 1) {
                    // Same offset rule as binding: with 3 flash apps, a click at position 5 is
                    // programs.get(2); an offset outside the program list returns without
                    // launching or reporting.
                    int offset = position - flashApps.size();
                    if (offset >= programs.size() || offset < 0) return;
                    ProgramData program = programs.get(offset);
                    if (program != null && program.getId() != -1) {
                        // If not redirected, the push helper is told of the click, then the deep
                        // link is tried through HotGameModel.openDeepLink, which needs context to
                        // be a Launcher since it is cast; only on success is the start recorded in
                        // FlashModel, otherwise FlashAppLauncher starts it with source "4" and the
                        // program's offset.
                        if (!GameLinkLauncher.redirectIfStoreMissing(view, program.getDeepLink())) {
                            GameLinkLauncher.disableAhaApp(context);
                            // The program is converted to a FlashApp so both sources go through
                            // the same launch calls.
                            FlashApp app = FlashAppFactory.fromProgram(program);
                            PushHelper.getInstance(view.getContext()).onFlashAppClicked(app.getAppId());
                            if (!TextUtils.isEmpty(app.getDeepLink())
                                    && HotGameModel.openDeepLink((Launcher) context, app.getDeepLink(), program.getSmallRoutineName())) {
                                FlashModel.getInstance(context).recordStartFlashApp(0, app);
                            } else {
                                FlashAppLauncher.startFlashApp(view.getContext(), app, "4", offset);
                            }
                        }
                        EventBundle eventBundle = EventBundle.create();
                        // PLACE here is offset + 1, the 1-based index within the program list
                        // rather than the grid position, and TYPE is fixed to "h5".
                        eventBundle.putInt("PLACE", offset + 1);
                        eventBundle.putInt("ITEMID", program.getSmallRoutineDevId());
                        eventBundle.putString("SCENE", "DIS");
                        eventBundle.putString("TYPE", "h5");
                        eventBundle.putString("ITEMNAME", program.getSmallRoutineName());
                        eventBundle.putString("RECPARAM", program.getAlgo_info());
                        AnalyticsDispatcher.reportAthenaEvent("ad_cl", eventBundle.getBundle());
                    }
                } else if (flashApps != null && flashApps.size() > 0 && position < ProgramStore.SPAN_COUNT - 1) {
                    // Rejects RecyclerView.NO_POSITION before it is used as an index.
                    if (position < 0) return;
                    FlashApp app = flashApps.get(position);
                    if (app != null) {
                        if (!GameLinkLauncher.redirectIfStoreMissing(view, app.getDeepLink())) {
                            GameLinkLauncher.disableAhaApp(context);
                            PushHelper.getInstance(view.getContext()).onFlashAppClicked(app.getAppId());
                            if (!TextUtils.isEmpty(app.getDeepLink())
                                    && HotGameModel.openDeepLink((Launcher) context, app.getDeepLink(), app.getName())) {
                                FlashModel.getInstance(context).recordStartFlashApp(0, app);
                            } else {
                                // Flash apps are started with offset 0 rather than their grid
                                // position.
                                FlashAppLauncher.startFlashApp(view.getContext(), app, "4", 0);
                            }
                        }
                    }
                    // The event is sent even when app is null or the launch was redirected;
                    // null-safe fallbacks give empty ITEMID, ITEMNAME and RECPARAM, and TYPE comes
                    // from resolveType.
                    EventBundle eventBundle = EventBundle.create();
                    eventBundle.putInt("PLACE", position + 1);
                    eventBundle.putString("ITEMID", app != null ? app.getAppId() + "" : "");
                    eventBundle.putString("SCENE", "DIS");
                    eventBundle.putString("TYPE", resolveType(app));
                    eventBundle.putString("ITEMNAME", app != null ? app.getName() : "");
                    eventBundle.putString("RECPARAM", app != null ? app.getAlgoExpeIds() : "");
                    AnalyticsDispatcher.reportAthenaEvent("ad_cl", eventBundle.getBundle());
                }
            } else {
                // Without a network connection no slot launches and no event is reported.
                ToastUtils.showShortToastRes(context, R.string.text_no_network);
            }
        }
    };

    /**
     * Opens url with ACTION_VIEW in a new, cleared task, doing nothing for an empty url, the
     * literal string "null", or a missing context.
     */
    private void openUrl(View view, String url) {
        if (TextUtils.isEmpty(url) || "null".equals(url) || context == null) return;

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // The activity is started only if at least one activity resolves the intent, which avoids
        // ActivityNotFoundException when nothing can handle the URL.
        List<ResolveInfo> list = view.getContext().getPackageManager().queryIntentActivities(intent, 0);
        if (list.size() > 0) {
            view.getContext().startActivity(intent);
        }
    }

    /**
     * Drops every program whose SmallRoutineDevId equals the app id of any flash app, editing the
     * list passed to the constructor, then refreshes the grid even when nothing matched.
     */
    public void removeMatchedPrograms() {
        // Matches are gathered first and removed afterwards, so the nested loops never index into
        // a list that is shrinking.
        List<ProgramData> removeList = new ArrayList<>();
        if (flashApps != null && flashApps.size() > 0) {
            for (int i = 0; i < flashApps.size(); i++) {
                FlashApp app = flashApps.get(i);
                if (app != null && programs != null && programs.size() > 0) {
                    for (int j = 0; j < programs.size(); j++) {
                        ProgramData program = programs.get(j);
                        // A program matched by several flash apps is added once per match.
                        if (program != null && program.getSmallRoutineDevId() == app.getAppId()) {
                            removeList.add(program);
                        }
                    }
                }
            }
        }
        if (removeList.size() > 0) {
            for (int i = 0; i < removeList.size(); i++) {
                // List.remove(Object) removes the first element equal to each collected entry, one
                // element per entry.
                programs.remove(removeList.get(i));
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Holds the four views a tile toggles between: the icon, the rounded "more" mask, the hot
     * badge and the title.
     */
    private class AppViewHolder extends RecyclerView.ViewHolder {
        private ImageView hotView;
        private TextView titleView;
        private ImageView iconView;
        private ImageView maskView;

        public AppViewHolder(View view) {
            super(view);
            // Every row shares the adapter's one click listener, which resolves the item from the
            // adapter position at click time rather than from data captured at bind time.
            view.setOnClickListener(clickListener);
            iconView = view.findViewById(R.id.iv_icon);
            maskView = view.findViewById(R.id.iv_mask);
            hotView = view.findViewById(R.id.iv_icon_hot);
            titleView = view.findViewById(R.id.recent_tv_title);
        }
    }
}
