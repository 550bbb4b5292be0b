/*
 * Holds the launcher's active theme plugin and answers icon, folder, clock, freezer,
 * cleaner-widget and wallpaper requests from it. notifyThemeChanged tears down the previous plugin
 * and picks a Zip, IconPack or Normal implementation by theme type. Most other methods forward to
 * that plugin and return a fixed default while it is null; the icon paths create it on demand. App
 * icons come from an AppIconObtain callback, are decorated by the plugin, then may be masked with
 * the themed shape and tagged Display P3. For trial themes a 30-minute timer posts to a
 * main-thread handler, which shows a notification and reapplies the stored normal theme or the
 * first product theme.
 */
package com.transsion.uiengine.theme.plugin;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorSpace;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.UserHandle;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.android.launcher3.compat.LoadBadgedIconI;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.transsion.itel.launcher.R;
import com.transsion.theme.ThemeManager;
import com.transsion.theme.ThemeUtils;
import com.transsion.theme.apply.ThemeApplyAction;
import com.transsion.theme.apply.ThemeApplyEvent;
import com.transsion.theme.common.customview.DrawableUtils;
import com.transsion.theme.common.util2.BuildFlags;
import com.transsion.theme.common.util2.EnvironmentUtil;
import com.transsion.theme.common.util2.DebugConfig;
import com.transsion.theme.common.util2.FileUtil;
import com.transsion.theme.common.util2.Utilities2;
import com.transsion.theme.themeprefs.NormalThemeInfo;
import com.transsion.theme.themeprefs.TrialThemeInfo;
import com.transsion.theme.service.NotificationClickReceiver;
import com.transsion.theme.theme.model.ThemeBean;
import com.transsion.uiengine.graphics.UIBitmapUtils;
import com.transsion.uiengine.theme.plugin.interf.AbsXTheme;
import com.transsion.uiengine.theme.plugin.interf.IXTheme;
import com.transsion.uiengine.theme.plugin.interf.IXThemePlugin;
import com.transsion.uiengine.theme.utils.StringUtils;
import com.transsion.uiengine.theme.utils.XBitmapUtils;

import app.util.CommonUtils;
import i.g.x.p.color.ColorBean;
import i.g.x.p.color.ThemedIconHelper;
import app.launcher.util.ItelUtils;

import java.io.File;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Implements IXTheme by delegation; the themed-icon colors, the shape mask and the system-theme
 * flag are kept here rather than in the plugin, so they survive a plugin swap.
 */
public class XThemeImpl implements IXTheme {
    private static final String TAG = "XThemeImpl";
    /**
     * Theme type used when a plugin has to be created on demand; 1 (and any unknown value) maps to
     * NormalXTheme in createIXThemePlugin.
     */
    private int mThemeType = 1;
    /**
     * Package name and absolute theme directory of the current theme, rebuilt on each
     * notifyThemeChanged; it is still null if a plugin is created on demand before the first theme
     * change.
     */
    private XThemePluginInfo mPluginInfo;
    /**
     * Active plugin, or null before the first theme change or while notifyThemeChanged is swapping
     * plugins.
     */
    private IXThemePlugin mIXThemePlugin;
    /**
     * True when the theme directory lies under the product theme root; it gates shape masking,
     * icon backgrounds and the wallpaper-apply branch.
     */
    private boolean mIsSystemTheme;
    /**
     * Only non-null when notifyThemeChanged received a positive launcher icon size and a positive
     * bitmap size.
     */
    private LauncherIcon mLauncherIcon;
    /**
     * Last icon bitmap size passed to notifyThemeChanged; 0 until then.
     */
    private int mIconBitmapSize;
    /**
     * Whether monochrome recoloring applies to the theme in use; computed by switchThemedIcon via
     * isThemeSupportColoring.
     */
    private boolean mThemedIconSupport = false;
    /**
     * Either null or exactly two colors: index 0 fills the icon background and index 1 tints the
     * monochrome layer.
     */
    private int[] mThemedIconColors;
    /**
     * 当前主题逻辑圆形图标轮廓
     */
    private Bitmap mThemeIconShape;

    /**
     * Two-thread scheduler used only for the delayed trial-theme reset task.
     */
    private ScheduledThreadPoolExecutor mScheduled = new ScheduledThreadPoolExecutor(2);
    /**
     * Static cache of the default theme's absolute path, shared by every instance and filled
     * lazily by getSupportColoringThemePath.
     */
    private static String mSupportColoringThemePath;
    /**
     * Pending reset task, kept so the next theme change can cancel it before scheduling another.
     */
    private ScheduledFuture mFuture;
    /**
     * 1000 * 60 * 30 = 1,800,000 ms, so a trial theme is reset 30 minutes after it was applied.
     */
    private static final long RESET_TIME = 1000 * 60 * 30;
    /**
     * Main-looper handler that performs the reset; null only if its creation threw in the
     * constructor.
     */
    private MyHandler mHandler;

    /**
     * Loads the themed-icon colors, support flag and shape mask, but does not create a plugin;
     * that happens in notifyThemeChanged or on the first icon request.
     */
    public XThemeImpl(Context context) {
        // Any failure in themed-icon setup is logged and swallowed, so construction still succeeds
        // with coloring off and no shape mask.
        try {
            if (ItelUtils.isAndroidTiramisu) {

                //初始化themedIcon
                switchThemedIcon(context);
                //初始化shape
                switchThemedShape();
                Log.d(TAG, "XThemeImpl init : \n mThemedIconSupport:" + mThemedIconSupport + "\n mThemedIconColors:" + mThemedIconColors + "\n mThemeIconShape not null is " + (mThemeIconShape == null ? false : true));

            }
        } catch (Exception e) {
            CommonUtils.logErrorWithTag("XThemeImpl init \uff1aswitchThemedIcon and updateThemedIconShape  error =", e, TAG);
        }

        // Kept in its own try so a handler failure does not discard the themed-icon state set up
        // above.
        try {
            mHandler = new MyHandler();
        } catch (Exception e) {
            if (DebugConfig.debugLogEnabled) {
                CommonUtils.logErrorWithTag("myhandler init error =", e, TAG);
            }
        }
    }

    /**
     * Recolors an adaptive icon's monochrome layer with the themed colors; any other drawable, or
     * any case with coloring off, no colors or no monochrome layer, comes back unchanged.
     */
    @SuppressLint("NewApi")
    public Drawable getThemedIconDrawable(Drawable drawable) {
        if (ItelUtils.isAndroidTiramisu) {
            if (drawable instanceof AdaptiveIconDrawable) {
                // mutate() detaches the adaptive icon's state from other copies of the same
                // resource before its monochrome layer is read.
                Drawable monochrome = ((AdaptiveIconDrawable) drawable.mutate()).getMonochrome();
                if (monochrome != null && mThemedIconSupport && mThemedIconColors != null) {
                    // The monochrome layer is mutated before setTint so the tint does not carry
                    // over to other drawables that share its constant state.
                    monochrome = monochrome.mutate();
                    monochrome.setTint(mThemedIconColors[1]);
                    // The result has a solid background of colors[0] and the tinted monochrome as
                    // foreground, so with colors {B, F} every themed icon looks like an F-colored
                    // glyph on a B-colored tile.
                    drawable = new AdaptiveIconDrawable(new ColorDrawable(mThemedIconColors[0]), monochrome);
                }
            }
        }
        return drawable;
    }

    /**
     * Recreates the plugin from the stored mThemeType; used by the paths that create the plugin on
     * demand.
     */
    private void createIXThemePlugin(Context context) {
        CommonUtils.logDebugIntBuilder(CommonUtils.newBuilderWithString("createIXThemePlugin: mThemeType = "), mThemeType , TAG);
        createIXThemePlugin(context, mThemeType);
    }

    /**
     * Without a plugin the badge is built by AbsXTheme.maskWorkAppsBadge with a null source;
     * otherwise the plugin's badge goes through shapeIcon, which masks it only for system themes
     * with a shape.
     */
    @Override
    public Bitmap getWorkAppBadgeIcon(Context context) {
        if (mIXThemePlugin == null) {
            Log.d(TAG, "#WorkAppsBadgeIcon: getWorkAppBadgeIcon return AbsXTheme.maskWorkAppsBadge(context, null); cause of  mIXThemePlugin is null ");
            return AbsXTheme.maskWorkAppsBadge(context, null);
        }
        return shapeIcon(mIXThemePlugin.getWorkAppsBadgeIcon());
    }

