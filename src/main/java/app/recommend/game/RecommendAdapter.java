/*
 * Adapts a list of ProgramData entries to a RecyclerView of game tiles, each showing an icon
 * loaded with Glide and a title. When the list is null or empty, getItemCount reports emptyCount
 * placeholder slots. onBindViewHolder hides the icon, play icon and title for those slots and for
 * entries whose id is -1. Every holder built by onCreateViewHolder shares one click listener,
 * which finds the tapped position from the parent RecyclerView, converts the entry to a FlashApp,
 * reports the click, launches it and posts a tracking event. Without a network connection the
 * listener shows a toast instead.
 */
package app.recommend.game;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.transsion.itel.launcher.R;
import com.transsion.xlauncher.library.engine.bean.info.FlashApp;
import com.transsion.xlauncher.push.PushHelperDiscovery;
import com.transsion.xlauncher.push.bean.ProgramData;

import app.util.CommonUtils;
import analytics.AthenaTracker;
import app.launcher.common.LauncherUtils;
import app.launcher.util.AppHelper;
import flash.launch.FlashAppLauncher;

import java.util.ArrayList;
import java.util.List;

/**
 * function: 推荐游戏列表数据展示适配器类
 */
public class RecommendAdapter extends RecyclerView.Adapter {

    private Context context;



    /**
     * The constructor stores the caller's list object itself, so entries the caller later adds or
     * removes show up on the next count or bind. The reference may also be null, which
     * getItemCount handles.
     */
    private List<ProgramData> programs = new ArrayList<>();

    /**
     * Number of placeholder tiles shown while there is no data. With 3 and an empty list, the
     * adapter reports 3 items and binds each with its views hidden.
     */
    private int emptyCount = 0;

    public RecommendAdapter(List<ProgramData> programs, Context context, int emptyCount) {
        this.programs = programs;
        this.context = context;
        this.emptyCount = emptyCount;


    }

    /**
     *  重写方法，当没有game的时候显示固定的空框数量
     * */
    @Override
    public int getItemCount() {

        // A null or empty list shows the fixed placeholder count instead of zero rows.
        if (programs == null || programs.size() == 0) return emptyCount;

        if (programs != null && programs.size() > 0) return programs.size();

        return 0;
    }

    /**
     * 设置holder与之对应的展示数据
     * */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder,final int position) {

        // Glide needs the context below; without it, the holder keeps whatever a previous bind put
        // in it.
        if (this.context == null) {
            return;
        }

        if (holder instanceof GameViewHolder) {
            // The size check comes first, so with an empty list the get calls are skipped and
            // position only indexes the emptyCount placeholder slots. An entry with id -1 is
            // treated the same as a placeholder.
            if (programs.size() <= 0 || programs.get(position) == null || programs.get(position).getId() == -1) {
                ((GameViewHolder) holder).iconView.setVisibility(View.GONE);
                ((GameViewHolder) holder).playIconView.setVisibility(View.GONE);
                ((GameViewHolder) holder).titleView.setVisibility(View.GONE);

            } else {
                // The icon and the title are each shown only when their string is non-empty. With
                // an empty string, that view's visibility is left as the holder already had it.
                if (programs.get(position) != null && !TextUtils.isEmpty(programs.get(position).getSmallRoutineIcon())) {
                    ((GameViewHolder) holder).iconView.setVisibility(View.VISIBLE);
                    ((GameViewHolder) holder).playIconView.setVisibility(View.GONE);

                    ((GameViewHolder) holder).iconView.setBackgroundResource(0);

                    // Loads the URL as a bitmap, center-cropped and without the fade animation,
                    // into a custom target so the result can be wrapped before it is shown.
                    Glide.with(this.context)
                            .asBitmap()
                            .load(programs.get(position).getSmallRoutineIcon())
                            .dontAnimate()
                            .centerCrop()
                            .into(new BitmapImageViewTarget(((GameViewHolder) holder).iconView) {
                                @Override
                                protected void setResource(Bitmap resource) {
                                    // Wraps the loaded bitmap in a RoundedBitmapDrawable built
                                    // with the icon view's resources and shows that drawable
                                    // instead of the raw bitmap.
                                    RoundedBitmapDrawable roundedBitmapDrawable =
                                            RoundedBitmapDrawableFactory.create(((GameViewHolder) holder).iconView.getContext().getResources(), resource);
                                    ((GameViewHolder) holder).iconView.setImageDrawable(roundedBitmapDrawable);
                                }
                            });
                }

                if (programs.get(position) != null && !TextUtils.isEmpty(programs.get(position).getSmallRoutineName())) {
                    ((GameViewHolder) holder).titleView.setVisibility(View.VISIBLE);
                    ((GameViewHolder) holder).titleView.setText(programs.get(position).getSmallRoutineName());
                }


            }

        }

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every row uses the same layout, so viewType is not consulted.
        View view = CommonUtils.inflateLayout(parent, R.layout.myesc_listitem_mygame_recommend_for_u_second_item, parent, false);
        return new GameViewHolder(view);
    }

    /**
     * function: 游戏Item显示ViewHolder
     * */
    private class GameViewHolder extends RecyclerView.ViewHolder {

        private ImageView iconView;

        /**
         * Both bind branches set this view to GONE.
         */
        private ImageView playIconView;

        private TextView titleView;

        public GameViewHolder(View itemView) {
            super(itemView);

            // All holders share the adapter's single listener, which works out the tapped item
            // from the view's position in its RecyclerView rather than from the holder.
            itemView.setOnClickListener(clickListener);

            iconView = (ImageView) itemView.findViewById(R.id.iv_icon);
            playIconView = (ImageView) itemView.findViewById(R.id.iv_icon_play);
            ImageView iconSizeView = (ImageView) itemView.findViewById(R.id.iv_icon_size);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);

        }

    }


    /**
     *  Item的点击事件监听
     * */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v){
            if (context == null) {
                return;
            }

            // Offline taps only show the no-network toast; nothing is launched or reported.
            if (LauncherUtils.isNetworkConnected(context)) {
                // The clicked view is the item root, whose parent is the RecyclerView. NO_POSITION
                // comes back when the view has no adapter position.
                int position = ((RecyclerView)(v.getParent())).getChildAdapterPosition(v);



                // An empty list means the tapped tile is a placeholder, so the tap does nothing.
                if (programs != null && programs.size() > 0 && position != RecyclerView.NO_POSITION) {

                    ProgramData data = programs.get(position);

                    if (data == null || data.getId() == -1) {
                        return;
                    }
                    // The entry becomes a FlashApp. Its app id is reported to the push helper,
                    // then it is launched with the source string "4" and the tapped position.
                    FlashApp flashApp = com.transsion.widgetslistitemlayout.LauncherUtils.toFlashApp(data);
                    PushHelperDiscovery.getInstance(v.getContext()).postSmallRoutineClick(flashApp.getAppId());
                    FlashAppLauncher.launch(v.getContext(), flashApp, "4", position);
                    Bundle bundle = new Bundle();
                    bundle.putInt("plan", 2);
                    AthenaTracker.postEvent(1034, "g_rec_click", bundle);

                }

            } else {
                AppHelper.showShortToastResId(context, R.string.text_no_network);

            }
        }
    };


}
