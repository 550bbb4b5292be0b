/*
 * Shows recommended programs in a RecyclerView, filling each row with a rounded icon, a title and
 * an optional play button, and starts the tapped program, either through a deep link or through
 * the flash-app launcher, then reports an analytics click. When the list is null or empty, it
 * shows `count` placeholder rows instead. The list is held by reference, so each bind reads
 * whatever it contains at that moment. One click listener serves every row and gets the position
 * from the parent RecyclerView. `newStyle` switches the layout, the play label and background, and
 * the icon corner radius.
 */
package app.flash.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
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
import com.transsion.xlauncher.h5center.game.HotGameModel;
import com.transsion.xlauncher.library.engine.bean.info.FlashApp;
import com.transsion.xlauncher.push.PushHelper;
import com.transsion.xlauncher.push.bean.ProgramData;
import com.transsion.xlauncher.escenter.view.bannerview.utils.BannerDensity;

import ads.analytics.AnalyticsDispatcher;
import ads.analytics.EventBundle;
import app.gamelink.FlashAppFactory;
import app.gamelink.GameLinkLauncher;
import app.log.UtilLog;
import app.systembar.DrawableUtils;
import app.systembar.NetworkUtils;
import app.systembar.ToastUtils;
import flash.FlashAppLauncher;

import java.util.ArrayList;
import java.util.List;

public class RecommendAdapter extends RecyclerView.Adapter {

    /**
     * Used for resources, network checks and Glide; the deep-link branch of the click handler
     * casts it to Launcher, so it must be a Launcher whenever that branch can run.
     */
    private Context context;
    /**
     * Placeholder row count, taken from the constructors' `columns` argument and used only while
     * `programs` is null or empty.
     */
    private int count = 0;
    /**
     * Set only in the constructors, so every bind in one adapter takes the same play-button
     * branch.
     */
    private boolean showPlay = false;
    private boolean newStyle = false;
    /**
     * Replaced in the constructor by the caller's list without copying; null is allowed and counts
     * as empty.
     */
    private List<ProgramData> programs = new ArrayList<>();

    public RecommendAdapter(List<ProgramData> programs, Context context, int columns,
                            int flag1, int flag2) {
        this.programs = programs;
        this.context = context;
        this.count = columns;
    }

    public RecommendAdapter(List<ProgramData> programs, Context context, int columns,
                            boolean showPlay, int flag1, int flag2) {
        this(programs, context, columns, flag1, flag2);
        this.showPlay = showPlay;
    }

    /**
     * Each constructor calls the shorter one first, so the list, context and placeholder count are
     * set before the extra flag.
     */
    public RecommendAdapter(List<ProgramData> programs, Context context, int columns,
                            boolean showPlay, int flag1, int flag2, boolean newStyle) {
        this(programs, context, columns, showPlay, flag1, flag2);
        this.newStyle = newStyle;
    }

    public void setFilter(String query) {
    }

    /**
     * Puts back the placeholder background that onResourceReady removes once a bitmap arrives;
     * used when the icon URL is empty or the Glide call throws.
     */
    private void clearIcon(final ImageView icon) {
        icon.setImageDrawable(null);
        icon.setBackground(DrawableUtils.getDrawable(context, R.drawable.discover_az_up_iv_bg));
    }

    @Override
    public int getItemCount() {
        // without data, show the given number of placeholder items
        if (programs == null || programs.size() == 0) {
            // Example: with columns 5 and an empty list there are 5 rows, each bound through the
            // placeholder branch; with 12 programs there are 12 rows.
            return count;
        }

        return programs != null && programs.size() > 0 ? programs.size() : 0;
    }