    /**
     * Order matters: the old plugin is destroyed first, themed-icon state and LauncherIcon are
     * rebuilt, the trial timer is restarted, and only then is the new plugin built from fresh
     * plugin info. The shape mask is not refreshed here; only the constructor and
     * switchThemedShape set it. It always returns true.
     */
    @Override
    @SuppressLint("NewApi")
    public boolean notifyThemeChanged(Context context, String packageName, String themeDir, int themeType, int launcherIcon, int iconBitmap) {
        // Stored before anything else so an on-demand creation later in the flow uses the new
        // type.
        this.mThemeType = themeType;
        if (mIXThemePlugin != null) {
            mIXThemePlugin.onDestroy();
            mIXThemePlugin = null;
        }

        switchThemedIcon(context);
        this.mIconBitmapSize = iconBitmap;
        // Both sizes must be positive; for example (0, 192) leaves mLauncherIcon null, which also
        // turns off the icon background in the getThemeIcon callbacks.
        if (launcherIcon > 0 && iconBitmap > 0) {
            mLauncherIcon = new LauncherIcon(context, launcherIcon, iconBitmap);
        } else {
            mLauncherIcon = null;
        }

        //开始计时清理轻享主题逻辑
        startResetThemeTask(context);

        mPluginInfo = new XThemePluginInfo();
        mPluginInfo.packageName = packageName;
        // new File throws NullPointerException on a null path, so themeDir must be non-null; the
        // path is stored in absolute form.
        mPluginInfo.themeFilePath = new File(themeDir).getAbsolutePath();
        mIsSystemTheme = Utilities2.isInProductThemeRoot(themeDir);
        createIXThemePlugin(context, themeType);
        return true;
    }

    /**
     * Maps the type to an implementation (2 gives ZipXTheme, 3 gives IconPackXTheme, 1 and every
     * other value give NormalXTheme), then calls onCreate. Every branch assigns the field, so
     * onCreate never runs on null.
     */
    private void createIXThemePlugin(Context context, int themeType) {
        CommonUtils.logDebugWithTag("createIXThemePlugin: themeType = ", themeType , TAG);
        mThemeType = themeType;
        switch (themeType) {
            case 2:
                mIXThemePlugin = new ZipXTheme(context, mPluginInfo, mLauncherIcon);
                if (DebugConfig.debugLogEnabled) {
                    Log.d(TAG, "ZipXTheme onCreate finished");
                }
                break;
            case 3:
                mIXThemePlugin = new IconPackXTheme(context, mPluginInfo, mLauncherIcon);
                if (DebugConfig.debugLogEnabled) {
                    Log.d(TAG, "IconPackXTheme onCreate finished");
                }
                break;
            case 1:
                mIXThemePlugin = new NormalXTheme(context, mPluginInfo, mLauncherIcon);
                if (DebugConfig.debugLogEnabled) {
                    Log.d(TAG, "NormalXTheme onCreate finished");
                }
                break;
            default:
                mIXThemePlugin = new NormalXTheme(context, mPluginInfo, mLauncherIcon);
                if (DebugConfig.debugLogEnabled) {
                    Log.d(TAG, "default NormalXTheme onCreate finished");
                }
                break;
        }
        mIXThemePlugin.onCreate();
    }

    /**
     * Creates the plugin if needed, asks the callback for a source bitmap and lets the plugin clip
     * it; returns null when there is no callback or it yields no bitmap.
     */
    private Bitmap getAppClippingIcon(@NonNull Context context, @Nullable ComponentName cn, int width, int height, @Nullable AppIconObtain obtain) {
        if (mIXThemePlugin == null) {
            Log.d(TAG, "getAppClippingIcon: mIXThemePlugin is null, create the new mIXThemePlugin");
            createIXThemePlugin(context);
        }

        Bitmap bitmap = null;
        if (obtain != null) {
            bitmap = obtain.obtain();
        }
        Bitmap appClippingIcon = null;
        if (bitmap != null) {
            appClippingIcon = mIXThemePlugin.getAppClippingIcon(bitmap);
        }
        return appClippingIcon;
    }

    /**
     * Uses the given bitmap when present; otherwise it loads the activity icon and falls back to
     * the application icon, rasterized by XBitmapUtils. The background and shape flags are both
     * false and are not read on this path.
     */
    @Override
    public Bitmap getAppClippingIcon(Context context, ComponentName cn, Bitmap bitmap, int width, int height) {
        return getAppClippingIcon(context, cn, width, height, new AppIconObtain() {
            @Override
            public boolean needAddBackground() {
                return false;
            }

            @Override
            public boolean needAddIconShape() {
                return false;
            }

            @Override
            public Bitmap obtain() {
                Bitmap baseBitmap = bitmap;
                if (baseBitmap == null) {
                    Drawable drawable = getFullResIcon(context, cn);
                    if (drawable == null) {
                        drawable = getFullResIconByApplicationInfo(context, cn);
                    }
                    if (drawable != null) {
                        baseBitmap = XBitmapUtils.drawableToBmp(context, drawable);
                    }
                }
                return baseBitmap;
            }
        });
    }


    /**
     * Loads the application-level icon for the component's package; returns null for a null
     * component or an unknown package.
     */
    private Drawable getFullResIconByApplicationInfo(Context context, ComponentName cn) {
        if (cn == null) {
            return null;
        }
        try {
            int userId = Utilities2.ZERO;
            final PackageManager packageManager = context.getApplicationContext().getPackageManager();
            return packageManager.getApplicationInfo(cn.getPackageName(), 0).loadIcon(packageManager);
        } catch (PackageManager.NameNotFoundException e) {
            if (DebugConfig.debugLogEnabled)
                Log.e(TAG, CommonUtils.newBuilderWithString("getFullResIconByApplicationInfo ").append(e.toString()).toString());
            return null;
        }
    }

    /**
     * Resolves the activity and its app's Resources, then loads the icon resource.
     * ComponentInfo.getIconResource falls back to the application icon when the activity declares
     * none. It returns null when the lookup throws or no icon id exists (0).
     */
    private Drawable getFullResIcon(Context context, ComponentName cn) {
        if (cn == null) {
            return null;
        }
        Resources resources = null;
        ActivityInfo info = null;
        try {
            int userId = Utilities2.ZERO;
            final PackageManager packageManager = context.getApplicationContext().getPackageManager();
            info = packageManager.getActivityInfo(cn, 0);
            PackageManager pm = packageManager;
            resources = pm.getResourcesForApplication(info.applicationInfo);
        } catch (Exception e) {
            if (DebugConfig.debugLogEnabled)
                Log.e(TAG, CommonUtils.newBuilderWithString("getFullResIcon ").append(e.toString()).toString());
            resources = null;
        }
        if (resources != null && info != null) {
            int iconId = info.getIconResource();
            if (iconId != 0) {
                return getFullResIcon(context, resources, iconId);
            }
        }

        return null;
    }

    /**
     * Loads the icon at the launcher's large-icon density for a sharper source; a failing resource
     * lookup is logged and gives null.
     */
    private Drawable getFullResIcon(Context context, Resources resources, int iconId) {
        final ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        final int iconDpi = am.getLauncherLargeIconDensity();
        Drawable d = null;
        try {
            d = resources.getDrawableForDensity(iconId, iconDpi);
        } catch (Exception e) {
            if (DebugConfig.debugLogEnabled)
                Log.e(TAG, CommonUtils.newBuilderStrIntStr("getFullResIcon iconId=", iconId , " ").append(e.toString()).toString());
        }
        return d;
    }

