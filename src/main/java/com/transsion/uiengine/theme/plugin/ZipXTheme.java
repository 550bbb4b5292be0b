package com.transsion.uiengine.theme.plugin;

import android.content.ComponentName;
import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.UserHandle;
import android.text.TextUtils;

import com.transsion.itel.launcher.R;
import com.transsion.uiengine.graphics.UIBitmapUtils;
import com.transsion.uiengine.theme.plugin.interf.AbsXTheme;
import com.transsion.uiengine.theme.utils.XMLIcon;
import com.transsion.uiengine.theme.utils.XBitmapUtils;
import com.transsion.uiengine.theme.utils.Zip4jUtils;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * A zip theme (".zth", the DIY themes): icons are images under "icons/" named as the icon config
 * at the zip's root or the default zip icon names say; icon_mask, icon_bg and icon_top shape the
 * other apps' icons; the wallpapers are images under "wallpaper/".
 */
public class ZipXTheme extends AbsXTheme {
    private static final String ICON_DIR = "icons";

    private final Map<String, Bitmap> mIconCache = new HashMap<>();
    private final Map<String, String> mDefaultNames = new HashMap<>();
    private List<XMLIcon> mConfig;
    private Bitmap mIconMask;
    private Bitmap mIconBg;
    private Bitmap mIconTop;

    public ZipXTheme(Context context, XThemePluginInfo xThemePluginInfo, LauncherIcon launcherIcon) {
        super(context, xThemePluginInfo, launcherIcon);
    }

    @Override
    public boolean onCreate() {
        readDefaultNames();
        mConfig = Zip4jUtils.getXMLConfigFromZip(mXThemePluginInfo.themeFilePath);
        mIconMask = getIconByName(null, "icon_mask");
        mIconBg = getIconByName(null, "icon_bg");
        mIconTop = getIconByName(null, "icon_top");
        return true;
    }

    private void readDefaultNames() {
        try {
            XmlResourceParser parser = mContext.getResources().getXml(R.xml.zip_theme_package_icons);
            while (parser.getEventType() != XmlPullParser.END_DOCUMENT) {
                if (parser.getEventType() == XmlPullParser.START_TAG && "icon".equals(parser.getName())) {
                    mDefaultNames.put(parser.getAttributeValue(null, XThemeIconMatch.KEY_PKG_NAME),
                            parser.getAttributeValue(null, XThemeIconMatch.KEY_ICON_NAME));
                }
                parser.next();
            }
            parser.close();
        } catch (Exception ignored) {
        }
    }

    @Override
    public int getType() {
        return 2;
    }

    /**
     * The icon name the default zip names give the component (by "package/class", then by
     * package); null when they give none.
     */
    public String getMatchIconNameInDefault(ComponentName cn) {
        if (cn == null) {
            return null;
        }
        String name = mDefaultNames.get(cn.flattenToString());
        if (TextUtils.isEmpty(name)) {
            name = mDefaultNames.get(cn.getPackageName());
        }
        return name;
    }

    /**
     * An icon was replaced in the theme: its image is read again on next use.
     */
    public void updateThemeIconNames(String iconName) {
        synchronized (mIconCache) {
            mIconCache.remove(iconName);
        }
        mConfig = Zip4jUtils.getXMLConfigFromZip(mXThemePluginInfo.themeFilePath);
    }

    @Override
    public Bitmap getIcon(ComponentName componentName) {
        if (componentName == null) {
            return null;
        }
        if (mConfig != null) {
            for (XMLIcon icon : mConfig) {
                if (componentName.getPackageName().equals(icon.packageName)
                        && componentName.getClassName().equals(icon.className)) {
                    Bitmap bitmap = getIconByName(componentName, icon.iconName);
                    if (bitmap != null) {
                        return bitmap;
                    }
                }
            }
        }
        String name = getMatchIconNameInDefault(componentName);
        if (TextUtils.isEmpty(name)) {
            name = componentName.getClassName().replace(".", "_");
        }
        return getIconByName(componentName, name);
    }

