/*
 * Turns a server update response into a flat record for the update prompt. fromResponse copies the
 * version, download, cover and reminder fields, and falls back to localized default strings when
 * the release notes lack a title or description. setDesc splits the description on '|' into the
 * lines the dialog lists. isNewerThanInstalled compares the offered version code with the
 * installed one.
 */
package com.transsion.xlauncher.update;

import android.content.Context;
import android.text.TextUtils;

import com.transsion.itel.launcher.R;
import com.transsion.launcher.LauncherLog;

import app.systembar.DeviceUtils;

import java.util.Arrays;
import java.util.List;

public class UpdateData {

    /**
     * Defaults to 1. fromResponse also turns a zero updateCycle into 1.
     */
    public int updateInterval = 1;
    /**
     * Not assigned in this class. UpdateDialog reads it to choose between loading coverUrl and
     * showing the default cover.
     */
    public boolean coverReady;
    public String downloadUrl, coverUrl, title, versionName;
    private String desc;
    public int versionCode, reminderLevel, reminderLimit;
    /**
     * Stays null until setDesc receives a description that splits into at least one piece.
     */
    public List<String> descList;

    UpdateData() {}

    /**
     * A null response or null apkInfo still returns an object: versionCode 0, updateInterval 1, no
     * title. Such a record is not newer than any installed version code above 0.
     */
    static UpdateData fromResponse(Context context, UpdateResponse response) {
        UpdateData data = new UpdateData();
        if (response != null) {
            if (response.apkInfo != null) {
                data.downloadUrl = response.apkInfo.downloadUrl;
                data.versionCode = response.apkInfo.versionCode;
                data.versionName = response.apkInfo.versionName;

                // Defaults are loaded first so each field falls back on its own. An empty server
                // title with a non-empty desc gives the default title and the server's desc.
                String titleTemp = context.getString(R.string.update_default_title);
                String descTemp = context.getString(R.string.update_default_desc);
                if (response.apkInfo.releaseNotes != null) {
                    if (!TextUtils.isEmpty(response.apkInfo.releaseNotes.title)) {
                        titleTemp = response.apkInfo.releaseNotes.title;
                    }
                    if (!TextUtils.isEmpty(response.apkInfo.releaseNotes.desc)) {
                        descTemp = response.apkInfo.releaseNotes.desc;
                    }
                }
                data.title = titleTemp;
                // Goes through setDesc rather than the field so that descList is rebuilt from the
                // chosen text.
                data.setDesc(descTemp);

                if (response.apkInfo.items != null) {
                    data.coverUrl = response.apkInfo.items.releaseImg;
                    data.reminderLimit = response.apkInfo.items.limit;
                    data.reminderLevel = response.apkInfo.items.level;
                }
            }
            if (response.config != null) {
                data.updateInterval = response.config.updateCycle == 0 ? 1 : response.config.updateCycle;
            }
        }
        return data;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * Strictly greater, so an offer equal to the installed version is not an update.
     */
    boolean isNewerThanInstalled(Context context) {
        return this.versionCode > DeviceUtils.getVersionCode(context);
    }

    void setDesc(String value) {
        desc = value;
        if (!TextUtils.isEmpty(desc)) {
            try {
                // split takes a regex, so the pipe is escaped. "Fix|New UI" gives two entries, and
                // trailing empty pieces are dropped.
                String[] descArray = desc.split("\\|");
                // A description made only of pipes, such as "||", splits to an empty array, so
                // descList keeps its previous value.
                if (descArray.length > 0) {
                    descList = Arrays.asList(descArray.clone());
                }
                LauncherLog.debug("XUpdateData--parseDesc(), descArray=" + descList);
            } catch (Exception e){
                LauncherLog.error("XUpdateData--parseDesc(), e=" + e);
            }
        }
    }

    @Override
    public String toString() {
        return "data=[" +
                "link=" + this.downloadUrl +
                ", coverurl=" + this.coverUrl +
                ", title=" + this.title +
                ", desc=" + this.desc +
                ", versionName=" + this.versionName +
                ", versionCode= " + this.versionCode +
                ", reminderLevel=" + this.reminderLevel +
                ", reminderLimit=" + this.reminderLimit +
                ", updateInterval=" + this.updateInterval +
                "]";
    }
}
