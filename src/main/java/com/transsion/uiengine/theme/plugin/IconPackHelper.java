package com.transsion.uiengine.theme.plugin;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.util.SparseIntArray;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Third-party icon packs: finding the installed ones and reading a pack's appfilter (from its
 * res/xml or its assets) into an IconPackXTheme.
 */
public class IconPackHelper {
    /** The launcher actions icon packs declare themselves with. */
    private static final String[] ICON_PACK_ACTIONS = {
            "org.adw.launcher.THEMES",
            "com.gau.go.launcherex.theme",
            "com.novalauncher.THEME",
            "com.anddoes.launcher.THEME"
    };

    public static ArrayList<AppInfo> queryAllIconPackApps(Context context) {
        ArrayList<AppInfo> result = new ArrayList<>();
        PackageManager pm = context.getPackageManager();
        Set<String> seen = new HashSet<>();
        for (String action : ICON_PACK_ACTIONS) {
            List<ResolveInfo> list = pm.queryIntentActivities(new Intent(action), 0);
            for (ResolveInfo ri : list) {
                String pkg = ri.activityInfo.packageName;
                if (seen.add(pkg)) {
                    CharSequence label = ri.loadLabel(pm);
                    result.add(new AppInfo(label == null ? pkg : label.toString(), pkg, 3, ri.loadIcon(pm)));
                }
            }
        }
        return result;
    }

    public static boolean checkIconPackApps(Context context) {
        return !queryAllIconPackApps(context).isEmpty();
    }

    public static void turnToAppMarket(Activity activity) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=icon%20pack&c=apps"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/search?q=icon%20pack&c=apps")));
            } catch (ActivityNotFoundException ignored) {
            }
        }
    }

    /**
     * Fills theme with the pack's resources, icon map, calendar icons, back, mask, upon and scale.
     * False when the pack or its appfilter can't be read.
     */
    public static boolean parseIconPack(Context context, String packageName, IconPackXTheme theme) {
        if (context == null || packageName == null) {
            return false;
        }
        Resources res;
        try {
            res = context.getPackageManager().getResourcesForApplication(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        theme.mResources = res;
        theme.iconPacks = new HashMap<>();
        theme.calendarPacks = new HashMap<>();
        XmlPullParser parser = null;
        InputStream in = null;
        try {
            int id = res.getIdentifier("appfilter", "xml", packageName);
            if (id != 0) {
                parser = res.getXml(id);
            } else {
                in = res.getAssets().open("appfilter.xml");
                parser = XmlPullParserFactory.newInstance().newPullParser();
                parser.setInput(in, "UTF-8");
            }
            while (parser.getEventType() != XmlPullParser.END_DOCUMENT) {
                if (parser.getEventType() == XmlPullParser.START_TAG) {
                    String tag = parser.getName();
                    if ("iconback".equals(tag)) {
                        theme.iconbackResId = drawableId(res, packageName, parser.getAttributeValue(null, "img1"));
                    } else if ("iconmask".equals(tag)) {
                        theme.iconmaskResId = drawableId(res, packageName, parser.getAttributeValue(null, "img1"));
                    } else if ("iconupon".equals(tag)) {
                        theme.iconuponResId = drawableId(res, packageName, parser.getAttributeValue(null, "img1"));
                    } else if ("scale".equals(tag)) {
                        try {
                            theme.iconScale = Float.parseFloat(parser.getAttributeValue(null, "factor"));
                        } catch (Exception ignored) {
                        }
                    } else if ("item".equals(tag)) {
                        ComponentName cn = parseComponent(parser.getAttributeValue(null, "component"));
                        int drawable = drawableId(res, packageName, parser.getAttributeValue(null, "drawable"));
                        if (cn != null && drawable != 0) {
                            theme.iconPacks.put(cn, drawable);
                        }
                    } else if ("calendar".equals(tag)) {
                        ComponentName cn = parseComponent(parser.getAttributeValue(null, "component"));
                        String prefix = parser.getAttributeValue(null, "prefix");
                        if (cn != null && prefix != null) {
                            SparseIntArray days = new SparseIntArray();
                            for (int day = 1; day <= 31; day++) {
                                int drawable = drawableId(res, packageName, prefix + day);
                                if (drawable != 0) {
                                    days.put(day - 1, drawable);
                                }
                            }
                            theme.calendarPacks.put(cn, days);
                        }
                    }
                }
                parser.next();
            }
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    private static int drawableId(Resources res, String pkg, String name) {
        return name == null ? 0 : res.getIdentifier(name, "drawable", pkg);
    }

    /** "ComponentInfo{pkg/cls}" as written in appfilters. */
    private static ComponentName parseComponent(String value) {
        if (value == null || !value.startsWith("ComponentInfo{") || !value.endsWith("}")) {
            return null;
        }
        return ComponentName.unflattenFromString(value.substring("ComponentInfo{".length(), value.length() - 1));
    }
}
