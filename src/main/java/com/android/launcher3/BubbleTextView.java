package com.android.launcher3;

import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import com.transsion.xlauncher.palette.PaletteControls;
import com.transsion.xlauncher.recommend.CustomPlanBean;
import com.transsion.xlauncher.unread.XLauncherUnreadLoader;

/**
 * The view of an app or shortcut icon: the icon above its title, with its unread badge, its
 * selection mark in multi-select mode and its pressed look.
 */
public class BubbleTextView extends TextView implements XLauncherUnreadLoader.UnreadView {

    /** Where the icon shows, as set by {@link #updateDisplay(int)}. */
    public static final int DISPLAY_WORKSPACE = 0;
    public static final int DISPLAY_ALL_APPS = 1;
    public static final int DISPLAY_FOLDER = 2;
    public static final int DISPLAY_HOTSEAT = 3;

    private final Paint badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint badgeTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect iconBounds = new Rect();

    private Drawable icon;
    private int iconSize;
    protected boolean isDeepShortcut;
    private int display = DISPLAY_WORKSPACE;
    private boolean iconImmutable;
    private boolean iconVisible = true;
    private boolean textVisible = true;
    private boolean tagCheckable = true;
    private boolean multiSelectState;
    private boolean selectMode;
    private boolean selectStyle;
    private boolean shouldCreateSelectIcon = true;
    private boolean editMode;
    private boolean popupShowing;
    private boolean ignorePressedState;
    private boolean badgeHidden;
    private boolean cleanForAnimate;
    private int iconStyle;
    private int redAlpha = 255;
    private int unreadNum;
    private int longPressTimeout = ViewConfiguration.getLongPressTimeout();
    private View.OnClickListener contClickListener;
    private PaletteControls paletteControls;

    public BubbleTextView(Context context) {
        this(context, null);
    }

