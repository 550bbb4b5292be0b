/*
 * Staggered-grid RecyclerView adapter for wallpaper covers, with an optional full-span header in
 * the first slot. Covers are bound from the resources list, while addResources builds a parallel
 * wallpapers list of WallpaperBean objects that is handed to detail screens. openDetail indexes
 * both lists with the same position, so they must stay in step. A tap on a cover, unless paused,
 * turns the layout position into a resource index. It then posts a sticky MessageEvent on EventBus
 * and starts a detail activity for result with request code 1012. View type 1 is the header and 2
 * is a cover.
 */
package com.transsion.theme.wallpaper.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.transsion.itel.launcher.R;
import com.transsion.theme.ThemeUtils;
import com.transsion.theme.blur.ImageLoader;
import com.transsion.theme.common.ThemeCoverView;
import com.transsion.theme.common.util2.DebugConfig;
import com.transsion.theme.common.util2.EnvironmentUtil;
import com.transsion.theme.common.util2.Utilities2;
import com.transsion.theme.net.ResourceListBean;
import com.transsion.theme.wallpaper.detail.WallpaperDetailsActivity;
import com.transsion.theme.wallpaper.detail.WallpaperScrollDetailActivity;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class WallpaperAllListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
   private Activity activity;
   private List<ResourceListBean> resources;
   /**
    * onBindViewHolder reads heights at index position % 30, so this list needs 30 entries once the
    * grid has 30 or more covers.
    */
   private ArrayList<Integer> heights;
   private ImageLoader callback;
   private View headerView;
   /**
    * Created on the first openDetail and reused for every later tap.
    */
   private Intent detailIntent;
   /**
    * Filled only by addResources; openDetail reads it with resource indices.
    */
   private ArrayList<WallpaperBean> wallpapers = new ArrayList<>();
   /**
    * A single event instance, changed and posted again on each tap.
    */
   private MessageEvent messageEvent = new MessageEvent();
   /**
    * While true, cover taps are ignored.
    */
   private boolean paused;

   public WallpaperAllListAdapter(Context context, ImageLoader imageLoaderCallback,
                                  List<ResourceListBean> list, ArrayList<Integer> arrayList) {
      activity = (Activity) context;
      callback = imageLoaderCallback;
      resources = list;
      heights = arrayList;
   }

   /**
    * Empties only the wallpapers list; resources and the item count stay as they are.
    */
   public void clear() {
      wallpapers.clear();
   }

   public ResourceListBean getResourceAt(int index) {
      // An out-of-range index gives null, including -1 for the header slot.
      if (index < 0 || index >= resources.size()) {
         return null;
      }
      return resources.get(index);
   }

   /**
    * Appends one WallpaperBean per resource and keeps the existing entries.
    */
   public void addResources(List<ResourceListBean> resourceList) {
      for (ResourceListBean resource : resourceList) {
         WallpaperBean wallpaperInfo = new WallpaperBean();
         wallpaperInfo.setId(resource.getId());
         wallpaperInfo.setWpUrl(resource.getCoverImgPath());
         wallpaperInfo.setThumbnailUrl(resource.getThumbnailPath());
         wallpaperInfo.setWpMd5(resource.getMd5());
         wallpaperInfo.setAuthor(resource.getAuthor());
         // Only the first tag is kept. A null or empty tag list leaves the bean's tag unset (null)
         // rather than "".
         String label = (resource.getTag() != null && !resource.getTag().isEmpty())
               ? resource.getTag().get(0) : "";
         if (!TextUtils.isEmpty(label)) {
            wallpaperInfo.setTag(label);
         }
         if (!TextUtils.isEmpty(resource.getType())) {
            wallpaperInfo.setType(resource.getType());
         }
         wallpapers.add(wallpaperInfo);
      }
   }

   @Override
   public int getItemCount() {
      // The header takes one extra slot; for example, 10 resources plus a header gives 11 items.
      return headerView != null ? resources.size() + 1 : resources.size();
   }

   @Override
   public int getItemViewType(int position) {
      return position == 0 && headerView != null ? 1 : 2;
   }

   @Override
   public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
      if (getItemViewType(position) == 1) {
         return;
      }
      // Subtracts one for the header, so layout position 1 with a header maps to resource 0.
      int adjustedPosition = viewHolder.getLayoutPosition();
      if (headerView != null) {
         adjustedPosition--;
      }
      RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) viewHolder.itemView.getLayoutParams();
      // Heights repeat every 30 covers; for example, cover 31 gets heights[1].
      layoutParams.height = heights.get(adjustedPosition % 30);
      viewHolder.itemView.setLayoutParams(layoutParams);
      ThemeCoverView coverView = ((CoverViewHolder) viewHolder).coverView;
      ResourceListBean resource = getResourceAt(adjustedPosition);
      // A position with no resource keeps only its height and binds nothing else.
      if (resource != null) {
         coverView.setDownloadInfoEnable(com.transsion.theme.theme.model.ThemeUtils.hasWallpaper(resource.getId()));
         coverView.setNewResource(EnvironmentUtil.isNewResource(
               Utilities2.formatPublishTime(resource.getPublishTime())));
         ImageView coverImageView = coverView.getmCoverImageView();
         // The cover is drawn from the thumbnail, not the full image, together with the resource's
         // background colour.
         callback.loadUrlWithColor(resource.getThumbnailPath(), coverImageView, resource.getBgColor());
      }
   }

   @NonNull
   @Override
   public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
      View view;
      // The same header View instance is returned each time rather than inflated.
      if (viewType == 1 && headerView != null) {
         view = headerView;
         return new HeaderViewHolder(view);
      }
      view = LayoutInflater.from(parent.getContext()).inflate(R.layout.wallpaper_all_list_item, parent, false);
      return new CoverViewHolder(view);
   }

   @Override
   public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder viewHolder) {
      super.onViewAttachedToWindow(viewHolder);
      ViewGroup.LayoutParams layoutParams = viewHolder.itemView.getLayoutParams();
      // Makes the header at position 0 span every column of the staggered grid.
      if (layoutParams instanceof StaggeredGridLayoutManager.LayoutParams
            && viewHolder.getLayoutPosition() == 0 && headerView != null) {
         StaggeredGridLayoutManager.LayoutParams staggeredLayoutParams =
               (StaggeredGridLayoutManager.LayoutParams) viewHolder.itemView.getLayoutParams();
         staggeredLayoutParams.setFullSpan(true);
      }
   }

   /**
    * Changes the item count and shifts every cover position by one, but does not notify the
    * adapter itself.
    */
   public void setHeaderView(View newHeaderView) {
      headerView = newHeaderView;
   }

   public boolean isPaused() {
      return paused;
   }

   public void setPaused(boolean paused) {
      this.paused = paused;
   }

   class CoverViewHolder extends RecyclerView.ViewHolder {
      private ThemeCoverView coverView;

      public CoverViewHolder(View view) {
         super(view);
         coverView = view.findViewById(R.id.wallpaper_cover);
         coverView.setImageCentreCrop(true);
         coverView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               if (DebugConfig.debugLogEnabled) {
                  Log.d("WallpaperAllListAdapter",
                        new StringBuilder("isPaused()=").append(isPaused()).toString());
               }
               if (!isPaused()) {
                  // Converts the layout position to a resource index before opening the detail
                  // screen.
                  int adjustedPosition = WallpaperAllListAdapter.getAdapterPosition(getAdapter(), getLayoutPosition());
                  openDetail(getAdapter(), adjustedPosition);
               }
            }
         });
      }

      final WallpaperAllListAdapter getAdapter() {
         return WallpaperAllListAdapter.this;
      }
   }

   class HeaderViewHolder extends RecyclerView.ViewHolder {
      public HeaderViewHolder(View headerView) {
         super(headerView);
      }
   }

   static int getAdapterPosition(WallpaperAllListAdapter adapter, int position) {
      // With a header, position 0 becomes -1, which getResourceAt rejects.
      return adapter.headerView != null ? position - 1 : position;
   }

   static void openDetail(WallpaperAllListAdapter adapter, int position) {
      if (adapter.getResourceAt(position) == null) {
         return;
      }
      ResourceListBean resource = adapter.getResourceAt(position);
      if (resource != null) {
         int resourceId = resource.getId();
         if (adapter.detailIntent == null) {
            adapter.detailIntent = new Intent();
         }
         boolean wallpaperExists = com.transsion.theme.theme.model.ThemeUtils.hasWallpaper(resourceId);
         String comeFrom = adapter.activity.getIntent().getStringExtra("comeFrom");
         // When offline, a wallpaper opens only if hasWallpaper reports it. It then opens in the
         // scroll detail screen as a one-item list at position 0; otherwise a no-network toast is
         // shown.
         if (!EnvironmentUtil.isNetworkConnected(adapter.activity)) {
            if (!wallpaperExists) {
               ThemeUtils.showToastByCode(R.string.text_no_network);
               return;
            }
            adapter.detailIntent.setClass(adapter.activity, WallpaperScrollDetailActivity.class);
            ArrayList<WallpaperBean> singleWallpaperList = new ArrayList<>();
            // Relies on wallpapers having an entry at this resource index.
            singleWallpaperList.add(adapter.wallpapers.get(position));
            adapter.messageEvent.setLocalWp(true);
            adapter.messageEvent.setList(singleWallpaperList);
            adapter.messageEvent.setPosition(0);
         } else {
            // When online, the detail screen gets the whole list and the tapped index. A non-empty
            // comeFrom extra on the host activity picks the scroll detail screen instead.
            Class<?> targetClass = WallpaperDetailsActivity.class;
            if (!TextUtils.isEmpty(comeFrom)) {
               targetClass = WallpaperScrollDetailActivity.class;
            }
            adapter.detailIntent.setClass(adapter.activity, targetClass);
            adapter.messageEvent.setLocalWp(false);
            adapter.messageEvent.setPosition(position);
            adapter.messageEvent.setList(adapter.wallpapers);
         }
         adapter.messageEvent.setParentName("WpAllFg");
         if (!TextUtils.isEmpty(comeFrom)) {
            adapter.messageEvent.setComeFrom(comeFrom);
         }
         // Posted as sticky and before the activity starts, so the detail screen can still receive
         // it after it registers with EventBus.
         EventBus.getDefault().postSticky(adapter.messageEvent);
         adapter.activity.startActivityForResult(adapter.detailIntent, 1012);
      }
   }
}