    /**
     * Wraps a caller-supplied bitmap, or a freshly loaded icon, for the shared getThemeIcon path
     * without a user handle. A background is requested only for system themes on Android 8+ with a
     * non-adaptive icon and a LauncherIcon. The shape is requested for every system theme.
     */
    @Override
    public Bitmap getThemeIcon(@NonNull Context context, ComponentName cn, Bitmap bitmap, int width, int height, boolean isAdaptiveIcon) {
        return getThemeIcon(context, cn, width, height, new AppIconObtain() {
            @Override
            public boolean needAddBackground() {
                return mIsSystemTheme && BuildFlags.isAndroid8 && !isAdaptiveIcon && mLauncherIcon != null;
            }

            @Override
            public boolean needAddIconShape() {
                return mIsSystemTheme;
            }

            @Override
            public Bitmap obtain() {
                Bitmap baseBitmap = bitmap;
                if (baseBitmap == null) {
                    Drawable drawable = getFullResIcon(context, cn);
                    if (drawable == null) {
                        drawable = getFullResIconByApplicationInfo(context, cn);
                    }
                    if (drawable != null) {
                        baseBitmap = XBitmapUtils.drawableToBmp(context, drawable);
                    }
                }
                return baseBitmap;
            }
        }, null);
    }

    /**
     * Feeds the icon from a LoadBadgedIconI at the requested density into the shared path with
     * that entry's user handle, so work or private-profile icons can be marked.
     */
    @Override
    public Bitmap getThemeIcon(Context context, int width, int height, int density, LoadBadgedIconI info) {
        return getThemeIcon(context, info.getComponentName(), width, height, new AppIconObtain() {
            @Override
            public boolean needAddBackground() {
                // needAddBackground loads the badged icon a second time, separately from obtain(),
                // only to test whether it is adaptive.
                if (!mIsSystemTheme) {
                    return false;
                }
                Drawable drawable = info.getBadgedIcon(density);
                //ios：adaptive icon use origin icon，and not show icon background
                boolean isAdaptiveIcon = BuildFlags.isAndroid8 && drawable != null && drawable instanceof AdaptiveIconDrawable;
                return BuildFlags.isAndroid8 && !isAdaptiveIcon && mLauncherIcon != null;
            }

            @Override
            public boolean needAddIconShape() {
                return mIsSystemTheme;
            }

            @Override
            public Bitmap obtain() {
                Drawable drawable = info.getBadgedIcon(density);
                if (BuildFlags.isAndroid8) {
                    // Adaptive icons are first recolored by getThemedIconDrawable and then drawn
                    // with the adaptive-aware converter; everything else uses the plain converter.
                    if (drawable != null && drawable instanceof AdaptiveIconDrawable) {
                        drawable = getThemedIconDrawable(drawable);
                        return XBitmapUtils.adaptiveDrawableToBmp(context, drawable);
                    } else {
                        return XBitmapUtils.drawableToBmp(context, drawable);
                    }
                } else {
                    return XBitmapUtils.drawableToBmp(context, drawable);
                }
            }
        }, info.getUserHandle());
    }

    /**
     * Picks the first source that yields a bitmap: the plugin's calendar icon for the dynamic
     * calendar component, then the plugin's icon for that component, then the callback's source
     * decorated by the plugin. For example, an unthemed third-party app misses both lookups,
     * obtain() supplies its icon and the plugin returns a themed version.
     */
    private Bitmap getThemeIcon(@NonNull Context context, @Nullable ComponentName cn, int width, int height, @Nullable AppIconObtain obtain, UserHandle user) {
        if (mIXThemePlugin == null) {
            Log.d(TAG, "getThemeIcon: mIXThemePlugin is null, create the new mIXThemePlugin");
            createIXThemePlugin(context);
        }
        // flag only feeds the debug log: 1 means the calendar icon or nothing yet, 2 means the
        // per-component lookup ran, 3 means the callback source was tried, 4 means the plugin
        // decorated that source.
        int flag = 1;
        Bitmap bitmap = null;
        if (cn != null && cn.equals(XThemeAgent.DYNAMIC_CALENDAR_CN)) {
            bitmap = mIXThemePlugin.getCalendarIcon(cn);
        }
        if (bitmap == null && cn != null) {
            bitmap = mIXThemePlugin.getIcon(cn);
            flag = 2;
        }

        if (bitmap == null) {
            flag = 3;
            Bitmap bitmapSrc = null;
            if (obtain != null) {
                bitmapSrc = obtain.obtain();
            }
            // obtain is known to be non-null here because bitmapSrc can only be set through it, so
            // the needAddBackground call below cannot throw on null.
            if (bitmapSrc != null) {
                // Only the path with ThemeManager enabled and a system theme varies: the icon gets
                // the background when the callback or FileUtil.isThemeBackground asks, and
                // otherwise goes through getIconAddTop. Every other case uses getThirdAppIcon with
                // the user tag off.
                if (ThemeManager.enabled) {
                    //切换到系统主题
                    if (mIsSystemTheme) {
                        //轻享主题，且是第三方
                        if (obtain.needAddBackground() || FileUtil.isThemeBackground(context)) {
                            // 添加背景
                            //user 若是空，认为是私有空间，不用@private的tag
                            bitmap = mIXThemePlugin.getThirdAppIcon(bitmapSrc, cn, user != null, user);
                        } else {
                            bitmap = mIXThemePlugin.getIconAddTop(bitmapSrc);
                        }
                        flag = 4;
                    } else {
                        bitmap = mIXThemePlugin.getThirdAppIcon(bitmapSrc, cn, false, user);
                        flag = 4;
                    }
                } else {
                    bitmap = mIXThemePlugin.getThirdAppIcon(bitmapSrc, cn, false, user);
                    flag = 4;
                }
            }
        }

        if (DebugConfig.debugLogEnabled) {
            CommonUtils.logDebugIntBuilder(CommonUtils.newBuilderWithString("getThemeIcon bitmap#size = ").append(StringUtils.toBitmapSizeString(bitmap)).append(", target#size=").append(StringUtils.toArrayString(width, height)).append(", cn=").append(cn).append(", icon#source flag=") , flag , TAG);
        }

        // The shape mask is applied after the plugin result and keeps the bitmap's own width and
        // height; the target width and height are only logged.
        if (obtain != null && obtain.needAddIconShape() && mThemeIconShape != null && bitmap != null) {
            bitmap = UIBitmapUtils.getMaskedIcon(mThemeIconShape, new BitmapDrawable(bitmap), bitmap.getWidth(), bitmap.getHeight());
        }

        // setColorSpace relabels the pixels as Display P3 without converting them; this is done
        // only on Android Q+ with a wide-gamut display.
        if (bitmap != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && isWideColorGamut(context)) {
            bitmap.setColorSpace(ColorSpace.get(ColorSpace.Named.DISPLAY_P3));
        }
        return bitmap;
    }

    /**
     * All three checks must pass; the display is queried only when BuildFlags.isAndroid8 is true,
     * because && stops at the first false operand.
     */
    public static boolean isWideColorGamut(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        return BuildFlags.isAndroid8
                && wm.getDefaultDisplay().isWideColorGamut()
                && context.getResources().getConfiguration().isScreenWideColorGamut();
    }

    /**
     * Masks the bitmap with the themed shape only when a plugin exists, the theme is a system
     * theme and a shape mask is loaded; otherwise the same bitmap object is returned.
     */
    @Override
    public Bitmap shapeIcon(Bitmap bitmap) {
        if (mIXThemePlugin != null && mIsSystemTheme && bitmap != null && mThemeIconShape != null) {
            return UIBitmapUtils.getMaskedIcon(mThemeIconShape, new BitmapDrawable(bitmap), bitmap.getWidth(), bitmap.getHeight());
        } else {
            Log.d(TAG, CommonUtils.newBuilderWithString("shapeIcon: bitmap result mIXThemePlugin = ").append(mIXThemePlugin).toString());
            return bitmap;
        }
    }

    /**
     * Rasterizes the drawable and reuses the bitmap overload, returning the original drawable if
     * that gives null.
     */
    @Override
    public Drawable shapeIcon(Drawable drawable) {
        if (mIXThemePlugin != null && mIsSystemTheme && drawable != null && mThemeIconShape != null) {
            Bitmap bitmap = shapeIcon(DrawableUtils.drawableToBitmap(drawable));
            return bitmap != null ? new BitmapDrawable(bitmap) : drawable;
        } else {
            Log.d(TAG, CommonUtils.newBuilderWithString("shapeIcon: drawable result mIXThemePlugin = ").append(mIXThemePlugin).toString());
            return drawable;
        }
    }

    /**
     * Reflects the last switchThemedIcon result; false before it has run.
     */
    public boolean isThemedIconSupport() {
        return mThemedIconSupport;
    }

