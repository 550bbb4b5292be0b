/*
 * Builds widget analytics events and posts them through LauncherPreAnalytics. reportWidgetList
 * writes each item's provider class name into a JSON list. When it is also given a widget that has
 * a provider, it adds that widget's name and a status. reportWidgetItem filters out items that are
 * not widgets and then hands the rest to reportWidgetList.
 */
package analytics;

import android.content.ComponentName;

import app.analytics2.LauncherPreAnalytics;

import com.android.launcher3.IntentItemInfo;
import com.android.launcher3.ItemInfo;
import com.google.gson.JsonArray;
import com.transsion.launcher.Logger;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public final class WidgetAthenaUtils {

    public static void reportWidgetListExposure(){
        LauncherPreAnalytics.postAthenaEvent("launcher_widget_show_list_exposure", null);
    }

    /**
     * Reports the widget list only when the item is a widget (item types 4 and 5).
     */
    public static void reportWidgetItem(ArrayList<IntentItemInfo> list, ItemInfo item, int status) {
        if (list == null || item == null){
            return;
        }

        if (item.itemType == 4 || item.itemType == 5){
            // An item of those types that is not an IntentItemInfo is dropped without a report.
            if (item instanceof IntentItemInfo) {
                reportWidgetList(list, (IntentItemInfo) item, status);
            }
        }
    }

    public static void reportWidgetList(ArrayList<IntentItemInfo> items, IntentItemInfo widgeItemInfo, int status) {
        if (items == null) {
            return;
        }
        // Each entry is added as a JSON string, not as an object, so the list becomes an array of
        // strings, e.g. ["{\"widget_name\":\"a.B\"}"].
        JsonArray jsonArray = new JsonArray();
        for (IntentItemInfo info : items) {
            if (info == null) {
                continue;
            }
            try {
                JSONObject jsonObject = new JSONObject();
                ComponentName componentName = info.providerName;
                // An item with no provider still adds "{}" to the list.
                if (componentName != null) {
                    jsonObject.put("widget_name", componentName.getClassName());
                }
                jsonArray.add(jsonObject.toString());
            } catch (JSONException e) {
                Logger.logErrorWithThrowable("WidgetAthenaUtils", e);
            }
        }
        BundleBuilder builder = BundleBuilder.create();
        builder.putString("widget_list", jsonArray.toString());

        // Without a widget that has a provider, no status is sent and the event carries only
        // widget_list.
        if (widgeItemInfo != null  && widgeItemInfo.providerName != null) {
            builder.putString("widget_name", widgeItemInfo.providerName.getClassName());
            builder.putString("status", String.valueOf(status));
        }
        LauncherPreAnalytics.postAthenaEvent("launcher_widget_show_list", builder.getBundle());
    }
}