    public BubbleTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BubbleTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        DeviceProfile grid = context instanceof Launcher ? ((Launcher) context).getDeviceProfile() : null;
        if (grid != null) {
            iconSize = grid.iconSizePx;
            setTextSize(TypedValue.COMPLEX_UNIT_PX, grid.iconTextSize);
            setCompoundDrawablePadding(grid.iconDrawablePaddingPx);
        } else {
            iconSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
                    getResources().getDisplayMetrics());
        }
        setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        setSingleLine(true);
        setEllipsize(android.text.TextUtils.TruncateAt.END);
        badgePaint.setColor(Color.RED);
        badgeTextPaint.setColor(Color.WHITE);
        badgeTextPaint.setTextAlign(Paint.Align.CENTER);
        badgeTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10,
                getResources().getDisplayMetrics()));
    }

    public void applyFromShortcutInfo(ShortcutInfo info) {
        applyFromShortcutInfo(info, (IconCache) null, false);
    }

    public void applyFromShortcutInfo(ShortcutInfo info, IconCache iconCache) {
        applyFromShortcutInfo(info, iconCache, false);
    }

    public void applyFromShortcutInfo(ShortcutInfo info, LauncherModel model) {
        applyFromShortcutInfo(info, (IconCache) null, false);
    }

    public void applyFromShortcutInfo(ShortcutInfo info, LauncherIconCache iconProvider) {
        applyFromShortcutInfo(info, (IconCache) null, false);
    }

    /**
     * Shows the shortcut's icon and title and keeps the shortcut as the tag.
     */
    public void applyFromShortcutInfo(ShortcutInfo info, IconCache iconCache, boolean promiseStateChanged) {
        applyIconAndTitle(info.iconBitmap, info.title, info.isDisabled());
        setTag(info);
        if (info.contentDescription != null) {
            setContentDescription(info.contentDescription);
        }
    }

    /**
     * Shows the app's icon and title and keeps the app as the tag.
     */
    public void applyFromApplicationInfo(AppInfo info) {
        applyIconAndTitle(info.iconBitmap, info.title, info.isDisabled());
        setTag(info);
        setContentDescription(info.contentDescription != null ? info.contentDescription : info.title);
    }

    /**
     * Shows a recommended app of a promotion plan.
     */
    public void applyFromApplicationInfo(CustomPlanBean plan) {
        Drawable drawable = plan.getDrawable();
        if (drawable != null && !iconImmutable) {
            setIcon(drawable);
        }
        setText(plan.getMaterialName());
        setTag(plan);
    }

    /**
     * Shows any item with an icon bitmap and a title.
     */
    public void applyFromItemInfo(ItemInfo info) {
        if (info instanceof ShortcutInfo) {
            applyFromShortcutInfo((ShortcutInfo) info);
        } else if (info instanceof AppInfo) {
            applyFromApplicationInfo((AppInfo) info);
        } else {
            setText(info.title);
            setTag(info);
        }
    }

    private void applyIconAndTitle(Bitmap bitmap, CharSequence title, boolean disabled) {
        if (!iconImmutable) {
            FastBitmapDrawable drawable = new FastBitmapDrawable(bitmap);
            drawable.setIsDisabled(disabled);
            setIcon(drawable);
        }
        setText(title);
    }

    public ComponentName getComponentName() {
        Object tag = getTag();
        if (tag instanceof ItemInfo) {
            return ((ItemInfo) tag).getTargetComponent();
        }
        return null;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable drawable) {
        setIcon(drawable, iconSize);
    }

    protected void setIcon(Drawable drawable, int iconSize) {
        icon = drawable;
        if (drawable != null) {
            drawable.setBounds(0, 0, iconSize, iconSize);
        }
        setCompoundDrawables(null, iconVisible ? drawable : null, null, null);
    }

    /**
     * Sets an icon that later applies from the model leave alone (a live widget icon).
     */
    public void setIconResetImmutably(Drawable drawable) {
        iconImmutable = true;
        setIcon(drawable);
    }

    public void setIconSize(int size) {
        iconSize = size;
        if (icon != null) {
            setIcon(icon);
        }
    }

    public int getIconSize() {
        return iconSize;
    }

    public void resizeIcon(int size) {
        setIconSize(size);
    }

    public void applyDeviceProfile(DeviceProfile grid) {
        iconSize = grid.iconSizePx;
        setTextSize(TypedValue.COMPLEX_UNIT_PX, grid.iconTextSize);
        setCompoundDrawablePadding(grid.iconDrawablePaddingPx);
        if (icon != null) {
            setIcon(icon);
        }
    }

    /**
     * The icon's bounds in this view's coordinates.
     */
    public void getIconBounds(Rect outBounds) {
        int left = (getWidth() - iconSize) / 2;
        int top = getPaddingTop();
        outBounds.set(left, top, left + iconSize, top + iconSize);
    }

    public void setIconVisible(boolean visible) {
        iconVisible = visible;
        setCompoundDrawables(null, visible ? icon : null, null, null);
    }

    public void setTextVisibility(boolean visible) {
        textVisible = visible;
        setTextColor(visible ? getCurrentTextColor() | 0xFF000000 : Color.TRANSPARENT);
    }

    public void updateTextColor() {
        if (paletteControls != null) {
            setTextColor(paletteControls.getTextColor());
        }
        if (!textVisible) {
            setTextColor(Color.TRANSPARENT);
        }
    }

    public void setPaletteControls(PaletteControls controls) {
        paletteControls = controls;
        updateTextColor();
    }

    public void refreshTextLayout() {
        requestLayout();
        invalidate();
    }

    /**
     * Shows the icon again after an effect changed it, scaled down while the workspace is in
     * overview.
     */
    public void resetIcon(boolean inOverview) {
        float scale = inOverview ? 0.9f : 1f;
        setScaleX(scale);
        setScaleY(scale);
        setAlpha(1f);
        setIconVisible(true);
    }

    public void resetIconState() {
        if (icon instanceof FastBitmapDrawable) {
            ((FastBitmapDrawable) icon).setState(FastBitmapDrawable.State.NORMAL);
        }
        setPressed(false);
        invalidate();
    }

    public void refreshIconState() {
        if (icon instanceof FastBitmapDrawable && getTag() instanceof AppInfo) {
            ((FastBitmapDrawable) icon).setIsDisabled(((AppInfo) getTag()).isDisabled());
        }
        invalidate();
    }

    /**
     * Applies the item again from its tag.
     */
    public void refreshIcon() {
        Object tag = getTag();
        if (tag instanceof ItemInfo) {
            applyFromItemInfo((ItemInfo) tag);
        }
    }

    public void cancelPressAnimation() {
        if (icon instanceof FastBitmapDrawable) {
            ((FastBitmapDrawable) icon).setPressed(false);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!ignorePressedState && icon instanceof FastBitmapDrawable) {
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                ((FastBitmapDrawable) icon).setPressed(true);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                ((FastBitmapDrawable) icon).setPressed(false);
            }
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && isLongClickable()) {
            removeCallbacks(longPressCheck);
            postDelayed(longPressCheck, longPressTimeout);
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP
                || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            removeCallbacks(longPressCheck);
        }
        return super.onTouchEvent(event);
    }

    private final Runnable longPressCheck = () -> {
        if (isPressed() && getParent() != null && hasWindowFocus()) {
            if (performLongClick()) {
                setPressed(false);
                cancelPressAnimation();
            }
        }
    };

    /**
     * The hold time after which a press counts as a long press.
     */
    public void setLongPressTimeout(int timeout) {
        longPressTimeout = timeout;
    }

    public void setIgnorePressedState(boolean ignore) {
        ignorePressedState = ignore;
    }

    /**
     * A second click listener, for the container that shows this icon (the work-profile page).
     */
    public void setContClickListener(View.OnClickListener listener) {
        contClickListener = listener;
        setOnClickListener(v -> {
            if (contClickListener != null) {
                contClickListener.onClick(v);
            }
        });
    }

    public void setTagCheckable(boolean checkable) {
        tagCheckable = checkable;
        invalidate();
    }

    public void setMultiSelectState(boolean selected) {
        multiSelectState = selected;
        invalidate();
    }

    public void updateMultiSelectState(boolean refreshBadge) {
        if (refreshBadge) {
            refreshUnreadNum();
        }
        invalidate();
    }

    public void setSelectMode(boolean mode) {
        selectMode = mode;
        invalidate();
    }

    public void setSelectStyle(boolean style) {
        selectStyle = style;
        invalidate();
    }

    public void shouldCreateSelectIcon(boolean create) {
        shouldCreateSelectIcon = create;
    }

    public void setIconStyle(int style) {
        iconStyle = style;
    }

    public void setEditMode(boolean edit) {
        editMode = edit;
        invalidate();
    }

    public void setPopupShowing(boolean showing) {
        popupShowing = showing;
        setTextVisibility(!showing);
    }

    public void forceHideBadge(boolean hide) {
        badgeHidden = hide;
        invalidate();
    }

    /**
     * The opacity of the red unread point (0 hides it).
     */
    public void setRedAlpha(int alpha) {
        redAlpha = alpha;
        invalidate();
    }

    public boolean isRedPointShown() {
        return !badgeHidden && unreadNum > 0 && redAlpha > 0;
    }

    public void setUnreadNum(int num) {
        unreadNum = num;
        invalidate();
    }

    /**
     * Reads the unread count from the item again.
     */
    public void refreshUnreadNum() {
        Object tag = getTag();
        if (tag instanceof ItemInfo) {
            unreadNum = ((ItemInfo) tag).getUnreadNum();
        }
        invalidate();
    }

    @Override
    public void refreshUnread() {
        refreshUnreadNum();
    }

    public void setCleanForAnimate(boolean clean) {
        cleanForAnimate = clean;
        invalidate();
    }

    public void updateDisplay(int displayMode) {
        display = displayMode;
    }

    public int getViewDisplay() {
        return display;
    }

    public int getDisplayType() {
        return display;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (cleanForAnimate) {
            return;
        }
        getIconBounds(iconBounds);
        if (isRedPointShown()) {
            float radius = iconSize / 8f;
            float cx = iconBounds.right - radius / 2;
            float cy = iconBounds.top + radius / 2;
            badgePaint.setAlpha(redAlpha);
            canvas.drawCircle(cx, cy, radius, badgePaint);
            canvas.drawText(unreadNum > 99 ? "99+" : String.valueOf(unreadNum), cx,
                    cy - (badgeTextPaint.descent() + badgeTextPaint.ascent()) / 2, badgeTextPaint);
        }
        if (tagCheckable && (multiSelectState || selectMode) && shouldCreateSelectIcon) {
            float r = iconSize / 8f;
            badgePaint.setAlpha(255);
            badgePaint.setColor(multiSelectState ? Color.rgb(0x1E, 0x88, 0xE5) : Color.LTGRAY);
            canvas.drawCircle(iconBounds.right - r / 2, iconBounds.bottom - r / 2, r, badgePaint);
            badgePaint.setColor(Color.RED);
        }
    }

    public void applyAppInfo(AppInfo info) {
        applyFromApplicationInfo(info);
    }

    public void applyFromAppInfo(AppInfo info) {
        applyFromApplicationInfo(info);
    }

    /**
     * Shows the add button of a folder: a plus in place of an app icon.
     */
    public void applyAddButtonStyle(DeviceProfile grid) {
        applyDeviceProfile(grid);
        setIcon(new PlusDrawable());
        setText(null);
        setTagCheckable(false);
        // The folder places the button by its tag, an item that is marked as the add button.
        if (!(getTag() instanceof ShortcutInfo)) {
            ShortcutInfo info = new ShortcutInfo();
            info.isAddButton = true;
            setTag(info);
        }
    }

    /**
     * Shows whether the package of the icon's app is usable now (not suspended or disabled).
     */
    public void setPackageStatus(String packageName, ItemInfo info, boolean refresh) {
        if (info != null && getTag() == info && refresh) {
            refreshIconState();
        }
    }

    /**
     * A white plus on a translucent circle.
     */
    private static final class PlusDrawable extends android.graphics.drawable.Drawable {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        @Override
        public void draw(Canvas canvas) {
            android.graphics.Rect b = getBounds();
            float r = Math.min(b.width(), b.height()) / 2f;
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0x66FFFFFF);
            canvas.drawCircle(b.exactCenterX(), b.exactCenterY(), r, paint);
            paint.setColor(Color.WHITE);
            paint.setStrokeWidth(r / 6f);
            canvas.drawLine(b.exactCenterX() - r / 2, b.exactCenterY(), b.exactCenterX() + r / 2, b.exactCenterY(), paint);
            canvas.drawLine(b.exactCenterX(), b.exactCenterY() - r / 2, b.exactCenterX(), b.exactCenterY() + r / 2, paint);
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(android.graphics.ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return android.graphics.PixelFormat.TRANSLUCENT;
        }
    }
}