    /**
     * Resolves the default theme path once and caches its absolute form; if resolution throws, the
     * cache stays empty and the next call tries again.
     */
    public static String getSupportColoringThemePath(Context context) {
        if (TextUtils.isEmpty(mSupportColoringThemePath)) {
            try {
                String path = Utilities2.getDefaultThemePath(context);
                File sRoot = new File(path);
                mSupportColoringThemePath = sRoot.getAbsolutePath();
            } catch (Exception e) {
                CommonUtils.logDebugException("getSupportColoringThemePath error:", e , TAG);
            }
        }
        return mSupportColoringThemePath;
    }

    /**
     * Whether themed icon coloring applies to the theme at the given path.
     */
    public static boolean isThemeSupportColoring(Context context, String path) {
        // With iconStyleFlag off only the themed-icon switch matters and the path is ignored. With
        // it on, the switch must be on and the path must be a substring of the default path. For
        // example, default path "/p/default" and path "/p" give true, while an empty path gives
        // false.
        if (!ThemedIconHelper.iconStyleFlag) {
            return ThemedIconHelper.isThemedIconOpen(context);
        }

        if (!ThemedIconHelper.isThemedIconOpen(context)) {
            return false;
        }

        String tempSupportPath = getSupportColoringThemePath(context);
        if (!TextUtils.isEmpty(tempSupportPath) && !TextUtils.isEmpty(path)) {
            return tempSupportPath.contains(path);
        }
        return false;
    }

    /**
     * Refreshes the colors only while the themed-icon switch is on. When the switch is off the old
     * colors are kept, but isThemeSupportColoring then returns false in both branches, so
     * getThemedIconDrawable ignores them.
     */
    @Override
    public void switchThemedIcon(Context context) {
        try {
            if (ItelUtils.isAndroidTiramisu) {
                if (ThemedIconHelper.isThemedIconOpen(context)) {
                    updateThemedIconColor(context);
                }
                String localFilePath = FileUtil.getThemeUsingFilePath(context.getApplicationContext());
                // With no theme file in use an empty path is passed, which gives false whenever
                // iconStyleFlag is on.
                boolean status = isThemeSupportColoring(context, TextUtils.isEmpty(localFilePath) ? "" : new File(localFilePath).getAbsolutePath());
                mThemedIconSupport = status;
            }
        } catch (Exception e) {
            CommonUtils.logErrorWithTag("switchThemedIcon error:", e , TAG);
        }
    }

    /**
     * Reloads the shape mask only when the icon style feature and the platform flag are both set;
     * otherwise the previous mask stays in effect.
     */
    @Override
    public void switchThemedShape() {
        if (ThemedIconHelper.iconStyleEnabled && ItelUtils.isAndroidTiramisu) {
            updateThemedIconShape();
        }
    }


    /**
     * 更新IconColor
     */
    @RequiresApi(api = Build.VERSION_CODES.S)
    private void updateThemedIconColor(Context context) {
        // Copies the first two colors of the ColorBean into a new array; a missing bean or fewer
        // than two colors clears the colors, which disables recoloring. For example, colors {c0,
        // c1, c2} give {c0, c1}.
        if (ItelUtils.isAndroidTiramisu) {
            ColorBean bean = ThemedIconHelper.getColorBean(context);
            if (!ColorBean.isNullOrEmpty(bean) && bean.getColorList().length >= 2) {
                int[] colors = bean.getColorList();
                mThemedIconColors = new int[]{colors[0], colors[1]};
            } else {
                mThemedIconColors = null;
            }
        }
    }


    /**
     * 更新Icon shape
     */
    private void updateThemedIconShape() {
        // Rasterizes the style's icon drawable as the shape mask. A drawable without a positive
        // intrinsic size, such as a ColorDrawable reporting -1, is skipped and the previous mask
        // is kept.
        Drawable iconShape = ThemedIconHelper.getIconDrawable();
        if (iconShape != null) {
            Log.d("ThemeImpl", CommonUtils.newBuilderWithString(" ThemedIconHelper.getIconShape().(w,h) =(").append(iconShape.getIntrinsicWidth()).append(",").append(iconShape.getIntrinsicHeight()).append(")").toString());
            if (iconShape.getIntrinsicWidth() > 0 && iconShape.getIntrinsicHeight() > 0) {
                mThemeIconShape = UIBitmapUtils.drawableToBitmap(iconShape);
            }
        }
    }


    /**
     * Static nested class, so pending messages hold no reference to XThemeImpl; it is bound to the
     * main looper so the reset and theme apply run on the UI thread.
     */
    private static class MyHandler extends Handler {
        public MyHandler() {
            super(Looper.getMainLooper());
        }

        /**
         * Handles any message the same way: notifies that the trial ended, then reapplies the
         * stored normal theme if its directory still exists, or else the first product theme.
         */
        @Override
        public void handleMessage(@androidx.annotation.NonNull Message msg) {
            TrialThemeInfo tt = ThemeUtils.getUsingThemeInfo();
            Context context = ThemeManager.getAppContext();
            if (context != null) {
                // The notification is shown only while a trial theme record exists; it carries
                // that theme's id.
                if (tt != null) {
                    showNotification(context, tt.getId());
                }

                NormalThemeInfo normalModel = null;
                Context appContext = ThemeManager.getAppContext();
                if (appContext != null) {
                    // Missing preference keys fall back to an empty string or 0, so an unset
                    // record fails the pathExists check and the product-theme branch runs.
                    SharedPreferences preferences = ItelUtils.getStorageContext(appContext, "theme_using_info").getSharedPreferences("theme_using_info", Context.MODE_PRIVATE);
                    normalModel = new NormalThemeInfo();
                    normalModel.setRootPath(preferences.getString("nor_th_root_path", ""));
                    normalModel.setPkgName(preferences.getString("nor_th_pkg_name", ""));
                    normalModel.setName(preferences.getString("nor_th_name", ""));
                    normalModel.setType(preferences.getInt("nor_th_type", 0));
                    normalModel.setId(preferences.getInt("nor_th_id", 0));
                }

                if (normalModel != null) {
                    if (DebugConfig.debugLogEnabled)
                        Log.d(TAG, CommonUtils.newBuilderWithString("normalModel path=").append(normalModel.getRootPath()).toString());

                    String localPath = "";
                    String packageName = "";
                    int themeId = 0;
                    int type = 0;
                    boolean isUseing = false;
                    String themeName = "";
                    //当前使用主题为普通离线商店主题
                    if (FileUtil.pathExists(normalModel.getRootPath())) {
                        localPath = normalModel.getRootPath();
                        themeId = normalModel.getId();
                        type = normalModel.getType();
                        packageName = normalModel.getPkgName();
                        themeName = normalModel.getName();
                        isUseing = true;
                    } else {// 否则默认使用预置主题
                        // Product themes only supply id, path and name; the package name stays
                        // empty and the type is forced to 1, the normal type.
                        ArrayList<ThemeBean> data = getProductThemes(context);
                        if (data != null && data.size() > 0) {
                            ThemeBean bean = data.get(0);
                            if (bean != null) {
                                themeId = bean.getThemeId();
                                localPath = bean.getPath();
                                themeName = bean.getName();
                                type = 1;
                                isUseing = true;
                            }
                        }
                    }

                    if (isUseing) {
                        ThemeApplyEvent event = new ThemeApplyEvent();
                        event.setThemeId(themeId);
                        event.setThemeFilePath(localPath);
                        event.setThemeFileName(themeName);
                        event.setThemePkgName(packageName);
                        event.setThemeType(type);

                        // The reapply is marked as a non-trial theme with no result toast, so the
                        // user sees only the notification.
                        event.setTrialTheme(false);
                        event.setShowResultToast(false);

                        ThemeApplyAction applyAction = new ThemeApplyAction(context, event);
                        applyAction.applyTheme();
                    }
                }
            }
        }

