/*
 * Describes one launchable app entry in three roles at once: a row of the flashApp table through
 * xUtils annotations, an Android Parcelable, and a MessageInfo subtype. An instance comes from a
 * server ResponseEntity.Item, from a Parcel, or from the no-argument constructor followed by
 * setters. writeToParcel and readFromParcel must stay in step, because a parcel is a bare sequence
 * of values with no field names. Equality between two FlashApp objects is decided by pushId alone.
 */
package com.transsion.xlauncher.library.engine.bean.info;

import android.os.Parcel;
import android.os.Parcelable;

import com.transsion.xlauncher.push.bean.MessageInfo;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "flashApp")
public class FlashApp extends MessageInfo implements Parcelable {

    /**
     * Primary key of the row; a new object holds 0, and the item constructor does not set it.
     */
    @Column(name = "id", isId = true)
    private long   id;
    @Column(name = "appId")
    private int    appId;
    @Column(name = "type")
    private int    type;
    @Column(name = "name")
    private String name;
    @Column(name = "description")
    private String description;
    @Column(name = "url")
    private String url;
    @Column(name = "deepLink")
    private String deepLink;
    @Column(name = "iconUrl")
    private String iconUrl;
    @Column(name = "detail")
    private String detail;
    @Column(name = "md5")
    private String md5;
    @Column(name = "verCode")
    private int verCode;
    @Column(name = "verName")
    private String verName;
    @Column(name = "minSupportVersion")
    private int minSupportVersion;
    @Column(name = "firCategory")
    private int firCategory;
    @Column(name = "secCategory")
    private int secCategory;
    /**
     * UNIQUE in the table and the only key used by equals. The item constructor leaves it at 0, so
     * it must be set before two such objects can be told apart or both stored as rows.
     */
    @Column(name = "pushId", property = "UNIQUE")
    private int pushId;
    @Column(name = "minSupportVersion")
    private String smallRoutineDevId;
    @Column(name = "mInput")
    private CharSequence mInput;
    @Column(name = "buttonSwitch")
    private String buttonSwitch;
    @Column(name = "openedBy")
    private int openedBy;
    @Column(name = "showLoading")
    private int showLoading;
    @Column(name = "algoExpeIds")
    private String algoExpeIds;

    public FlashApp() {
    }

