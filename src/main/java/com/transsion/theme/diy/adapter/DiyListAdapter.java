/*
 * Adapts two lists of DiyItem to a ListView whose rows each hold columnCount square cells, with
 * two extra slots bound when the count exceeds three. The mode picks the list: 0 (lock screen) and
 * 1 (wallpaper) show primaryItems with an in-use marker, and 2 shows secondaryItems with a
 * selected marker. Each cell records the touch's screen Y first, and its click handler then reads
 * that value. A tap above the listener's threshold is forwarded as a list tap. Otherwise it
 * selects a local path or checks the download cache and selects an online item. The listener and
 * list view must be set before any click, because the handlers call them without null checks.
 */
package com.transsion.theme.diy.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bumptech.glide.Priority;
import com.google.android.material.imageview.ShapeableImageView;
import com.transsion.itel.launcher.R;
import com.transsion.theme.ThemeUtils;
import com.transsion.theme.blur.ImageLoader;
import com.transsion.theme.common.util2.DebugConfig;
import com.transsion.theme.common.util2.EnvironmentUtil;
import com.transsion.theme.common.util2.FileUtil;
import com.transsion.theme.common.util2.ScreenWidthAdapter;
import com.transsion.theme.easydiy.view.PreviewCellDrawable;
import com.transsion.theme.theme.model.ThemePathUtils;
import com.transsion.uiengine.graphics.UIBitmapUtils;
import app.util.CommonUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * screenWidth, used in the constructor, is inherited from ScreenWidthAdapter.
 */
public class DiyListAdapter extends ScreenWidthAdapter {
    private Context context;
    private LayoutInflater inflater;
    private int columnCount;
    /**
     * Local entries shown in modes 0 and 1; clicks on flat indices 0 and 1 go to the gallery and
     * online callbacks instead of selecting.
     */
    private ArrayList<DiyItem> primaryItems = new ArrayList<>();
    /**
     * Online entries shown in mode 2; selectedIndex points at the one whose selected flag the
     * adapter last set.
     */
    private ArrayList<DiyItem> secondaryItems = new ArrayList<>();
    /**
     * Hold "gallery", "online" or a file path; the wallpaper path serves mode 1 and the
     * lock-screen path serves mode 0.
     */
    private String wpUsedPath, lockWpUsedPath;
    private DiyListListener listener;
    /**
     * 0 lock screen, 1 wallpaper, 2 online; any other value makes getCount return 0 rows.
     */
    private int mode;
    private ListView listView;
    private ImageLoader imageLoader;
    /**
     * Set true after a click selects a cell; callers read it and reset it through the accessors.
     */
    private boolean pendingSelection;
    /**
     * Pixel distance from the list top passed to setSelectionFromTop when a click scrolls the
     * tapped row into place.
     */
    private int selectionOffset;
    /**
     * Timestamp of the last accepted downloadAndSelect call, used for its 800 ms debounce.
     */
    private long lastClickTime = 0L;
    private boolean clickLocked;
    /**
     * Flat indices into secondaryItems, or -1 for none; previousIndex keeps the selection that was
     * replaced last.
     */
    private int selectedIndex = -1, previousIndex = -1;
    /**
     * Subtracted from raw screen Y. rawYOffset is then the touched cell's top edge and touchY the
     * touch point, both written on every touch and read by the click that follows.
     */
    private int touchOffset;
    private float rawYOffset;
    private float touchY;
    /**
     * Side length in pixels of each square cell.
     */
    private int cellWidth;
    /**
     * When true, rows also look up and bind the fourth and fifth cell slots.
     */
    private boolean wideLayout;

    public DiyListAdapter(Context context, ImageLoader imageLoader, int columnCount) {
        super(context);
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.imageLoader = imageLoader;
        this.columnCount = columnCount;
        int padding = context.getResources().getDimensionPixelSize(R.dimen.theme_common_screen_padding);
        int itemPadding = context.getResources().getDimensionPixelSize(R.dimen.theme_common_item_padding);
        // Integer division truncates. With screenWidth 1080, padding 40, itemPadding 20 and 3
        // columns: (1080 - 80 - 40) / 3 = 320.
        cellWidth = (screenWidth - padding * 2 - itemPadding * (this.columnCount - 1)) / this.columnCount;
        wideLayout = this.columnCount > 3;
    }

