/*
 * Renders search results in a RecyclerView: a text header at position 0 followed by result cards
 * for themes, UGC themes or wallpapers. addResults appends the items and records the search type,
 * which then drives layout sizes, image URLs, the cached-file flag and which detail screen a click
 * opens. For wallpapers a parallel list of WallpaperBean objects is kept, so the wallpaper detail
 * screens get a list they can page through. That list is delivered as a sticky EventBus
 * MessageEvent posted just before the activity starts. When offline, clicks fall back to locally
 * stored files, or show a no-network toast.
 */
package com.transsion.theme.result;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.transsion.theme.DimenRes;
import com.transsion.theme.IdRes;
import com.transsion.theme.LayoutRes;
import com.transsion.theme.StringRes;
import com.transsion.theme.common.ToastUtils;
import com.transsion.theme.common.utils.EnvironmentUtil;
import com.transsion.theme.common.utils.FileUtils;
import com.transsion.theme.common.utils.HttpUtils;
import com.transsion.theme.common.utils.Utilities;
import com.transsion.theme.glide.ImageLoader;
import com.transsion.theme.pay.ThemeListParser;
import com.transsion.theme.theme.model.ThemePathUtils;
import com.transsion.theme.theme.view.DiyThemeOnlineDetails;
import com.transsion.theme.theme.view.LocalNormalDetailActivity;
import com.transsion.theme.theme.view.ThemeOnlineDetailActivity;
import com.transsion.theme.wallpaper.detail.WallpaperDetailsActivity;
import com.transsion.theme.wallpaper.detail.WallpaperScrollDetailActivity;
import com.transsion.theme.wallpaper.model.MessageEvent;
import com.transsion.theme.wallpaper.model.WallpaperBean;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

/**
 * adapter for RecyclerView
 */