    /**
     * Delegates to readFromParcel, so the parcel must have been filled by writeToParcel.
     */
    public FlashApp(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Copies fifteen fields from the server item and renames several of them: id becomes appId,
     * openMode becomes type, and the smallRoutine name, description and icon become name,
     * description and iconUrl. sdkVersion becomes minSupportVersion, and the first and second
     * types become the two categories. id, pushId, openedBy, showLoading, algoExpeIds,
     * smallRoutineDevId and mInput keep their defaults.
     */
    public FlashApp(ResponseEntity.Item item) {
        this.appId = item.id;
        this.type = item.openMode;
        this.name = item.smallRoutineName;
        this.description = item.smallRoutineDescription;
        this.url = item.url;
        this.deepLink = item.deepLink;
        this.iconUrl = item.smallRoutineIcon;
        this.detail = item.detail;
        this.md5 = item.md5;
        this.verCode = item.verCode;
        this.verName = item.verName;
        this.minSupportVersion = item.sdkVersion;
        this.firCategory = item.smallRoutineFirstType;
        this.secCategory = item.smallRoutineSecondType;
        this.buttonSwitch = item.buttonSwitch;
    }

    /**
     * Returns 0 because none of the fields written to the parcel is a file descriptor.
     */
    @Override public int describeContents() {
        return 0;
    }

    /**
     * Two FlashApp objects are equal whenever their pushId values match. For example, two entries
     * built from items and never given a pushId are equal at 0. Any other object is handed to
     * MessageInfo's equals.
     */
    @Override public boolean equals(Object obj) {
        if (obj instanceof FlashApp) {
            return this.pushId == ((FlashApp) obj).pushId;
        }
        return super.equals(obj);
    }

    public String getAlgoExpeIds() {
        return algoExpeIds;
    }

    public int getAppId() {
        return appId;
    }

    public String getButtonSwitch() {
        return buttonSwitch;
    }

    public String getDeepLink() {
        return deepLink;
    }

    public String getDescription() {
        return description;
    }

    public String getDetail() {
        return detail;
    }

    public int getFirCategory() {
        return firCategory;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public long getId() {
        return id;
    }

    /**
     * Reads the same field as getmInput; setInput and setmInput likewise both write mInput.
     */
    public CharSequence getInput() {
        return mInput;
    }

    public String getMd5() {
        return md5;
    }

    public int getMinSupportVersion() {
        return minSupportVersion;
    }

    public String getName() {
        return name;
    }

    public int getOpenedBy() {
        return openedBy;
    }

    public int getPushId() {
        return pushId;
    }

    public int getSecCategory() {
        return secCategory;
    }

    public int getShowLoading() {
        return showLoading;
    }

    public String getSmallRoutineDevId() {
        return smallRoutineDevId;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public int getVerCode() {
        return verCode;
    }

    public String getVerName() {
        return verName;
    }

    public CharSequence getmInput() {
        return mInput;
    }

    /**
     * Reads twenty values in exactly the order writeToParcel writes them. Changing one side
     * without the other shifts every later value into the wrong field. smallRoutineDevId and
     * mInput are not part of the sequence, so they keep whatever the object already held, which is
     * null for a new object.
     */
    public void readFromParcel(Parcel in) {
        this.id = in.readLong();
        this.appId = in.readInt();
        this.type = in.readInt();
        this.name = in.readString();
        this.description = in.readString();
        this.url = in.readString();
        this.deepLink = in.readString();
        this.iconUrl = in.readString();
        this.detail = in.readString();
        this.md5 = in.readString();
        this.verCode = in.readInt();
        this.verName = in.readString();
        this.minSupportVersion = in.readInt();
        this.firCategory = in.readInt();
        this.secCategory = in.readInt();
        this.buttonSwitch = in.readString();
        this.pushId = in.readInt();
        this.openedBy = in.readInt();
        this.showLoading = in.readInt();
        this.algoExpeIds = in.readString();
    }

    public void setAlgoExpeIds(String algoExpeIds) {
        this.algoExpeIds = algoExpeIds;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public void setButtonSwitch(String buttonSwitch) {
        this.buttonSwitch = buttonSwitch;
    }

    public void setDeepLink(String deepLink) {
        this.deepLink = deepLink;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setFirCategory(int firCategory) {
        this.firCategory = firCategory;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setInput(CharSequence input) {
        mInput = input;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setMinSupportVersion(int minSupportVersion) {
        this.minSupportVersion = minSupportVersion;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOpenedBy(int openedBy) {
        this.openedBy = openedBy;
    }

    public void setPushId(int pushId) {
        this.pushId = pushId;
    }

    public void setSecCategory(int secCategory) {
        this.secCategory = secCategory;
    }

    public void setShowLoading(int showLoading) {
        this.showLoading = showLoading;
    }

    public void setSmallRoutineDevId(String smallRoutineDevId) {
        this.smallRoutineDevId = smallRoutineDevId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVerCode(int verCode) {
        this.verCode = verCode;
    }

    public void setVerName(String verName) {
        this.verName = verName;
    }

    public void setmInput(CharSequence mInput) {
        this.mInput = mInput;
    }

    /**
     * inputIndex is not declared in this class, so it is inherited through the MessageInfo
     * superclass chain.
     */
    @Override public String toString() {
        return "FlashApp{" + "id=" + id + ", appId=" + appId + ", type=" + type + ", name='" + name + '\''
                + ", description='" + description + '\'' + ", url='" + url + '\'' + ", deepLink='" + deepLink + '\''
                + ", iconUrl='" + iconUrl + '\'' + ", detail='" + detail + '\'' + ", md5='" + md5 + '\'' + ", verCode="
                + verCode + ", verName='" + verName + '\'' + ", minSupportVersion=" + minSupportVersion
                + ", firCategory=" + firCategory + ", secCategory=" + secCategory + ", pushId=" + pushId
                + ", smallRoutineDevId='" + smallRoutineDevId + '\'' + ", mInput=" + mInput + ", buttonSwitch='"
                + buttonSwitch + '\'' + ", openedBy=" + openedBy + ", showLoading=" + showLoading + ", algoExpeIds='"
                + algoExpeIds + '\'' + ", inputIndex=" + inputIndex + "}";
    }

    /**
     * Writes the twenty-value sequence that readFromParcel reads back; flags are not consulted. A
     * new field has to be added at the same position on both sides.
     */
    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeInt(this.appId);
        dest.writeInt(this.type);
        dest.writeString(this.name);
        dest.writeString(this.description);
        dest.writeString(this.url);
        dest.writeString(this.deepLink);
        dest.writeString(this.iconUrl);
        dest.writeString(this.detail);
        dest.writeString(this.md5);
        dest.writeInt(this.verCode);
        dest.writeString(this.verName);
        dest.writeInt(this.minSupportVersion);
        dest.writeInt(this.firCategory);
        dest.writeInt(this.secCategory);
        dest.writeString(this.buttonSwitch);
        dest.writeInt(this.pushId);
        dest.writeInt(this.openedBy);
        dest.writeInt(this.showLoading);
        dest.writeString(this.algoExpeIds);
    }

    /**
     * Required by the Parcelable contract: the framework calls createFromParcel, which goes
     * through the FlashApp(Parcel) constructor, to rebuild an object, and newArray to allocate
     * typed arrays.
     */
    public static final Creator<FlashApp> CREATOR = new Creator<FlashApp>() {
        @Override public FlashApp createFromParcel(Parcel in) {
            return new FlashApp(in);
        }

        @Override public FlashApp[] newArray(int size) {
            return new FlashApp[size];
        }
    };
}
