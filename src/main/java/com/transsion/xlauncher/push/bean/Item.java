/*
 * Holds one push item and is filled in one of three ways: by Gson from JSON through the
 * @SerializedName keys, by the positional constructors that set the desktop, folder and popup
 * fields, or by Builder, whose material code picks which group of fields is copied.
 * onAddToDatabase uses the same material-code switch to write that group into ContentValues under
 * fixed column keys. For a built item to round-trip, the caller must pass the code used at build
 * time. Most getters return the raw field, but getFolderType and getAZFeaturedFirst parse stored
 * text on every call.
 */
package com.transsion.xlauncher.push.bean;

import android.content.ContentValues;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Item {
    /**
     * Fallback returned by getFolderType when mFolderType cannot be parsed, and also the value of
     * getLauncherPush.
     */
    public static final int LAUNCHER_PUSH = 11;
    @SerializedName("AZFeaturedFirst")
    private String mAZFeaturedFirst;
    @SerializedName("adButtonText")
    private String mAdButtonText;
    @SerializedName("adDeeplink")
    private String mAdDeeplink;
    @SerializedName("adDesc")
    private String mAdDesc;
    @SerializedName("adIcon")
    private String mAdIcon;
    @SerializedName("adPic")
    private String mAdPic;
    @SerializedName("adTitle")
    private String mAdTitle;
    @SerializedName("adUrl")
    private String mAdUrl;
    @SerializedName("algoExpeIds")
    private String mAlgoExpeIds;
    @SerializedName("buttonImg")
    private String mButtonImg;
    @SerializedName("buttonSwitch")
    private String mButtonSwitch;
    @SerializedName("buttonText")
    private String mButtonText;
    /**
     * The JSON key "desktopDeeplink" fills mDeepLink, which getDeepLink returns, while "deepLink"
     * fills mProgramDeepLink. Builder.setDeepLink feeds mProgramDeepLink, not this field.
     */
    @SerializedName("desktopDeeplink")
    private String mDeepLink;
    @SerializedName("deepLink")
    private String mProgramDeepLink;
    @SerializedName("desktopName")
    private String mDeskTopName;
    @SerializedName("desktopUrl")
    private String mDeskTopUrl;
    @SerializedName("desktopIcon")
    private String mDesktopIcon;
    @SerializedName("folderName")
    private String mFolderName;
    /**
     * Stored as text even though the positional constructors receive an int. getFolderType
     * converts it back.
     */
    @SerializedName("folderType")
    private String mFolderType;
    @SerializedName("imgDesc")
    private String mImgDesc;
    @SerializedName("imgTitle")
    private String mImgTitle;
    @SerializedName("isResetAZ")
    private int mResetAZ;
    @SerializedName("isResetImg")
    private int mResetImg;
    @SerializedName("md5")
    private String mMd5;
    @SerializedName("openedBy")
    private int mOpenedBy;
    @SerializedName("openWay")
    private int mOpenWay;
    @SerializedName("popupComponent")
    private String mPopupComponent;
    @SerializedName("popupFrame")
    private String mPopupFrame;
    @SerializedName("popupImg")
    private String mPopupImg;
    @SerializedName("popupLine")
    private String mPopupOutLine;
    @SerializedName("popupText")
    private String mPopupText;
    @SerializedName("popupTitle")
    private String mPopupTitle;
    @SerializedName("popupType")
    private int mPopupType;
    @SerializedName("resource")
    private String mResource;
    @SerializedName("showLoading")
    private int mShowLoading;
    @SerializedName("smallRoutineGame")
    private String mSmallRoutineGame;
    @SerializedName("srButtonText")
    private String mSrButtonText;
    @SerializedName("srDesc")
    private String mScDesc;
    @SerializedName("srIcon")
    private String mSrIcon;
    @SerializedName("srImg")
    private String mScImg;
    @SerializedName("srTitle")
    private String mScTitle;
    @SerializedName("ts")
    private long mTs;
    @SerializedName("type")
    private String mType;
    @SerializedName("url")
    private String mUrl;
    @SerializedName("img")
    private String mImg;
    /**
     * Neither field has a JSON key. They are set by the Builder for material code 43 or through
     * setImagePath, whose flag chooses which one.
     */
    private String mImageCachePath;
    private String mImageDownloadPath;

    /**
     * Collects values under generic names (title, desc, icon, image, url) that the private Item
     * constructor routes into the field group chosen by mMaterialCode. Fields outside that group's
     * case are not copied to the Item. Every setter returns this so calls can be chained before
     * build().
     */
    public static class Builder {
        private String mAZFeaturedFirst;
        private String mAlgoExpeIds;
        private String mButtonSwitch;
        private String mButtonText;
        private String mDeepLink;
        private String mDesc;
        private String mDownloadPath;
        private int mGameType;
        private String mIcon;
        private String mImage;
        private int mInsideVersion;
        private int mInternalPayment;
        private int mIsForce;
        /**
         * Selects the switch case in the private Item constructor. If it is never set it stays 0,
         * which matches no case, so build() returns an Item with every field at its default.
         */
        private int mMaterialCode;
        private String mMd5;
        private int mOpenMode;
        private int mOpenWay;
        private int mOpenedBy;
        private int mPositionType;
        private String mRecommendationImage;
        private int mResetAZ;
        private int mResetImg;
        private String mResource;
        private int mSdkVersion;
        private int mShowLoading;
        private String mSmallRoutineBanner;
        private String mSmallRoutineDescription;
        private int mSmallRoutineDevId;
        private int mSmallRoutineFirstType;
        private String mSmallRoutineGame;
        private String mSmallRoutineIcon;
        private String mSmallRoutineImage;
        private String mSmallRoutineName;
        private int mSmallRoutineSecondType;
        private int mStatus;
        private String mTitle;
        private String mTraceId;
        private long mTs;
        private String mUrl;
        private int mWeight;

        /**
         * Each call creates a new Item from the Builder's current values, so one Builder can
         * produce several items.
         */
        public Item build() {
            return new Item(this);
        }

        public Builder setAZFeaturedFirst(String AZFeaturedFirst) {
            this.mAZFeaturedFirst = AZFeaturedFirst;
            return this;
        }

        public Builder setAlgoExpeIds(String algoExpeIds) {
            this.mAlgoExpeIds = algoExpeIds;
            return this;
        }

        public Builder setButtonSwitch(String buttonSwitch) {
            this.mButtonSwitch = buttonSwitch;
            return this;
        }

        public Builder setButtonText(String buttonText) {
            this.mButtonText = buttonText;
            return this;
        }

        public Builder setDeepLink(String deepLink) {
            this.mDeepLink = deepLink;
            return this;
        }

        public Builder setDesc(String desc) {
            this.mDesc = desc;
            return this;
        }

        public Builder setDownloadPath(String downloadPath) {
            this.mDownloadPath = downloadPath;
            return this;
        }

        public Builder setGameType(int gameType) {
            this.mGameType = gameType;
            return this;
        }

        public Builder setIcon(String icon) {
            this.mIcon = icon;
            return this;
        }

        public Builder setImage(String image) {
            this.mImage = image;
            return this;
        }

        public Builder setInsideVersion(int insideVersion) {
            this.mInsideVersion = insideVersion;
            return this;
        }

        public Builder setInternalPayment(int internalPayment) {
            this.mInternalPayment = internalPayment;
            return this;
        }

        public Builder setIsForce(int isForce) {
            this.mIsForce = isForce;
            return this;
        }

        public Builder setMaterialCode(int materialCode) {
            this.mMaterialCode = materialCode;
            return this;
        }

        public Builder setMd5(String md5) {
            this.mMd5 = md5;
            return this;
        }

        public Builder setOpenMode(int openMode) {
            this.mOpenMode = openMode;
            return this;
        }

        public Builder setOpenWay(int openWay) {
            this.mOpenWay = openWay;
            return this;
        }

        public Builder setOpendBy(int openedBy) {
            this.mOpenedBy = openedBy;
            return this;
        }

        public Builder setPositionType(int positionType) {
            this.mPositionType = positionType;
            return this;
        }

        public Builder setRecommendationImage(String recommendationImage) {
            this.mRecommendationImage = recommendationImage;
            return this;
        }

        public Builder setResetAZ(int resetAZ) {
            this.mResetAZ = resetAZ;
            return this;
        }

        public Builder setResetImg(int resetImg) {
            this.mResetImg = resetImg;
            return this;
        }

        public Builder setResource(String resource) {
            this.mResource = resource;
            return this;
        }

        public Builder setSdkVersion(int sdkVersion) {
            this.mSdkVersion = sdkVersion;
            return this;
        }

        public Builder setShowLoading(int showLoading) {
            this.mShowLoading = showLoading;
            return this;
        }

        public Builder setSmallRoutineBanner(String smallRoutineBanner) {
            this.mSmallRoutineBanner = smallRoutineBanner;
            return this;
        }

        public Builder setSmallRoutineDescription(String smallRoutineDescription) {
            this.mSmallRoutineDescription = smallRoutineDescription;
            return this;
        }

        public Builder setSmallRoutineDevId(int smallRoutineDevId) {
            this.mSmallRoutineDevId = smallRoutineDevId;
            return this;
        }

        public Builder setSmallRoutineFirstType(int smallRoutineFirstType) {
            this.mSmallRoutineFirstType = smallRoutineFirstType;
            return this;
        }

        public Builder setSmallRoutineGame(String smallRoutineGame) {
            this.mSmallRoutineGame = smallRoutineGame;
            return this;
        }

        public Builder setSmallRoutineIcon(String smallRoutineIcon) {
            this.mSmallRoutineIcon = smallRoutineIcon;
            return this;
        }

        public Builder setSmallRoutineImage(String smallRoutineImage) {
            this.mSmallRoutineImage = smallRoutineImage;
            return this;
        }

        public Builder setSmallRoutineName(String smallRoutineName) {
            this.mSmallRoutineName = smallRoutineName;
            return this;
        }

        public Builder setSmallRoutineSecondType(int smallRoutineSecondType) {
            this.mSmallRoutineSecondType = smallRoutineSecondType;
            return this;
        }

        public Builder setStatus(int status) {
            this.mStatus = status;
            return this;
        }

        public Builder setTitle(String title) {
            this.mTitle = title;
            return this;
        }

        public Builder setTraceId(String traceId) {
            this.mTraceId = traceId;
            return this;
        }

        public Builder setTs(long ts) {
            this.mTs = ts;
            return this;
        }

        public Builder setUrl(String url) {
            this.mUrl = url;
            return this;
        }

        public Builder setWeight(int weight) {
            this.mWeight = weight;
            return this;
        }
    }

    /**
     * Parameter names do not match their targets, so callers must pass arguments by position. name
     * goes to mDesktopIcon, desc to mDeskTopUrl, file to mDeskTopName, image to mDeepLink and pos
     * to mFolderName. The int title becomes mFolderType via String.valueOf; for example, 3 is
     * stored as "3" and getFolderType returns 3.
     */
    public Item(int type, String name, String desc, String file, String image, int title, String pos) {
        this.mPopupType = type;
        this.mDesktopIcon = name;
        this.mDeskTopUrl = desc;
        this.mDeskTopName = file;
        this.mDeepLink = image;
        this.mFolderType = String.valueOf(title);
        this.mFolderName = pos;
    }

    /**
     * Runs the seven-argument constructor first, then adds the popup image, text, title and button
     * text.
     */
    public Item(int type, String name, String desc, String file, String image, int title, String pos, String megPic, String megText, String megTitle, String btnMeg) {
        this(type, name, desc, file, image, title, pos);
        this.mDesktopIcon = name;
        this.mDeskTopUrl = desc;
        this.mDeskTopName = file;
        this.mPopupImg = megPic;
        this.mPopupText = megText;
        this.mPopupTitle = megTitle;
        this.mButtonText = btnMeg;
    }

    /**
     * Builds on the eleven-argument constructor and adds the popup outline, button image, popup
     * frame and popup component.
     */
    public Item(int type, String name, String desc, String file, String image, int title, String pos, String megPic, String megText, String megTitle, String btnMeg, String popLine, String btnImg, String popFrame, String popCom) {
        this(type, name, desc, file, image, title, pos, megPic, megText, megTitle, btnMeg);
        this.mPopupOutLine = popLine;
        this.mButtonImg = btnImg;
        this.mPopupFrame = popFrame;
        this.mPopupComponent = popCom;
    }

    /**
     * Splits on a literal pipe, which needs escaping because split takes a regex where | means
     * alternation. Parts that fail to parse are skipped silently, and null or empty input gives an
     * empty list. For example, "3||x|7" splits into "3", "", "x", "7"; the empty part and "x"
     * throw and are skipped, giving [3, 7].
     */
    private ArrayList<Integer> stringToIntArrayList(String ids) {
        ArrayList<Integer> list = new ArrayList();
        if (!TextUtils.isEmpty(ids)) {
            for (String id : ids.split("\\|")) {
                try {
                    list.add(Integer.valueOf(Integer.parseInt(id)));
                } catch (Exception e) {
                }
            }
        }
        return list;
    }

    /**
     * Returns the same value as LAUNCHER_PUSH.
     */
    public static int getLauncherPush() {
        return 11;
    }

    /**
     * Each case copies only its own group and returns, so fields of the other groups stay null or
     * 0. onAddToDatabase relies on the same grouping.
     */
    private Item(Builder builder) {
        switch (builder.mMaterialCode) {
            // Codes 42, 49 and 50 share the ad group, with the generic builder fields landing in
            // the mAd* fields.
            case 42:
            case 49:
            case 50:
                this.mAdTitle = builder.mTitle;
                this.mAdDesc = builder.mDesc;
                this.mAdButtonText = builder.mButtonText;
                this.mAdIcon = builder.mIcon;
                this.mAdPic = builder.mImage;
                this.mAdUrl = builder.mUrl;
                return;
            // For code 43 the builder's icon is stored as mImageCachePath, not as an icon field.
            // onAddToDatabase writes it back under the "icon" key, and getImagePath returns it.
            case 43:
                this.mImgTitle = builder.mTitle;
                this.mImgDesc = builder.mDesc;
                this.mImageCachePath = builder.mIcon;
                this.mImg = builder.mImage;
                this.mUrl = builder.mUrl;
                this.mOpenWay = builder.mOpenWay;
                this.mImageDownloadPath = builder.mDownloadPath;
                return;
            // Code 44 keeps only the open way, the raw pipe-separated AZ list text and the two
            // reset flags. No title or image text is copied.
            case 44:
                this.mOpenWay = builder.mOpenWay;
                this.mAZFeaturedFirst = builder.mAZFeaturedFirst;
                this.mResetAZ = builder.mResetAZ;
                this.mResetImg = builder.mResetImg;
                return;
            // Codes 45 and 46 route title, description, button text, icon and image into the Sc/Sr
            // fields. The builder's mDeepLink lands in mProgramDeepLink, and the timestamp keeps
            // full long precision.
            case 45:
            case 46:
                this.mScTitle = builder.mTitle;
                this.mScDesc = builder.mDesc;
                this.mSrButtonText = builder.mButtonText;
                this.mSrIcon = builder.mIcon;
                this.mScImg = builder.mImage;
                this.mUrl = builder.mUrl;
                this.mResetImg = builder.mResetImg;
                this.mOpenedBy = builder.mOpenedBy;
                this.mShowLoading = builder.mShowLoading;
                this.mButtonSwitch = builder.mButtonSwitch;
                this.mTs = builder.mTs;
                this.mAlgoExpeIds = builder.mAlgoExpeIds;
                this.mSmallRoutineGame = builder.mSmallRoutineGame;
                this.mProgramDeepLink = builder.mDeepLink;
                return;
            // Code 47 keeps only the resource and its md5.
            case 47:
                this.mResource = builder.mResource;
                this.mMd5 = builder.mMd5;
                return;
            // Any other code, including the Builder default of 0, leaves the Item with every field
            // at its default value.
            default:
                return;
        }
    }

    public String getResource() {
        return this.mResource;
    }

    public int getShowLoading() {
        return this.mShowLoading;
    }

    public String getMd5() {
        return this.mMd5;
    }

    public String getImgTitle() {
        return this.mImgTitle;
    }

    public String getImgDesc() {
        return this.mImgDesc;
    }

    public String getImagePath() {
        return this.mImageCachePath;
    }

    public String getImageDownloadPath() {
        return this.mImageDownloadPath;
    }

    public String getImg() {
        return this.mImg;
    }

    public String getScImage() {
        return this.mScImg;
    }

    public String getSrTitle() {
        return this.mScTitle;
    }

    public String getSrDesc() {
        return this.mScDesc;
    }

    public String getSrButtonText() {
        return this.mSrButtonText;
    }

    public String getSrIcon() {
        return this.mSrIcon;
    }

    public String getButtonSwitch() {
        return this.mButtonSwitch;
    }

    public String getAdTitle() {
        return this.mAdTitle;
    }

    public String getAdDesc() {
        return this.mAdDesc;
    }

    public String getAdButtonText() {
        return this.mAdButtonText;
    }

    public String getAdIcon() {
        return this.mAdIcon;
    }

    public String getAdPic() {
        return this.mAdPic;
    }

    public String getAdUrl() {
        return this.mAdUrl;
    }

    public String getFolderName() {
        return this.mFolderName;
    }

    /**
     * Parses the stored text on each call. A null value, for example from JSON without
     * "folderType" or from the Builder path, or non-numeric text makes parseInt throw. The error
     * is logged and LAUNCHER_PUSH (11) is returned instead of propagating.
     */
    public int getFolderType() {
        try {
            return Integer.parseInt(this.mFolderType);
        } catch (Exception e) {
            Log.e("Push", "parse Integer error.");
            return LAUNCHER_PUSH;
        }
    }

    public String getDeepLink() {
        return this.mDeepLink;
    }

    public String getDesktopIcon() {
        return this.mDesktopIcon;
    }

    public String getDeskTopUrl() {
        return this.mDeskTopUrl;
    }

    public String getDeskTopName() {
        return this.mDeskTopName;
    }

    public String getPopupImg() {
        return this.mPopupImg;
    }

    public String getPopupText() {
        return this.mPopupText;
    }

    public String getPopupTitle() {
        return this.mPopupTitle;
    }

    public String getButtonText() {
        return this.mButtonText;
    }

    public String getPopupOutLine() {
        return this.mPopupOutLine;
    }

    public String getButtonImg() {
        return this.mButtonImg;
    }

    public String getPopupFrame() {
        return this.mPopupFrame;
    }

    public String getPopupComponent() {
        return this.mPopupComponent;
    }

    public String getAdDeeplink() {
        return this.mAdDeeplink;
    }

    public String getType() {
        return this.mType;
    }

    public long getTs() {
        return this.mTs;
    }

    public int getPopupType() {
        return this.mPopupType;
    }

    public String getUrl() {
        return this.mUrl;
    }

    public int getOpenWay() {
        return this.mOpenWay;
    }

    /**
     * Returns a new list on each call, parsed from the stored text, so changing the returned list
     * does not change this Item.
     */
    public ArrayList<Integer> getAZFeaturedFirst() {
        return stringToIntArrayList(this.mAZFeaturedFirst);
    }

    public String getAlgoExpeIds() {
        return this.mAlgoExpeIds;
    }

    public int getResetImg() {
        return this.mResetImg;
    }

    public int getOpenedBy() {
        return this.mOpenedBy;
    }

    public int getResetAZ() {
        return this.mResetAZ;
    }

    public String getSmallRoutineGame() {
        return this.mSmallRoutineGame;
    }

    public String getProgramDeepLink() {
        return this.mProgramDeepLink;
    }

    public void setAlgoExpeIds(String algoExpeIds) {
        this.mAlgoExpeIds = algoExpeIds;
    }

    public void setShowLoading(int showLoading) {
        this.mShowLoading = showLoading;
    }

    /**
     * Takes an int and widens it to the long field. Callers cannot set values beyond int range
     * here, although the Builder and Gson paths can store any long.
     */
    public void setTs(int time) {
        this.mTs = (long) time;
    }

    public void setOpenedBy(int openedBy) {
        this.mOpenedBy = openedBy;
    }

    public void setProgramDeepLink(String deepLink) {
        this.mProgramDeepLink = deepLink;
    }

    /**
     * Writes the cache path when isCachePath is true and the download path otherwise. The other
     * path is left as it was.
     */
    public void setImagePath(String path, boolean isCachePath) {
        if (isCachePath) {
            this.mImageCachePath = path;
        } else {
            this.mImageDownloadPath = path;
        }
    }

    /**
     * Uses the same code grouping as the private Builder constructor and adds that group's fields
     * to values under fixed column keys. If a different code is passed than the one the item was
     * built with, that other group's fields are written, which hold null or 0 after a Builder
     * build. Null strings are still put, so the key is present with a null value.
     */
    public void onAddToDatabase(ContentValues values, int materialCode) {
        switch (materialCode) {
            case 42:
            case 49:
            case 50:
                values.put("title", this.mAdTitle);
                values.put("description", this.mAdDesc);
                values.put("buttonText", this.mAdButtonText);
                values.put("icon", this.mAdIcon);
                values.put("image", this.mAdPic);
                values.put("url", this.mAdUrl);
                return;
            case 43:
                values.put("title", this.mImgTitle);
                values.put("description", this.mImgDesc);
                values.put("icon", this.mImageCachePath);
                values.put("image", this.mImg);
                values.put("url", this.mUrl);
                // Int and long fields are boxed because the ContentValues put overloads take
                // wrapper types.
                values.put("openWay", Integer.valueOf(this.mOpenWay));
                values.put("download", this.mImageDownloadPath);
                return;
            case 44:
                values.put("openWay", Integer.valueOf(this.mOpenWay));
                // Stores the raw pipe-separated text, not the parsed list from getAZFeaturedFirst.
                values.put("firstList", this.mAZFeaturedFirst);
                values.put("resetAZ", Integer.valueOf(this.mResetAZ));
                values.put("resetPic", Integer.valueOf(this.mResetImg));
                return;
            case 45:
            case 46:
                values.put("title", this.mScTitle);
                values.put("description", this.mScDesc);
                values.put("buttonText", this.mSrButtonText);
                values.put("icon", this.mSrIcon);
                values.put("image", this.mScImg);
                values.put("url", this.mUrl);
                // Shares the "resetPic" key with code 44, and both take it from mResetImg.
                values.put("resetPic", Integer.valueOf(this.mResetImg));
                values.put("buttonSwitch", this.mButtonSwitch);
                values.put("openedBy", Integer.valueOf(this.mOpenedBy));
                values.put("showLoading", Integer.valueOf(this.mShowLoading));
                // Stored as a Long, keeping the full timestamp value.
                values.put("ts", Long.valueOf(this.mTs));
                values.put("algoExpeIds", this.mAlgoExpeIds);
                values.put("smallRoutineGame", this.mSmallRoutineGame);
                values.put("deepLink", this.mProgramDeepLink);
                return;
            case 47:
                values.put("resource", this.mResource);
                values.put("md5", this.mMd5);
                return;
            // Other codes put nothing, so values is left exactly as the caller passed it.
            default:
                return;
        }
    }
}