        /**
         * Parses the product-theme JSON stored by ItelUtils.getDirectBootSp into ThemeBean
         * objects. An empty string returns the empty list; a parse error keeps the empty list
         * because the assignment never happens. Gson returns null for JSON "null", which the
         * caller checks.
         */
        private ArrayList<ThemeBean> getProductThemes(Context context) {
            ArrayList<ThemeBean> data = new ArrayList<>();
            SharedPreferences sp = ItelUtils.getDirectBootSp(context, "product_themes_data");
            String json = sp.getString("product_themes_json", "");
            if (TextUtils.isEmpty(json)) {
                return data;
            } else {
                try {
                    Gson gson = new Gson();
                    data = gson.fromJson(json, new TypeToken<ArrayList<ThemeBean>>() {
                    }.getType());
                } catch (Exception e) {
                    if (DebugConfig.debugLogEnabled) {
                        CommonUtils.logErrorWithTag("getProductThemes error=", e, TAG);
                    }
                }
                return data;
            }
        }

        /**
         * The tap broadcasts action_trial_theme_click with the theme id to
         * NotificationClickReceiver. FLAG_UPDATE_CURRENT with request code 0 replaces the extras
         * of an existing pending intent, so the newest theme id wins. The fixed notification id 6
         * makes repeats replace the previous notice.
         */
        private void showNotification(Context context, int themeId) {
            final String CHANNEL_ID = "my_channel_06";

            Intent intent = new Intent(context, NotificationClickReceiver.class);
            intent.setAction("action_trial_theme_click");
            intent.putExtra("resourceId", themeId);
            PendingIntent pIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

            // The builder starts without a channel; on Android 8+ the channel is created (a no-op
            // if it already exists with those values) and set, since a notification without a
            // channel is not shown there.
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, (String) null);
            mBuilder.setAutoCancel(true);
            mBuilder.setSmallIcon(R.drawable.rlk_status_icon);
            mBuilder.setContentIntent(pIntent);
            mBuilder.setColor(Color.WHITE);

