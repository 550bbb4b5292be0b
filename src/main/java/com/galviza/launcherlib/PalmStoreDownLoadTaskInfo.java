/*
 * Holds the state of one download task and carries it across processes in two forms: a Parcelable
 * for Binder calls and a JSON string built and parsed with fastjson. The two forms hold different
 * fields. The parcel holds taskId, pkgName, iconUrl, name, progress, status and fromPage, while
 * the JSON also holds index and cancelConfirmStatus. equals matches tasks by package name alone,
 * so two entries for one package count as the same task.
 */
package com.galviza.launcherlib;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class PalmStoreDownLoadTaskInfo implements Parcelable {
    private String taskId;
    private String pkgName;

    private String iconUrl;
    private String name;
    private float progress;
    private int status;
    private String fromPage;
    private int index;
    /**
     * Only its sign is read, by isShowCancelConfirmStatus. setShowCancelConfirm sets it to 1, and
     * toPalmStoreDownLoadTaskInfo copies whatever integer the JSON holds.
     */
    private int cancelConfirmStatus;
    /**
     * Neither the JSON form nor the parcel form carries this flag, so it is false on any object
     * built by toPalmStoreDownLoadTaskInfo or from a Parcel.
     */
    private boolean isInstalled = false;

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getFromPage() {
        return fromPage;
    }

    /**
     * Maps type 13 to "FL_A" and type 12 to "FL_G". Any other type leaves fromPage as it was, for
     * example null on a fresh object.
     */
    public void setFromPageByType(int type) {
        if (type == 13) {
            this.fromPage = "FL_A";
        } else if (type == 12) {
            this.fromPage = "FL_G";
        }
    }

    public void setFromPage(String fromPage) {
        this.fromPage = fromPage;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public boolean isInstalled() {
        return isInstalled;
    }

    public void setInstalled(boolean installed) {
        isInstalled = installed;
    }

    public void setShowCancelConfirm() {
        this.cancelConfirmStatus = 1;
    }

    public boolean isShowCancelConfirmStatus() {
        return this.cancelConfirmStatus > 0;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        }
        // Other fields such as progress and status are ignored, so an updated copy of a task
        // equals the older one.
        if (obj instanceof PalmStoreDownLoadTaskInfo) {
            return TextUtils.equals(pkgName, ((PalmStoreDownLoadTaskInfo) obj).pkgName);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // A null or empty package name falls back to the identity hash. Otherwise the hash is the
        // name's own, which matches equals for non-empty names.
        if (TextUtils.isEmpty(pkgName)) {
            return super.hashCode();
        }
        return pkgName.hashCode();
    }

    /**
     * bean must not be null. status, progress, index and cancelConfirmStatus are stored as
     * numbers, and isInstalled is left out.
     */
    public static String toJsonString(PalmStoreDownLoadTaskInfo bean) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("taskId", bean.taskId);
        jsonObject.put("pkgName", bean.pkgName);
        jsonObject.put("iconUrl", bean.iconUrl);
        jsonObject.put("name", bean.name);
        jsonObject.put("status", bean.status);
        jsonObject.put("progress", bean.progress);
        jsonObject.put("fromPage", bean.fromPage);
        jsonObject.put("index", bean.index);
        jsonObject.put("cancelConfirmStatus", bean.cancelConfirmStatus);
        return jsonObject.toString();
    }

    public static PalmStoreDownLoadTaskInfo toPalmStoreDownLoadTaskInfo(String jsonstr) {
        JSONObject json = JSON.parseObject(jsonstr);
        PalmStoreDownLoadTaskInfo palmStoreDownLoadTaskInfo = new PalmStoreDownLoadTaskInfo();
        palmStoreDownLoadTaskInfo.setTaskId(json.getString("taskId"));
        palmStoreDownLoadTaskInfo.setPkgName(json.getString("pkgName"));
        palmStoreDownLoadTaskInfo.setIconUrl(json.getString("iconUrl"));
        palmStoreDownLoadTaskInfo.setName(json.getString("name"));
        palmStoreDownLoadTaskInfo.setStatus(json.getIntValue("status"));
        // getIntValue yields 0 both for a stored 0 and for a missing key, and either case becomes
        // status 2. For example, {"status":0} and {} both give 2, while {"status":5} keeps 5.
        if (palmStoreDownLoadTaskInfo.getStatus() == 0) {
            palmStoreDownLoadTaskInfo.setStatus(2);
        }
        palmStoreDownLoadTaskInfo.setProgress(json.getFloatValue("progress"));
        palmStoreDownLoadTaskInfo.setFromPage(json.getString("fromPage"));
        palmStoreDownLoadTaskInfo.setIndex(json.getIntValue("index"));
        // Set on the field directly because setShowCancelConfirm can only write 1.
        palmStoreDownLoadTaskInfo.cancelConfirmStatus = json.getIntValue("cancelConfirmStatus");
        return palmStoreDownLoadTaskInfo;
    }

    public PalmStoreDownLoadTaskInfo() {
    }

    @Override
    public String toString() {
        return "PalmStoreDownLoadTaskInfo{" +
                "taskId='" + taskId + '\'' +
                ", pkgName='" + pkgName + '\'' +
                ", iconUrl='" + iconUrl + '\'' +
                ", name='" + name + '\'' +
                ", progress=" + progress +
                ", status=" + status +
                ", fromPage=" + fromPage +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.taskId);
        dest.writeString(this.pkgName);
        dest.writeString(this.iconUrl);
        dest.writeString(this.name);
        dest.writeFloat(this.progress);
        dest.writeInt(this.status);
        dest.writeString(fromPage);
    }

    /**
     * Rebuilds tasks for the stubs and the proxy, either one at a time or as the typed list
     * returned by getTaskList.
     */
    public static final Creator<PalmStoreDownLoadTaskInfo> CREATOR = new Creator<PalmStoreDownLoadTaskInfo>() {
        @Override
        public PalmStoreDownLoadTaskInfo createFromParcel(Parcel source) {
            return new PalmStoreDownLoadTaskInfo(source);
        }

        @Override
        public PalmStoreDownLoadTaskInfo[] newArray(int size) {
            return new PalmStoreDownLoadTaskInfo[size];
        }
    };

    protected PalmStoreDownLoadTaskInfo(Parcel in) {
        this.taskId = in.readString();
        this.pkgName = in.readString();
        this.iconUrl = in.readString();
        this.name = in.readString();
        this.progress = in.readFloat();
        this.status = in.readInt();
        this.fromPage = in.readString();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }
}