    /**
     * Attached to every row's root view by ItemHolder; the adapter field is set before any holder
     * exists, so it is never null there.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (context == null) {
                return;
            }
            // With no network only a toast is shown: no launch and no analytics event.
            if (!NetworkUtils.isNetworkConnected(context)) {
                ToastUtils.showShortToastRes(context, R.string.text_no_network);
                return;
            }
            // Needs the row view to be a direct child of the RecyclerView. Taps on placeholder
            // rows fail the range check below, because the list is empty, so they only log.
            RecyclerView recyclerView = (RecyclerView) v.getParent();
            int position = recyclerView.getChildAdapterPosition(v);
            if (programs == null || programs.size() <= 0 || position < 0
                    || position >= programs.size()) {
                UtilLog.error(
                        "mRecommendApps is null or mRecommendApps.size <0 or "
                                + " position > mRecommendApps.size or  position <0");
                return;
            }

            ProgramData itemInfo = programs.get(position);
            // An id of -1 marks an entry that is neither launched nor shown; onBindViewHolder
            // treats it as a placeholder.
            if (itemInfo == null || itemInfo.getId() == -1) {
                return;
            }

            // When this call returns true, the click is used up and nothing after it runs.
            if (GameLinkLauncher.redirectIfStoreMissing(v, itemInfo.getDeepLink())) {
                return;
            }
            GameLinkLauncher.disableAhaApp(context);
            FlashApp flashApp = FlashAppFactory.fromProgramData(itemInfo);
            PushHelper.getInstance(v.getContext()).onFlashAppClicked(flashApp.getAppId());

            // The deep-link path is taken only when the built FlashApp has a deep link and
            // openDeepLink reports success; any other case falls through to startFlashApp.
            if (!TextUtils.isEmpty(flashApp.getDeepLink()) && HotGameModel.openDeepLink(
                    (Launcher) context,
                    itemInfo.getDeepLink(),
                    itemInfo.getSmallRoutineName())) {
                FlashModel.getInstance(context).recordStartFlashApp(0, flashApp);
            } else {
                FlashAppLauncher.startFlashApp(v.getContext(), flashApp, "4", position);
            }

            //日志上报
            EventBundle bundle = EventBundle.create();
            // PLACE is one-based, so position 0 is reported as 1. The event is sent after either
            // launch branch.
            bundle.putInt("PLACE", position + 1);
            bundle.putInt("ITEMID", itemInfo.getSmallRoutineDevId());
            bundle.putString("SCENE", "DIS");
            bundle.putString("TYPE", "h5");
            bundle.putString("ITEMNAME", itemInfo.getSmallRoutineName());
            bundle.putString("RECPARAM", itemInfo.getAlgo_info());
            AnalyticsDispatcher.reportAthenaEvent("ad_cl", bundle.getBundle());
        }
    };

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(
            ViewGroup viewGroup, int viewType) {
        // There is one view type. The layout depends only on `newStyle`, and attachToRoot is false
        // because the RecyclerView adds the row itself.
        int layout = newStyle ? R.layout.myesc_listitem_mygame_recommend_for_u_new_style_item
                : R.layout.myesc_listitem_mygame_recommend_for_u_item;
        View rootView = LayoutInflater.from(
                viewGroup.getContext()).inflate(layout,
                viewGroup, false);
        return new ItemHolder(rootView);
    }

    @Override
    public void onBindViewHolder(
            RecyclerView.ViewHolder viewHolder, int position) {
        // Rows are recycled, so every branch below sets the play button's visibility explicitly
        // and does not rely on what a previous bind left.
        if (context == null) {
            return;
        }

        if (viewHolder instanceof ItemHolder) {
            // A real row needs an in-range position, a non-null entry and an id other than -1;
            // anything else is bound as a placeholder.
            if (programs != null && programs.size() > 0 && position >= 0
                    && position < programs.size() && programs.get(position) != null
                    && programs.get(position).getId() != -1) {

                if (programs.get(position) != null && !TextUtils
                        .isEmpty(programs.get(position).getSmallRoutineIcon())) {
                    if (showPlay) {
                        ItemHolder itemHolder = (ItemHolder) viewHolder;
                        itemHolder.playButton.setVisibility(View.VISIBLE);
                        int textRes = newStyle ? R.string.zero_az_up_cap_play : R.string.zero_az_up_play;
                        itemHolder.playButton.setText(context.getResources().getString(textRes));
                        int playBgRes = newStyle ? R.drawable.discover_az_up_play_iv_new_bg
                                : R.drawable.discover_az_up_play_iv_bg;
                        itemHolder.playButton.setBackground(DrawableUtils.getDrawable(context, playBgRes));
                        //前4个显示hot图标
                        if (itemHolder.hotIcon != null) {
                            // Set to GONE explicitly for other positions: a view that showed the
                            // badge at position 2 and is reused at position 7 must lose it.
                            itemHolder.hotIcon.setVisibility(position <= 3 ? View.VISIBLE : View.GONE);
                        }
                    } else {
                        if (newStyle) {
                            ItemHolder itemHolder = (ItemHolder) viewHolder;
                            // Changes the existing layout params in place. Since `showPlay` is
                            // fixed per adapter, no bind in the same adapter needs the margin
                            // back.
                            if (itemHolder.icon != null && itemHolder.icon.getLayoutParams() instanceof ConstraintLayout.LayoutParams) {
                                ((ConstraintLayout.LayoutParams) itemHolder.icon.getLayoutParams()).topMargin = 0;
                            }
                        }
                        ((ItemHolder) viewHolder).playButton.setVisibility(View.GONE);
                    }

                    try {
                        // The URL captured here is compared with the view's tag in setResource.
                        // Example: a holder bound to URL A and then rebound to B before A loads
                        // has tag B, so A's bitmap is dropped.
                        final String iconUrl = programs.get(position).getSmallRoutineIcon();
                        ((ItemHolder) viewHolder).icon.setTag(iconUrl);

                        // The listener returns false in both callbacks, so Glide goes on to its
                        // normal handling and to the target below; a failed load leaves the
                        // placeholder background in place.
                        Glide.with(context)
                                .asBitmap()
                                .load(programs.get(position).getSmallRoutineIcon())
                                .dontAnimate()
                                .centerCrop()
                                .listener(new RequestListener<Bitmap>() {
                                    @Override
                                    public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target,
                                            boolean first) {
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target,
                                            DataSource dataSource, boolean first) {
                                        ((ItemHolder) viewHolder).icon.setBackgroundResource(0);
                                        return false;
                                    }
                                })
                                .into(new BitmapImageViewTarget(((ItemHolder) viewHolder).icon) {
                                    @Override
                                    protected void setResource(Bitmap resource) {
                                        // skip results for a recycled view that now shows another icon
                                        Object tag = ((ItemHolder) viewHolder).icon.getTag();
                                        String cachedKey = tag instanceof String ? (String) tag : null;
                                        // A missing tag is also accepted, so the bitmap is shown
                                        // when no URL was recorded.
                                        if (cachedKey == null || cachedKey.equals(iconUrl)) {
                                            androidx.core.graphics.drawable.RoundedBitmapDrawable circularBitmapDrawable =
                                                    androidx.core.graphics.drawable.RoundedBitmapDrawableFactory.create(
                                                            ((ItemHolder) viewHolder).icon.getContext().getResources(), resource);
                                            // The corner radius is 12 dp for the new style and 8
                                            // dp otherwise, converted to pixels before use.
                                            circularBitmapDrawable.setCornerRadius(BannerDensity.dpToPx(newStyle
                                                    ? 12.0F : 8.0F));
                                            ((ItemHolder) viewHolder).icon.setImageDrawable(circularBitmapDrawable);
                                        }
                                    }
                                });
                    } catch (Exception e) {
                        // Only an exception thrown while building or starting the request ends up
                        // here; the title below is still set.
                        clearIcon(((ItemHolder) viewHolder).icon);
                        UtilLog.error("glide into imageview  exceptin e->" + e);
                    }
                } else {
                    clearIcon(((ItemHolder) viewHolder).icon);
                }
                // An empty name leaves the TextView's current text unchanged.
                if (programs.get(position) != null
                        && !TextUtils.isEmpty(programs.get(position).getSmallRoutineName())) {
                    ((ItemHolder) viewHolder).title.setText(programs.get(position).getSmallRoutineName());
                }
            } else {
                // Placeholder rows leave the icon and title alone; with `showPlay` the button is
                // shown without text on its default background.
                if (showPlay) {
                    ItemHolder itemHolder = (ItemHolder) viewHolder;
                    itemHolder.playButton.setVisibility(View.VISIBLE);
                    itemHolder.playButton.setText("");
                    itemHolder.playButton.setBackground(DrawableUtils.getDrawable(context, R.drawable.discover_az_up_hot_play_iv_default_bg));
                } else {
                    if (newStyle) {
                        ItemHolder itemHolder = (ItemHolder) viewHolder;
                        if (itemHolder.icon != null && itemHolder.icon.getLayoutParams() instanceof ConstraintLayout.LayoutParams) {
                            ((ConstraintLayout.LayoutParams) itemHolder.icon.getLayoutParams()).topMargin = 0;
                        }
                    }
                    ((ItemHolder) viewHolder).playButton.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Looks up the row's views by id. `hotIcon` is null-checked before use because findViewById
     * returns null when the inflated layout lacks that id.
     */
    private class ItemHolder extends RecyclerView.ViewHolder {

        private ImageView icon;
        private ImageView hotIcon;
        private TextView title;
        private TextView playButton;

        public ItemHolder(
                View view) {
            super(view);
            view.setOnClickListener(clickListener);
            icon = (ImageView) view.findViewById(R.id.iv_icon);
            ImageView mask = (ImageView) view.findViewById(R.id.iv_mask);
            title = (TextView) view.findViewById(R.id.tv_title);
            playButton = (TextView) view.findViewById(R.id.tv_play);
            hotIcon = (ImageView) view.findViewById(R.id.iv_icon_hot);
        }
    }
}