            final NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
            bigTextStyle.bigText(context.getResources().getString(R.string.finish_trial_msg));
            mBuilder.setStyle(bigTextStyle);
            mBuilder.setWhen(System.currentTimeMillis());
            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (mNotificationManager != null) {
                if (BuildFlags.isAndroid8) {
                    NotificationChannel channel = new NotificationChannel(CHANNEL_ID, context.getResources().getText(R.string.notice_category_name), NotificationManager.IMPORTANCE_DEFAULT);
                    mNotificationManager.createNotificationChannel(channel);
                    mBuilder.setChannelId(CHANNEL_ID);
                }
                mNotificationManager.notify(6, mBuilder.build());
            }
        }
    }

    /**
     * Cancels any pending countdown and queued reset message first, so at most one reset is
     * pending. It then schedules a new 30-minute task only if the is_trail_theme preference is
     * set. Each theme change restarts the countdown from zero.
     */
    private void startResetThemeTask(Context context) {
        //首先取消之前的任务
        if (mFuture != null) {
            // cancel(true) also interrupts the task if it is already running on the scheduler
            // thread.
            mFuture.cancel(true);
            mFuture = null;
        }

        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }

        SharedPreferences sp = ItelUtils.getStorageContext(context, "theme_using_info").getSharedPreferences("theme_using_info", Context.MODE_PRIVATE);
        boolean isTrailTheme = sp.getBoolean("is_trail_theme", false);
        if (isTrailTheme) {
            if (DebugConfig.debugLogEnabled) {
                Log.d(TAG, "schedule reset task");
            }

            Runnable task = new MyTask(this);
            mFuture = mScheduled.schedule(task, RESET_TIME, TimeUnit.MILLISECONDS);
        }
    }


    /**
     * Runs on a scheduler thread and only forwards to the main-thread handler; the weak reference
     * keeps a pending task from holding XThemeImpl alive, and if it was collected the task does
     * nothing.
     */
    private static class MyTask implements Runnable {
        private WeakReference<XThemeImpl> mImpl;

        public MyTask(XThemeImpl impl) {
            mImpl = new WeakReference<>(impl);
        }

        @Override
        public void run() {
            if (DebugConfig.debugLogEnabled)
                Log.d(TAG, "reset task run");
            if (mImpl != null) {
                XThemeImpl impl = mImpl.get();
                if (impl != null) {
                    impl.sendResetMessage();
                }
            }
        }
    }

    /**
     * Posts an empty message; handleMessage does not check the message code, so its value does not
     * matter.
     */
    private void sendResetMessage() {
        if (mHandler != null) {
            mHandler.sendEmptyMessage(0);
        }
    }

    /**
     * May return null before the first theme change and before any on-demand creation.
     */
    public IXThemePlugin getIXThemePlugin() {
        return mIXThemePlugin;
    }

    /**
     * Pure pass-through, like most getters below: the plugin answers, and without one the result
     * is null with a debug log.
     */
    @Override
    public Object getDynamicIconsAnim(Context context) {
        Object result = null;

        if (mIXThemePlugin != null) {
            result = mIXThemePlugin.getDynamicIconsAnim(context);
        } else {
            if (DebugConfig.debugLogEnabled) {
                Log.e(TAG, "getDynamicIconsAnim: mIXThemePlugin is null");
            }
        }
        return result;
    }

    /**
     * Creates the plugin on demand, so it is never null here; the first drawable is rasterized
     * before the plugin builds the mask.
     */
    @Override
    public Bitmap getBigFolderMask(Context context, Drawable first, boolean isFirstLine) {
        if (mIXThemePlugin == null) {
            Log.d(TAG, "getBigFolderMask: mIXThemePlugin is null, create the new mIXThemePlugin");
            createIXThemePlugin(context);
        }
        Bitmap src = UIBitmapUtils.drawableToBitmap(first);
        return mIXThemePlugin.getBigFolderMask(src, isFirstLine);
    }

    /**
     * 1 is returned without a plugin, meaning third-party icons are left unscaled.
     */
    @Override
    public float getTriPartyIconScale() {
        if (mIXThemePlugin != null) {
            return mIXThemePlugin.getTriPartyIconScale();
        } else {
            if (DebugConfig.debugLogEnabled) {
                Log.e(TAG, "getTriPartyIconScale: mIXThemePlugin is null");
            }
        }
        return 1;
    }

    @Override
    public float[] getFolderThemeValues(Context context) {
        float[] results = null;
        if (mIXThemePlugin != null) {
            results = mIXThemePlugin.getFolderThemeValues(context);
        } else {
            if (DebugConfig.debugLogEnabled) {
                Log.e(TAG, "getFolderThemeValues: mIXThemePlugin is null");
            }
        }
        return results;
    }

    @Override
    public AnimationDrawable getCameraAnimationDrawable(Context context) {
        AnimationDrawable result = null;

        if (mIXThemePlugin != null) {
            result = mIXThemePlugin.getCameraAnimationDrawable(context);
        } else {
            if (DebugConfig.debugLogEnabled) {
                Log.e(TAG, "getCameraAnimationDrawable:  mIXThemePlugin is null");
            }
        }
        return result;
    }

    @Override
    public Bitmap getFreezerIcon(Bitmap bitmap) {
        Bitmap result = null;
        if (mIXThemePlugin != null) {
            result = mIXThemePlugin.getFreezerIcon(bitmap);
        } else {
            if (DebugConfig.debugLogEnabled)
                Log.e(TAG, "getFreezerIcon: mIXThemePlugin is null");
        }
        return result;
    }

    @Override
    public Bitmap getCleanerWidgetBg(Context context) {
        Bitmap result = null;
        if (mIXThemePlugin != null) {
            result = mIXThemePlugin.getCleanerWidgetBg();
        } else {
            if (DebugConfig.debugLogEnabled)
                Log.e(TAG, "getCleanerWidgetBg: mIXThemePlugin is null");
        }
        return result;
    }

    @Override
    public Integer getClockDigitalMinuteColor(Context context) {
        Integer result = null;
        if (mIXThemePlugin != null) {
            result = mIXThemePlugin.getClockDigitalMinuteColor(context);
        } else {
            if (DebugConfig.debugLogEnabled)
                Log.e(TAG, "getClockDigitalMinuteColor: mIXThemePlugin is null");
        }
        return result;
    }

    /**
     * -1 is the no-plugin default for the digital clock size, unlike the 0 default of the other
     * size getters.
     */
    @Override
    public int getClockDigitalSize(Context context) {
        int result = -1;
        if (mIXThemePlugin != null) {
            result = mIXThemePlugin.getClockDigitalSize(context);
        } else {
            if (DebugConfig.debugLogEnabled)
                Log.e(TAG, "getClockDigitalSize: mIXThemePlugin is null");
        }
        return result;
    }

    @Override
    public Integer getClockDigitalHourColor(Context context) {
        Integer result = null;
        if (mIXThemePlugin != null) {
            result = mIXThemePlugin.getClockDigitalHourColor(context);
        } else {
            if (DebugConfig.debugLogEnabled)
                Log.e(TAG, "getClockDigitalHourColor: mIXThemePlugin is null");
        }
        return result;
    }

    @Override
    public Bitmap getFreezerBg(Context context) {
        Bitmap result = null;
        if (mIXThemePlugin != null) {
            result = mIXThemePlugin.getFreezerBg(context);
        } else {
            if (DebugConfig.debugLogEnabled)
                Log.e(TAG, "getFreezerBg: mIXThemePlugin is null");
        }
        return result;
    }

    @Override
    public Object getFreezerAnim(boolean isFreezed, Context context) {
        Object result = null;
        if (mIXThemePlugin != null) {
            result = mIXThemePlugin.getFreezerAnim(isFreezed, context);
        } else {
            if (DebugConfig.debugLogEnabled)
                Log.e(TAG, "getFreezerAnim: mIXThemePlugin is null");
        }
        return result;
    }

    @Override
    public SparseIntArray getCleanerWidgetColors(Context context) {
        SparseIntArray result = null;
        if (mIXThemePlugin != null) {
            result = mIXThemePlugin.getCleanerWidgetColors();
        } else {
            if (DebugConfig.debugLogEnabled)
                Log.e(TAG, "getCleanerWidgetColors: mIXThemePlugin is null");
        }
        return result;
    }

    @Override
    public Bitmap getCleanerWidgetInternalIcon(Context context) {
        Bitmap result = null;
        if (mIXThemePlugin != null) {
            result = mIXThemePlugin.getCleanerWidgetInternalIcon();
        } else {
            if (DebugConfig.debugLogEnabled)
                Log.e(TAG, "getCleanerWidgetInternalIcon: mIXThemePlugin is null");
        }
        return result;
    }

    @Override
    public Bitmap getCleanerWidgetPreview(Context context) {
        Bitmap result = null;
        if (mIXThemePlugin != null) {
            result = mIXThemePlugin.getCleanerWidgetPreview();
        } else {
            if (DebugConfig.debugLogEnabled)
                Log.e(TAG, "getCleanerWidgetPreview: mIXThemePlugin is null");
        }
        return result;
    }

    /**
     * isSmallFolder is not forwarded; the plugin returns a single folder icon for both sizes.
     */
    @Override
    public Bitmap getFolderIcon(Context context, boolean isSmallFolder) {
        Bitmap result = null;
        if (mIXThemePlugin != null) {
            result = mIXThemePlugin.getFolderIcon();
        } else {
            if (DebugConfig.debugLogEnabled)
                Log.e(TAG, "getFolderIcon: mIXThemePlugin is null");
        }
        return result;
    }

    /**
     * The try makes any plugin exception return false. The inner if is the whole else branch, so
     * the null-plugin log appears only when debug logging is on.
     */
    @Override
    public boolean hasCameraWinkSupport(Context context) {
        boolean result = false;
        try {
            if (mIXThemePlugin != null) {
                result = mIXThemePlugin.hasCameraWinkSupport(context);
            } else
                if (DebugConfig.debugLogEnabled) {
                    Log.e(TAG, "hasCameraWinkSupport: mIXThemePlugin is null");
                }
            }catch (Exception e){
                if (DebugConfig.debugLogEnabled) {
                    CommonUtils.logErrorWithTag("hasCameraWinkSupport: happen error =", e, TAG);
                }
            }
        return result;
    }

    /**
     * Returns false when no plugin exists or the plugin throws; the digital-clock and minute-order
     * queries below behave the same way.
     */
    @Override
    public boolean hasAnalogClockWinkSupport() {
        boolean result = false;
        try {
            if (mIXThemePlugin != null) {
                result = mIXThemePlugin.hasAnalogClockWinkSupport();
            }
        } catch (Exception e){
            if (DebugConfig.debugLogEnabled) {
                CommonUtils.logErrorWithTag("hasAnalogClockWinkSupport: happen error =", e, TAG);
            }
        }
        return result;
    }

    @Override
    public boolean hasDigitalClockWinkSupport(){
        boolean result = false;
        try {
            if (mIXThemePlugin != null) {
                result = mIXThemePlugin.hasDigitalClockWinkSupport();
            }
        } catch (Exception e){
            if (DebugConfig.debugLogEnabled) {
                CommonUtils.logErrorWithTag("hasDigitalClockWinkSupport: happen error =", e, TAG);
            }
        }
        return result;
    }

    @Override
    public boolean hasClockWinkSupport(Context context) {
        boolean result = false;
        if (mIXThemePlugin != null) {
            result = mIXThemePlugin.hasClockWinkSupport(context);
        } else {
            if (DebugConfig.debugLogEnabled)
                Log.e(TAG, "hasClockWinkSupport: mIXThemePlugin is null");
        }
        return result;
    }

    @Override
    public boolean isCameraWinkSupport(Context context) {
        boolean result = false;
        if (mIXThemePlugin != null) {
            result = mIXThemePlugin.isCameraWinkSupport(context);
        } else {
            if (DebugConfig.debugLogEnabled)
                Log.e(TAG, "isCameraWinkSupport: mIXThemePlugin is null");
        }
        return result;
    }

    @Override
    public boolean hasCalendarWinkSupport(Context context) {
        boolean result = false;
        if (mIXThemePlugin != null) {
            result = mIXThemePlugin.hasCalendarWinkSupport(context);
        } else {
            if (DebugConfig.debugLogEnabled)
                Log.e(TAG, "hasCalendarWinkSupport: mIXThemePlugin is null");
        }
        return result;
    }

    /**
     * The plugin's dated calendar icon goes through shapeIcon, matching the masking used for the
     * other launcher icons.
     */
    @Override
    public Bitmap getCalendarIconByDate(Context context) {
        Bitmap result = null;
        if (mIXThemePlugin != null) {
            result = mIXThemePlugin.getCalendarIconByDate();
            result = shapeIcon(result);
        } else {
            if (DebugConfig.debugLogEnabled)
                Log.e(TAG, "getCalendarIconByDate: mIXThemePlugin is null");
        }
        return result;
    }

    /**
     * 0 is returned without a plugin.
     */
    @Override
    public int getIconBackSize(Context context) {
        int result = 0;
        if (mIXThemePlugin != null) {
            result = mIXThemePlugin.getIconBackSize(context);
        } else {
            if (DebugConfig.debugLogEnabled)
                Log.e(TAG, "getIconBackSize: mIXThemePlugin is null");
        }
        return result;
    }

    @Override
    public Bitmap getLauncherGuidePreview(Context context) {
        Bitmap result = null;
        if (mIXThemePlugin != null) {
            result = mIXThemePlugin.getLauncherGuidePreview();
        } else {
            if (DebugConfig.debugLogEnabled)
                Log.e(TAG, "getLauncherGuidePreview: mIXThemePlugin is null");
        }
        return result;
    }

    @Override
    public boolean isFreezerTopShow(Context context) {
        boolean result = false;
        if (mIXThemePlugin != null) {
            result = mIXThemePlugin.isFreezerTopShow(context);
        } else {
            if (DebugConfig.debugLogEnabled)
                Log.e(TAG, "isFreezerTopShow: mIXThemePlugin is null");
        }
        return result;
    }

    @Override
    public boolean isAnalogClockDrawMinuteBottom() {
        boolean result = false;
        try {
            if (mIXThemePlugin != null) {
                result = mIXThemePlugin.isAnalogClockDrawMinuteBottom();
            }
        } catch (Exception e){
            if (DebugConfig.debugLogEnabled) {
                CommonUtils.logErrorWithTag("isAnalogClockDrawMinuteBottom: happen error =", e, TAG);
            }
        }
        return result;
    }

    /**
     * The flag-keyed getters return null or 0 without a plugin; what each flag selects is decided
     * by the plugin.
     */
    @Override
    public Integer getColorByFlag(int flag) {
        Integer result = null;
        if (mIXThemePlugin != null) {
            result = mIXThemePlugin.getColorByFlag(flag);
        } else {
            if (DebugConfig.debugLogEnabled)
                Log.e(TAG, "getColorByFlag: mIXThemePlugin is null");
        }
        return result;
    }

    @Override
    public Bitmap getIconByFlag(int flag) {
        Bitmap result = null;
        if (mIXThemePlugin != null) {
            result = mIXThemePlugin.getIconByFlag(flag);
        } else {
            if (DebugConfig.debugLogEnabled)
                Log.e(TAG, "getIconByFlag: mIXThemePlugin is null");
        }
        return result;
    }

    @Override
    public int getPixelSizeByFlag(int flag) {
        int result = 0;
        if (mIXThemePlugin != null) {
            result = mIXThemePlugin.getPixelSizeByFlag(flag);
        } else {
            if (DebugConfig.debugLogEnabled)
                Log.e(TAG, "getPixelSizeByFlag: mIXThemePlugin is null");
        }
        return result;
    }

    @Override
    public Typeface getTypefaceByFlag(int flag) {
        Typeface result = null;
        if (mIXThemePlugin != null) {
            result = mIXThemePlugin.getTypefaceByFlag(flag);
        } else {
            if (DebugConfig.debugLogEnabled)
                Log.e(TAG, "getTypefaceByFlag: mIXThemePlugin is null");
        }
        return result;
    }

    /**
     * The wallpaper capability queries return 0 or false when no plugin exists or the plugin
     * throws.
     */
    @Override
    public int getAutoWpInterval(Context context) {
        int result = 0;
        try {
            if (mIXThemePlugin != null) {
                result = mIXThemePlugin.getAutoWpInterval(context);
            }
        } catch (Exception e) {
            if (DebugConfig.debugLogEnabled) {
                CommonUtils.logErrorWithTag("getAutoWpInterval: happen error =", e, TAG);
            }
        }
        return result;
    }

    @Override
    public boolean isAutoWpSupport(Context context) {
        boolean result = false;
        try {
            if (mIXThemePlugin != null) {
                result = mIXThemePlugin.isAutoWpSupport(context);
            }
        } catch (Exception e) {
            if (DebugConfig.debugLogEnabled) {
                CommonUtils.logErrorWithTag("isAutoWpSupport: happen error =", e, TAG);
            }
        }

        return result;
    }

    @Override
    public boolean isNightWpSupport(Context context) {
        boolean result = false;

        try {
            if (mIXThemePlugin != null) {
                result = mIXThemePlugin.isNightWpSupport(context);
            }
        } catch (Exception e) {
            if (DebugConfig.debugLogEnabled) {
                CommonUtils.logErrorWithTag("isNightWpSupport: happen error =", e, TAG);
            }
        }

        return result;
    }

    @Override
    public boolean isAmPmWpSupport(Context context) {
        boolean result = false;

        try {
            if (mIXThemePlugin != null) {
                result = mIXThemePlugin.isAmPmWpSupport(context);
            }
        } catch (Exception e) {
            if (DebugConfig.debugLogEnabled) {
                CommonUtils.logErrorWithTag("isAmPmWpSupport: happen error =", e, TAG);
            }
        }

        return result;
    }

    /**
     * Icon-pack themes (type 3) and plugins without info are skipped. Paths, names and type are
     * read on the caller's thread, so a theme change after this call does not affect the
     * background thread started below.
     */
    @Override
    public void applyWallpaper(Context context, int wpIndex) {
        if (mIXThemePlugin != null) {
            if (DebugConfig.debugLogEnabled)
                Log.d(TAG, "applyWallpaper>>>>start");
            if(mIXThemePlugin.getType() == 3
                    || mIXThemePlugin.getXThemePluginInfo() == null){
                return;
            }
            String themePath = mIXThemePlugin.getXThemePluginInfo().themeFilePath;
            String packageName = mIXThemePlugin.getXThemePluginInfo().packageName;
            String wallpaperName = mIXThemePlugin.getIdleWallpaperName(wpIndex);
            String lockwallpaperName = mIXThemePlugin.getLockWallpaperName();
            boolean isSystemTheme = mIsSystemTheme;
            final Context applicationContext = context.getApplicationContext();
            final int type = mIXThemePlugin.getType();
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    // System themes of type 1 first try the platform apply method and stop if it
                    // succeeds; otherwise the streams are set unchanged, home first and then lock.
                    if (isSystemTheme) {
                        if (type == 1 &&
                                WallpaperUtils.applyThemeWallpaperWithOsMethod(applicationContext, themePath, packageName)) {
                            return;
                        }

                        //先设置在设置锁屏
                        InputStream homeStream = WallpaperUtils.getWallpaperInputStream(applicationContext, wallpaperName, themePath, packageName, type);
                        if(homeStream != null)
                            setWallpaperByInputStream(context, homeStream);
                        // Only the local reference is dropped; setWallpaperByInputStream already
                        // closed the stream in its finally block.
                        homeStream = null;

                        InputStream lockStream = WallpaperUtils.getWallpaperInputStream(applicationContext, lockwallpaperName, themePath, packageName, type);
                        // If the lock image is missing or cannot be set, the home image is opened
                        // again (the first stream is already consumed and closed) and used for the
                        // lock screen.
                        if (lockStream == null || !setLockWallpaperByInputStream(context, lockStream)) {
                            // no usable lock wallpaper: fall back to the home wallpaper
                            InputStream iStream = WallpaperUtils.getWallpaperInputStream(applicationContext, wallpaperName, themePath, packageName, type);
                            setLockWallpaperByInputStream(context, iStream);
                            iStream = null;
                        }
                        lockStream = null;
                    } else {
                        Bitmap wallpaper = WallpaperUtils.getWallpaperBitmap(applicationContext, wallpaperName, themePath, packageName, type);
                        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                        Point outSize = CommonUtils.realSize(wm.getDefaultDisplay());
                        int screenWidth = outSize.x;
                        int screenHeight = outSize.y;
                        boolean needResize = false;
                        // The home wallpaper is set only if the decoded bitmap is usable; an
                        // uncropped image is streamed again from the source so it is not
                        // re-encoded.
                        if (EnvironmentUtil.isBitmapAvailable(wallpaper)) {
                            needResize = EnvironmentUtil.isWallpaperNeedResize(context, wallpaper);
                            if (needResize) {
                                wallpaper = EnvironmentUtil.cropWallpaper(wallpaper, screenWidth, screenHeight);

                                InputStream iStream = EnvironmentUtil.bitmapToInputStream(wallpaper);
                                if (iStream != null) {
                                    setWallpaperByInputStream(context, iStream);
                                }
                                iStream = null;
                            } else {
                                InputStream iStream = WallpaperUtils.getWallpaperInputStream(applicationContext, wallpaperName, themePath, packageName, type);
                                if (iStream != null) {
                                    setWallpaperByInputStream(context, iStream);
                                }
                                iStream = null;
                            }
                        }


                        // For the lock image the same crop-or-stream choice applies; if setting it
                        // fails, the home image (the possibly cropped bitmap, or the original
                        // stream) is used instead.
                        Bitmap lockWallpaper = WallpaperUtils.getWallpaperBitmap(applicationContext, lockwallpaperName, themePath, packageName, type);
                        if (lockWallpaper != null) {
                            needResize = EnvironmentUtil.isWallpaperNeedResize(context, lockWallpaper);
                            if (needResize) {
                                lockWallpaper = EnvironmentUtil.cropWallpaper(lockWallpaper, screenWidth, screenHeight);
                                InputStream iStream = EnvironmentUtil.bitmapToInputStream(lockWallpaper);
                                if (iStream != null) {
                                    boolean isLockSuccess = setLockWallpaperByInputStream(context, iStream);
                                    if (!isLockSuccess) {
                                        iStream = EnvironmentUtil.bitmapToInputStream(wallpaper);
                                        setLockWallpaperByInputStream(context, iStream);
                                    }
                                }
                                iStream = null;
                            } else {
                                InputStream iStream = WallpaperUtils.getWallpaperInputStream(applicationContext, lockwallpaperName, themePath, packageName, type);
                                if (iStream != null) {
                                    boolean isLockSuccess = setLockWallpaperByInputStream(context, iStream);
                                    if (!isLockSuccess) {
                                        iStream = WallpaperUtils.getWallpaperInputStream(applicationContext, wallpaperName, themePath, packageName, type);
                                        setLockWallpaperByInputStream(context, iStream);
                                    }
                                }
                                iStream = null;
                            }
                            // The lock bitmap is recycled right after use; the home bitmap is kept
                            // because the fallbacks below may still re-encode it.
                            EnvironmentUtil.recycleBitmap(lockWallpaper);
                            lockWallpaper = null;
                        } else if (needResize && EnvironmentUtil.isBitmapAvailable(wallpaper)) {
                            InputStream iStream = EnvironmentUtil.bitmapToInputStream(wallpaper);
                            if (iStream != null) {
                                setLockWallpaperByInputStream(context, iStream);
                            }
                            iStream = null;
                        } else {
                            // Otherwise the lock stream is opened directly; if it is null, nothing
                            // is set for the lock screen.
                            InputStream iStream = WallpaperUtils.getWallpaperInputStream(applicationContext, lockwallpaperName, themePath, packageName, type);
                            if (iStream != null) {
                                setLockWallpaperByInputStream(context, iStream);
                            }
                            iStream = null;
                        }

                        // Recycled only at the end, after every fallback that might re-encode it.
                        EnvironmentUtil.recycleBitmap(wallpaper);
                        wallpaper = null;
                    }
                }
            };

            Thread thread = new Thread(task, "TM-applyWallpaper");
            thread.start();
        } else {
            if (DebugConfig.debugLogEnabled)
                Log.e(TAG, "applyWallpaper: themePlugin is null");
        }
    }

    /**
     * Same guard and capture as applyWallpaper, but only the home screen is set, and only when the
     * decoded bitmap is usable; there is no system-theme branch or platform apply attempt here.
     */
    @Override
    public void applyIdleWallpaper(Context context, int wpIndex) {
        if (mIXThemePlugin != null) {
            if (DebugConfig.debugLogEnabled)
                Log.d(TAG, "applyWallpaper>>>>start");
            if(mIXThemePlugin.getType() == 3
                    || mIXThemePlugin.getXThemePluginInfo() == null){
                return;
            }
            String themePath = mIXThemePlugin.getXThemePluginInfo().themeFilePath;
            String packageName = mIXThemePlugin.getXThemePluginInfo().packageName;
            String wallpaperName = mIXThemePlugin.getIdleWallpaperName(wpIndex);
            final Context applicationContext = context.getApplicationContext();
            final int type = mIXThemePlugin.getType();
            Runnable task = new Runnable() {
                @Override
                public void run() {

                    Bitmap wallpaper = WallpaperUtils.getWallpaperBitmap(applicationContext, wallpaperName, themePath, packageName, type);
                    boolean needResize = false;
                    if (EnvironmentUtil.isBitmapAvailable(wallpaper)) {
                        needResize = EnvironmentUtil.isWallpaperNeedResize(context, wallpaper);
                        if (needResize) {
                            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                            Point outSize = CommonUtils.realSize(wm.getDefaultDisplay());
                            int screenWidth = outSize.x;
                            int screenHeight = outSize.y;
                            wallpaper = EnvironmentUtil.cropWallpaper(wallpaper, screenWidth, screenHeight);
                            InputStream iStream = EnvironmentUtil.bitmapToInputStream(wallpaper);
                            if (iStream != null) {
                                setWallpaperByInputStream(context, iStream);
                            }
                            iStream = null;
                        } else {
                            InputStream iStream = WallpaperUtils.getWallpaperInputStream(applicationContext, wallpaperName, themePath, packageName, type);
                            if (iStream != null) {
                                setWallpaperByInputStream(context, iStream);
                            }
                            iStream = null;
                        }
                        EnvironmentUtil.recycleBitmap(wallpaper);
                        wallpaper = null;
                    }
                }
            };

            Thread thread = new Thread(task, "TM-applyIdleWallpaper");
            thread.start();
        } else {
            if (DebugConfig.debugLogEnabled)
                Log.e(TAG, "applyIdleWallpaper: mIXThemePlugin is null");
        }
    }

    /**
     * Sets the home-screen wallpaper with backup allowed and no crop hint, so the whole image is
     * used. Returns true only if setStream did not throw. The stream is closed in every case, so
     * callers must reopen a source before trying it again.
     */
    private boolean setWallpaperByInputStream(Context context, InputStream inputStream) {
        if (inputStream == null) {
            if (DebugConfig.debugLogEnabled)
                Log.e(TAG, "setWallpaperByInputStream>>>inputStream is null");
            return false;
        }

        boolean result = false;
        try {
            WallpaperManager wm = WallpaperManager.getInstance(context.getApplicationContext());
            wm.setStream(inputStream, null, true, WallpaperManager.FLAG_SYSTEM);
            if (DebugConfig.debugLogEnabled) {
                Log.d(TAG, "applyWallpaper success");
            }
        } catch (Exception e) {
            if (DebugConfig.debugLogEnabled)
                Log.e(TAG, e.toString());
            return result;
        } finally {
            FileUtil.closeQuietly(inputStream);
            inputStream = null;
        }
        result = true;
        return result;
    }

    /**
     * Lock-screen counterpart of setWallpaperByInputStream: same null check, same closing of the
     * stream in every case, and true only if setStream did not throw.
     */
    private boolean setLockWallpaperByInputStream(Context context, InputStream inputStream) {
        if (inputStream == null) {
            if (DebugConfig.debugLogEnabled)
                Log.e(TAG, "wallpaper is null");
            return false;
        }

        boolean result = false;
        try {
            WallpaperManager wm = WallpaperManager.getInstance(context.getApplicationContext());
            wm.setStream(inputStream, null, true, WallpaperManager.FLAG_LOCK);
            if (DebugConfig.debugLogEnabled) {
                Log.d(TAG, "setLockWallpaper success");
            }
        } catch (Exception e) {
            if (DebugConfig.debugLogEnabled)
                Log.e(TAG, e.toString());
            return result;
        } finally {
            FileUtil.closeQuietly(inputStream);
            inputStream = null;
        }

        result = true;
        return result;
    }

    /**
     * Pass-through to the plugin; null without one.
     */
    @Override
    public Bitmap createFreezedIcon(Context context, Object object) {
        Bitmap result = null;
        if (mIXThemePlugin != null) {
            result = mIXThemePlugin.createFreezedIcon(context, object);
        } else {
            if (DebugConfig.debugLogEnabled)
                Log.e(TAG, "createFreezedIcon: mIXThemePlugin is null");
        }
        return result;
    }

    /**
     * The TypedArray comes from the plugin; null without one.
     */
    @Override
    public TypedArray getAnalogClockDrArray() {
        TypedArray result = null;
        if (mIXThemePlugin != null) {
            result = mIXThemePlugin.getAnalogClockDrArray();
        } else {
            if (DebugConfig.debugLogEnabled)
                Log.e(TAG, "getAnalogClockDrArray: mIXThemePlugin is null");
        }
        return result;
    }

    /**
     * Set by the last notifyThemeChanged; false before it.
     */
    public boolean isSystemTheme() {
        return mIsSystemTheme;
    }

    public int getIconBitmapSize() {
        return mIconBitmapSize;
    }

    /**
     * false is returned without a plugin, so callers cannot tell "no plugin" from "not default".
     */
    @Override
    public boolean isDefaultTheme(Context context) {
        boolean result = false;
        if (mIXThemePlugin != null) {
            result = mIXThemePlugin.isDefaultTheme(context);
        } else {
            if (DebugConfig.debugLogEnabled)
                Log.e(TAG, "isDefaultTheme: mIXThemePlugin is null");
        }
        return result;
    }

    /**
     * Supplies the source icon of an app and how it should be decorated.
     */
    interface AppIconObtain {
        /**
         * Consulted only for system themes with ThemeManager.enabled, and only after obtain() has
         * returned a bitmap.
         */
        boolean needAddBackground();

        /**
         * Checked after the plugin has produced the icon; it has an effect only when a shape mask
         * is loaded.
         */
        boolean needAddIconShape();

        /**
         * Null means no source icon, in which case the plugin never decorates anything and the
         * icon result is null.
         */
        @Nullable
        Bitmap obtain();
    }
}