    @Override
    public Bitmap getIconByName(ComponentName cn, String iconName) {
        if (TextUtils.isEmpty(iconName)) {
            return null;
        }
        synchronized (mIconCache) {
            if (mIconCache.containsKey(iconName)) {
                Bitmap cached = mIconCache.get(iconName);
                if (cached == null || !cached.isRecycled()) {
                    return cached;
                }
            }
        }
        Bitmap bitmap = null;
        try (ZipFile zip = new ZipFile(mXThemePluginInfo.themeFilePath)) {
            ZipEntry entry = Zip4jUtils.findEntry(zip, ICON_DIR, iconName);
            if (entry != null) {
                try (InputStream in = zip.getInputStream(entry)) {
                    bitmap = BitmapFactory.decodeStream(in);
                }
            }
        } catch (Exception ignored) {
        }
        synchronized (mIconCache) {
            mIconCache.put(iconName, bitmap);
        }
        return bitmap;
    }

    @Override
    public Bitmap getCalendarIcon(ComponentName componentName) {
        return null;
    }

    @Override
    public Bitmap getCalendarIconByDate() {
        return null;
    }

    /**
     * The icon cut to the theme's mask and laid on its backing; the icon itself without a mask.
     */
    @Override
    public Bitmap getAppClippingIcon(Bitmap sourceBitmap) {
        if (!isBitmapAvailable(sourceBitmap) || !isBitmapAvailable(mIconMask)) {
            return sourceBitmap;
        }
        Bitmap masked = UIBitmapUtils.getMaskedIcon(mIconMask, new BitmapDrawable(mContext.getResources(), sourceBitmap),
                false, 1f, 1f, sourceBitmap.getWidth(), sourceBitmap.getHeight(), mIconMask.getWidth(), mIconMask.getHeight());
        if (masked != null && isBitmapAvailable(mIconBg)) {
            Bitmap withBg = UIBitmapUtils.CenterBlend(masked, mIconBg);
            masked.recycle();
            masked = withBg;
        }
        return masked != null ? masked : sourceBitmap;
    }

    @Override
    public Bitmap getThirdAppIcon(Bitmap sourceBitmap, ComponentName cn, boolean isSupportAdd, UserHandle user) {
        return getIconAddTop(getAppClippingIcon(sourceBitmap));
    }

    @Override
    public Bitmap getIconAddTop(Bitmap sourceBitmap) {
        if (!isBitmapAvailable(sourceBitmap) || !isBitmapAvailable(mIconTop)) {
            return sourceBitmap;
        }
        Bitmap top = XBitmapUtils.scaleBitmap(mIconTop, sourceBitmap.getWidth(), sourceBitmap.getHeight());
        return UIBitmapUtils.CenterBlend(top, sourceBitmap);
    }

    @Override
    public Bitmap getBigFolderMask(Bitmap sourceBitmap, boolean removeFolderMask) {
        return getAppClippingIcon(sourceBitmap);
    }

    @Override
    public boolean isFreezerTopShow(Context context) {
        return false;
    }

    @Override
    public String getLockWallpaperName() {
        return DIY_LOCK_WP_NAME;
    }

    @Override
    public Bitmap getWallpaper(int which) {
        return WallpaperUtils.getWallpaperBitmap(mContext, getIdleWallpaperName(which),
                mXThemePluginInfo.themeFilePath, mXThemePluginInfo.packageName, 2);
    }

    @Override
    public InputStream getWallpaperInputStream(int which) {
        return Zip4jUtils.getInputStreamFromZip(mXThemePluginInfo.themeFilePath, getIdleWallpaperName(which));
    }

    @Override
    public Bitmap getLockWallpaper() {
        return WallpaperUtils.getWallpaperBitmap(mContext, DIY_LOCK_WP_NAME,
                mXThemePluginInfo.themeFilePath, mXThemePluginInfo.packageName, 2);
    }

    @Override
    public InputStream getLockWallpaperInputStream() {
        return Zip4jUtils.getInputStreamFromZip(mXThemePluginInfo.themeFilePath, DIY_LOCK_WP_NAME);
    }

    @Override
    public void onDestroy() {
        synchronized (mIconCache) {
            mIconCache.clear();
        }
        mIconMask = null;
        mIconBg = null;
        mIconTop = null;
    }
}
