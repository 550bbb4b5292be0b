package com.transsion.theme;

import android.content.Context;

import com.transsion.theme.theme.model.ThemeModel;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Helpers of the theme detail screen: toasts, its cached detail and the parsing of the server's
 * resource detail ({"data": {...}}) into a ThemeModel.
 */
public class ThemeToast {

    public static void show(int resId) {
        ThemeUtils.showToastByCode(resId);
    }

    public static Object getPreference(Context context, String prefName, String key, Object defaultValue) {
        return ThemeUtils.getPreferenceValue(context, prefName, key, defaultValue);
    }

    /** The detail of an online (store) theme. */
    public static ThemeModel parseOnlineThemeModel(String json) {
        return parseThemeModel(json);
    }

    /** The detail of a theme kept on the device, in the same form. */
    public static ThemeModel parseLocalThemeModel(String json) {
        return parseThemeModel(json);
    }

    /**
     * Fields left unset when the json lacks them; an unreadable json gives an empty model.
     */
    public static ThemeModel parseThemeModel(String json) {
        ThemeModel model = new ThemeModel();
        try {
            JSONObject data = new JSONObject(json).getJSONObject("data");
            model.setThemeId(data.optInt("id"));
            model.setThemeName(data.optString("name"));
            model.setAuthor(data.optString("author"));
            String description = data.optString("description");
            model.setDescription(description == null ? null : description.trim());
            model.setDownloadUrl(data.optString("flUrl"));
            model.setThumbnail(data.optString("cvURL"));
            model.setFileSize(data.optLong("size"));
            model.setDownloadCount(data.optInt("downloadCount"));
            if (data.has("isFree") && data.optInt("isFree") == 0 && data.has("price")) {
                double price = data.optDouble("price");
                model.setPaid(!Double.isNaN(price));
                model.setPrice(Double.isNaN(price) ? 0 : price);
            }
            model.setPreviewUrls(strings(data.optJSONArray("dtURL")));
            model.setTags(strings(data.optJSONArray("tag")));
        } catch (Exception ignored) {
        }
        return model;
    }

    private static ArrayList<String> strings(JSONArray array) {
        ArrayList<String> list = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                list.add(array.optString(i));
            }
        }
        return list;
    }
}
