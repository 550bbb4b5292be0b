package com.transsion.xlauncher.push.bean;

import android.content.ContentValues;
import android.graphics.drawable.Drawable;

/**
 * One instant game or program of the discovery feeds: what the screens show and open, and its
 * row in the entertaincenter table. Gson fills it from the feed by these field names; the Builder
 * makes one from other sources.
 */
public class ProgramData extends BaseData {
    private int id;
    private int materialCode;
    private long validStart;
    private long validEnd;
    private String title;
    private String desc;
    private String icon;
    private String image;
    private String url;
    private String deepLink;
    private int openWay;
    private int firstType;
    private int sdkVersion;
    private String md5;
    private String buttonSwitch;
    private int opendBy;
    private int showLoading;
    private long ts;
    private String algoExpeIds;
    private String smallRoutineGame;
    private int smallRoutineDevId;
    private String algo_info;
    private int game_type;
    private int insideVersion;
    private int isForce;
    private String smallRoutineName;
    private String traceId;
    private int internalPayment;
    private String smallRoutineIcon;
    private int openMode;
    private String smallRoutineBanner;
    private int weight;
    private int smallRoutineSecondType;
    private String smallRoutineDescription;
    private int smallRoutineFirstType;
    private String smallRoutineImage;
    private int status;
    private String recommendationImage;
    /** The label the server gives the game (e.g. "HOT"), shown on its icon when tags are on. */
    private String tag;

    // The state of a shown hot game, kept out of the feed's JSON.
    private transient int selfPosition;
    private transient Drawable drawableIcon;
    private transient boolean showTag;
    private transient boolean hasShown;

    public ProgramData() {
    }

    public ProgramData(Builder builder) {
        this.id = builder.id;
        this.materialCode = builder.materialCode;
        this.validStart = builder.validStart;
        this.validEnd = builder.validEnd;
        this.title = builder.title;
        this.desc = builder.desc;
        this.icon = builder.icon;
        this.image = builder.image;
        this.url = builder.url;
        this.deepLink = builder.deepLink;
        this.openWay = builder.openWay;
        this.firstType = builder.firstType;
        this.sdkVersion = builder.sdkVersion;
        this.md5 = builder.md5;
        this.buttonSwitch = builder.buttonSwitch;
        this.opendBy = builder.opendBy;
        this.showLoading = builder.showLoading;
        this.ts = builder.ts;
        this.algoExpeIds = builder.algoExpeIds;
        this.smallRoutineGame = builder.smallRoutineGame;
        this.smallRoutineDevId = builder.smallRoutineDevId;
        this.algo_info = builder.algo_info;
        this.game_type = builder.game_type;
    }

    /** The push id is the program's id. */
    @Override
    public int getPushId() {
        return id;
    }

    @Override
    public void onAddToDatabase(ContentValues values) {
        values.put("pushid", id);
        values.put("validStart", validStart);
        values.put("validEnd", validEnd);
        values.put("buttonSwitch", buttonSwitch);
        values.put("smallRoutineDevId", smallRoutineDevId);
        values.put("showLoading", showLoading);
        values.put("insideVersion", insideVersion);
        values.put("openedBy", opendBy);
        values.put("isForce", isForce);
        values.put("smallRoutineName", smallRoutineName);
        values.put("traceId", traceId);
        values.put("internalPayment", internalPayment);
        values.put("smallRoutineIcon", smallRoutineIcon);
        values.put("openMode", openMode);
        values.put("algoExpeIds", algoExpeIds);
        values.put("smallRoutineBanner", smallRoutineBanner);
        values.put("weight", weight);
        values.put("url", url);
        values.put("smallRoutineSecondType", smallRoutineSecondType);
        values.put("smallRoutineDescription", smallRoutineDescription);
        values.put("sdkVersion", sdkVersion);
        values.put("smallRoutineFirstType", smallRoutineFirstType);
        values.put("smallRoutineImage", smallRoutineImage);
        values.put("smallRoutineGame", smallRoutineGame);
        values.put("recommendationImage", recommendationImage);
        values.put("md5", md5);
        values.put("deepLink", deepLink);
        values.put("status", status);
    }

