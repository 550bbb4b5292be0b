/*
 * Search result for a theme, routed by its type when opened. Type 0 opens a theme detail page
 * inside this app through a custom-scheme view intent that carries the theme id, the paid flag and
 * a source marker. Any other type starts the component held in ThemeActivityInfo.themeComponent,
 * if one is set. Fields other than type are filled through setters after construction.
 */
package com.transsion.xlauncher.search.bean;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.android.launcher3.compat.ThemeActivityInfo;
import com.transsion.theme.common.utils.ValueHolder;
import com.transsion.xlauncher.push.bean.MessageInfo;

public class ThemeSearchInfo extends MessageInfo {
    private int themeId;
    private int price;
    private String name;
    private String author;
    private String url;
    private boolean paid;
    private int type;
    private String description;

    public ThemeSearchInfo(int type) {
        this.type = type;
    }

    public String getAuthor() {
        return author;
    }

    public int getPrice() {
        return price;
    }

    /**
     * keyWord is unused. A null context returns before any shared value is changed.
     */
    public void open(Context context, String keyWord) {
        if(context == null) {
            return;
        }
        // Set before either branch, so the value is recorded even when the second branch ends up
        // launching nothing.
        ValueHolder.setStoredValue("6");
        if (type == 0) {
            Intent itel = new Intent(Intent.ACTION_VIEW, Uri.parse("themescheme://scheme_activity?themeId=" + themeId));
            itel.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            itel.putExtra("isPaid", paid);
            itel.putExtra("preScreen", "pre_search");
            // Limiting the intent to this app's own package means only this app's handler can
            // resolve the scheme.
            itel.setPackage(context.getPackageName());
            context.startActivity(itel);
        } else {
            // When no component has been recorded, a non-zero type does nothing beyond the stored
            // value set above.
            if(ThemeActivityInfo.themeComponent != null) {
                Intent themeIntent = new Intent(Intent.ACTION_MAIN);
                themeIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                themeIntent.setComponent(ThemeActivityInfo.themeComponent);
                ValueHolder.primaryValue = "theme";
                themeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                context.startActivity(themeIntent);
            }
        }
    }

    public String getDescription() {
        return description;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setThemeId(int themeId) {
        this.themeId = themeId;
    }

    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
