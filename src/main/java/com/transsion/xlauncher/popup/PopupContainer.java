/*
 * Builds and positions a floating popup in the launcher drag layer for a long-pressed view,
 * holding deep shortcuts, system shortcuts, an optional notification row and an optional widget
 * row. The static show() gathers the item data from the popup helper's menu builder, inflates the
 * container, adds it to the drag layer and calls populate(). populate() lays out placeholder item
 * views, measures them and positions the popup with alignRectToIcon(), adds an arrow or blur
 * layers, starts the open animation and posts a PopupPopulateTask that fills the placeholders with
 * real data. Closing goes through handleClose() and createIconAnimator(), whose listener hides or
 * detaches the popup through removeFromLauncher(). The methods share openCloseAnimator, isOpen,
 * closeRequested, openUpward and alignmentMode, so the open path sets what the close, drag and
 * resize-folder paths later read.
 */
package com.transsion.xlauncher.popup;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.ComponentName;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.FloatProperty;
import android.util.Log;
import android.util.Property;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.launcher3.AnimatorFactory;
import com.android.launcher3.AppInfo;
import com.android.launcher3.BubbleTextView;
import com.android.launcher3.DragController;
import com.android.launcher3.DragLayer;
import com.android.launcher3.DragSource;
import com.android.launcher3.DropTarget;
import com.android.launcher3.FastBitmapDrawable;
import com.android.launcher3.InsettableFrameLayout;
import com.android.launcher3.ItemInfo;
import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.LauncherAppWidgetHostView;
import com.android.launcher3.IntentItemInfo;
import com.android.launcher3.PalmStoreItemInfo;
import com.android.launcher3.ShortcutInfo;
import com.android.launcher3.Utilities;
import com.android.launcher3.Workspace;
import com.android.launcher3.anim.Interpolators;
import com.android.launcher3.util.CloudFolderUtils;
import com.transsion.itel.launcher.R;
import com.transsion.launcher.Logger;
import com.transsion.xlauncher.folder.FolderIcon;
import com.transsion.xlauncher.folder.FolderUtils;
import com.transsion.xlauncher.folder.ResizeFolderAnimView;
import com.transsion.xlauncher.library.gaussian.GaussianLayer;
import com.transsion.xlauncher.library.gaussian.GaussianWpLayer;

import app.config.AllAppsConfig;
import app.config.AppEnvironment;
import app.config.FeatureFlags;
import i.g.x.gaussian.ScreenShotHelper;
import i.g.x.h5.item.H5GameItem;
import app.systembar.DrawableUtils;
import i.g.x.anim.PropertyAnimations;
import app.launcher.util.ItelUtils;
import app.launcher.util.SystemBarUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Popup shown for a long-pressed icon, holding its shortcuts, notifications and widgets.
 */
