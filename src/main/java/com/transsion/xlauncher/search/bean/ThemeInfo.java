/*
 * Holds one theme search result and can launch it. The type given at construction picks the path:
 * 0 opens a theme screen in this app through a themescheme deep link that carries themeId and the
 * paid flag. Any other value opens the launcher activity of ThemeActivityInfo.themeComponent, if
 * that component is known. The remaining fields are display data set through setters.
 */
package com.transsion.xlauncher.search.bean;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.android.launcher3.compat.ThemeActivityInfo;
import com.transsion.theme.ThemeUtils;
import com.transsion.xlauncher.push.bean.MessageInfo;

public class ThemeInfo extends MessageInfo {

    private int themeId;
    private int priority;
    private String name;
    private String previewUrl;
    private boolean paid;
    private String url;
    private String description;
    /**
     * Fixed at construction and has no setter, so an instance's launch path never changes.
     */
    private int type;

    public ThemeInfo(final int type) {
        this.type = type;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public int getPriority() {
        return priority;
    }

    public void launchTheme(Context context) {
        // A null context makes this a no-op.
        if (context == null) return;
        if (type == 0) {
            // setPackage limits the deep link to this app's own package, so only an activity here
            // can resolve it. FLAG_ACTIVITY_NEW_TASK lets a non-activity context start it.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(new StringBuilder("themescheme://scheme_activity?themeId=").append(themeId).toString()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("isPaid", paid);
            intent.putExtra("preScreen", "pre_search");
            intent.setPackage(context.getPackageName());
            context.startActivity(intent);
        } else if (ThemeActivityInfo.themeComponent != null) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setComponent(ThemeActivityInfo.themeComponent);
            ThemeUtils.cachedPath = "theme";
            // setFlags replaces any earlier flags, leaving exactly NEW_TASK and
            // RESET_TASK_IF_NEEDED for a launcher-style start of that component.
            intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setThemeId(int themeId) {
        this.themeId = themeId;
    }

    public void setPaid(boolean paid) {
        this.paid = paid;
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
