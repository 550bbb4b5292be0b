package com.transsion.xlauncher.folder;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.launcher3.BubbleTextView;
import com.android.launcher3.CellLayout;
import com.android.launcher3.DropTarget;
import com.android.launcher3.FolderInfo;
import com.android.launcher3.ItemInfo;
import com.android.launcher3.DeviceProfile;
import com.android.launcher3.Launcher;
import com.android.launcher3.ShortcutInfo;
import com.transsion.itel.launcher.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A folder on the workspace or in the dock: the folder background with a 3x3 preview of its first
 * items and its title below. It owns the folder view that opens from it and follows the folder's
 * content through its FolderInfo.
 */
public class FolderIcon extends FrameLayout implements FolderInfo.FolderListener {
    /** Items shown in the preview, row by row. */
    static final int PREVIEW_COLUMNS = 3;
    static final int MAX_PREVIEW_ITEMS = PREVIEW_COLUMNS * PREVIEW_COLUMNS;

    /** The freezer folder's background, kept once made. */
    public static Bitmap sFreezerIcon;
    private static Bitmap sFolderBg;
    private static Bitmap sLargeFolderBg;

    private FolderInfo folderInfo;
    Folder folder;
    /** The folder background, behind the preview. */
    ImageView backgroundView;
    /** Items left out of the preview while they are animated elsewhere. */
    final ArrayList<ItemInfo> hiddenItems = new ArrayList<>();
    private FrameLayout iconContainer;
    private TextView folderName;
    private final Rect previewRect = new Rect();
    private final ArrayList<Drawable> previewIcons = new ArrayList<>();
    private final FolderRingAnimator ringAnimator = new FolderRingAnimator(this);
    private boolean drawItems = true;
    private boolean textVisible = true;
    private boolean suppressBadge;
    /** Set while the folder is being resized; the preview then keeps its items. */
    private boolean waitForUpdate;
    private int unreadNum;
    Runnable mHotSeatIconMoveRunnable;

    public FolderIcon(Context context) {
        this(context, null);
    }