public class PopupContainer extends FloatingView implements DragSource,
		DragController.DragListener, NotificationContainer.NotificationUpdateCallback {

	/**
	 * Pixel dimensions shared by every instance because they are static: verticalGap separates the
	 * popup from the icon rect, horizontalGap is used for side placement, arrowInset extends the
	 * icon rect downward, and iconSize minus arrowSize is the extra height passed to
	 * alignRectToIcon.
	 */
	public static int verticalGap;
	public static int horizontalGap;
	public static int sideMargin;
	public static int arrowInset;
	public static int containerWidth;
	public static int iconSize;
	public static int arrowSize;
	public static int rightMargin;
	/**
	 * Shared by every createViewBitmap call, which binds its new bitmap, draws, and then unbinds
	 * it again so the canvas holds no bitmap between calls.
	 */
	private static Canvas bitmapCanvas = new Canvas();
	/**
	 * The long-pressed view the popup belongs to; set at the start of populate and returned as the
	 * extended touch view.
	 */
	protected View iconView;
	public ShortcutsContainer shortcutsContainer;
	/**
	 * The running open or close animation, or null when none; handleClose only starts a new close
	 * when this is null or not running, and the close listener clears it.
	 */
	protected Animator openCloseAnimator;
	/**
	 * True when the popup sits above the icon; set in alignRectToIcon from y > 0 and used for
	 * pivots, arrow placement and the direction of notification-removal shifts.
	 */
	protected boolean openUpward;
	private NotificationContainer notificationContainer;
	private AnimatorSet notificationAnimatorSet = null;
	/**
	 * Translation animation for the remaining items during notification removal; a new removal
	 * cancels it and its end listener sets it back to null.
	 */
	private AnimatorSet itemAnimatorSet;
	private PopupHelper popupHelper = null;
	private String packageName = null;
	private String className = null;
	private ItemInfo itemInfo = null;
	/**
	 * Trim animation of the notification row; while it runs, updateNotifications stores its latest
	 * map in pendingNotifications and the end listener replays it.
	 */
	private Animator notificationUpdateAnimator = null;
	private Map pendingNotifications = null;
	/**
	 * Set by show() when blur is enabled; when true, a bitmap copy of the icon is drawn over the
	 * blur layer and removed with it.
	 */
	private boolean needFakeIcon = false;
	/**
	 * When true, populate adds gaussianWpLayer to the foreground layer and removeFromLauncher
	 * takes it out again.
	 */
	private boolean needRootWp = false;
	/**
	 * Visibility-only property for the fake icon: setValue never changes alpha and only switches a
	 * visible view to GONE once the animated value reaches 0, while get reports the current alpha
	 * as the start value.
	 */
	private Property<View, Float> fakeIconVisibility = new FloatProperty(
			"mFakeIconVisibility") {
		@Override
		public void setValue(Object object, float value) {
			View view = (View) object;
			if (value == Float.valueOf(0f) && view.getVisibility() == View.VISIBLE) {
				view.setVisibility(View.GONE);
			}
		}

		@Override
		public Object get(Object object) {
			View view = (View) object;
			return view.getAlpha();
		}
	};
	/**
	 * Set by onMovingStart when a drag begins from the popup; the close listener then only hides
	 * the view, and onDragEnd removes it.
	 */
	private boolean closeRequested;
	/**
	 * Set together with alignmentMode in alignRectToIcon before the switch; the mode-3 case
	 * computes its own local side instead of writing this field.
	 */
	private boolean alignLeft;
	/**
	 * Horizontal placement chosen in alignRectToIcon; populate reads it for the scale pivot and
	 * alignToResizeFolder reads it to place the popup beside a resizing folder.
	 */
	private int alignmentMode;
	/**
	 * Popup rectangle in drag-layer coordinates, with the height including the extra margin passed
	 * to alignRectToIcon; populate clamps the arrow margins against it.
	 */
	private final Rect popupBounds = new Rect();
	/**
	 * The anchor view's rect in drag-layer coordinates, narrowed by alignRectToIcon to the visible
	 * icon art.
	 */
	private final Rect alignedRect = new Rect();
	private ImageView fakeIconView;
	private DragLayer.LayoutParams fakeIconParams;
	private PopupWidgetContainer widgetContainer;
	/**
	 * Down position of the current gesture, compared in onInterceptTouchEvent against the touch
	 * slop.
	 */
	private PointF touchDownPoint = new PointF();
	/**
	 * Full-screen blur overlay added to the drag layer on open; its blur radius animates up on
	 * open and back to 0 on close.
	 */
	private GaussianLayer gaussianLayer;
	private DragLayer.LayoutParams gaussianLayerParams;
	private InsettableFrameLayout.LayoutParams wpLayerParams;
	/**
	 * Wallpaper layer linked to gaussianLayer in the constructor and added to the foreground layer
	 * only when needRootWp is set.
	 */
	private GaussianWpLayer gaussianWpLayer;

	public PopupContainer(Context context) {
		this(context, null);
	}

	public PopupContainer(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PopupContainer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		Resources resources = getResources();
		resources.getDimensionPixelSize(R.dimen.deep_shortcuts_start_drag_threshold);
		String[] configValues = Utilities.EMPTY_STRING_ARRAY;
		boolean featureEnabled = AppEnvironment.featureEnabled;

		// Blur objects exist only when GaussianLayer.ENABLED; every later use of gaussianLayer,
		// gaussianWpLayer and fakeIconView sits behind that flag, a null check or needFakeIcon,
		// which show() only sets under the same flag.
		if (GaussianLayer.ENABLED) {
			gaussianLayer = new GaussianLayer(context);
			gaussianWpLayer = new GaussianWpLayer(context);
			gaussianLayer.setGaussianWpLayer(gaussianWpLayer);
			fakeIconView = new ImageView(context);
		}

	}

	/**
	 * Walks the drag layer's children from the topmost (last) child down and returns true at the
	 * first visible FloatingView whose isOfType(2) holds; returns false when there is no launcher
	 * or drag layer.
	 */
	public static boolean hasVisibleFloatingView(Context context) {
		Launcher l = Launcher.getLauncher(context);
		if (l != null && l.getDragLayer() != null) {
			FrameLayout floatingViewContainer = l.getDragLayer();
			int childCount = floatingViewContainer.getChildCount();
			for (int i = childCount - 1; i >= 0; i--) {
				View child = floatingViewContainer.getChildAt(i);
				if (child instanceof FloatingView) {
					FloatingView floatingView = (FloatingView) child;
					if (floatingView.isOfType(2) && floatingView.getVisibility() == VISIBLE) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Positions the popup around the icon, so measure() must already have run because the size
	 * comes from getMeasuredWidth/Height plus otherMargin. It narrows alignedRect to the icon art,
	 * picks a horizontal alignment mode, chooses above or below, and writes the result to
	 * setX/setY and popupBounds.
	 */
	private void alignRectToIcon(Launcher l, View icon, int otherMargin) {
		DragLayer dragLayer = l.getDragLayer();
		Rect inset = dragLayer.getInsets();

		// Fills alignedRect with the icon's bounds in drag-layer coordinates and returns the
		// accumulated scale of its parents, such as a scaled workspace.
		float scale = dragLayer.getDescendantRectRelativeToSelf(icon, alignedRect);
		Logger.logDebug("PopupContainer#setAlignedRect mAlignedRect:" + alignedRect + " scale:" + scale);
		// Align the rect so that we start measuring at the padded icon.
		int unscaledWidth = alignedRect.width();
		int unscaledHeight = alignedRect.height();
		// Dividing by scale gives the view's own size; for example, a 90 px wide rect at scale 0.9
		// gives scaledWidth 100, so left moves by -5 and right by +5 and the rect becomes 100 wide
		// around the same centre.
		int scaledWidth = Math.round(unscaledWidth / scale);
		int scaledHeight = Math.round(unscaledHeight / scale);
		alignedRect.left += (unscaledWidth - scaledWidth) / 2;
		alignedRect.right += (scaledWidth - unscaledWidth) / 2;

		if (icon instanceof BubbleTextView) {
			BubbleTextView tv = (BubbleTextView) icon;
			// Shifts top and bottom by (scale - 1) times the distance to the icon centre so a
			// scaled icon keeps its centre; at scale 1 both terms are 0.
			alignedRect.top = (int) ((scale - 1.0F) * (tv.getIcon().getBounds().height() / 2 + tv.getPaddingTop()) + alignedRect.top);
			alignedRect.bottom = (int) ((1.0F - scale) * (scaledHeight - (tv.getIcon().getBounds().height() / 2 + tv.getPaddingTop())) + alignedRect.bottom);

			// Trims the rect to the drawable width on each side; for example, a 100 px view with a
			// 60 px icon loses 20 px left and right.
			int iconOffset = (scaledWidth - tv.getIcon().getBounds().width()) / 2;
			alignedRect.left += iconOffset;
			alignedRect.right += -iconOffset;
			alignedRect.top += tv.getPaddingTop();
			// Inside a folder the rect ends at the bottom of the icon art; elsewhere it ends
			// arrowInset below it, which pushes a popup opened downward further from the icon.
			if (FolderUtils.isInFolder(tv)) {
				alignedRect.bottom -= (scaledHeight - tv.getPaddingTop() - tv.getIcon().getBounds().height());
			} else {
				alignedRect.bottom -= (scaledHeight - tv.getPaddingTop() - tv.getIcon().getBounds().height() - arrowInset);
			}
			Logger.logDebug("PopupContainer#setAlignedRect getPaddingTop:" + tv.getPaddingTop() + " scale:" + scale);
		} else if (icon instanceof FolderIcon) {
			FolderIcon fi = (FolderIcon) icon;
			Rect previewBounds = fi.getPreviewRect();
			alignedRect.top = (int) ((scale - 1.0F) * (previewBounds.height() / 2 + fi.getPaddingTop()) + alignedRect.top);
			alignedRect.bottom = (int) ((1.0F - scale) * (scaledHeight - (previewBounds.height() / 2 + fi.getPaddingTop())) + alignedRect.bottom);

			int iconOffset = (scaledWidth - previewBounds.width()) / 2;
			alignedRect.left += iconOffset;
			alignedRect.right -= iconOffset;
			alignedRect.top += previewBounds.top;
			alignedRect.bottom -= (scaledHeight - previewBounds.bottom - arrowInset);
		} else {
			// Other views, such as widgets, are corrected around half their height and then shrunk
			// by their own padding.
			float halfHeight = scaledHeight / 2;
			alignedRect.top = (int) ((scale - 1.0F) * halfHeight + alignedRect.top);
			alignedRect.bottom = (int) ((1.0F - scale) * halfHeight + alignedRect.bottom);

			alignedRect.left += icon.getPaddingLeft();
			alignedRect.top += icon.getPaddingTop();
			alignedRect.right -= icon.getPaddingRight();
			alignedRect.bottom -= icon.getPaddingBottom();
		}

		// Measure the drop down, to get width / height
		int containerWidth = getMeasuredWidth();
		// This local containerWidth shadows the static field of the same name, which this method
		// leaves untouched.
		int containerHeight = getMeasuredHeight() + otherMargin;

		// addItemViews keeps the widget view out of the layout, so it is inserted at index 0 here
		// and its fixed row height from popup_container_widget_Height is added to the height used
		// for placement.
		if (widgetContainer != null) {
			addView(widgetContainer, 0);
			containerWidth = getMeasuredWidth();
			containerHeight = getMeasuredHeight()
					+ otherMargin
					+ getResources().getDimensionPixelSize(
					R.dimen.popup_container_widget_Height);
		}
		// Alignment modes: 0 left, 1 middle, 2 right, 3 nearest edge.
		if (alignedRect.centerX() - (containerWidth / 2) >= dragLayer.getLeft() + inset.left
				&& alignedRect.centerX() + (containerWidth / 2) <= dragLayer.getRight() - inset.right) {
			// Centred mode applies when half the popup width fits on both sides of the icon centre
			// inside the insets; for example, centre 540 and width 400 need the free area to cover
			// 340 to 740.
			alignmentMode = 1;
			alignLeft = false;
		} else {
			// Otherwise the popup is left-aligned if starting at the icon's left edge fits,
			// right-aligned if ending at its right edge fits, and pinned to a screen edge as the
			// last resort.
			if (alignedRect.left + containerWidth <= dragLayer.getRight() - inset.right) {
				alignLeft = true;
				alignmentMode = 0;
			} else if (alignedRect.right - containerWidth >= dragLayer.getLeft() - inset.left) {
				alignLeft = false;
				alignmentMode = 2;
			} else {
				alignLeft = false;
				alignmentMode = 3;
			}
		}

		int x, y;
		switch (alignmentMode) {
			case 0:
				// Subtracting the left padding lines the popup content, not its padding, up with
				// the icon's left edge.
				x = alignedRect.left - getPaddingLeft() - inset.left;
				break;
			case 3:
				// Pins the popup to whichever drag-layer edge is nearer the icon centre; this
				// local alignLeft shadows the field.
				boolean alignLeft = Math.abs(alignedRect.centerX() - dragLayer.getLeft()) <= Math
						.abs(alignedRect.centerX() - dragLayer.getRight());
				if (alignLeft) {
					x = dragLayer.getLeft() - inset.left;
				} else {
					x = dragLayer.getRight() + inset.right - containerWidth;
				}
				break;
			case 2:
				// Adding the right padding lines the content's right edge up with the icon's right
				// edge.
				x = alignedRect.right - containerWidth + getPaddingRight();
				break;
			case 1:
			default:
				x = alignedRect.centerX() - containerWidth / 2
						- inset.left;
				break;
		}

		Logger.logDebug("PopupContainer#orientAboutIcon containerWidth:" + containerWidth + " containerHeight:" + containerHeight + " insets.top:" + inset.top);
		// Places the popup's bottom verticalGap above the icon top, in coordinates with the top
		// inset removed; for example, top 800, inset 50, height 400 and gap 10 give y = 340.
		y = alignedRect.top - inset.top - containerHeight - verticalGap;
		if (icon instanceof FolderIcon && FolderUtils.isResizableFolderTarget(icon)) {
			y = alignedRect.top - inset.top - containerHeight - verticalGap;
		} else if (icon instanceof LauncherAppWidgetHostView) {
			LauncherAppWidgetHostView h = (LauncherAppWidgetHostView) icon;
			IntentItemInfo widgetInfo = (IntentItemInfo) h.getTag();
			if (widgetInfo.spanY != 1) {
				y = alignedRect.top - inset.top - containerHeight - verticalGap;
			}
		}
		Logger.logDebug("PopupContainer#orientAboutIcon mAlignedRect.top:" + alignedRect.top + " y:" + y + " getY:" + getY());

		// The popup opens upward only when that y is positive; for example, an icon top of 300
		// gives 300 - 50 - 400 - 10 = -160, so the popup goes verticalGap below the icon bottom
		// instead.
		openUpward = y > 0;
		if (!openUpward) {
			y = alignedRect.bottom - inset.top + verticalGap;
			if (icon instanceof LauncherAppWidgetHostView) {
				LauncherAppWidgetHostView h = (LauncherAppWidgetHostView) icon;
				IntentItemInfo widgetInfo = (IntentItemInfo) h.getTag();
				if (widgetInfo.spanY != 1) {
					y = alignedRect.bottom - inset.top + verticalGap;
				}
			}
		}

		// A popup with a widget row that opens downward but does not fit above the navigation bar
		// is moved beside the icon instead. It goes to the right of an icon in the left half of
		// the drag layer, otherwise to its left.
		if (widgetContainer != null && !openUpward) {
			int navigationBarHeight = SystemBarUtils.getNavigationBarHeight(LauncherAppState.getAppContext());
			if (l.getDragLayer().getBottom() - alignedRect.bottom - verticalGap
					- navigationBarHeight < containerHeight) {
				int leftEdge = dragLayer.getLeft() - inset.left;
				if (alignedRect.centerX() < (leftEdge + l.getDragLayer().getWidth() / 2)) {
					x = alignedRect.right + getPaddingLeft()
							+ (GaussianLayer.ENABLED ? 0 : l.getDeviceProfile().popupOffset)
							+ horizontalGap - inset.left;
				} else {
					x = alignedRect.left - containerWidth - getPaddingRight()
							- horizontalGap - inset.left;
				}
				// Vertically the popup is centred on the icon top; if that leaves the inset area
				// or runs past the root layout bottom, it is centred in the drag layer instead.
				y = alignedRect.top - inset.top - containerHeight / 2 - verticalGap;
				if (y < inset.top + verticalGap || inset.top + y + containerHeight + verticalGap > l.getRootLayout().getBottom()) {
					y = l.getDragLayer().getHeight() / 2 - containerHeight / 2;
				}
			}
		}
		setX(x);
		setY(y);
		// popupBounds records the same rect that setX/setY just applied, using the measured width
		// and the height that includes otherMargin.
		popupBounds.left = x;
		popupBounds.top = y;
		popupBounds.right = x + containerWidth;
		popupBounds.bottom = y + containerHeight;

	}

	/**
	 * Entry point for a long press; it returns null when there is no popup helper, the icon is not
	 * fully opaque, a popup is already open, or there is nothing to show. Otherwise it returns a
	 * container that is already attached to the drag layer, populated and animating open.
	 */
	public static PopupContainer show(Launcher l, View icon) {
		final PopupHelper popupHelper = l.getPopupHelper();
		if (popupHelper == null) {
			return null;
		}

		// Only show the popup for fully opaque icons.
		if (icon.getAlpha() != 1f) {
			return null;
		}

		final String packageName;
		final String className;
		ComponentName cn;
		if (icon instanceof BubbleTextView) {
			cn = ((BubbleTextView) icon).getComponentName();
			if (cn != null) {
				packageName = cn.getPackageName();
				className = cn.getClassName();
			} else {
				packageName = null;
				className = null;
			}

		} else {
			packageName = null;
			className = null;
			cn = null;
		}
		final ItemInfo item = (icon.getTag() instanceof ItemInfo) ? (ItemInfo) icon
				.getTag() : null;
		// Only one popup is allowed at a time; the icon loses focus and no new popup is created.
		final PopupContainer existingOpenPopup = getOpenPopup(icon.getContext());
		if (existingOpenPopup != null) {
			// There is an open popup. Do not show a new one.
			icon.clearFocus();
			return null;
		}
		int isSystem;
		// These flags are passed to getShortcutsForTypes together with packageName to pick the
		// system shortcuts.
		if (icon.getTag() instanceof ShortcutInfo) {
			isSystem = ((ShortcutInfo) icon.getTag()).flags;
		} else if (icon.getTag() instanceof AppInfo) {
			isSystem = ((AppInfo) icon.getTag()).flags;
		} else {
			// -1 marks an item with neither ShortcutInfo nor AppInfo flags.
			isSystem = -1;
		}

		// Deep shortcuts and widgets of the item.
		NotificationCallback dataProvider = l.getPopupHelper().getMenuBuilder();
		// Deep shortcuts are skipped for AppInfo items when place-all-apps is enabled.
		final List shortcuts = (AllAppsConfig.isPlaceAllAppsEnabled(l) && (item instanceof AppInfo))
				? Collections.EMPTY_LIST
				: dataProvider.getShortcutIdsForItem(item);

		final List widgets = dataProvider.getWidgetDataForItem(item);

		// This list is never replaced below, so numItems counts only deep and custom shortcuts and
		// populate receives no notification row from here.
		List notificationKeys = Collections.EMPTY_LIST;

		// For items from the app store this suppresses the APP_INFO and UNINSTALL entries that
		// would otherwise be added.
		final boolean isCustomOemShortcut = ItelUtils
				.isDemoMode(l, packageName);
		Object tag = icon.getTag();
		// For PalmStoreItemInfo items the shortcut types are assembled here from the download
		// source and isDownloadFlag checks with the given masks; when nothing is added, the
		// helper's getShortcutTypes decides instead.
		ArrayList<SystemShortcutInfo.TYPE> special = new ArrayList<>();
		if (tag instanceof PalmStoreItemInfo) {
			final PalmStoreItemInfo psItem = (PalmStoreItemInfo) tag;
			if (psItem.isDownloadFromAppStore()) {
				if (!isCustomOemShortcut) {
					special.add(SystemShortcutInfo.TYPE.APP_INFO);
				}
				if (tag instanceof ShortcutInfo) {
					special.add(SystemShortcutInfo.TYPE.REMOVE);
				}

				if (!psItem.isDownloadFlag(3072) && !isCustomOemShortcut) {
					special.add(SystemShortcutInfo.TYPE.UNINSTALL);
				}
			} else if (psItem.isDownloadFromPalmStore()) {
				special.add(SystemShortcutInfo.TYPE.APP_INFO);

				if (!psItem.isDownloadFlag(163840) && !com.android.launcher3.LauncherAppState.isSimpleMode()) {
					special.add(SystemShortcutInfo.TYPE.UNINSTALL);
				}
			}
		}

		// Tells the data provider whether the types were built here or by the helper.
		boolean isSpecialShortcut = special.size() > 0;
		if (!isSpecialShortcut) {
			boolean isAppZone = false;
			special = popupHelper.getShortcutTypes(icon, icon.getTag(),
					isAppZone, false, isCustomOemShortcut);
		}

		final List<SystemShortcutInfo> customShortcuts = dataProvider.getShortcutsForTypes(packageName, isSystem, special, isSpecialShortcut);

		final int deepShortcutCount = shortcuts.size();
		final int customShortCount = customShortcuts.size();
		final int numItems = deepShortcutCount + notificationKeys.size() + customShortCount;

		// Return early if there are no items to show.
		if (widgets.size() + numItems > 0) {
			PopupContainer container = (PopupContainer) l.getLayoutInflater()
					.inflate(R.layout.popup_container, l.getDragLayer(), false);
			// Kept invisible until populate has measured and positioned it; populate sets it
			// visible afterwards.
			container.setVisibility(INVISIBLE);
			container.setPopupHelper(popupHelper);
			container.setPackageName(packageName);
			container.setClassName(className);
			container.setItemInfo(item);
			if (GaussianLayer.ENABLED) {
				boolean isAppInfo = item instanceof AppInfo;
				boolean infolder = FolderUtils.isInFolder(icon);
				long itemContainer = item.container;
				// True for items whose container is none of the three listed container ids and
				// that are not in a folder.
				boolean outsideWorkspace = itemContainer != -100L
						&& itemContainer != -101L
						&& itemContainer != -102L
						&& !FolderUtils.isInFolder(icon);
				// A fake icon copy is drawn above the blur for all-apps items, folder items,
				// simple mode and installing items.
				boolean needFakeIcon = isAppInfo || infolder || com.android.launcher3.LauncherAppState.isSimpleMode() || CloudFolderUtils.isInstallingItem(item);
				container.setNeedFakeIcon(needFakeIcon);
				boolean desktopLayerVisible = l.getWallpaperLayout() != null && l.getWallpaperLayout().getVisibility() == View.VISIBLE;
				boolean needRootWallpaper;
				// needRootWallpaper is true only for items outside those containers while the
				// wallpaper layout is visible, and the negation is stored, so the root wallpaper
				// layer is added in every other case.
				if (outsideWorkspace) {
					String[] configValues = Utilities.EMPTY_STRING_ARRAY;
					needRootWallpaper = desktopLayerVisible;
				} else {
					needRootWallpaper = false;
				}
				container.setNeedRootWp(!needRootWallpaper);
				container.setIsGaussianLayerCheckWpLayerDrawable(!needRootWallpaper);
			}
			// Attached before populate because populate measures, positions in drag-layer
			// coordinates and reads its own FrameLayout layout params.
			l.getDragLayer().addView(container);
			container.populate(dataProvider, l, item, icon, cn, shortcuts, notificationKeys, customShortcuts, null, widgets);
			icon.setPressed(false);
			if (container.isNeedFakeIcon()) {
				// The fake icon is a bitmap of the icon placed at the icon's drag-layer position
				// at the same scale, then animated from that scale to 1.
				Bitmap viewBitmap = createViewBitmap(icon, new AtomicInteger(0));
				int w = viewBitmap.getWidth();
				int h = viewBitmap.getHeight();
				int[] pos = new int[2];
				float scale = l.getDragLayer().getLocationInDragLayer(icon, pos);
				// Centres the bitmap over the scaled icon; for example, a 120 px bitmap over a 100
				// px icon at scale 0.9 gives x = pos[0] - 15.
				float x = pos[0] - (w - (icon.getWidth() * scale)) / 2.0F;
				float y = (1.0F - scale) * h / 2.0F + pos[1] + icon.getPaddingTop() * scale;
				container.fakeIconView.setScaleX(scale);
				container.fakeIconView.setScaleY(scale);
				container.fakeIconView.setTranslationX(x);
				container.fakeIconView.setTranslationY(y);
				container.fakeIconView.setImageBitmap(viewBitmap);
				container.fakeIconParams = new DragLayer.LayoutParams(w, h);
				container.fakeIconParams.customPosition = true;

				l.getDragLayer().addView(container.fakeIconView, container.fakeIconParams);
				long duration = l.getResources()
						.getInteger(
								R.integer.config_deepShortcutCloseDuration);
				// The scale animation runs over the normal close duration and is started right
				// away, alongside the popup's own open animation.
				ValueAnimator iconAnimator = PropertyAnimations.createAnimator(duration,
						new PropertyAnimations.PropertyState(container.fakeIconView, View.SCALE_X, scale, 1f, 0f, duration, PopupInterpolators.SCALE),
						new PropertyAnimations.PropertyState(container.fakeIconView, View.SCALE_Y, scale, 1f, 0f, duration, PopupInterpolators.SCALE));
				iconAnimator.start();
			}
			return container;
		} else {
			return null;
		}
	}

	/**
	 * Renders a view into a new ARGB_8888 bitmap and returns it. A TextView is sized to its icon
	 * drawable bounds, and offset is rewritten to the old value minus the bounds' left and top;
	 * for example, 0 with bounds at (10, 4) becomes -14. Other views use their full size plus
	 * offset. Drawing still uses the offset read on entry.
	 */
	public static Bitmap createViewBitmap(View v, AtomicInteger offset) {
		int tempOffset = offset.get();
		Bitmap bitmap;
		if (v instanceof TextView) {
			TextView tv = (TextView) v;
			Rect total = Workspace.getDrawableBounds(Workspace.getTextViewIcon(tv));
			bitmap = Bitmap.createBitmap(
					total.width() + tempOffset,
					total.height() + tempOffset, Bitmap.Config.ARGB_8888);
			offset.set(tempOffset - total.left - total.top);
		} else {
			bitmap = Bitmap.createBitmap(v.getWidth() + tempOffset,
					v.getHeight() + tempOffset, Bitmap.Config.ARGB_8888);
		}
		bitmapCanvas.setBitmap(bitmap);
		Workspace.drawDragView(v, false, bitmapCanvas, tempOffset);
		bitmapCanvas.setBitmap(null);
		return bitmap;
	}

	private void setNeedFakeIcon(boolean needFakeIcon) {
		this.needFakeIcon = needFakeIcon;
	}

	public static PopupContainer getOpenPopup(Context context) {
		// Looks up the open floating view of type 2; isOfType below matches that type, so an open
		// popup of this class is found here.
		return (PopupContainer) FloatingView.getOpenView(context, 2);
	}

	private void setPopupHelper(PopupHelper popupHelper) {
		this.popupHelper = popupHelper;
	}

	private void setPackageName(String sPackageName) {
		this.packageName = sPackageName;
	}

	private void setClassName(String sClassName) {
		this.className = sClassName;
	}

	private void setItemInfo(ItemInfo itemInfo) {
		this.itemInfo = itemInfo;
	}

	/**
	 * Gives a single shortcut the fully rounded background; for several, the first gets the top
	 * shape, the last the bottom shape and the rest the middle one, so three items give top,
	 * middle, bottom. Each entry must be a DeepShortcutView with a bubble_text child.
	 */
	private void setDeepShortBackground(List list) {
		int size = list.size();
		if (size == 1) {
			((BubbleTextView) ((DeepShortcutView) list.get(0)).findViewById(R.id.bubble_text))
					.setBackground(DrawableUtils.getDrawableFromResources(getResources(), R.drawable.shortcuts_pop_background_round));
		} else {
			for (int i = 0; i < size; i++) {
				TextView textView = (BubbleTextView) ((DeepShortcutView) list.get(i)).findViewById(R.id.bubble_text);
				if (i == 0) {
					textView.setBackground(DrawableUtils.getDrawableFromResources(getResources(), R.drawable.shortcuts_pop_background_top));
				} else if (i == size - 1) {
					textView.setBackground(DrawableUtils.getDrawableFromResources(getResources(), R.drawable.shortcuts_pop_background_bottom));
				} else {
					textView.setBackground(DrawableUtils.getDrawableFromResources(getResources(), R.drawable.shortcuts_pop_background));
				}
			}
		}
	}

	private void updateNotificationIcon(Launcher launcher, BubbleTextView bubbleTextView) {
		// Badge info is looked up by the icon's component and the item in its tag, so the icon
		// must have a component name.
		BadgeInfo badgeInfo = launcher.getPopupHelper().getMenuBuilder().getBadgeInfo(bubbleTextView.getComponentName().getPackageName(), (ItemInfo) iconView.getTag(), bubbleTextView.getComponentName().getClassName());
		if (notificationContainer != null && badgeInfo != null) {
			// The header gets the total notification count and a palette taken from the icon
			// bitmap, or a null palette when the icon is not a FastBitmapDrawable.
			IconPalette iconPalette = (bubbleTextView.getIcon() instanceof FastBitmapDrawable) ? IconPalette.fromBitmap(((FastBitmapDrawable) bubbleTextView.getIcon()).getBitmap()) : null;
			notificationContainer.updateHeader(badgeInfo.getTotalCount(), iconPalette);
		}
	}

	/**
	 * Inflates one view per item. Shortcut views go into a single ShortcutsContainer created on
	 * the first shortcut, the widget view is only remembered, and every other view is added
	 * directly. Margins separate runs of shortcut and non-shortcut items.
	 */
	private void addItemViews(PopupPopulator.PopupItem[] items, boolean hasNotifications) {
		Resources resources = getResources();
		// arrowHeight is 0 here, so every margin below works out to either 0 or
		// spacingBetweenItems.
		int arrowHeight = 0;
		int spacingBetweenItems = resources.getDimensionPixelSize(R.dimen.popup_items_spacing);

		LayoutInflater inflater = LayoutInflater.from(getContext());
		int shortCountSum = 0;
		int deepCountSum = 0;
		// firstNormalIndex starts past the end, so it only matches an index when some item is not
		// SYSTEM_SHORTCUT_ICON; the first loop also counts system and deep shortcuts for
		// adjustLayoutWidths.
		int firstNormalIndex = items.length, lastNormalIndex = 0;
		for (int i = 0, items2Length = items.length; i < items2Length; i++) {
			PopupPopulator.PopupItem popupItem = items[i];
			Logger.logDebug("addDummyViews PopupPopulator.PopupItem:" + popupItem);

			if (popupItem == PopupPopulator.PopupItem.SYSTEM_SHORTCUT_ICON || popupItem == PopupPopulator.PopupItem.SYSTEM_SHORTCUT) {
				shortCountSum++;
			} else if (popupItem == PopupPopulator.PopupItem.DEEP_SHORTCUT) {
				deepCountSum++;
			}

			if (popupItem != PopupPopulator.PopupItem.SYSTEM_SHORTCUT_ICON) {
				if (i < firstNormalIndex) {
					firstNormalIndex = i;
				}
				if (i > lastNormalIndex) {
					lastNormalIndex = i;
				}
			}
		}
		for (int i = 0, n = items.length; i < n; i++) {
			PopupPopulator.PopupItem item = items[i];
			PopupPopulator.PopupItem nextItem = i < n - 1 ? items[i + 1] : null;

			View itemView = inflater.inflate(item.layoutId, this, false);

			if (item == PopupPopulator.PopupItem.NOTIFICATION) {
				// The footer gets height only when the caller reports more than one notification.
				int footerHeight = hasNotifications ? resources.getDimensionPixelSize(R.dimen.notification_footer_height) : 0;
				notificationContainer = (NotificationContainer) itemView;
				itemView.findViewById(R.id.footer).getLayoutParams().height = footerHeight;
			}
			if (item == PopupPopulator.PopupItem.POPUP_WIDGET) {
				// The widget view is only kept in widgetContainer here; alignRectToIcon inserts it
				// at index 0.
				widgetContainer = (PopupWidgetContainer) itemView;
			}
			if (itemView instanceof InflateCallback) {
				((InflateCallback) itemView).onInflated();
			}

			// A separator follows an item when it and the next item differ in isShortcut; for
			// example, a notification row followed by a shortcut.
			boolean separator = nextItem != null && (item.isShortcut ^ nextItem.isShortcut);

			// Add the margin to the item view before adding it to the
			// container.
			if (item.isShortcut) {
				if (shortcutsContainer == null) {
					shortcutsContainer = (ShortcutsContainer) inflater.inflate(
							R.layout.shortcuts_container, this, false);
					addView(shortcutsContainer);
				}
				// Shortcut views are children of the shortcuts container, so the
				// LinearLayout.LayoutParams casts below rely on that container's params.
				shortcutsContainer.addShortcutView(itemView, item);
			} else if (item != PopupPopulator.PopupItem.POPUP_WIDGET) {
				addView(itemView);
			}

			if (item.isShortcut) {
				resources = getResources();
				final boolean isStandardUi = FeatureFlags.isStandardUi;
				if (i == firstNormalIndex) {
					((LinearLayout.LayoutParams) itemView.getLayoutParams()).topMargin = isStandardUi
							? 0
							: arrowHeight;
				}
				// The last normal item gets bottom spacing only when a separator follows;
				// otherwise its bottom margin is 0.
				if (i == lastNormalIndex) {
					((LinearLayout.LayoutParams) itemView.getLayoutParams()).bottomMargin = separator ? isStandardUi ? spacingBetweenItems
							: spacingBetweenItems + arrowHeight
							: isStandardUi ? 0
							: arrowHeight;
				}
			}

			// Applies to every item kind and overrides the bottom margin set just above.
			if (separator) {
				((LinearLayout.LayoutParams) itemView.getLayoutParams()).bottomMargin = spacingBetweenItems;
			}
		}

		if (shortcutsContainer != null) {
			shortcutsContainer.adjustLayoutWidths(shortCountSum, deepCountSum);
		}
	}

	/**
	 * Builds the close animation, and only does so while isOpen, which it flips to false; when the
	 * popup is not open it returns the current openCloseAnimator, possibly null. With forOpen it
	 * scales to 0.5 and fades, otherwise it only fades. It also winds the blur down, hides the
	 * fake icon and clears the icon's popup-showing state. The animator is started only when
	 * tintWhileClosing is set; otherwise the caller must start it.
	 */
	private Animator createIconAnimator(View icon, boolean fast, long shortcutCloseIconDurationFast, long shortcutCloseDurationFast, long shortcutCloseAlphaDurationFast, long shortcutCloseAlphaDelayFast, final boolean tintWhileClosing, boolean forOpen) {
		if (isOpen) {
			if (openCloseAnimator != null) {
				openCloseAnimator.cancel();
			}

			isOpen = false;
			ValueAnimator iconAnimator;
			if (forOpen) {
				iconAnimator = PropertyAnimations.createAnimator(
						shortcutCloseDurationFast,
						new PropertyAnimations.PropertyState(icon,
								View.SCALE_X,
								icon.getScaleX(),
								0.5f,
								0f,
								shortcutCloseDurationFast,
								PopupInterpolators.SCALE),
						new PropertyAnimations.PropertyState(
								icon,
								View.SCALE_Y,
								icon.getScaleY(),
								0.5f,
								0f,
								shortcutCloseDurationFast,
								PopupInterpolators.SCALE),
						new PropertyAnimations.PropertyState(
								icon,
								View.ALPHA,
								icon.getAlpha(),
								0f,
								shortcutCloseAlphaDelayFast,
								shortcutCloseAlphaDurationFast,
								PopupInterpolators.ALPHA));
			} else {
				iconAnimator = PropertyAnimations
						.createAnimator(
								shortcutCloseDurationFast,
								new PropertyAnimations.PropertyState(
										icon,
										View.ALPHA,
										icon.getAlpha(),
										0f,
										shortcutCloseAlphaDelayFast,
										shortcutCloseAlphaDurationFast,
										PopupInterpolators.ALPHA));
			}

			if (GaussianLayer.ENABLED) {
				// The blur radius falls from its current value to 0 over the fast icon duration in
				// fast mode, otherwise over the full close duration.
				long duration = fast ? shortcutCloseIconDurationFast : shortcutCloseDurationFast;

				iconAnimator.addUpdateListener(new PropertyAnimations.MultiPropertyUpdater(
						new PropertyAnimations.PropertyState(gaussianLayer, GaussianLayer.BLUR_RADIUS, GaussianLayer.BLUR_RADIUS.get(gaussianLayer).floatValue(), 0, 0, duration, Interpolators.BLUR)));

				if (isNeedFakeIcon() && fakeIconView != null) {
					// The fake icon disappears only once the animated value reaches 0; the
					// property never changes its alpha on the way.
					iconAnimator.addUpdateListener(new PropertyAnimations.MultiPropertyUpdater(
							new PropertyAnimations.PropertyState(
									fakeIconView, fakeIconVisibility, icon.getAlpha(), 0, 0, shortcutCloseIconDurationFast, PopupInterpolators.ALPHA)));
				}
			}

			// The listener clears openCloseAnimator at the end and then hides or removes the
			// popup.
			iconAnimator.addListener(new OpenCloseAnimationListener());
			openCloseAnimator = iconAnimator;
			if (tintWhileClosing) {
				openCloseAnimator.start();
			}
			Launcher l = Launcher.getLauncher(getContext());
			if (GaussianLayer.ENABLED && l != null) {
				DragController controller = l.getDragController();
				if (controller != null) {
					// The drag controller's blur is restored over the icon duration, which is 0
					// when called from getCloseAnimator.
					controller.restoreBlur(shortcutCloseIconDurationFast);
				}
			}
			if (iconView instanceof BubbleTextView) {
				((BubbleTextView) iconView).setPopupShowing(false);
			}
		}
		return openCloseAnimator;
	}

	private boolean isNeedFakeIcon() {
		Log.d("PopupContainer", "isNeedFakeIcon:" + needFakeIcon);
		return needFakeIcon;
	}

	private void setIsGaussianLayerCheckWpLayerDrawable(boolean haswallpaper) {
		if (gaussianLayer != null) {
			gaussianLayer.setIsNeedCheckWpLayerDrawable(false);
		}
	}

	private void setNeedRootWp(boolean needRootWp) {
		this.needRootWp = needRootWp;
	}

	private boolean isNeedRootWp() {
		Log.d("PopupContainer", "isNeedRootWp:" + needRootWp);
		return needRootWp;
	}

	/**
	 * Called after a drag that began in the popup ends; it hides workspace outlines and resets the
	 * workspace drag state, and does nothing without a launcher or workspace.
	 */
	@Override
	public void onDropCompleted(View target, List<DropTarget.DragObject> dragObjects, boolean success, boolean isFling) {
		Logger.logDebug("PopupContainer onDropCompleted...");
		Launcher launcher = Launcher.getLauncher(getContext());
		if (launcher != null) {
			Workspace workspace = launcher.getWorkspace();
			if (workspace != null) {
				workspace.hideOutlines();
				workspace.resetDragState();
			}
		}
	}

	/**
	 * Passed as the close callback to a widget host's custom menu in populate; it closes the popup
	 * through the helper.
	 */
	public void closeCustomWidgetMenu(View v) {
		if (popupHelper != null) {
			popupHelper.closePopup(true);
		}
		Logger.logInfo("showCustomsWidgetMenu menuLayout popWindow close ");
	}

	/**
	 * Hiding the wallpaper layer also closes the popup without animation; nothing happens when
	 * blur objects were never created.
	 */
	public void setWpLayerVisible(boolean isShow) {
		if (gaussianWpLayer != null) {
			gaussianWpLayer.setLayerVisible(isShow);
			if (!isShow) {
				close(false);
			}
		}
	}

	public void onNotificationUpdate(PackageUserKey packageUserKey, NotificationKey notificationKey) {
		// Forwards the removal to the menu builder, so the builder's badge data drives any later
		// updateNotifications call.
		popupHelper.getMenuBuilder().onNotificationRemoved(packageUserKey, notificationKey);
	}

	/**
	 * Fills an attached, invisible container: a first pass of placeholder views is laid out and
	 * measured to position the popup, then everything is removed and rebuilt in reverse order and
	 * positioned again. After that it adds the arrow or blur layers, makes the popup visible,
	 * starts the open animation, registers for drag events and posts the task that loads real
	 * data.
	 */
	public void populate(NotificationCallback popupDataProvider, Launcher launcher, ItemInfo itemInfo, View icon, ComponentName componentName, List shortcutInfo2s, List notifications, List systemShortcutInfos, H5GameItem h5GameItem, List widgetItems) {
		iconView = icon;
		// Add dummy views first, and populate with real data when ready.
		int notificationRows = notifications.size() > 0 ? 1 : 0;
		// With notifications and more than two shortcuts, only two shortcut rows are kept; for
		// example, five shortcuts plus notifications give 2 + 1 = 3 rows.
		int minDeepShortcuts = notifications.size() > 0 && shortcutInfo2s.size() > 2 ? 2 : shortcutInfo2s.size();
		Resources resources = LauncherAppState.getAppContext().getResources();
		// Small screens are compact displays or those at extra-high density with at most 616 dp of
		// height; they allow 3 rows instead of 4, so five shortcuts without notifications give
		// min(4, 5) = 4.
		boolean smallScreen = resources != null && (Utilities.isCompactDisplay(resources) ||
				((resources.getConfiguration().densityDpi >= DisplayMetrics.DENSITY_XHIGH) && (resources.getConfiguration().screenHeightDp <= 616)));

		final int numDeepShortcuts = Math.min(
				smallScreen ? 3 : 4,
				minDeepShortcuts + notificationRows);

		int numSystemShortcuts = systemShortcutInfos.size();
		final int numShortcuts = numDeepShortcuts + numSystemShortcuts + widgetItems.size();
		PopupPopulator.PopupItem[] dummyItems = new PopupPopulator.PopupItem[numShortcuts];
		// Every slot starts as DEEP_SHORTCUT; the notification takes slot 0, system shortcuts fill
		// backward from just before the widget, and the widget takes the last slot. For example, 2
		// deep, 2 system and 1 widget give [D, D, S, S, W].
		for (int i = 0; i < numShortcuts; i++) {
			dummyItems[i] = PopupPopulator.PopupItem.DEEP_SHORTCUT;
		}
		if (notificationRows != 0) {
			dummyItems[0] = PopupPopulator.PopupItem.NOTIFICATION;
		}

		// System shortcuts use the icon-style row when deep shortcuts exist and the full row
		// otherwise.
		boolean isLauncherSystemShortcuts = !shortcutInfo2s.isEmpty();
		for (int i = 0; i < systemShortcutInfos.size(); i++) {
			dummyItems[numShortcuts - 1 - widgetItems.size() - i] = isLauncherSystemShortcuts
					? PopupPopulator.PopupItem.SYSTEM_SHORTCUT_ICON
					: PopupPopulator.PopupItem.SYSTEM_SHORTCUT;
		}
		if (widgetItems.size() > 0) {
			dummyItems[numShortcuts - 1] = PopupPopulator.PopupItem.POPUP_WIDGET;
		}
		addItemViews(dummyItems, notifications.size() > 1);
		// An unconstrained measure gives the natural size that alignRectToIcon reads through
		// getMeasuredWidth/Height.
		measure(0, 0);
		alignRectToIcon(launcher, icon, iconSize - arrowSize);
		// Also removes the widget view that alignRectToIcon just inserted.
		removeAllViews();
		if (icon instanceof LauncherAppWidgetHostView) {
			Logger.logInfo("showCustomsWidgetMenu show menuLayout "
					+ ((LauncherAppWidgetHostView) icon).showCustomWidgetMenu(this, () -> closeCustomWidgetMenu(null)));
		}

		// Cleared so the second addItemViews pass creates fresh containers, since addItemViews
		// only creates the shortcuts container when this is null.
		notificationContainer = null;
		shortcutsContainer = null;
		widgetContainer = null;
		// Reverses the slot order; for example, [D, D, S, S, W] becomes [W, S, S, D, D].
		PopupPopulator.PopupItem[] reversedItems = new PopupPopulator.PopupItem[numShortcuts];
		for (int i = 0; i < numShortcuts; i++) {
			reversedItems[i] = dummyItems[numShortcuts - i - 1];
		}
		addItemViews(reversedItems, notifications.size() > 1);
		measure(0, 0);
		// This second alignment against the final layout sets openUpward, alignmentMode and
		// popupBounds, which the rest of this method reads.
		alignRectToIcon(launcher, icon, iconSize - arrowSize);

		List deepShortcutViews;
		List systemShortcutViews;
		// These placeholder views are the ones the posted PopupPopulateTask fills with real
		// shortcut data.
		if (shortcutsContainer == null) {
			systemShortcutViews = Collections.EMPTY_LIST;
			deepShortcutViews = systemShortcutViews;
		} else {
			deepShortcutViews = shortcutsContainer.getDeepShortcuts(true);
			systemShortcutViews = shortcutsContainer.getSystemShortcuts(true);
		}
		if (notificationContainer != null && iconView instanceof BubbleTextView) {
			updateNotificationIcon(launcher, (BubbleTextView) iconView);
		}

		final int actualShortcutCount = deepShortcutViews.size() + systemShortcutViews.size();
		// The accessibility description reports the placeholder shortcut count and, when present,
		// the notification count.
		if (icon.getContentDescription() != null) {
			String description;
			if (notifications.size() == 0) {
				description = getContext().getString(
						R.string.shortcuts_menu_description, actualShortcutCount,
						icon.getContentDescription().toString());
			} else {
				description = getContext()
						.getString(
								R.string.shortcuts_menu_with_notifications_description,
								actualShortcutCount, notifications.size(), icon.getContentDescription()
										.toString());
			}
			this.setContentDescription(description);
		}

		// Without blur, a triangle arrow points at the icon. Its layout size is the static
		// containerWidth by iconSize, and arrowHeight here is the largest allowed side margin:
		// popup width minus sideMargin, the arrow width and rightMargin.
		if (!GaussianLayer.ENABLED) {
			final int arrowOffset = arrowSize;
			final int arrowAlpha = containerWidth;
			final int arrowWidth = iconSize;
			final int arrowHeight = popupBounds.width() - sideMargin
					- arrowAlpha - rightMargin;
			final int arrowRadius = getPaddingLeft() + arrowAlpha / 2;
			LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(arrowAlpha,
					arrowWidth);

			if (alignLeft) {
				layout.gravity = Gravity.LEFT;
				// Centres the arrow on the icon centre, capped at the maximum; for example, icon
				// centre 200, popup left 100 and arrowRadius 30 give 70.
				int leftMargin = (alignedRect.right + alignedRect.left) / 2
						- popupBounds.left - arrowRadius;
				layout.leftMargin = (leftMargin < arrowHeight) ? leftMargin
						: arrowHeight;
			} else {
				layout.gravity = Gravity.RIGHT;
				int rightMargin = (popupBounds.right
						- (alignedRect.right + alignedRect.left) / 2
						- arrowRadius);
				layout.rightMargin = (rightMargin < arrowHeight) ? rightMargin
						: arrowHeight;
			}

			// A negative margin of arrowSize lets the arrow overlap the popup edge it is attached
			// to.
			if (openUpward) {
				layout.topMargin = -arrowOffset;
			} else {
				layout.bottomMargin = -arrowOffset;
			}

			// Use an arrow instead for the pointer.
			TriangleArrow arrow = new TriangleArrow(getContext());
			// When the popup's own gravity is vertical the arrow is hidden; otherwise it takes the
			// background colour of the item at the edge it attaches to.
			if (Gravity
					.isVertical(((FrameLayout.LayoutParams) getLayoutParams()).gravity)) {
				arrow.setVisibility(View.INVISIBLE);
			} else {
				int index = (openUpward) ? getChildCount() - 1 : 0;
				View terminalView = getChildAt(index);
				if (terminalView instanceof PopupItemView) {
					arrow.setColor(((PopupItemView) terminalView)
							.getPopupBackgroundColor(openUpward));
				}
				if (Utilities.ATLEAST_LOLLIPOP) {
					arrow.setElevation(getElevation());
				}
			}
			int index;
			// When opening upward the arrow goes after the items, at the bottom pointing down;
			// otherwise it goes first, at the top.
			if (openUpward) {
				index = getChildCount();
				arrow.setOpenUp();
			} else {
				index = 0;
			}
			addView(arrow, index, layout);
		}


		setVisibility(View.VISIBLE);
		// Expand the container on open.
		isOpen = true;

		if (Utilities.SUPPORTS_POPUP_ANIMATION) {
			final FrameLayout dragLayer = launcher.getDragLayer();

			if (GaussianLayer.ENABLED) {
				// Adds the wallpaper layer under everything else in the foreground layer at full
				// size, ignoring insets, using the screenshot helper's wallpaper bitmap when
				// available and null otherwise.
				if (isNeedRootWp()) {
					FrameLayout foregroundView = launcher.getForegroundLayer();
					if (foregroundView != null) {
						wpLayerParams = new InsettableFrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
						wpLayerParams.ignoreInsets = true;
						foregroundView.addView(gaussianWpLayer, 0, wpLayerParams);
						gaussianWpLayer.setMultiWindowMode(launcher.isInMultiWindowMode());
						Bitmap bitmap = null;
						if (launcher.gaussianHelper != null && launcher.gaussianHelper.getScreenShotHelper() != null) {
							bitmap = launcher.gaussianHelper.getScreenShotHelper().getWallpaper(1);
						}
						gaussianWpLayer.setImageWallpaper(bitmap);
					}
				}

				// The blur layer covers the whole drag layer; its radius is then animated by the
				// open animator below.
				gaussianLayerParams = new DragLayer.LayoutParams(
						dragLayer.getWidth(),
						dragLayer.getHeight());
				gaussianLayerParams.customPosition = true;
				dragLayer.addView(gaussianLayer,
						gaussianLayerParams);

				gaussianLayer.applyBlur(1f, false);
			}
			long openDuration = getResources().getInteger(R.integer.config_deepShortcutOpenDuration);

			long openAlphaDuration = getResources().getInteger(R.integer.config_deepShortcutOpenAlphaDuration);
			// Opens from half scale and zero alpha to full size, with the fade on its own
			// duration; with blur on, the radius also rises from 0 to 70 over the open duration.
			ValueAnimator itemAnimator = PropertyAnimations.createAnimator(openDuration,
					new PropertyAnimations.PropertyState(this, View.SCALE_X, 0.5f, 1f, 0f, openDuration, PopupInterpolators.SCALE),
					new PropertyAnimations.PropertyState(this, View.SCALE_Y, 0.5f, 1f, 0f, openDuration, PopupInterpolators.SCALE),
					new PropertyAnimations.PropertyState(this, View.ALPHA, 0, 1f, 0f, openAlphaDuration, PopupInterpolators.ALPHA));

			if (GaussianLayer.ENABLED) {
				itemAnimator.addUpdateListener(new PropertyAnimations.MultiPropertyUpdater(new PropertyAnimations.PropertyState(gaussianLayer, GaussianLayer.BLUR_RADIUS, 0f, 70f, 0f, openDuration, Interpolators.BLUR)));
			}
			itemAnimator.addListener(new PopupAnimatorListener(this));

			// The pivot sits at the popup centre in centred mode, half an icon width in from the
			// left edge in left mode, and half an icon width in from the right edge otherwise.
			// Vertically it sits at the bottom when opening upward and at the top otherwise, so
			// the popup grows out from the icon.
			if (alignmentMode == 1) {
				if (openUpward) {
					setPivotX(1f * getMeasuredWidth() / 2f);
					setPivotY(getMeasuredHeight());
				} else {
					setPivotX(1f * getMeasuredWidth() / 2f);
					setPivotY(0);
				}
			} else if (alignmentMode == 0) {
				if (openUpward) {
					setPivotX(0 + 1f * alignedRect.width() / 2f);
					setPivotY(getMeasuredHeight());
				} else {
					setPivotX(0 + 1f * alignedRect.width() / 2f);
					setPivotY(0);
				}
			} else {
				if (openUpward) {
					setPivotX(getMeasuredWidth() - 1f * alignedRect.width() / 2f);
					setPivotY(getMeasuredHeight());
				} else {
					setPivotX(getMeasuredWidth() - 1f * alignedRect.width() / 2f);
					setPivotY(0);
				}
			}

			// Stored so a close during the open animation is handled by handleClose's running
			// check and so createIconAnimator can cancel it.
			openCloseAnimator = itemAnimator;
			openCloseAnimator.start();

		} else {
			// Without popup animation support the popup only fades in over the open duration.
			ObjectAnimator animator = ObjectAnimator.ofFloat(this, "alpha", 0f,
					1f);
			animator.setDuration(
					getResources().getInteger(
							R.integer.config_deepShortcutOpenDuration));
			animator.addListener(new PopupAnimatorListener(this));
			animator.start();
		}
		// removeFromLauncher unregisters this listener.
		launcher.getDragController().addDragListener(this);
		if (iconView instanceof BubbleTextView) {
			BubbleTextView textView = (BubbleTextView) iconView;
			textView.setPopupShowing(true);
		}
		// Posted at the front of the handler queue so real data replaces the placeholders before
		// other pending work; show() always passes a null h5GameItem, which selects the full
		// notification and shortcut variant.
		if (h5GameItem == null) {
			launcher.getHandler().postAtFrontOfQueue(new PopupPopulator.PopupPopulateTask(getContext(), popupDataProvider, notificationContainer, launcher, notifications, launcher.getHandler(), componentName, shortcutInfo2s, itemInfo.user, deepShortcutViews, this, systemShortcutInfos, systemShortcutViews, itemInfo, widgetItems, widgetContainer, this));
		} else {
			launcher.getHandler().postAtFrontOfQueue(new PopupPopulator.PopupPopulateTask(getContext(), launcher, launcher.getHandler(), h5GameItem, systemShortcutInfos, systemShortcutViews, widgetItems, widgetContainer));
		}
	}

	/**
	 * Animates notifications being removed from this container.
	 *
	 * @param shift    shift of items up/down
	 * @param duration duration of the item translation
	 * @return animator
	 */
	public Animator animateNotificationRemoval(int shift, int duration) {
		// Cancels any earlier removal, shrinks the notification background by shift, and moves the
		// other items by shift toward the freed space. The translations reset to 0 at their end,
		// and when opening upward the container itself then moves by the same amount to keep the
		// items in place.
		if (itemAnimatorSet != null) {
			itemAnimatorSet.cancel();
		}
		final int translationY;
		if (openUpward) {
			translationY = shift;
		} else {
			translationY = -shift;
		}

		itemAnimatorSet = AnimatorFactory.createAnimatorSet();
		itemAnimatorSet.play(new ShrinkRectState(
						notificationContainer.backgroundRect,
						notificationContainer.getBackgroundRadius(),
						notificationContainer
								.getHeight()
								- shift)
						.createAnimator(
								notificationContainer,
								true));
		// Translate the remaining items.
		PropertyEndSetter endSetter = new PropertyEndSetter(LinearLayout.TRANSLATION_Y,
				0);
		for (int i = 0; i < getItemCount(); i++) {
			// getItemCount counts all children but one, and when opening downward the index is
			// offset by one so child 0 is skipped.
			PopupItemView view = (PopupItemView) getChildAt((openUpward) ? i : i + 1);
			if (!openUpward && view == notificationContainer) {
				continue;
			}
			Animator transY = ObjectAnimator.ofFloat(view,
					LinearLayout.TRANSLATION_Y, view.getTranslationY() + translationY)
					.setDuration(duration);
			transY.addListener(endSetter);
			itemAnimatorSet.play(transY);
		}
		itemAnimatorSet.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				if (openUpward) {
					setTranslationY(getTranslationY() + translationY);
				}
				itemAnimatorSet = null;
			}
		});
		return itemAnimatorSet;
	}

	/**
	 * Updates {@link NotificationContainer} based on provided {@link NotificationKey}s.
	 */
	public void updateNotifications(Map packageUserKey) {
		// While a trim animation runs, only the newest map is kept and replayed when it ends.
		if (notificationUpdateAnimator != null && notificationUpdateAnimator.isRunning()) {
			pendingNotifications = packageUserKey;
			return;
		}
		// Nothing is done without a notification row or while a removal is already animating.
		if (notificationContainer == null || notificationAnimatorSet != null
				&& notificationAnimatorSet.isRunning()) {
			// Quit early or wait until the current animations finish.
			return;
		}
		if (iconView instanceof BubbleTextView) {
			BubbleTextView bubbleTextView = (BubbleTextView) iconView;
			PackageUserKey packageUser = new PackageUserKey(
					bubbleTextView.getComponentName().getPackageName(),
					((ItemInfo) iconView.getTag()).user,
					bubbleTextView.getComponentName().getClassName());
			BadgeInfo badgeInfo = (BadgeInfo) packageUserKey
					.get(packageUser);
			// With no badge or no keys left for this icon, the whole notification row is animated
			// away; otherwise it is trimmed to the remaining keys.
			if (badgeInfo == null || badgeInfo.getNotificationKeys().size() == 0) {
				notificationAnimatorSet = AnimatorFactory.createAnimatorSet();
				int duration = getResources().getInteger(
						R.integer.config_removeNotificationViewDuration);
				// The items shift by the notification height without footer plus one item spacing,
				// so the gap below the row closes too.
				int shift = getResources().getDimensionPixelSize(
						R.dimen.popup_items_spacing);
				// Shift the container items, then shrink the notifications'
				// height to 0.
				notificationAnimatorSet.play(animateNotificationRemoval(
						notificationContainer.getHeightMinusFooter() + shift,
						duration));

				// Remove margin between notifications and system shortcuts.
				View notificationSpacerView;
				// The margin that shrinks is the one on the item above the notification when
				// opening upward, or on the notification row itself when opening downward.
				if (openUpward) {
					notificationSpacerView = (PopupItemView) getChildAt(getItemCount() - 2);
				} else {
					notificationSpacerView = notificationContainer;
				}
				if (notificationSpacerView != null) {
					final View itemSpaceView = notificationSpacerView;
					ValueAnimator boundaryAnimator = ValueAnimator.ofFloat(1, 0)
							.setDuration(duration);
					boundaryAnimator
							.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

								@Override
								public void onAnimationUpdate(
										ValueAnimator animation) {
									((ViewGroup.MarginLayoutParams) itemSpaceView
											.getLayoutParams()).bottomMargin = (int) (((Float) animation
											.getAnimatedValue()).floatValue() * shift);
								}

							});

					notificationAnimatorSet.play(boundaryAnimator);
				}
				Animator hideNotificationsAnimator = ObjectAnimator.ofFloat(
						notificationContainer, LinearLayout.ALPHA, 0f).setDuration(
						duration);
				// At the end of the fade the listener removes the notification row and may close
				// the popup.
				hideNotificationsAnimator.addListener(new NotificationRemovalListener());
				notificationAnimatorSet.play(hideNotificationsAnimator);
				getResources().getInteger(
						R.integer.config_deepShortcutArrowOpenOrCloseDuration);
				notificationAnimatorSet.playSequentially(new Animator[]{
						hideNotificationsAnimator});
				notificationAnimatorSet.start();
			} else {
				notificationUpdateAnimator = notificationContainer.trimNotifications(NotificationKey
						.getKeys(badgeInfo.getNotificationKeys()));
				if (notificationUpdateAnimator != null) {
					// The pending map is replayed only if one arrived during the trim; the
					// animator is also cleared only in that case.
					notificationUpdateAnimator.addListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {
							super.onAnimationEnd(animation);
							if (pendingNotifications != null) {
								updateNotifications(pendingNotifications);
								pendingNotifications = null;
								notificationUpdateAnimator = null;
							}
						}
					});
				}

			}
		}

	}

	/**
	 * Places the popup next to a resizing folder view, reusing alignmentMode and openUpward from
	 * the last alignRectToIcon and assuming a height of iconSize - arrowSize + otherMargin. It
	 * sets the pivot on the side facing the folder; for example, in centred mode with leftMargin
	 * 300, folder width 200 and card width 400, x grows by 300 + 100 - 200 = 200.
	 */
	public void alignToResizeFolder(Launcher launcher, int shortcutCardWidth, int otherMargin, ResizeFolderAnimView folderIcon, FrameLayout.LayoutParams folderIconParams) {
		// Align the shortcut container around the folder icon.
		DragLayer dragLayer = launcher.getDragLayer();
		Rect inset = dragLayer.getInsets();
		int containerHeight = iconSize - arrowSize + otherMargin;
		float x = (int) folderIcon.getTranslationX();
		switch (alignmentMode) {
			case 0:
				x += (folderIconParams.leftMargin - getPaddingLeft());
				setPivotX(0);
				break;
			case 3:
				if (alignLeft) {
					x = (dragLayer.getLeft() - inset.left);
					setPivotX(0);
				} else {
					x = dragLayer.getRight() + inset.right - shortcutCardWidth;
					setPivotX(shortcutCardWidth);
				}
				break;
			case 2:
				x += (folderIconParams.leftMargin + folderIconParams.width - shortcutCardWidth) + getPaddingRight();
				setPivotX(shortcutCardWidth);
				break;
			case 1:
			default:
				x += (folderIconParams.leftMargin + folderIconParams.width / 2) - (shortcutCardWidth / 2);
				setPivotX(shortcutCardWidth / 2);
				break;
		}

		float y = folderIcon.getTranslationY();
		if (openUpward) {
			y += folderIconParams.topMargin - containerHeight - verticalGap;
			setPivotY(containerHeight);
		} else {
			// Below the folder, the gap includes arrowInset, matching the extended icon rect used
			// in alignRectToIcon.
			y += folderIconParams.topMargin + folderIconParams.height + arrowInset + verticalGap;
			setPivotY(0);
		}

		setX(x);
		setY(y);
	}

	/**
	 * Updates the notification header row.
	 *
	 * @param changedNotifications packages for which notifications may have
	 *                             changed
	 */
	public void refreshNotifications(Launcher launcher,
	                                 Set changedNotifications) {
		if (iconView instanceof BubbleTextView) {
			BubbleTextView bubbleTextView = (BubbleTextView) iconView;
			final ComponentName componentName = bubbleTextView
					.getComponentName();
			if (componentName != null && componentName.getPackageName() != null) {
				// The header is refreshed only when the changed set holds this icon's package,
				// user and class key.
				if (changedNotifications.contains(new PackageUserKey(
						componentName.getPackageName(),
						((ItemInfo) iconView.getTag()).user,
						componentName.getClassName()))) {
					updateNotificationIcon(launcher,
							(BubbleTextView) iconView);
				}
			}
		}
	}

	/**
	 * Reloads notification data for the open popup; it needs the helper, package name and item
	 * stored by show() and otherwise does nothing. It uses the current badge keys, or an empty
	 * list when there is no badge.
	 */
	public void repopulate() {
		if (popupHelper == null || packageName == null || itemInfo == null) {
			return;
		}

		BadgeInfo badgeInfo = popupHelper.getMenuBuilder().getBadgeInfo(packageName, itemInfo, className);
		List itemNotificationKeys;
		if (badgeInfo == null) {
			itemNotificationKeys = Collections.EMPTY_LIST;
		} else {
			itemNotificationKeys = badgeInfo.getNotificationKeys();
		}


		popupHelper.getHandler().postAtFrontOfQueue(new PopupPopulator.PopupPopulateTask(this.getContext(), popupHelper.getMenuBuilder(), popupHelper.getHandler(), notificationContainer, itemNotificationKeys, this, packageName, className, itemInfo));

	}

	@Override
	protected void handleClose(boolean animate, boolean fast) {
		Log.d("PopupContainer", "handleClose animate:" + animate + " closeFaster:" + fast);
		// No close happens at all while a resize-folder animation view exists.
		if (FolderUtils.isResizeFolderAnimViewExist()) {
			Log.d("PopupContainer", "handleClose animate:" + animate + "return cause of isResizeFolderAnimViewExist");
			return;
		}
		// An animated close starts only when no open or close animation is running; a close
		// requested during one, or without animation, removes the popup at once.
		if (animate && (openCloseAnimator == null || !openCloseAnimator.isRunning())) {
			if (Utilities.SUPPORTS_POPUP_ANIMATION) {
				if (fast) {
					int closeDuration = getResources().getInteger(
							R.integer.config_deepShortcutCloseDurationFast);
					int closeIconDuration = getResources()
							.getInteger(
									R.integer.config_deepShortcutCloseIconDurationFast);
					int closeAlphaDuration = getResources()
							.getInteger(
									R.integer.config_deepShortcutCloseAlphaDurationFast);
					int closeAlphaDelay = getResources()
							.getInteger(
									R.integer.config_deepShortcutCloseAlphaDelayFast);
					// Both durations sets lead to createIconAnimator with tintWhileClosing true,
					// so the scale-and-fade close starts immediately.
					createIconAnimator(
							this,
							true,
							closeIconDuration,
							closeDuration,
							closeAlphaDuration,
							closeAlphaDelay,
							true,
							true);
				} else {
					int closeDuration = getResources().getInteger(
							R.integer.config_deepShortcutCloseDuration);
					int closeIconDuration = getResources()
							.getInteger(
									R.integer.config_deepShortcutCloseIconDuration);
					int closeAlphaDuration = getResources()
							.getInteger(
									R.integer.config_deepShortcutCloseAlphaDuration);
					int closeAlphaDelay = getResources()
							.getInteger(
									R.integer.config_deepShortcutCloseAlphaDelay);
					createIconAnimator(
							this,
							true,
							closeIconDuration,
							closeDuration,
							closeAlphaDuration,
							closeAlphaDelay,
							true,
							true);
				}
			} else if (isOpen) {
				// Without popup animation support an open popup fades out and is removed at the
				// end; a popup that is not open is left as it is.
				isOpen = false;
				ObjectAnimator oa = ObjectAnimator.ofFloat(this, "alpha", 1f,
						0f);
				oa.setDuration(getResources().getInteger(
						R.integer.config_deepShortcutOpenDuration));
				oa.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						super.onAnimationEnd(animation);
						removeFromLauncher();
					}
				});

				oa.start();
			}
		} else {
			removeFromLauncher();
		}
	}

	@Override
	public View getExtendedTouchView() {
		return iconView;
	}

	protected int getItemCount() {
		// Assumes exactly one child is not an item view.
		return getChildCount() - 1;
	}

	public ItemInfo getItemInfo() {
		return itemInfo;
	}

	@Override
	public void onDragEnd() {
		// Drag ends are ignored while the popup is open. With an animation still running,
		// closeRequested is cleared so its listener removes the popup; with none, a requested
		// close removes it now.
		if (this.isOpen) {
			return;
		}

		if (openCloseAnimator != null) {
			closeRequested = false;
		} else if (closeRequested) {
			removeFromLauncher();
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// The down event is only recorded and never intercepted, so items still get their
				// own touch handling.
				touchDownPoint.set(ev.getX(), ev.getY());
				return false;
			default:
				// Later events are intercepted once the finger moves past the touch slop; for
				// example, with a slop of 24 px a move of (15, 20) gives a distance of 25 and is
				// taken.
				return Math
						.hypot(touchDownPoint.x - ev.getX(), touchDownPoint.y
								- ev.getY()) > ViewConfiguration.get(
						getContext()).getScaledTouchSlop();
		}
	}

	@Override
	public void onMovingStart() {
		// Marks the close as drag-driven so the animation end only hides the popup and onDragEnd
		// removes it later.
		closeRequested = true;
		handleClose(true, false);
	}

	/**
	 * Detaches the popup: it cancels the animation, resets the open and close flags, restores the
	 * icon's label and popup state and unregisters from drag events. It then tears down the blur
	 * layers and leaves the drag layer.
	 */
	protected void removeFromLauncher() {
		if (openCloseAnimator != null) {
			openCloseAnimator.cancel();
			openCloseAnimator = null;
		}
		isOpen = false;
		closeRequested = false;
		if (iconView instanceof BubbleTextView) {
			BubbleTextView textView = (BubbleTextView) iconView;
			// The label is hidden for hotseat items and shown for everything else.
			textView.setTextVisibility(!(iconView
							.getTag() instanceof ItemInfo && ((ItemInfo) iconView
					.getTag()).container == ItemInfo.CONTAINER_HOTSEAT));
			textView.setPopupShowing(false);
		}

		Launcher launcher = Launcher.getLauncher(getContext());
		DragController controller = launcher.getDragController();
		if (controller != null) {
			controller.removeDragListener(this);
		} else {
			Logger.logError("PopupContainer PopupContainer DragController is null!");
		}

		// Blur teardown runs only while the blur layer still has a parent. It removes the layer,
		// the fake icon from the same parent and the wallpaper layer, resumes a live wallpaper,
		// releases cached wallpaper data and restores the drag blur at once.
		if (GaussianLayer.ENABLED) {
			ViewGroup parent = (ViewGroup) gaussianLayer.getParent();
			if (parent != null) {
				parent.removeView(gaussianLayer);
				if (isNeedFakeIcon()) {
					parent.removeView(fakeIconView);
				}
				if (isNeedRootWp()) {
					ViewGroup wParent = (ViewGroup) gaussianWpLayer.getParent();
					if (wParent != null) {
						wParent.removeView(gaussianWpLayer);
					}
				}
				ScreenShotHelper.resumeLiveWallpaper(launcher, this.getWindowToken());
				if (gaussianWpLayer != null) {
					gaussianWpLayer.release();
				}
				Launcher m = Launcher.getLauncher(getContext());
				if (m != null) {
					if (m.gaussianHelper != null && m.gaussianHelper.getScreenShotHelper() != null) {
						m.gaussianHelper.getScreenShotHelper().releaseCachedWallpaper(1);
					}
				}
				if (controller != null) {
					controller.restoreBlur(0L);
				}
			}
		}
		launcher.getDragLayer().removeView(this);
	}

	/**
	 * Returns an unstarted close animator for the caller to run, or null when an animation is
	 * already running. createIconAnimator may also return an existing animator or null when the
	 * popup is not open. With animate the popup scales and fades; without it, it only fades.
	 */
	public Animator getCloseAnimator(boolean animate, boolean fast) {
		Animator closeAnimator = null;
		if (openCloseAnimator == null || !openCloseAnimator.isRunning()) {
			int closeDuration = getResources().getInteger(
					R.integer.config_deepShortcutCloseDuration);
			int closeAlphaDuration = fast ? getResources()
					.getInteger(
							R.integer.config_deepShortcutCloseAlphaShortDuration)
					: getResources().getInteger(
									R.integer.config_deepShortcutCloseAlphaDuration);
			int closeAlphaDelay = getResources().getInteger(
					R.integer.config_deepShortcutCloseAlphaDelay);
			closeAnimator = createIconAnimator(this, false, 0, closeDuration,
					closeAlphaDuration, closeAlphaDelay, false, animate);
		}
		return closeAnimator;
	}

	@Override
	protected boolean isOfType(int type) {
		// Matches any type mask with the 2 bit set; for example, 2 and 3 match but 4 does not.
		return (type & 2) != 0;
	}

	@Override
	public float getIntrinsicIconScaleFactor() {
		return 1.0F;
	}

	@Override
	public void onDragStart(DragSource source, Object info, int dragAction) {
	}

	/**
	 * Listens on the close animators built by createIconAnimator. Clearing openCloseAnimator first
	 * lets handleClose and onDragEnd see that nothing is running.
	 */
	private class OpenCloseAnimationListener extends AnimatorListenerAdapter {

		@Override
		public void onAnimationEnd(Animator animation) {
			// Hide the container if a close was requested, otherwise remove it.
			openCloseAnimator = null;
			if (closeRequested) {
				setVisibility(View.INVISIBLE);
			} else {
				removeFromLauncher();
			}

		}
	}

	/**
	 * After the notification row fades, it removes that row and closes the popup if no items
	 * remain. Clearing the set reference lets updateNotifications run again.
	 */
	private class NotificationRemovalListener extends AnimatorListenerAdapter {

		@Override
		public void onAnimationEnd(Animator animation) {
			removeView(notificationContainer);
			notificationContainer = null;
			if (getItemCount() == 0) {
				close(false);
			}
			notificationAnimatorSet = null;
		}
	}
}