    /**
     * Writes the row of the entertaincenter table for the given position (banner, hot games...)
     * and source.
     */
    public void onAddDiscoverToDatabase(ContentValues values, int positionType, int sourceType) {
        onAddToDatabase(values);
        values.put("postionType", positionType);
        values.put("gameType", sourceType);
    }

    public String getTag() {
        return tag;
    }

    /** The 0-based position of the game in the list it is shown in. */
    public int getSelfPosition() {
        return selfPosition;
    }

    public void setSelfPosition(int selfPosition) {
        this.selfPosition = selfPosition;
    }

    public Drawable getDrawableIcon() {
        return drawableIcon;
    }

    public void setDrawableIcon(Drawable drawableIcon) {
        this.drawableIcon = drawableIcon;
    }

    public boolean isShowTag() {
        return showTag;
    }

    public void setShowTag(boolean showTag) {
        this.showTag = showTag;
    }

    /** Whether the game's exposure was already reported since it was last listed. */
    public boolean isHasShown() {
        return hasShown;
    }

    public void setHasShown(boolean hasShown) {
        this.hasShown = hasShown;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getMaterialCode() {
        return materialCode;
    }

    public void setMaterialCode(int materialCode) {
        this.materialCode = materialCode;
    }

    public long getValidStart() {
        return validStart;
    }

    public void setValidStart(long validStart) {
        this.validStart = validStart;
    }

    public long getValidEnd() {
        return validEnd;
    }

    public void setValidEnd(long validEnd) {
        this.validEnd = validEnd;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDeepLink() {
        return deepLink;
    }

    public void setDeepLink(String deepLink) {
        this.deepLink = deepLink;
    }

    public int getOpenWay() {
        return openWay;
    }

    public void setOpenWay(int openWay) {
        this.openWay = openWay;
    }

    public int getFirstType() {
        return firstType;
    }

    public void setFirstType(int firstType) {
        this.firstType = firstType;
    }

    public int getSdkVersion() {
        return sdkVersion;
    }

    public void setSdkVersion(int sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getButtonSwitch() {
        return buttonSwitch;
    }

    public void setButtonSwitch(String buttonSwitch) {
        this.buttonSwitch = buttonSwitch;
    }

    public int getOpendBy() {
        return opendBy;
    }

    public void setOpendBy(int opendBy) {
        this.opendBy = opendBy;
    }

    public int getShowLoading() {
        return showLoading;
    }

    public void setShowLoading(int showLoading) {
        this.showLoading = showLoading;
    }

    public long getTs() {
        return ts;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }

    public String getAlgoExpeIds() {
        return algoExpeIds;
    }

    public void setAlgoExpeIds(String algoExpeIds) {
        this.algoExpeIds = algoExpeIds;
    }

    public String getSmallRoutineGame() {
        return smallRoutineGame;
    }

    public void setSmallRoutineGame(String smallRoutineGame) {
        this.smallRoutineGame = smallRoutineGame;
    }

    public int getSmallRoutineDevId() {
        return smallRoutineDevId;
    }

    public void setSmallRoutineDevId(int smallRoutineDevId) {
        this.smallRoutineDevId = smallRoutineDevId;
    }

    public String getAlgo_info() {
        return algo_info;
    }

    public void setAlgo_info(String algo_info) {
        this.algo_info = algo_info;
    }

    public int getGame_type() {
        return game_type;
    }

    public void setGame_type(int game_type) {
        this.game_type = game_type;
    }

    public int getInsideVersion() {
        return insideVersion;
    }

    public void setInsideVersion(int insideVersion) {
        this.insideVersion = insideVersion;
    }

    public int getIsForce() {
        return isForce;
    }

    public void setIsForce(int isForce) {
        this.isForce = isForce;
    }

    public String getSmallRoutineName() {
        return smallRoutineName;
    }

    public void setSmallRoutineName(String smallRoutineName) {
        this.smallRoutineName = smallRoutineName;
    }

    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public int getInternalPayment() {
        return internalPayment;
    }

    public void setInternalPayment(int internalPayment) {
        this.internalPayment = internalPayment;
    }

    public String getSmallRoutineIcon() {
        return smallRoutineIcon;
    }

    public void setSmallRoutineIcon(String smallRoutineIcon) {
        this.smallRoutineIcon = smallRoutineIcon;
    }

    public int getOpenMode() {
        return openMode;
    }

    public void setOpenMode(int openMode) {
        this.openMode = openMode;
    }

    public String getSmallRoutineBanner() {
        return smallRoutineBanner;
    }

    public void setSmallRoutineBanner(String smallRoutineBanner) {
        this.smallRoutineBanner = smallRoutineBanner;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public int getSmallRoutineSecondType() {
        return smallRoutineSecondType;
    }

    public void setSmallRoutineSecondType(int smallRoutineSecondType) {
        this.smallRoutineSecondType = smallRoutineSecondType;
    }

    public String getSmallRoutineDescription() {
        return smallRoutineDescription;
    }

    public void setSmallRoutineDescription(String smallRoutineDescription) {
        this.smallRoutineDescription = smallRoutineDescription;
    }

    public int getSmallRoutineFirstType() {
        return smallRoutineFirstType;
    }

    public void setSmallRoutineFirstType(int smallRoutineFirstType) {
        this.smallRoutineFirstType = smallRoutineFirstType;
    }

    public String getSmallRoutineImage() {
        return smallRoutineImage;
    }

    public void setSmallRoutineImage(String smallRoutineImage) {
        this.smallRoutineImage = smallRoutineImage;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getRecommendationImage() {
        return recommendationImage;
    }

    public void setRecommendationImage(String recommendationImage) {
        this.recommendationImage = recommendationImage;
    }

    @Override
    public String toString() {
        return "ProgramData{id=" + id + ", title=" + title + ", smallRoutineName=" + smallRoutineName
                + ", deepLink=" + deepLink + "}";
    }

    public static class Builder {
        int id;
        int materialCode;
        long validStart;
        long validEnd;
        String title;
        String desc;
        String icon;
        String image;
        String url;
        String deepLink;
        int openWay;
        int firstType;
        int sdkVersion;
        String md5;
        String buttonSwitch;
        int opendBy;
        int showLoading;
        long ts;
        String algoExpeIds;
        String smallRoutineGame;
        int smallRoutineDevId;
        String algo_info;
        int game_type;

        public Builder setId(int id) {
            this.id = id;
            return this;
        }

        public Builder setMaterialCode(int materialCode) {
            this.materialCode = materialCode;
            return this;
        }

        public Builder setValidStart(long validStart) {
            this.validStart = validStart;
            return this;
        }

        public Builder setValidEnd(long validEnd) {
            this.validEnd = validEnd;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setDesc(String desc) {
            this.desc = desc;
            return this;
        }

        public Builder setIcon(String icon) {
            this.icon = icon;
            return this;
        }

        public Builder setImage(String image) {
            this.image = image;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setDeepLink(String deepLink) {
            this.deepLink = deepLink;
            return this;
        }

        public Builder setOpenWay(int openWay) {
            this.openWay = openWay;
            return this;
        }

        public Builder setFirstType(int firstType) {
            this.firstType = firstType;
            return this;
        }

        public Builder setSdkVersion(int sdkVersion) {
            this.sdkVersion = sdkVersion;
            return this;
        }

        public Builder setMd5(String md5) {
            this.md5 = md5;
            return this;
        }

        public Builder setButtonSwitch(String buttonSwitch) {
            this.buttonSwitch = buttonSwitch;
            return this;
        }

        public Builder setOpendBy(int opendBy) {
            this.opendBy = opendBy;
            return this;
        }

        public Builder setShowLoading(int showLoading) {
            this.showLoading = showLoading;
            return this;
        }

        public Builder setTs(long ts) {
            this.ts = ts;
            return this;
        }

        public Builder setAlgoExpeIds(String algoExpeIds) {
            this.algoExpeIds = algoExpeIds;
            return this;
        }

        public Builder setSmallRoutineGame(String smallRoutineGame) {
            this.smallRoutineGame = smallRoutineGame;
            return this;
        }

        public Builder setSmallRoutineDevId(int smallRoutineDevId) {
            this.smallRoutineDevId = smallRoutineDevId;
            return this;
        }

        public Builder setAlgo_info(String algo_info) {
            this.algo_info = algo_info;
            return this;
        }

        public Builder setGame_type(int game_type) {
            this.game_type = game_type;
            return this;
        }
    }
}