    /**
     * Binds one online cell at flat index columnCount * position + index. Binding a selected item
     * also resets selectedIndex, so the field follows the data after views are recycled.
     */
    private void bindOnlineCell(final int position, final View frame, View checkFrame, ImageView image, int index) {
        frame.setVisibility(View.VISIBLE);
        // Recycled frames may serve any row, so the click handler gets the flat index back from
        // this tag.
        frame.setTag(columnCount * position + index);
        final DiyItem item = secondaryItems.get(columnCount * position + index);
        imageLoader.loadUrlData(item.getThumbPath(), image);

        if (item.selected) {
            selectedIndex = position * columnCount + index;
            checkFrame.setVisibility(View.VISIBLE);
        } else {
            checkFrame.setVisibility(View.GONE);
        }

        frame.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // getRawY minus getY gives the view's top on screen. Returning false lets the
                // click still be delivered.
                rawYOffset = event.getRawY() - event.getY() - touchOffset;
                touchY = event.getRawY() - touchOffset;
                return false;
            }
        });

        frame.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (clickLocked) {
                    return;
                }
                // The storage check runs before the threshold test, so with too little space even
                // list taps only show the toast.
                if (!EnvironmentUtil.hasEnoughStorage()) {
                    ThemeUtils.showToastByCode(R.string.download_no_space);
                    return;
                }
                // A touch with adjusted Y above the threshold is forwarded as a list tap instead
                // of a cell selection.
                if (touchY < listener.getTouchThreshold()) {
                    listener.onListTapped();

                } else {
                    int rawIndex = (int) v.getTag();
                    // Tapping the already selected cell does nothing.
                    if (rawIndex != selectedIndex) {
                        downloadAndSelect(rawIndex);
                        pendingSelection = true;
                        // Scrolls only when the cell's top sits at or above the offset. For
                        // example, flat index 7 with 3 columns gives row 2, and
                        // setSelectionFromTop receives 3.
                        if (rawYOffset <= selectionOffset) {
                            int position = (int) v.getTag() / columnCount + 1;
                            listView.setSelectionFromTop(position, selectionOffset);
                        }
                    }
                }
            }
        });
    }

    /**
     * Binds one local cell, storing the flat index on the image instead of the frame. Types 1 and
     * 2 get a PreviewCellDrawable whose last argument is true when the "gallery" or "online"
     * sentinel is the mode's used path.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void bindLocalCell(final int position, final View frame, View cardFrame, ImageView image, int index) {
        frame.setVisibility(View.VISIBLE);
        image.setTag(columnCount * position + index);
        DiyItem item = primaryItems.get(position * columnCount + index);
        // The marker is hidden first because a recycled row may still show it from an earlier
        // item.
        cardFrame.setVisibility(View.GONE);
        // type 1: gallery entry, type 2: online entry
        if (item.type == 1) {
            Bitmap overlayBitmap = UIBitmapUtils.drawableToBitmap(context.getResources().getDrawable(R.drawable.ic_diy_wallpaper_gallery));
            String cardText = context.getResources().getString(R.string.gallery_wallpaper);
            if (isPathUsed("gallery")) {
                PreviewCellDrawable cellDrawable = new PreviewCellDrawable(context, context.getResources().getColor(R.color.gallery_bg_color), overlayBitmap, cardText, true);
                image.setBackground(null);
                image.setImageDrawable(cellDrawable);
            } else {
                PreviewCellDrawable cellDrawable = new PreviewCellDrawable(context, context.getResources().getColor(R.color.gallery_bg_color), overlayBitmap, cardText, false);
                image.setBackground(null);
                image.setImageDrawable(cellDrawable);
            }

        } else if (item.type == 2) {
            Bitmap overlayBitmap = UIBitmapUtils.drawableToBitmap(context.getResources().getDrawable(R.drawable.ic_diy_wallpaper_online));
            String cardText = context.getResources().getString(R.string.online_resource);
            if (isPathUsed("online")) {
                PreviewCellDrawable cellDrawable = new PreviewCellDrawable(context, context.getResources().getColor(R.color.online_wp_bg_color), overlayBitmap, cardText, true);
                image.setBackground(null);
                image.setImageDrawable(cellDrawable);
            } else {
                PreviewCellDrawable cellDrawable = new PreviewCellDrawable(context, context.getResources().getColor(R.color.online_wp_bg_color), overlayBitmap, cardText, false);
                image.setBackground(null);
                image.setImageDrawable(cellDrawable);
            }
        } else {
            // For an empty path no image load starts and the marker stays hidden.
            if (!TextUtils.isEmpty(item.path)) {
                File imageFile = new File(item.path);
                imageLoader.loadObject(imageFile, image, Priority.NORMAL);
                // The marker shows when this file path equals the used path of the current mode.
                if (isPathUsed(item.path)) {
                    cardFrame.setVisibility(View.VISIBLE);
                } else {
                    cardFrame.setVisibility(View.GONE);
                }
            }
        }

        image.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                rawYOffset = event.getRawY() - event.getY() - touchOffset;
                touchY = event.getRawY() - touchOffset;
                return false;
            }
        });

        image.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (clickLocked) {
                    return;
                }
                if (touchY < listener.getTouchThreshold()) {
                    listener.onListTapped();
                } else {
                    // Indices 0 and 1 go to the callbacks whatever the item's type. Other indices
                    // select and always scroll; for example, index 5 with 3 columns calls
                    // setSelectionFromTop(2, offset).
                    int index = (int) (v.getTag());
                    if (index == 0) {
                        listener.onGalleryClicked();
                    } else if (index == 1) {
                        listener.onOnlineClicked();
                    } else {
                        selectPosition((int) v.getTag());
                        pendingSelection = true;
                        int position = index / columnCount + 1;
                        listView.setSelectionFromTop(position, selectionOffset);
                    }
                }
            }
        });
    }

    /**
     * Changes the frame's existing LinearLayout params in place. It runs only on freshly inflated
     * rows, so the size applies at their first layout; a null frame is skipped.
     */
    private void setCellSize(FrameLayout view, int size) {
        if (view == null) {
            return;
        }
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        params.width = size;
        params.height = size;
    }


    /**
     * Returns true only when the mode's used path is non-empty and equal to path, so mode 2 always
     * gets false.
     */
    private boolean isPathUsed(String path) {
        if (DebugConfig.debugLogEnabled) {
            CommonUtils.logDebugAppend(new StringBuilder().append("path = ").append(path)
                    .append(", mWpUsedPath = ").append(wpUsedPath).append(", mLockWpUsedPath = "), lockWpUsedPath, "DiyListAdapter");
        }
        // mode 1: wallpaper, mode 0: lock screen wallpaper
        if (mode == 1) {
            if (!TextUtils.isEmpty(wpUsedPath) && wpUsedPath.equals(path)) {
                return true;
            }
        } else if (mode == 0) {
            if (!TextUtils.isEmpty(lockWpUsedPath) && lockWpUsedPath.equals(path)) {
                return true;
            }
        }
        return false;
    }

    public void setPrimaryItems(ArrayList<DiyItem> list) {
        if (!primaryItems.isEmpty()) {
            primaryItems.clear();
        }
        primaryItems.addAll(list);
    }

    /**
     * Writes only the current mode's used path; in mode 2 the call has no effect.
     */
    public void setUsedPath(String path) {
        if (mode == 1) {
            wpUsedPath = path;
        } else if (mode == 0) {
            lockWpUsedPath = path;
        }
    }

    /**
     * Chooses the target path from the flag, whatever the current mode.
     */
    public void setUsedPathFor(String path, boolean isLockScreen) {
        if (isLockScreen) {
            lockWpUsedPath = path;
        } else {
            wpUsedPath = path;
        }
    }

    /**
     * Selects an online item and asks the listener to download it. Calls within 800 ms of the last
     * accepted one are dropped, and this includes the -1 clear request. An item already cached
     * with a matching MD5 can be selected offline; otherwise a network connection is required.
     */
    public void downloadAndSelect(int index) {
        long elapsed = SystemClock.uptimeMillis();
        if (elapsed - lastClickTime > 800) {
            lastClickTime = elapsed;
        } else {
            return;
        }
        if (index == -1) {
            if (selectedIndex >= 0 && selectedIndex < secondaryItems.size()) {
                secondaryItems.get(selectedIndex).selected = false;
                selectedIndex = -1;
                notifyDataSetChanged();
            }
            return;
        }
        DiyItem item = secondaryItems.get(index);
        if (item.getDownloadUrl() != null) {
            // The file name is the last URL segment, so ".../group/pic.jpg" gives "pic.jpg".
            String[] parts = item.getDownloadUrl().split("/");
            String fileName = parts[parts.length - 1];
            if (fileName != null) {
                String rootPath = com.transsion.theme.theme.model.ThemeUtils.getEasyDiyDir(context);

                // Creates the root, root/Download and root/<groupId> directories; the cache file
                // is root/<groupId>/<fileName>.
                FileUtil.ensureDirExists(rootPath);
                FileUtil.ensureDirExists(rootPath + File.separator + "Download");

                String groupPath = rootPath + File.separator + item.getGroupId();
                FileUtil.ensureDirExists(groupPath);
                String targetPath = groupPath + File.separator + fileName;

                if (FileUtil.pathExists(targetPath)) {
                    File file = new File(targetPath);
                    String fileMD5 = FileUtil.getFileMd5(file);
                    // A missing checksum, a missing file hash or a mismatch counts as not cached,
                    // and then a network connection is needed.
                    if (fileMD5 != null && item.getChecksum() != null && fileMD5.equals(item.getChecksum())) {
                        // keep going
                    } else if (!EnvironmentUtil.isNetworkConnected(context)) {
                        ThemeUtils.showToastByCode(R.string.text_no_network);
                        return;
                    }
                } else if (!EnvironmentUtil.isNetworkConnected(context)) {
                    ThemeUtils.showToastByCode(R.string.text_no_network);
                    return;
                }
            }
        }

        // Clears the old flag before setting the new one, and records the old index in
        // previousIndex.
        if (selectedIndex != -1 && selectedIndex < secondaryItems.size()) {
            previousIndex = selectedIndex;
            secondaryItems.get(selectedIndex).selected = false;
        }
        selectedIndex = index;
        item.selected = true;
        // Refreshes the views before the callback so the check mark moves at once. An item with a
        // null download URL skips the cache checks and is still passed on.
        notifyDataSetChanged();
        listener.onDownloadRequested(item.getDownloadUrl(), item.getGroupId(), item.getChecksum());
    }

    /**
     * Indices 0 and 1 store the sentinels that bindLocalCell matches for the gallery and online
     * cards; only other indices notify the listener. Only the current mode's path changes.
     */
    public void selectPosition(int position) {
        if (position == 0) {
            setUsedPath("gallery");
        } else if (position == 1) {
            setUsedPath("online");
        } else {
            DiyItem item = primaryItems.get(position);
            setUsedPath(item.path);
            listener.onPathSelected(item.path);
        }
        notifyDataSetChanged();
    }

    /**
     * Works like selectPosition but writes the path named by the flag. The sentinel positions
     * again skip the listener.
     */
    public void selectPositionForMode(int position, boolean isLockScreen) {
        if (position == 0) {
            if (isLockScreen) {
                lockWpUsedPath = "gallery";
            } else {
                wpUsedPath = "gallery";
            }
        } else if (position == 1) {
            if (isLockScreen) {
                lockWpUsedPath = "online";
            } else {
                wpUsedPath = "online";
            }
        } else {
            DiyItem item = primaryItems.get(position);
            setUsedPathFor(item.path, isLockScreen);
            listener.onPathSelected(item.path);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Row count is the ceiling of size / columnCount; for example, 7 items in 3 columns give 3
        // rows. Modes 0 and 1 count the same list.
        switch (mode) {
            case 1: { // wallpaper
                if ((primaryItems.size() % columnCount) == 0) {
                    return primaryItems.size() / columnCount;
                } else {
                    return (primaryItems.size() / columnCount) + 1;
                }
            }
            case 0: { // lock screen wallpaper
                if ((primaryItems.size() % columnCount) == 0) {
                    return primaryItems.size() / columnCount;
                } else {
                    return (primaryItems.size() / columnCount) + 1;
                }
            }
            case 2: // online
                if ((secondaryItems.size() % columnCount) == 0) {
                    return (secondaryItems.size() / columnCount);
                } else {
                    return (secondaryItems.size() / columnCount) + 1;
                }
            default:
                return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CellHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.diy_list_cell, null);
            holder = new CellHolder();
            holder.image1 = convertView.findViewById(R.id.iv1);
            holder.image2 = convertView.findViewById(R.id.iv2);
            holder.image3 = convertView.findViewById(R.id.iv3);
            holder.check1 = convertView.findViewById(R.id.choose_iv1);
            holder.check2 = convertView.findViewById(R.id.choose_iv2);
            holder.check3 = convertView.findViewById(R.id.choose_iv3);
            holder.frame1 = convertView.findViewById(R.id.frame_layout1);
            holder.frame2 = convertView.findViewById(R.id.frame_layout2);
            holder.frame3 = convertView.findViewById(R.id.frame_layout3);
            setCellSize(holder.frame1, cellWidth);
            setCellSize(holder.frame2, cellWidth);
            setCellSize(holder.frame3, cellWidth);
            if (wideLayout) {
                holder.image4 = convertView.findViewById(R.id.iv4);
                holder.image5 = convertView.findViewById(R.id.iv5);
                holder.check4 = convertView.findViewById(R.id.choose_iv4);
                holder.check5 = convertView.findViewById(R.id.choose_iv5);
                holder.frame4 = convertView.findViewById(R.id.frame_layout4);
                holder.frame5 = convertView.findViewById(R.id.frame_layout5);
                setCellSize(holder.frame4, cellWidth);
                setCellSize(holder.frame5, cellWidth);
            }
            convertView.setTag(holder);
        } else {
            holder = (CellHolder) convertView.getTag();
        }

        // Slot k is bound when columnCount * position + k is in range, or else made INVISIBLE to
        // keep its space. For example, row 2 of 7 items binds slot 0 (index 6) and hides slots 1
        // and 2.
        switch (mode) {
            case 0:// primary
            case 1: {
                if (columnCount * position < primaryItems.size()) {
                    bindLocalCell(position, holder.frame1, holder.check1, holder.image1, 0);
                } else {
                    holder.frame1.setVisibility(View.INVISIBLE);
                }
                if (columnCount * position + 1 < primaryItems.size()) {
                    bindLocalCell(position, holder.frame2, holder.check2, holder.image2, 1);
                } else {
                    holder.frame2.setVisibility(View.INVISIBLE);
                }
                if (columnCount * position + 2 < primaryItems.size()) {
                    bindLocalCell(position, holder.frame3, holder.check3, holder.image3, 2);
                } else {
                    holder.frame3.setVisibility(View.INVISIBLE);
                }
                if (wideLayout) {
                    if (columnCount * position + 3 < primaryItems.size()) {
                        bindLocalCell(position, holder.frame4, holder.check4, holder.image4, 3);
                    } else {
                        holder.frame4.setVisibility(View.INVISIBLE);
                    }
                    if (columnCount * position + 4 < primaryItems.size()) {
                        bindLocalCell(position, holder.frame5, holder.check5, holder.image5, 4);
                    } else {
                        holder.frame5.setVisibility(View.INVISIBLE);
                    }
                }

            }
            // Mode 0 falls through to 1, so both use the local binding; this break ends that
            // shared block.
            break;
            // Same slot rule, bound against the online list.
            case 2:// secondary
                if (columnCount * position < secondaryItems.size()) {
                    bindOnlineCell(position, holder.frame1, holder.check1, holder.image1, 0);
                } else {
                    holder.frame1.setVisibility(View.INVISIBLE);
                }
                if (columnCount * position + 1 < secondaryItems.size()) {
                    bindOnlineCell(position, holder.frame2, holder.check2, holder.image2, 1);
                } else {
                    holder.frame2.setVisibility(View.INVISIBLE);
                }
                if (columnCount * position + 2 < secondaryItems.size()) {
                    bindOnlineCell(position, holder.frame3, holder.check3, holder.image3, 2);
                } else {
                    holder.frame3.setVisibility(View.INVISIBLE);
                }
                if (wideLayout) {
                    if (columnCount * position + 3 < secondaryItems.size()) {
                        bindOnlineCell(position, holder.frame4, holder.check4, holder.image4, 3);
                    } else {
                        holder.frame4.setVisibility(View.INVISIBLE);
                    }
                    if (columnCount * position + 4 < secondaryItems.size()) {
                        bindOnlineCell(position, holder.frame5, holder.check5, holder.image5, 4);
                    } else {
                        holder.frame5.setVisibility(View.INVISIBLE);
                    }
                }
                break;
            default:
                break;
        }
        return convertView;
    }


    public int getMode() {
        return mode;
    }


    public int getPreviousIndex() {
        return previousIndex;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Returns null in mode 2.
     */
    public String getUsedPath() {
        if (mode == 1) {
            return wpUsedPath;
        } else if (mode == 0) {
            return lockWpUsedPath;
        }
        return null;
    }

    public boolean isPendingSelection() {
        return pendingSelection;
    }

    public void setSelectionOffset(int selectionOffset) {
        this.selectionOffset = selectionOffset;
    }
    public void setPendingSelection(boolean pendingSelection) {
        this.pendingSelection = pendingSelection;
    }

    /**
     * Replaces the contents without notifying. selectedIndex is not reset here; it changes only
     * when a selected item is bound or selected.
     */
    public void setSecondaryItems(ArrayList<DiyItem> items) {
        if (!secondaryItems.isEmpty()) {
            secondaryItems.clear();
        }
        secondaryItems.addAll(items);
    }

    /**
     * Changing the mode does not refresh the views; callers must notify themselves.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    public void setListener(DiyListListener listener) {
        this.listener = listener;
    }

    /**
     * While locked, clicks do nothing, but touches still update touchY and rawYOffset.
     */
    public void setClickLocked(boolean locked) {
        this.clickLocked = locked;
    }

    public void setTouchOffset(int touchOffset) {
        this.touchOffset = touchOffset;
    }

    /**
     * Slots 4 and 5 are looked up only when wideLayout is true and stay null otherwise. The check
     * frames act as the in-use marker for local cells and the selected marker for online cells.
     */
    class CellHolder {
        FrameLayout frame1;
        FrameLayout frame2;
        FrameLayout frame3;
        FrameLayout frame4;
        FrameLayout frame5;
        ShapeableImageView image1;
        ShapeableImageView image2;
        ShapeableImageView image3;
        ShapeableImageView image4;
        ShapeableImageView image5;
        FrameLayout check1;
        FrameLayout check2;
        FrameLayout check3;
        FrameLayout check4;
        FrameLayout check5;
    }

    /**
     * getTouchThreshold is compared with the adjusted touch Y. onDownloadRequested receives the
     * selected online item's URL, group id and checksum.
     */
    public interface DiyListListener {
        int getTouchThreshold();
        void onListTapped();
        void onPathSelected(String path);
        void onGalleryClicked();
        void onOnlineClicked();
        void onDownloadRequested(String url, int id, String checksum);
    }
}