public class SearchResultAdapter
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holds the header item at index 0 as well as the results, so adapter positions index this
     * list directly.
     */
    private ArrayList<SearchResultItem> items;
    private Context context;
    private ImageLoader imageLoader;
    private int itemHeight;
    private int wallpaperItemHeight;
    /**
     * Null until the first addResults call; binding or clicking before that throws because
     * searchType.equals is called on it.
     */
    private String searchType;
    /**
     * Filled only for the "wallpaper" type and indexed by the same adapter position as items, so
     * it must stay parallel to items.
     */
    private ArrayList<WallpaperBean> wallpapers = new ArrayList<>();
    /**
     * A single event instance is reused and reposted for every wallpaper click; each click
     * overwrites its list, position and flags.
     */
    private MessageEvent messageEvent = new MessageEvent();

    public SearchResultAdapter(Context context, ImageLoader imageLoader) {
        this.context = context;
        this.imageLoader = imageLoader;
        items = new ArrayList<>();
        // Card heights are resolved to pixels once here: 155dp for theme cards and 300dp for
        // wallpaper cards.
        itemHeight = context.getResources().getDimensionPixelSize(DimenRes.one_hundred_fifty_five_dp);
        wallpaperItemHeight = context.getResources().getDimensionPixelSize(DimenRes.three_hundred_dp);
    }

    /**
     * Holds the single text view of the position-0 header, which shows the header item's title.
     */
    private class HeaderViewHolder extends RecyclerView.ViewHolder {

        public TextView infoText;

        public HeaderViewHolder(View view) {
            super(view);
            infoText = (TextView) view.findViewById(IdRes.result_info);
        }
    }

    /**
     * Cover, thumbnail, title and cached flag of one result card; only the thumbnail is clickable.
     */
    private class ResultViewHolder extends RecyclerView.ViewHolder {

        public TextView titleText;
        public ImageView thumbnailImage;
        public ImageView coverImage;
        public ImageView flagImage;

        public ResultViewHolder(View view) {
            super(view);

            coverImage = (ImageView) view.findViewById(IdRes.search_result_cover);
            thumbnailImage = (ImageView) view.findViewById(IdRes.search_result_image);
            titleText = (TextView) view.findViewById(IdRes.search_result_title);
            flagImage = (ImageView) view.findViewById(IdRes.flag);

            thumbnailImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The layout position is the row's index in items, which includes the header,
                    // so it can be passed straight to getItem.
                    int position = getLayoutPosition();
                    if (searchType.equals("wallpaper")) {
                        openWallpaperDetail(position);
                    } else {
                        // Any type other than "theme" opens the DIY path, so "ugc" results take
                        // the DIY route.
                        boolean isDiy = !searchType.equals("theme");
                        openDetail(position, isDiy);
                    }
                }
            });
        }
    }

    /**
     * Online, the detail screen is opened by resource id, and only the normal theme screen
     * receives the paid flag. Offline, the path of a stored file is built instead. For example, a
     * paid non-DIY theme is looked up in the paid directory; if no file exists there, only the
     * no-network toast appears.
     */
    private void openDetail(int position, boolean isDiyTheme) {
        SearchResultItem resultItem = items.get(position);
        int id = resultItem.getId();
        String name = resultItem.getName();

        if (EnvironmentUtil.isNetworkConnected(context)) {
            if (isDiyTheme) {
                Utilities.startResourceActivity(context, DiyThemeOnlineDetails.class, id, false);
            } else {
                Utilities.startResourceActivity(context, ThemeOnlineDetailActivity.class, id, resultItem.isPaid());
            }
        } else {
            String file;

            if (isDiyTheme) {
                file = ThemePathUtils.getDiyThemeFile(name, id);
            } else if (resultItem.isPaid()) {
                file = ThemePathUtils.getThemeFileInDir(ThemeListParser.getGPaidDir(), name, id);
            } else {
                file = ThemePathUtils.getThemeFileInThemeDir(name, id);
            }

            if (FileUtils.isFileExists(file)) {
                Intent intent = new Intent(context, LocalNormalDetailActivity.class);

                // These extras give the local detail screen the file path plus the id, name and
                // paid state that the online screen would otherwise fetch.
                intent.putExtra("normalThemePath", file);
                intent.putExtra("ThemeName", name);
                intent.putExtra("resourceId", id);
                intent.putExtra("isPaid", resultItem.isPaid());

                context.startActivity(intent);
            } else {
                ToastUtils.showMessageResId(StringRes.text_no_network);
            }
        }
    }

    /**
     * Picks the screen and the list carried by the event. Online, the full wallpapers list is sent
     * with the clicked position. Offline, only a cached wallpaper opens, as a one-element list at
     * position 0.
     */
    private void openWallpaperDetail(int position) {
        SearchResultItem resultItem = getItem(position);
        int id = resultItem.getId();
        Intent intent = new Intent();
        boolean isCached = ThemePathUtils.isWallpaperCached(id);
        String comeFrom = "";

        if(context instanceof Activity) {
            // comeFrom is read from the hosting activity's intent; when it is non-empty, the
            // scrolling detail screen is used even while online.
            comeFrom = ((Activity) context).getIntent().getStringExtra("comeFrom");
        }

        if (EnvironmentUtil.isNetworkConnected(context)) {
            intent.setClass(context, !TextUtils.isEmpty(comeFrom) ?
                    WallpaperScrollDetailActivity.class : WallpaperDetailsActivity.class);
            messageEvent.setLocalWp(false);
            messageEvent.setPosition(position);
            messageEvent.setList(wallpapers);
        } else {
            if (isCached) {
                intent.setClass(context, WallpaperScrollDetailActivity.class);
                ArrayList<WallpaperBean> list = new ArrayList<>();

                // wallpapers.get(position) relies on the parallel indexing with items described at
                // the field.
                list.add(wallpapers.get(position));
                messageEvent.setLocalWp(true);
                messageEvent.setList(list);
                messageEvent.setPosition(0);
            } else {
                ToastUtils.showMessageResId(StringRes.text_no_network);
                // Returning here means no event is posted and no activity starts.
                return;
            }
        }

        if(!TextUtils.isEmpty(comeFrom)) {
            messageEvent.setComeFrom(comeFrom);
        }

        messageEvent.setParentName("WpSearch");
        // The event is posted sticky before the activity starts, so the detail screen still
        // receives it when it subscribes after being created.
        EventBus.getDefault().postSticky(messageEvent);

        // Started for a result when hosted by an activity, so the search screen is notified when
        // the detail screen finishes; other contexts use a plain start.
        if(context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, 1012);
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * Wallpaper cards use the tall height, hide the title and load the thumbnail URL. Other cards
     * use the shorter height, show the name when it is non-empty and load wpUrl. The flag shows
     * when a local copy exists, with a different check for each type.
     */
    private void bindResult(SearchResultItem item, ResultViewHolder holder) {
        if (searchType.equals("wallpaper")) {
            holder.coverImage.getLayoutParams().height = wallpaperItemHeight;
            holder.thumbnailImage.getLayoutParams().height = wallpaperItemHeight;
            holder.titleText.setVisibility(View.GONE);
            imageLoader.loadNoAnimation(item.getThumbnailUrl(), holder.thumbnailImage);
        } else {
            holder.coverImage.getLayoutParams().height = itemHeight;
            holder.thumbnailImage.getLayoutParams().height = itemHeight;
            if (TextUtils.isEmpty(item.getName())) {
                holder.titleText.setVisibility(View.GONE);
            } else {
                holder.titleText.setVisibility(View.VISIBLE);
                holder.titleText.setText(item.getName());
            }
            imageLoader.loadNoAnimation(item.getWpUrl(), holder.thumbnailImage);
        }

        if (searchType.equals("wallpaper")) {
            if (ThemePathUtils.isWallpaperCached(item.getId())) {
                holder.flagImage.setVisibility(View.VISIBLE);
            } else {
                holder.flagImage.setVisibility(View.GONE);
            }
        } else if (searchType.equals("theme")) {
            if (ThemePathUtils.hasCachedXthFile(item.getName(), item.getId())) {
                holder.flagImage.setVisibility(View.VISIBLE);
            } else {
                holder.flagImage.setVisibility(View.GONE);
            }
        } else if (searchType.equals("ugc")) {
            if (ThemePathUtils.hasZthFile(item.getName(), item.getId())) {
                holder.flagImage.setVisibility(View.VISIBLE);
            } else {
                holder.flagImage.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Empties both lists together so they stay parallel; the RecyclerView is not notified here.
     */
    public void clear() {
        if (items != null) {
            items.clear();
        }
        if(wallpapers != null) {
            wallpapers.clear();
        }
    }

    public SearchResultItem getItem(int position) {
        return items.get(position);
    }

    //for open detail when search types is wallpaper
    public void addWallpapers(ArrayList<SearchResultItem> items) {
        for (SearchResultItem item : items) {
            WallpaperBean bean = new WallpaperBean();
            bean.setId(item.getId());
            bean.setWpUrl(item.getWpUrl());
            bean.setThumbnailUrl(item.getThumbnailUrl());
            bean.setWpMd5(item.getWpMd5());
            bean.setAuthor(item.getAuthor());

            if(item.getTags() != null && !item.getTags().isEmpty()) {
                bean.setTag(HttpUtils.joinStrings(item.getTags()));
            }

            if(!TextUtils.isEmpty(item.getType())) {
                bean.setType(item.getType());
            }
            wallpapers.add(bean);
        }
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the first row is a header; this value also selects the layout in
        // onCreateViewHolder.
        if (position == 0) {

            // header view showing the result info
            return 0;
        }

        return 1;
    }

    /**
     * Appends rather than replaces, so pages accumulate; the last call decides searchType for
     * every row already in the list.
     */
    public void addResults(ArrayList<SearchResultItem> items, String type) {
        this.items.addAll(items);

        if ("wallpaper".equals(type)) {
            // Called with the same list that was just appended to items, which keeps wallpapers
            // parallel when every call uses the wallpaper type.
            addWallpapers(items);
        }

        this.searchType = type;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The header row binds only its title; every other row goes through bindResult with the
        // current searchType.
        if (getItemViewType(position) == 0) {
            ((HeaderViewHolder) holder).infoText.setText(getItem(position).getTitle());
        } else {
            bindResult(getItem(position), (ResultViewHolder) holder);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // View type 0 inflates the header layout; any other value inflates a result card.
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(LayoutRes.header_text, parent, false);
            holder = new HeaderViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(LayoutRes.search_result_item, parent, false);
            holder = new ResultViewHolder(view);
        }
        return holder;
    }
}
