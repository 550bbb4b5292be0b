/*
 * Feeds a list of recommended programs, each opened through its deep link or launched as a flash
 * app when clicked. While the program list is null or empty, it shows placeholderCount placeholder
 * cells instead, restoring the default icon, background and title each holder captured from its
 * freshly inflated layout. onBindViewHolder chooses real or placeholder content per position, and
 * showPlayButton controls the optional play button. Clicks that fall back to a flash app launch
 * are reported through reportAnalytics, with recommendType choosing the event name.
 */
package app.recommend.game;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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

import java.util.ArrayList;
import java.util.List;

public class GameRecommendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<ProgramData> programs = new ArrayList<>();
    private Context context;
    /**
     * Number of placeholder cells getItemCount returns while there are no programs.
     */
    private int placeholderCount = 0;
    private boolean showPlayButton = false;
    /**
     * recommendType 1 selects g_rec_click and any other value selects g_hot_click; both
     * constructors overwrite the initial 1.
     */
    private int plan, recommendType = 1;

    private class RecommendViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextView title;
        private TextView playButton;
        /**
         * Captured at construction, before any bind changes the views, so placeholder binding can
         * return a recycled view to its inflated look.
         */
        private Drawable defaultIcon;
        private Drawable defaultIconBackground;
        private CharSequence defaultTitle;

        public RecommendViewHolder(View _view) {
            super(_view);
            _view.setOnClickListener(itemClickListener);
            icon = _view.findViewById(R.id.iv_icon);

            ImageView maskView = _view.findViewById(R.id.iv_mask);
            title = _view.findViewById(R.id.tv_title);
            playButton = _view.findViewById(R.id.tv_play);
            defaultIcon = icon.getDrawable();
            defaultIconBackground = icon.getBackground();
            defaultTitle = title.getText();
        }
    }

    /**
     * Resolves the clicked position from the parent RecyclerView at click time. Only positions
     * inside the program list act; placeholder cells and a -1 position from a detached view reach
     * the error log. If openAhaDeepLink returns false, disableAhaApp is called and the program is
     * launched as a flash app with the position as its place, and only this fallback path is
     * reported.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (GameRecommendAdapter.this.context == null) {
                return;
            }
            if (LauncherUtils.isNetworkConnected(GameRecommendAdapter.this.context)) {
                int position = ((RecyclerView)v.getParent()).getChildAdapterPosition(v);
                if (programs != null && programs.size() > 0 && position >= 0 && position < programs.size()) {
                    ProgramData programData = programs.get(position);
                    if (programData != null && programData.getId() != -1) {
                        boolean isXAppInstalled = com.transsion.widgetslistitemlayout.LauncherUtils.openAhaDeepLink(v, programData.getDeepLink());
                        if (!isXAppInstalled) {
                            com.transsion.widgetslistitemlayout.LauncherUtils.disableAhaApp(context);
                            FlashApp flashApp = com.transsion.widgetslistitemlayout.LauncherUtils.toFlashApp(programData);
                            PushHelperDiscovery.getInstance(v.getContext()).postSmallRoutineClick(flashApp.getAppId());
                            FlashAppLauncher.launch(v.getContext(), flashApp, "4",position);
                            String eventId = recommendType == 1 ? "g_rec_click" : "g_hot_click";
                            reportAnalytics(eventId, flashApp.getName(), (int) flashApp.getId(), position);
                        }
                    }
                } else {
                    AppLog.error("mRecommendApps is null or mRecommendApps.size <0 or  position > mRecommendApps.size or  position <0");
                }
            } else {
                AppHelper.showShortToastResId(GameRecommendAdapter.this.context, R.string.text_no_network);
            }
        }
    };

    public GameRecommendAdapter(List<ProgramData> programs, Context context, int placeholderCount, int plan, int recommendType) {
        this.programs = programs;
        this.context = context;
        this.placeholderCount = placeholderCount;
        this.plan = plan;
        this.recommendType = recommendType;
    }

    /**
     * Same as the first constructor, but also sets showPlayButton, which otherwise stays false.
     */
    public GameRecommendAdapter(List<ProgramData> programs, Context context, int placeholderCount, boolean showPlayButton, int plan, int recommendType) {
        this(programs, context, placeholderCount, plan, recommendType);
        this.showPlayButton = showPlayButton;
    }
    /**
     * Returns programs.size() once the list has items, otherwise placeholderCount; for example, an
     * empty list with placeholderCount 4 gives 4 placeholder cells.
     */
    @Override
    public int getItemCount() {
        if (programs == null || programs.size() == 0) {
            return placeholderCount;
        }
        return programs != null && programs.size() > 0 ? programs.size() : 0;

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = CommonUtils.inflateLayout(parent, R.layout.myesc_listitem_mygame_recommend_for_u_item, parent, false);
        return new RecommendViewHolder(inflate);
    }

    /**
     * A cell shows real content only for a non-null program with an id other than -1 at an
     * in-range position. Every other case, including all placeholder cells, resets the cell to its
     * defaults.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (context == null) {
            return;
        }
        if (holder instanceof RecommendViewHolder) {
            if (programs.size() > 0 && position >= 0 && position < programs.size() && programs.get(position) != null
                    && programs.get(position).getId() != -1) {
                if (programs.get(position) != null && !TextUtils.isEmpty(programs.get(position).getSmallRoutineIcon())) {
                    // The play button is set up only when the program has an icon url; without one
                    // the button keeps whatever state the view already had.
                    if (showPlayButton) {
                        ((RecommendViewHolder) holder).playButton.setVisibility(View.VISIBLE);
                        ((RecommendViewHolder) holder).playButton.setText(context.getResources().getString(R.string.zero_az_up_play));
                        ((RecommendViewHolder) holder).playButton.setBackground(
                                LauncherUtils.getDrawableFromContext(context, R.drawable.discover_az_up_play_iv_bg));
                    } else {
                        ((RecommendViewHolder) holder).playButton.setVisibility(View.GONE);
                    }
                    // Both listener callbacks return false, so Glide still hands the bitmap to the
                    // target, which rounds it with an 8 dp radius; success also removes the
                    // placeholder background.
                    Glide.with(context)
                            .asBitmap().load(programs.get(position).getSmallRoutineIcon()).dontAnimate()
                            .centerCrop().listener(new RequestListener<Bitmap>() {

                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {

                            ((RecommendViewHolder)holder).icon.setBackgroundResource(0);
                            return false;
                        }
                    }).into(new BitmapImageViewTarget(((RecommendViewHolder)holder).icon) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(((RecommendViewHolder)holder).icon.getContext().getResources(), resource);
                            roundedBitmapDrawable.setCornerRadius(com.transsion.widgetslistitemlayout.LauncherUtils.dpToPx(8.0F));
                            ((RecommendViewHolder)holder).icon.setImageDrawable(roundedBitmapDrawable);
                        }
                    });
                }
                // An empty name leaves the current title text unchanged.
                if (programs.get(position) != null && !TextUtils.isEmpty(programs.get(position).getSmallRoutineName())) {
                    ((RecommendViewHolder) holder).title.setText(programs.get(position).getSmallRoutineName());
                }
            } else {//show default
                // Clearing the Glide request first stops a load started for an earlier program
                // from landing on this cell after the defaults are restored.
                Glide.with(context).clear(((RecommendViewHolder) holder).icon);
                ((RecommendViewHolder) holder).icon.setImageDrawable(((RecommendViewHolder) holder).defaultIcon);
                ((RecommendViewHolder) holder).icon.setBackground(((RecommendViewHolder) holder).defaultIconBackground);
                ((RecommendViewHolder) holder).title.setText(((RecommendViewHolder) holder).defaultTitle);
                // In placeholder cells the play button, when enabled, shows no text and a default
                // background.
                if (showPlayButton) {
                    ((RecommendViewHolder) holder).playButton.setVisibility(View.VISIBLE);
                    ((RecommendViewHolder) holder).playButton.setText("");
                    ((RecommendViewHolder) holder).playButton.setBackground(
                            LauncherUtils.getDrawableFromContext(context, R.drawable.discover_az_up_hot_play_iv_default_bg));
                } else {
                    ((RecommendViewHolder) holder).playButton.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Posts eventId under event group 1034 with plan, name, id and place, where place is the
     * adapter position, then logs the same values at debug level.
     */
    private void reportAnalytics(String eventId, String name, int id, int place) {
        //上报智能推荐统计
        Bundle bd = new Bundle();
        bd.putInt("plan", plan);
        bd.putString("name", name);
        bd.putInt("id", id);
        bd.putInt("place", place);
        AthenaTracker.postEvent(1034, eventId, bd);
        AppLog.debug(
                "GameRecommed reportAnalytis ()---->plan:" + plan + ";name:" + bd.getString("name")
                        + ";id:" + id + ";place:" + place + ";eventName:" + eventId);
    }
}