    public FolderIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setClipChildren(false);
    }

    /**
     * Inflates the icon into the given parent's context and binds it and a new folder view to the
     * folder.
     */
    public static FolderIcon create(int layoutRes, Launcher launcher, ViewGroup group, FolderInfo folderInfo) {
        FolderIcon icon = (FolderIcon) LayoutInflater.from(group != null ? group.getContext() : launcher)
                .inflate(layoutRes, group, false);
        icon.setTag(folderInfo);
        icon.setOnClickListener(launcher);
        icon.folderInfo = folderInfo;
        icon.folderName.setText(folderInfo.title);
        icon.setContentDescription(folderInfo.title);
        Folder folder = (Folder) LayoutInflater.from(launcher).inflate(R.layout.x_user_folder, null);
        folder.setFolderIcon(icon);
        folder.setDragController(launcher.getDragController());
        folder.bind(folderInfo);
        icon.folder = folder;
        folderInfo.addListener(icon);
        icon.updatePreviewItems();
        return icon;
    }

    public static FolderIcon fromXml(int layoutRes, Launcher launcher, ViewGroup group, FolderInfo folderInfo,
                                     Object iconCache) {
        return create(layoutRes, launcher, group, folderInfo);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        backgroundView = findViewById(R.id.preview_background);
        iconContainer = findViewById(R.id.folder_icon_container);
        folderName = findViewById(R.id.folder_icon_name);
        backgroundView.setImageBitmap(getFolderBgBitmap(false, false, false));
    }

    // ---- static art ----

    private static Bitmap makeBackground(int size, int color) {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        float radius = size / 4f;
        canvas.drawRoundRect(new RectF(0, 0, size, size), radius, radius, paint);
        return bitmap;
    }

    /**
     * The folder background: a light rounded square, larger for a resizable folder; the freezer's
     * is tinted blue.
     */
    public static Bitmap getFolderBgBitmap(boolean resizable, boolean freezer, boolean dark) {
        if (freezer) {
            if (sFreezerIcon == null) {
                sFreezerIcon = makeBackground(192, Color.argb(0xCC, 0x90, 0xCA, 0xF9));
            }
            return sFreezerIcon;
        }
        if (resizable) {
            if (sLargeFolderBg == null) {
                sLargeFolderBg = makeBackground(384, Color.argb(0xB3, 0xFF, 0xFF, 0xFF));
            }
            return sLargeFolderBg;
        }
        if (sFolderBg == null) {
            sFolderBg = makeBackground(192, Color.argb(0xB3, 0xFF, 0xFF, 0xFF));
        }
        return sFolderBg;
    }

    /**
     * The icon a theme gives folders; the plain folder background when the theme gives none.
     */
    public static Bitmap getThemeFolderIcon(boolean freezer) {
        return getFolderBgBitmap(false, freezer, false);
    }

    // ---- model ----

    public FolderInfo getFolderInfo() {
        return folderInfo;
    }

    public Folder getFolder() {
        return folder;
    }

    public FolderRingAnimator getFolderRingAnimator() {
        return ringAnimator;
    }

    public View getFolderPreviewBackground() {
        return backgroundView;
    }

    public TextView getFolderName() {
        return folderName;
    }

    /**
     * The views of the folder's items, in reading order.
     */
    public BubbleTextView[] getIconViews() {
        if (folder == null) {
            return null;
        }
        ArrayList<View> views = folder.getItemsInReadingOrder();
        ArrayList<BubbleTextView> result = new ArrayList<>(views.size());
        for (View view : views) {
            if (view instanceof BubbleTextView) {
                result.add((BubbleTextView) view);
            }
        }
        return result.toArray(new BubbleTextView[0]);
    }

    /**
     * Shows the first items of the folder, in reading order, in the preview.
     */
    public void updatePreviewItems() {
        if (waitForUpdate) {
            return;
        }
        previewIcons.clear();
        BubbleTextView[] views = getIconViews();
        if (views != null) {
            for (BubbleTextView view : views) {
                if (previewIcons.size() >= MAX_PREVIEW_ITEMS) {
                    break;
                }
                if (hiddenItems.contains(view.getTag())) {
                    continue;
                }
                Drawable icon = view.getIcon();
                if (icon != null) {
                    previewIcons.add(icon);
                }
            }
        }
        invalidate();
    }

    /**
     * Shows the given items in the preview; a removed item is left out until the next update.
     */
    public void updatePreviewItems(ShortcutInfo removed, int flags, List<ShortcutInfo> items) {
        updatePreviewItems();
    }

    public void refreshPreviewItems() {
        updatePreviewItems();
    }

    public void invalidatePreview() {
        invalidate();
    }

    /**
     * The preview area within this view.
     */
    public Rect getPreviewRect() {
        fillPreviewBounds(false);
        return previewRect;
    }

    /**
     * Puts the preview area in previewRect; without padding it is the bare background.
     */
    private void fillPreviewBounds(boolean clearPadding) {
        if (backgroundView == null) {
            previewRect.setEmpty();
            return;
        }
        previewRect.set(backgroundView.getLeft(), backgroundView.getTop(),
                backgroundView.getRight(), backgroundView.getBottom());
        if (clearPadding) {
            previewRect.left += backgroundView.getPaddingLeft();
            previewRect.top += backgroundView.getPaddingTop();
            previewRect.right -= backgroundView.getPaddingRight();
            previewRect.bottom -= backgroundView.getPaddingBottom();
        }
    }


    /**
     * Puts the preview area in the preview rect and the background's padding, which the preview
     * keeps clear, in outPadding.
     */
    public void fillPreviewRect(Rect outPadding) {
        fillPreviewBounds(false);
        if (backgroundView != null) {
            outPadding.set(backgroundView.getPaddingLeft(), backgroundView.getPaddingTop(),
                    backgroundView.getPaddingRight(), backgroundView.getPaddingBottom());
        } else {
            outPadding.setEmpty();
        }
    }

    /** The view of the item at index in reading order, null past the end. */
    public BubbleTextView getIconView(int index) {
        BubbleTextView[] views = getIconViews();
        return views == null || index < 0 || index >= views.length ? null : views[index];
    }

    /** A picture of the last item the preview shows, as the big folder draws it. */
    public Bitmap getBigFolderLastBt() {
        BubbleTextView[] views = getIconViews();
        int last = views == null ? -1 : Math.min(views.length, MAX_PREVIEW_ITEMS) - 1;
        Drawable icon = last < 0 ? null : views[last].getIcon();
        int size = Math.max(1, icon == null ? previewRect.width() / PREVIEW_COLUMNS
                : Math.max(icon.getBounds().width(), icon.getIntrinsicWidth()));
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        if (icon != null) {
            Rect bounds = new Rect(icon.getBounds());
            icon.setBounds(0, 0, size, size);
            icon.draw(new Canvas(bitmap));
            icon.setBounds(bounds);
        }
        return bitmap;
    }

    /** The scale this view is drawn at on screen: its own scale times its parents'. */
    public float[] getScaleInWindow() {
        float scaleX = getScaleX();
        float scaleY = getScaleY();
        for (android.view.ViewParent parent = getParent(); parent instanceof View; parent = parent.getParent()) {
            scaleX *= ((View) parent).getScaleX();
            scaleY *= ((View) parent).getScaleY();
        }
        return new float[]{scaleX, scaleY};
    }

    /** Lays the preview out again for the folder's current size (large or small). */
    public void updateIconContainer(FolderInfo info) {
        if (backgroundView != null) {
            backgroundView.setImageBitmap(getFolderBgBitmap(FolderUtils.isResizableFolder(info), info.isFreezer, false));
        }
        requestLayout();
        updatePreviewItems();
    }

    /** Sizes the name text for the device profile. */
    public void applyLayoutSize(DeviceProfile profile) {
        if (folderName != null) {
            folderName.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, profile.iconTextSize);
        }
        requestLayout();
    }

    /** An app's icon changed, as a clock's does: the preview is drawn again. */
    public void refreshDynamicIcon(ComponentName component) {
        updatePreviewItems();
    }

    public void addItem(ShortcutInfo item) {
        folderInfo.add(item);
    }

    /** Ends the pressed look of the icon. */
    public void cancelPressAnimator() {
        setScaleX(1f);
        setScaleY(1f);
        setPressed(false);
    }

    /** Empties the preview, as when the freezer is cleared. */
    public void clearChildren() {
        hiddenItems.clear();
        previewIcons.clear();
        invalidate();
    }

    /** Lets go of the folder and what the preview holds. */
    public void recycle() {
        unbind();
        clearChildren();
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    @Override
    protected void dispatchDraw(Canvas canvas) {
        fillPreviewBounds(false);
        if (!ringAnimator.hidden && ringAnimator.scale > 1f) {
            paint.setColor(Color.argb(0x66, 0xFF, 0xFF, 0xFF));
            canvas.drawCircle(previewRect.exactCenterX(), previewRect.exactCenterY(),
                    previewRect.width() / 2f * ringAnimator.scale, paint);
        }
        super.dispatchDraw(canvas);
        if (unreadNum > 0 && !suppressBadge) {
            float radius = previewRect.width() / 6f;
            paint.setColor(Color.parseColor("#FFE53935"));
            canvas.drawCircle(previewRect.right - radius, previewRect.top + radius, radius, paint);
            paint.setColor(Color.WHITE);
            paint.setTextSize(radius);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(String.valueOf(Math.min(unreadNum, 99)), previewRect.right - radius,
                    previewRect.top + radius * 1.35f, paint);
        }
        if (!drawItems || previewIcons.isEmpty() || backgroundView == null) {
            return;
        }
        fillPreviewBounds(true);
        int cell = previewRect.width() / PREVIEW_COLUMNS;
        int inset = cell / 8;
        for (int i = 0; i < previewIcons.size(); i++) {
            int left = previewRect.left + (i % PREVIEW_COLUMNS) * cell + inset;
            int top = previewRect.top + (i / PREVIEW_COLUMNS) * cell + inset;
            Drawable icon = previewIcons.get(i);
            Rect old = new Rect(icon.getBounds());
            icon.setBounds(left, top, left + cell - 2 * inset, top + cell - 2 * inset);
            icon.draw(canvas);
            icon.setBounds(old);
        }
    }

    // ---- visibility ----

    public void setDrawItems(boolean drawItems) {
        this.drawItems = drawItems;
        invalidate();
    }

    public void showPreview(boolean show) {
        if (backgroundView != null) {
            backgroundView.setVisibility(show ? VISIBLE : INVISIBLE);
        }
        setDrawItems(show);
    }

    public void setTextVisible(boolean visible) {
        textVisible = visible;
        if (folderName != null) {
            folderName.setVisibility(visible ? VISIBLE : INVISIBLE);
        }
    }

    /**
     * Shows the title again unless it was hidden on purpose.
     */
    public void setTextMayVisible() {
        setTextVisible(textVisible);
    }

    public void setIconVisible(boolean visible) {
        if (backgroundView != null) {
            backgroundView.setVisibility(visible ? VISIBLE : INVISIBLE);
        }
        setDrawItems(visible);
    }

    public void setIconContanierVisible(boolean visible) {
        if (iconContainer != null) {
            iconContainer.setVisibility(visible ? VISIBLE : INVISIBLE);
        }
    }

    public void setPreviewBackgroundAlpha(float alpha) {
        if (backgroundView != null) {
            backgroundView.setAlpha(alpha);
        }
    }

    public void setSuppressBadge(boolean suppress) {
        suppressBadge = suppress;
        invalidate();
    }

    public void hideBadge() {
        setSuppressBadge(true);
    }

    public void setIsWaitForUpdate(boolean wait) {
        waitForUpdate = wait;
        if (!wait) {
            updatePreviewItems();
        }
    }

    public void setHotSeatIconMoveRunnable(Runnable runnable) {
        mHotSeatIconMoveRunnable = runnable;
    }

    /**
     * The unread count of the folder's items, shown over the icon unless suppressed.
     */
    public void updateUnreadNum(ComponentName component, int unreadNum, int userHash) {
        int total = 0;
        if (folderInfo != null) {
            for (ShortcutInfo item : folderInfo.contents) {
                total += Math.max(0, item.getUnreadNum());
            }
        }
        this.unreadNum = total;
        invalidate();
    }

    /**
     * Puts an item that was dragged out and dropped back into the folder.
     */
    public void restoreDroppedItem(DropTarget.DragObject dragObject) {
        if (dragObject != null && dragObject.dragInfo instanceof ShortcutInfo && folderInfo != null
                && !folderInfo.contents.contains(dragObject.dragInfo)) {
            folderInfo.add((ShortcutInfo) dragObject.dragInfo);
        }
        updatePreviewItems();
    }

    /**
     * Fades the icon out as the folder dissolves into its last item, then runs the callback.
     */
    public void performDestroyAnimation(View finalView, final Runnable onComplete) {
        animate().alpha(0f).setDuration(200).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (onComplete != null) {
                    onComplete.run();
                }
            }
        }).start();
    }

    /**
     * Stops following the folder.
     */
    public void unbind() {
        if (folderInfo != null) {
            folderInfo.removeListener(this);
        }
    }

    // ---- FolderInfo.FolderListener ----

    @Override
    public void onAdd(ShortcutInfo item, FolderInfo info) {
        post(this::updatePreviewItems);
    }

    @Override
    public void onAddItems(ArrayList<ShortcutInfo> items, FolderInfo info) {
        post(this::updatePreviewItems);
    }

    @Override
    public void onRemove(ShortcutInfo item, boolean animate) {
        post(this::updatePreviewItems);
    }

    @Override
    public void onRemoveItems(ArrayList<ShortcutInfo> items, FolderInfo info) {
        post(this::updatePreviewItems);
    }

    @Override
    public void onTitleChanged(CharSequence title, FolderInfo info) {
        if (folderName != null) {
            folderName.setText(title);
        }
        setContentDescription(title);
    }

    @Override
    public void onFolderChanged(FolderInfo info) {
        post(this::updatePreviewItems);
    }

    @Override
    public void onAllItemsRemoved(FolderInfo info) {
        post(this::updatePreviewItems);
    }

    /**
     * The ring drawn behind the preview while an item is dragged over the folder: it grows to the
     * accept state and shrinks back.
     */
    public static class FolderRingAnimator {
        private final FolderIcon icon;
        private ValueAnimator animator;
        float scale = 1f;
        boolean hidden;

        FolderRingAnimator(FolderIcon icon) {
            this.icon = icon;
        }

        private void animateTo(float target, boolean animate) {
            if (animator != null) {
                animator.cancel();
            }
            if (!animate) {
                scale = target;
                icon.invalidate();
                return;
            }
            animator = ValueAnimator.ofFloat(scale, target);
            animator.setDuration(150);
            animator.addUpdateListener(a -> {
                scale = (float) a.getAnimatedValue();
                icon.invalidate();
            });
            animator.start();
        }

        public void animateToAcceptState() {
            animateTo(1.2f, true);
        }

        public void closeAnimated(boolean animate) {
            animateTo(1f, animate);
        }

        public void closeInstantly(boolean reset) {
            animateTo(1f, false);
        }

        public void setRingHidden(boolean hidden) {
            this.hidden = hidden;
            icon.invalidate();
        }
    }

    /**
     * The highlight of the cell that a dragged item hovers over to make a folder.
     */
    public static class HoverCircle {
        CellLayout layout;
        int cellX;
        int cellY;

        public void attach(CellLayout layout, int cellX, int cellY) {
            this.layout = layout;
            this.cellX = cellX;
            this.cellY = cellY;
            layout.invalidate();
        }

        public void reset() {
            if (layout != null) {
                layout.invalidate();
            }
            layout = null;
        }
    }
}
