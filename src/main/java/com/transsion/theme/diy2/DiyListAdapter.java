/*
 * Binds a three-column grid of DIY wallpaper tiles to a ListView, one list row per three items,
 * and turns taps into DiyListener callbacks. In modes 0 and 1, rows come from items: taps on the
 * first two entries open the gallery or online source, and the other entries are local images
 * checked when their path matches the stored wallpaper or lock-screen path. In mode 2, rows come
 * from altItems, images load through ImageLoader, and a tap runs selectCell, which accepts a
 * cached download whose MD5 matches its checksum or else demands a network connection before
 * reporting the choice. Each tile's touch listener records the touch height that its click
 * listener then tests against the listener's threshold. The mode, item lists, listener and
 * ListView must be set before rows are bound or tapped.
 */
package com.transsion.theme.diy2;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bumptech.glide.Glide;
import com.transsion.theme.ColorRes;
import com.transsion.theme.DimenRes;
import com.transsion.theme.DrawableRes;
import com.transsion.theme.IdRes;
import com.transsion.theme.LayoutRes;
import com.transsion.theme.StringRes;
import com.transsion.theme.common.ToastUtils;
import com.transsion.theme.common.customview.RoundCornerImageView;
import com.transsion.theme.common.utils.DebugConfig;
import com.transsion.theme.common.utils.EnvironmentUtil;
import com.transsion.theme.common.utils.FileUtils;
import com.transsion.theme.easydiy.view.PreviewCellDrawable;
import com.transsion.theme.easydiy.view.PreviewHeadView;
import com.transsion.theme.glide.ImageLoader;
import com.transsion.theme.theme.model.ThemePathUtils;
import com.transsion.uiengine.graphics.UIBitmapUtils;

import java.io.File;
import java.util.ArrayList;

