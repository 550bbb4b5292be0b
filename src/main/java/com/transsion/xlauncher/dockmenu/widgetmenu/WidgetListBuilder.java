/*
 * Turns a list of widget providers and activity entries into list items, each holding its source
 * object, a numeric id and a label whose trailing size or count suffix is drawn smaller.
 * buildItems walks the input in order, attaches a package group from the given map to matching
 * activities, then calls buildLabel, which places the suffix and hands it to applySizeSpan for
 * styling.
 */
package com.transsion.xlauncher.dockmenu.widgetmenu;

import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.pm.ResolveInfo;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;

import com.android.launcher3.InvariantDeviceProfile;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.LauncherAppWidgetProviderInfo;
import com.android.launcher3.Utilities;
import com.android.launcher3.compat.AppWidgetManagerCompat;

import app.config2.DeviceConfig;

import java.util.ArrayList;
import java.util.HashMap;

public class WidgetListBuilder {

    /**
     * Shrinks the characters from start to end to 0.8 of the normal size and returns null for null
     * text; the exclusive-inclusive flag lets text appended after the span also take the smaller
     * size.
     */
    private SpannableString applySizeSpan(String info, int start, int end) {
        if (info != null) {
            SpannableString sizeSpan = new SpannableString(info);
            sizeSpan.setSpan(new RelativeSizeSpan((float) 0.8), start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            return sizeSpan;
        }
        return null;
    }

    /**
     * oldTextN must be a format taking two integers; the result is null when info is null or is
     * neither handled type.
     */
    public SpannableString buildLabel(Context context, Object info, WidgetListItem item, String oldTextN) {
        int start = 0;
        SpannableString ss = null;
        if (info != null) {
            String label = null;
            if (info instanceof LauncherAppWidgetProviderInfo) {
                LauncherAppWidgetProviderInfo appInfo = (LauncherAppWidgetProviderInfo) info;
                // Spans are recomputed first when flagged, so the spanX and spanY read below are
                // current.
                if (appInfo.needsSpanUpdate) {
                    appInfo.updateSpans();
                }
                String labelCombine = AppWidgetManagerCompat.getInstance(context).loadLabel(appInfo);
                InvariantDeviceProfile app = LauncherAppState.getInstance().getInvariantDeviceProfile();
                // Sizes are clamped to the grid, so a 5×2 widget on a 4-column grid is labelled
                // 4×2.
                int spanX = Math.min(appInfo.spanX, app.numColumns);
                int spanY = Math.min(appInfo.spanY, app.numRows);
                String labelN = String.format(oldTextN, spanX, spanY);
                String spanN = labelN.replace("×", "X");
                String specialN = labelN.replace("×", "x");
                // A size already in the provider's label is removed, trying ×, then uppercase X,
                // then lowercase x, along with any empty parentheses left behind, so the size
                // appears once at the end; with labelN "2×2", "Clock 2x2" becomes "Clock " and the
                // final label "Clock 2×2".
                if (labelCombine.contains(labelN)) {
                    labelCombine = labelCombine.replace(labelN, "").replace("()", "");
                } else if (labelCombine.contains(spanN)) {
                    labelCombine = labelCombine.replace(spanN, "").replace("()", "");
                } else
                    labelCombine = labelCombine.contains(specialN) ?
                            labelCombine.replace(specialN, "").replace("()", "") : labelCombine;
                // start marks where the suffix begins, so only the suffix is shrunk.
                start = labelCombine.length();
                label = labelCombine + labelN;
            } else if (info instanceof ResolveInfo) {
                ResolveInfo resolveInfo = (ResolveInfo) info;
                CharSequence labelCombinew = resolveInfo.loadLabel(context.getApplicationContext().getPackageManager());
                String labelN = null;
                // Grouped activities show their item count, such as "(3)" for three package items;
                // others use the format filled with 1 and 1.
                if(item!=null&&item.grouped)
                    labelN = "("+item.packageItems.size()+")";
                else
                    labelN = String.format(oldTextN, 1, 1);
                start = labelCombinew.length();
                label = labelCombinew + labelN;
            }
            if (label != null) {
                ss = applySizeSpan(label, start, label.length());
            }
        }
        return ss;
    }

    public ArrayList<WidgetListItem> buildItems(Context context, ArrayList<Object> infos, HashMap<String, ArrayList<Object>> oldPackageItems, String oldText) {
        ArrayList<WidgetListItem> targetItems = null;
        if (infos != null) {
            targetItems = new ArrayList<WidgetListItem>(infos.size());
            // Ids are the list size plus the object's hash code, so objects with equal hash codes
            // get the same id, and the int sum wraps on overflow.
            int idBase = infos.size();
            for (Object info : infos) {
                // Widgets that Utilities.isHiddenWidget reports are skipped only while
                // DeviceConfig.isFalseFlag() is true.
                if (info instanceof AppWidgetProviderInfo && DeviceConfig.isFalseFlag()) {
                    if (Utilities.isHiddenWidget(info)) {
                        continue;
                    }
                }
                WidgetListItem item = new WidgetListItem();
                item.info = info;
                // Grouping applies only to activity entries whose package name is a key in the
                // map.
                if (info instanceof ResolveInfo && oldPackageItems != null) {
                    String pkgName = ((ResolveInfo) info).activityInfo.packageName;
                    if (oldPackageItems != null && oldPackageItems.containsKey(pkgName)) {
                        item.packageItems = oldPackageItems.get(pkgName);
                        item.grouped = true;
                    }
                }
                // Null entries are dropped, so the result can be shorter than infos; a null infos
                // list gives null.
                if (info != null) {
                    item.id = idBase + info.hashCode();
                    item.label = buildLabel(context, info, item, oldText);
                    targetItems.add(item);
                }
            }
        }
        return targetItems;
    }
}