public class DiyListAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<DiyItem> items;
    private ArrayList<DiyItem> altItems;
    // 1 = wallpaper, 0 = lock screen wallpaper, 2 = online categories
    private int mode;
    /**
     * Index into altItems of the checked tile, or -1. getView also resets it from the item flags
     * while binding mode-2 rows.
     */
    private int selectedPos = -1;
    /**
     * The selection that selectCell replaced most recently; nothing here resets it.
     */
    private int previousPos = -1;
    private int cellWidth;
    /**
     * Each holds an image path or the sentinel gallery or online, as written by setUsedPath,
     * setUsedPathFor or the selectSource methods.
     */
    private String wpUsedPath;
    private String lockWpUsedPath;
    /**
     * Raw Y of the last touch minus screenOffset. Every tile's touch listener writes it just
     * before the same gesture's click, which compares it with the listener's threshold.
     */
    private float touchY;
    /**
     * Screen top of the touched tile minus screenOffset, computed as the raw Y minus the touch's Y
     * inside the view.
     */
    private float touchTop;
    private int screenOffset;
    /**
     * Top offset passed to setSelectionFromTop after a tap; in mode 2 a tap scrolls only when
     * touchTop is at or above it.
     */
    private int listOffset;
    private ListView listView;
    private LayoutInflater inflater;
    private DiyListener listener;
    /**
     * While true, every tile click returns before doing anything.
     */
    private boolean inputLocked;
    /**
     * Set after a tap selects a tile and read through isClicked; only setClicked clears it.
     */
    private boolean clicked;
    /**
     * Uptime of the last selectCell call that passed the 800 ms gate.
     */
    private long lastClickTime = 0L;
    private ImageLoader imageLoader;


    public DiyListAdapter(Context context, ImageLoader imageLoader) {

        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.imageLoader = imageLoader;

        // Three columns and three twelve_dp gaps share the screen width. For example, 1080 px with
        // a 36 px gap gives (1080 - 108) / 3 = 324 px per square cell.
        int gap = context.getResources().getDimensionPixelSize(DimenRes.twelve_dp);
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        cellWidth = (screenWidth - gap * 3) / 3;
    }

    /**
     * Makes a cell square by editing the frame's layout params in place. It runs on freshly
     * inflated rows before their first layout, and the frames' parent must be a LinearLayout or
     * the cast fails.
     */
    private void setCellSize(final FrameLayout frame, int cellWidth) {

        LinearLayout.LayoutParams parms = (LinearLayout.LayoutParams) frame.getLayoutParams();
        parms.width = cellWidth;
        parms.height = cellWidth;
    }

    /**
     * True only when the current mode's stored path is non-empty and equals path; in mode 2 it is
     * always false.
     */
    private boolean isPathUsed(String path) {

        if (DebugConfig.enabled) {
            Log.d("DiyListAdapter", "path = " + path +
                    ", mWpUsedPath = " + wpUsedPath + ", mLockWpUsedPath = " + lockWpUsedPath);
        }

        boolean result = false;

        if (mode == 1) {
            if (!TextUtils.isEmpty(wpUsedPath) && wpUsedPath.equals(path)) {
                result = true;
            }
        } else if (mode == 0) {
            if (!TextUtils.isEmpty(lockWpUsedPath) && lockWpUsedPath.equals(path)) {
                result = true;
            }
        }
        return result;
    }

    public void setListener(DiyListener l) {
        listener = l;
    }

    public void setInputLocked(boolean b) {
        inputLocked = b;
    }

    public void setHeadView(PreviewHeadView headView) {
    }

    /**
     * Subtracted from every raw touch Y before it is stored in touchY and touchTop.
     */
    public void setScreenOffset(int offset) {
        screenOffset = offset;
    }


    /**
     * Backs modes 0 and 1. The list is kept by reference, so later changes to it appear after
     * notifyDataSetChanged.
     */
    public void setItems(ArrayList<DiyItem> items) {

        this.items = items;
    }

    /**
     * Writes the current mode's stored path; in mode 2 neither stored path changes.
     */
    public void setUsedPath(String path) {

        if (mode == 1) {

            wpUsedPath = path;
        } else if (mode == 0) {
            lockWpUsedPath = path;
        }
    }

    /**
     * The target is chosen by isLock rather than by mode: true writes the lock-screen path, false
     * the wallpaper path.
     */
    public void setUsedPathFor(String path, boolean isLock) {

        if (isLock) {

            lockWpUsedPath = path;
        } else {
            wpUsedPath = path;
        }
    }

    /**
     * Accepts a tapped altItems index, or -1 to clear the selection.
     */
    public void selectCell(int position) {

        final long currentTime = SystemClock.uptimeMillis();

        // ignore repeated taps within 800 ms
        if (currentTime - lastClickTime > 800L) {
            // Recorded before any early return, so a clearing call, or one stopped by the network
            // check, also starts a new 800 ms window.
            lastClickTime = currentTime;
            if (position == -1) {

                // Clears only when selectedPos lies between 1 and size - 1; otherwise nothing
                // changes, yet the method still returns.
                if (selectedPos > 0 && selectedPos < altItems.size()) {
                    altItems.get(selectedPos).selected = false;
                    selectedPos = -1;
                    notifyDataSetChanged();
                }
                return;
            }

            // position must be a valid altItems index. Items without a localPath skip the cache
            // check and go straight to selection.
            DiyItem tempItem = altItems.get(position);
            if (tempItem.getLocalPath() != null) {
                // The cache file is named after the last segment of localPath, in one folder per
                // category. For example, localPath x/y/a.jpg with category 5 becomes <download
                // dir>/5/a.jpg. createDir runs even when the method later returns early.
                String[] pathToks = tempItem.getLocalPath().split("/");
                String fileName = pathToks[pathToks.length - 1];
                if (fileName != null) {
                    String localPath = ThemePathUtils.getDownloadDir() + File.separator + tempItem.getCategoryId();
                    FileUtils.createDir(localPath);
                    localPath = localPath + File.separator + fileName;
                    // A cached file whose MD5 equals the item checksum lets the selection proceed
                    // offline. A missing file, a null hash or checksum, or a mismatch needs a
                    // network; without one a toast is shown and the selection is left as it was.
                    if (FileUtils.isFileExists(localPath)) {
                        File file = new File(localPath);
                        String md5 = FileUtils.getFileMd5(file);
                        if (md5 == null || tempItem.getChecksum() == null
                                || !md5.equals(tempItem.getChecksum())) {
                            if (!EnvironmentUtil.isNetworkConnected(context)) {
                                ToastUtils.showMessageResId(StringRes.text_no_network);
                                return;
                            }
                        }
                    } else {
                        if (!EnvironmentUtil.isNetworkConnected(context)) {
                            ToastUtils.showMessageResId(StringRes.text_no_network);
                            return;
                        }
                    }
                }
            }

            // Unchecks the old tile and remembers it in previousPos before checking the new one,
            // so this method leaves one flagged entry of its own.
            if (selectedPos != -1) {
                previousPos = selectedPos;
                altItems.get(selectedPos).selected = false;
            }
            selectedPos = position;
            altItems.get(selectedPos).selected = true;

            // Hook that receives the category id before the redraw; it is empty here.
            onCellSelected(altItems.get(selectedPos).getCategoryId());
            notifyDataSetChanged();
            // listener must be set. It receives the item's localPath, category id and checksum.
            listener.onItemChosen(tempItem.getLocalPath(), tempItem.getCategoryId(), tempItem.getChecksum());
        }

    }

    public void onCellSelected(int itemId) {
    }

    /**
     * Index 0 stores the sentinel gallery and index 1 stores online; isPathUsed compares these
     * sentinels when drawing those tiles. Any other index stores the item's own path and reports
     * it through onItemSelected.
     */
    public void selectSource(int position) {

        if (position == 0) {
            setUsedPath("gallery");
        } else if (position == 1) {
            setUsedPath("online");
        } else {
            DiyItem tempItem = items.get(position);
            setUsedPath(tempItem.path);
            listener.onItemSelected(tempItem.path);
        }
        notifyDataSetChanged();
    }

    /**
     * Lock-aware twin of selectSource; the redraw still checks tiles against the current mode's
     * stored path.
     */
    public void selectSourceFor(int position, boolean isLock) {

        if (position == 0) {
            setUsedPathFor("gallery", isLock);
        } else if (position == 1) {
            setUsedPathFor("online", isLock);
        } else {
            DiyItem tempItem = items.get(position);
            setUsedPathFor(tempItem.path, isLock);
            listener.onItemSelected(tempItem.path);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {

        int count = 0;

        // The count stays 0 while items is null, in every mode.
        if (items != null) {
            if (mode == 1 || mode == 0) {
                // Rounds up to whole rows of three: 6 items give (6 + 2) / 3 = 2 rows, 7 give 7 /
                // 3 + 1 = 3, and 0 give 0.
                count = (items.size() % 3 == 0) ? (items.size() + 2) / 3 : (items.size() / 3 + 1);
            } else if (mode == 2) {
                // Mode 2 counts rows of altItems the same way.
                count = (altItems.size() % 3 == 0) ? (altItems.size() + 2) / 3 : (altItems.size() / 3 + 1);
            }
        }

        return count;
    }

    @Override
    public Object getItem(int position) {
        // Each row stands for up to three items, so there is no single row object to return.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Switches which list, stored path and click logic getView uses; the grid is redrawn only
     * after notifyDataSetChanged.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        View view = null;

        // New rows are inflated without a parent and keep their views in a ViewHolder tag.
        // Recycled rows reuse it, which is why frame visibility and listeners are set again on
        // every bind.
        if (convertView == null) {
            view = inflater.inflate(LayoutRes.diy_list_cell, null);

            holder = new ViewHolder();
            holder.image1 = (RoundCornerImageView) view.findViewById(IdRes.iv1);
            holder.image2 = (RoundCornerImageView) view.findViewById(IdRes.iv2);
            holder.image3 = (RoundCornerImageView) view.findViewById(IdRes.iv3);
            holder.check1 = (FrameLayout) view.findViewById(IdRes.choose_iv1);
            holder.check2 = (FrameLayout) view.findViewById(IdRes.choose_iv2);
            holder.check3 = (FrameLayout) view.findViewById(IdRes.choose_iv3);
            holder.frame1 = (FrameLayout) view.findViewById(IdRes.frame_layout1);
            holder.frame2 = (FrameLayout) view.findViewById(IdRes.frame_layout2);
            holder.frame3 = (FrameLayout) view.findViewById(IdRes.frame_layout3);

            setCellSize(holder.frame1, cellWidth);
            setCellSize(holder.frame2, cellWidth);
            setCellSize(holder.frame3, cellWidth);

            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        if (mode == 1 || mode == 0) {

            if (position * 3 < items.size()) {
                holder.frame1.setVisibility(View.VISIBLE);
                // The item index is stored on the image tag; the click listener reads it back to
                // pick the source and the row to scroll to.
                holder.image1.setTag(position * 3);
                DiyItem item1 = items.get(position * 3);

                // A gallery-type item is drawn as a generated tile whose last argument marks it
                // used when the stored path is the gallery sentinel; the two branches differ only
                // in that flag.
                if (item1.type == DiyItem.TYPE_GALLERY) {

                    Bitmap icon = UIBitmapUtils.drawableToBitmap(context.getResources().getDrawable(DrawableRes.ic_diy_wallpaper_gallery));
                    String title = context.getResources().getString(StringRes.gallery_wallpaper);

                    if (isPathUsed("gallery")) {

                        PreviewCellDrawable pcd = new PreviewCellDrawable(context,
                                context.getResources().getColor(ColorRes.gallery_bg_color), icon, title, true);
                        holder.image1.setBackground(null);
                        holder.image1.setImageDrawable(pcd);
                    } else {
                        PreviewCellDrawable pcd = new PreviewCellDrawable(context,
                                context.getResources().getColor(ColorRes.gallery_bg_color), icon, title, false);
                        holder.image1.setBackground(null);
                        holder.image1.setImageDrawable(pcd);
                    }
                } else if (!TextUtils.isEmpty(item1.path)) {

                    // Local images load from disk through Glide, and the check overlay shows when
                    // this path is the stored one.
                    File localFile = new File(item1.path);

                    Glide.with(context).load(localFile).centerCrop().dontAnimate()
                            .placeholder(DrawableRes.layer_cv_roundcorner)
                            .error(DrawableRes.layer_cv_roundcorner).into(holder.image1);


                    if (isPathUsed(item1.path)) {
                        holder.check1.setVisibility(View.VISIBLE);
                    } else {
                        holder.check1.setVisibility(View.GONE);
                    }
                }

                holder.image1.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent event) {

                        // getRawY minus getY gives the view's screen top. Returning false lets the
                        // click listener still fire for this gesture.
                        touchTop = event.getRawY() - event.getY() - screenOffset;
                        touchY = event.getRawY() - screenOffset;
                        return false;
                    }
                });

                holder.image1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if (inputLocked) {
                            return;
                        }

                        // Touches above the listener's threshold count as background taps, not
                        // tile taps.
                        if (touchY < listener.getTouchThreshold()) {
                            listener.onBackgroundTap();
                        } else {
                            // Index 0 goes to onGalleryClick without changing the stored path or
                            // scrolling.
                            if ((Integer) view.getTag() == 0) {
                                // gallery
                                listener.onGalleryClick();
                                return;
                            }
                            selectSource((Integer) view.getTag());
                            clicked = true;

                            // Scrolls to one past the tapped item's row, placed listOffset from
                            // the top. For example, index 7 is row 2, so pos is 3. listView must
                            // have been set.
                            int pos = (Integer) view.getTag() / 3 + 1;
                            listView.setSelectionFromTop(pos, listOffset);
                        }
                    }
                });

            } else {
                holder.frame1.setVisibility(View.INVISIBLE);
            }

            if ((position * 3 + 1) < items.size()) {
                holder.frame2.setVisibility(View.VISIBLE);
                holder.image2.setTag(position * 3 + 1);

                DiyItem item2 = items.get(position * 3 + 1);
                // The middle column draws the generated online tile only for a TYPE_ONLINE item,
                // mirroring the gallery tile.
                if (item2.type == DiyItem.TYPE_ONLINE) {

                    Bitmap icon = UIBitmapUtils.drawableToBitmap(context.getResources().getDrawable(DrawableRes.ic_diy_wallpaper_online));
                    String title = context.getResources().getString(StringRes.online_resource);

                    if (isPathUsed("online")) {
                        PreviewCellDrawable pcd = new PreviewCellDrawable(context,
                                context.getResources().getColor(ColorRes.online_wp_bg_color), icon, title, true);
                        holder.image2.setBackground(null);
                        holder.image2.setImageDrawable(pcd);
                    } else {
                        PreviewCellDrawable pcd = new PreviewCellDrawable(context,
                                context.getResources().getColor(ColorRes.online_wp_bg_color), icon, title, false);
                        holder.image2.setBackground(null);
                        holder.image2.setImageDrawable(pcd);
                    }

                } else if (!TextUtils.isEmpty(item2.path)) {

                    File localFile = new File(item2.path);

                    Glide.with(context).load(localFile).dontAnimate().centerCrop()
                            .placeholder(DrawableRes.layer_cv_roundcorner).error(DrawableRes.layer_cv_roundcorner).into(holder.image2);

                    if (isPathUsed(item2.path)) {
                        holder.check2.setVisibility(View.VISIBLE);
                    } else {
                        holder.check2.setVisibility(View.GONE);
                    }
                }

                holder.image2.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent event) {

                        touchTop = event.getRawY() - event.getY() - screenOffset;
                        touchY = event.getRawY() - screenOffset;
                        return false;
                    }
                });

                holder.image2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (inputLocked) {
                            return;
                        }

                        if (touchY < listener.getTouchThreshold()) {
                            listener.onBackgroundTap();
                        } else {
                            // Index 1 goes to onOnlineClick and, like the gallery case, leaves the
                            // stored path alone.
                            if ((Integer) view.getTag() == 1) {
                                // online
                                listener.onOnlineClick();
                                return;
                            }
                            selectSource((Integer) view.getTag());
                            clicked = true;

                            int pos = (Integer) view.getTag() / 3 + 1;
                            listView.setSelectionFromTop(pos, listOffset);
                        }
                    }
                });
            } else {
                holder.frame2.setVisibility(View.INVISIBLE);
            }

            if ((position * 3 + 2) < items.size()) {
                holder.frame3.setVisibility(View.VISIBLE);
                holder.image3.setTag(position * 3 + 2);

                DiyItem item3 = items.get(position * 3 + 2);
                // The third column has no special tile type; only items with a non-empty path get
                // an image.
                if (!TextUtils.isEmpty(item3.path)) {

                    File localFile = new File(item3.path);

                    Glide.with(context).load(localFile).dontAnimate().centerCrop()
                            .placeholder(DrawableRes.layer_cv_roundcorner).error(DrawableRes.layer_cv_roundcorner).into(holder.image3);

                    if (isPathUsed(item3.path)) {
                        holder.check3.setVisibility(View.VISIBLE);
                    } else {
                        holder.check3.setVisibility(View.GONE);
                    }
                }

                holder.image3.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent event) {

                        touchTop = event.getRawY() - event.getY() - screenOffset;
                        touchY = event.getRawY() - screenOffset;
                        return false;
                    }
                });

                holder.image3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (inputLocked) {
                            return;
                        }

                        if (touchY < listener.getTouchThreshold()) {
                            listener.onBackgroundTap();
                        } else {
                            // A third-column index is at least 2, so taps here can never reach the
                            // gallery or online branches.
                            selectSource((Integer) view.getTag());
                            clicked = true;

                            int pos = (Integer) view.getTag() / 3 + 1;
                            listView.setSelectionFromTop(pos, listOffset);
                        }
                    }
                });
            } else {
                holder.frame3.setVisibility(View.INVISIBLE);
            }
        } else if (mode == 2) {
            // Mode 2 binds remote category images from altItems. The same three-column indexing
            // applies, but the tags and listeners sit on the frames.
            int arrayLen = altItems.size();

            if (position * 3 < arrayLen) {
                holder.frame1.setVisibility(View.VISIBLE);
                // Here the index is stored on the frame, which owns both the touch and click
                // listeners.
                holder.frame1.setTag(position * 3);
                DiyItem item = altItems.get(position * 3);
                // The image is loaded by URL through the shared ImageLoader.
                imageLoader.loadCentered(item.getImageUrl(), holder.image1, true);
                // Binding re-derives selectedPos from the item flag, so it follows whichever item
                // is flagged when rows are redrawn.
                if (item.selected) {
                    selectedPos = position * 3;
                    holder.check1.setVisibility(View.VISIBLE);
                } else {
                    holder.check1.setVisibility(View.GONE);
                }
                holder.frame1.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent event) {

                        touchTop = event.getRawY() - event.getY() - screenOffset;
                        touchY = event.getRawY() - screenOffset;
                        return false;
                    }
                });
                holder.frame1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (inputLocked) {
                            return;
                        }
                        // When storage is short, the tap is refused with a toast before the
                        // threshold check.
                        if (!EnvironmentUtil.hasEnoughSpace()) {
                            ToastUtils.showMessageResId(StringRes.download_no_space);
                            return;
                        }
                        if (touchY < listener.getTouchThreshold()) {
                            listener.onBackgroundTap();
                        } else {
                            // Tapping the already selected tile does nothing. Other taps go
                            // through selectCell, which may still decline for lack of network or
                            // within 800 ms of its last accepted call, yet clicked is set either
                            // way.
                            if ((Integer) view.getTag() != selectedPos) {
                                selectCell((Integer) view.getTag());
                                clicked = true;
                                // Scrolls only when the touched tile's top is at or above
                                // listOffset; tiles lower down leave the list where it is.
                                if (!(touchTop > listOffset)) {
                                    int pos = (Integer) view.getTag() / 3 + 1;
                                    listView.setSelectionFromTop(pos, listOffset);
                                }
                            }
                        }
                    }
                });
            } else {
                holder.frame1.setVisibility(View.INVISIBLE);
            }

            if ((position * 3 + 1) < arrayLen) {
                holder.frame2.setVisibility(View.VISIBLE);
                holder.frame2.setTag(position * 3 + 1);
                DiyItem item = altItems.get(position * 3 + 1);
                imageLoader.loadCentered(item.getImageUrl(), holder.image2, true);
                if (item.selected) {
                    selectedPos = position * 3 + 1;
                    holder.check2.setVisibility(View.VISIBLE);
                } else {
                    holder.check2.setVisibility(View.GONE);
                }
                holder.frame2.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent event) {

                        touchTop = event.getRawY() - event.getY() - screenOffset;
                        touchY = event.getRawY() - screenOffset;
                        return false;
                    }
                });
                holder.frame2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (inputLocked) {
                            return;
                        }
                        if (!EnvironmentUtil.hasEnoughSpace()) {
                            ToastUtils.showMessageResId(StringRes.download_no_space);
                            return;
                        }
                        if (touchY < listener.getTouchThreshold()) {
                            listener.onBackgroundTap();
                        } else {
                            if ((Integer) view.getTag() != selectedPos) {
                                selectCell((Integer) view.getTag());
                                clicked = true;
                                if (!(touchTop > listOffset)) {
                                    int pos = (Integer) view.getTag() / 3 + 1;
                                    listView.setSelectionFromTop(pos, listOffset);
                                }
                            }
                        }
                    }
                });
            } else {
                holder.frame2.setVisibility(View.INVISIBLE);
            }

            if ((position * 3 + 2) < arrayLen) {
                holder.frame3.setVisibility(View.VISIBLE);
                holder.frame3.setTag(position * 3 + 2);
                DiyItem item = altItems.get(position * 3 + 2);
                imageLoader.loadCentered(item.getImageUrl(), holder.image3, true);
                if (item.selected) {
                    selectedPos = position * 3 + 2;
                    holder.check3.setVisibility(View.VISIBLE);
                } else {
                    holder.check3.setVisibility(View.GONE);
                }
                holder.frame3.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent event) {

                        touchTop = event.getRawY() - event.getY() - screenOffset;
                        touchY = event.getRawY() - screenOffset;
                        return false;
                    }
                });
                holder.frame3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (inputLocked) {
                            return;
                        }
                        if (!EnvironmentUtil.hasEnoughSpace()) {
                            ToastUtils.showMessageResId(StringRes.download_no_space);
                            return;
                        }
                        if (touchY < listener.getTouchThreshold()) {
                            listener.onBackgroundTap();
                        } else {
                            if ((Integer) view.getTag() != selectedPos) {
                                selectCell((Integer) view.getTag());
                                clicked = true;
                                if (!(touchTop > listOffset)) {
                                    int pos = (Integer) view.getTag() / 3 + 1;
                                    listView.setSelectionFromTop(pos, listOffset);
                                }
                            }
                        }
                    }
                });
            } else {
                holder.frame3.setVisibility(View.INVISIBLE);
            }
        }

        return view;
    }


    /**
     * Null in mode 2, which keeps no stored path.
     */
    public String getUsedPath() {

        if (mode == 1) {
            return wpUsedPath;
        } else if (mode == 0) {
            return lockWpUsedPath;
        } else {
            return null;
        }
    }

    public void setListOffset(int lOffset) {
        listOffset = lOffset;
    }

    public boolean isClicked() {
        return clicked;
    }

    public int getPreviousPos() {
        return previousPos;
    }

    public int getSelectedPos() {
        return selectedPos;
    }

    /**
     * Backs mode 2; selectCell indices, selectedPos and previousPos all refer to this list.
     */
    public void setAltItems(ArrayList<DiyItem> altItems) {
        this.altItems = altItems;
    }

    public void setClicked(boolean clicked) {
        this.clicked = clicked;
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    /**
     * Views of one row: for each column, the image, its check overlay and the square frame around
     * them.
     */
    class ViewHolder {
        RoundCornerImageView image1, image2, image3;
        FrameLayout frame1, frame2, frame3, check1, check2, check3;
    }

    public void onPathChanged(String path) {

    }

    /**
     * Callbacks for tile taps. getTouchThreshold is queried on every click and compared with
     * touchY.
     */
    public interface DiyListener {
        public void onGalleryClick();

        public void onOnlineClick();

        public void onBackgroundTap();

        /**
         * Receives the path of a local tile chosen through selectSource or selectSourceFor.
         */
        public void onItemSelected(String path);

        /**
         * Receives a mode-2 choice once selectCell's cache and network checks pass.
         */
        public void onItemChosen(String path, int categoryId, String checkSum);

        public int getTouchThreshold();
    }
}
