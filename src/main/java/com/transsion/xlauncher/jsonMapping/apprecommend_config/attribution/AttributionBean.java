/*
 * Tracks attribution work for one package as a list of impression URL entries. Each entry is
 * tagged as a show or click type and carries a status that moves among default, loading, finished
 * and abandoned. Callers set statuses per type, roll loading entries back to default or abandon
 * all of them, and isNeedRemove reports when every entry has finished. Equality and hashing use
 * the package name only, so beans that differ in scene, entries or linked AppRecommendBean still
 * count as the same.
 */
package com.transsion.xlauncher.jsonMapping.apprecommend_config.attribution;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.transsion.xlauncher.jsonMapping.apprecommend_config.AppRecommendBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class AttributionBean implements Serializable {
    public static final int ATTRIBUTION_TYPE_SHOW = 1;
    public static final int ATTRIBUTION_TYPE_CLICK = 2;

    public static final int IMP_URL_STATUS_DEFAULT = 0;
    public static final int IMP_URL_STATUS_FINISHED = 1;
    public static final int IMP_URL_STATUS_LOADING = 2;
    public static final int IMP_URL_STATUS_ABANDON = 3;

    private String pkgName;
    private String scene;

    private List<ImpUrlBean> mImpUrlBeanList = new ArrayList<>();
    private AppRecommendBean mAppRecommendBean;

    /**
     * One URL to be requested for a given attribution type; status is its only field that can
     * change after construction.
     */
    static class ImpUrlBean implements Serializable {
        private int type;
        private String impUrl;
        private int status;
        private long attributionTime;

        public ImpUrlBean(int type, String impUrl, int status, long attributionTime) {
            this.type = type;
            this.impUrl = impUrl;
            this.status = status;
            this.attributionTime = attributionTime;
        }

        public long getAttributionTime() {
            return attributionTime;
        }

        public String getImpUrl() {
            return impUrl;
        }

        public int getStatus() {
            return status;
        }

        public int getType() {
            return type;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        @Override
        public String toString() {
            return "ImpUrlBean{" +
                    "type=" + type +
                    ", impUrl='" + impUrl + '\'' +
                    ", status=" + status +
                    ", attributionTime=" + attributionTime +
                    '}';
        }
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if(this == obj) {
            return true;
        }
        if(!(obj instanceof AttributionBean)){
            return false;
        }
        final AttributionBean attributionBean = (AttributionBean) obj;
        return Objects.equals(this.pkgName, attributionBean.pkgName);
    }

    public AppRecommendBean getAppRecommendBean() {
        return mAppRecommendBean;
    }

    /**
     * Returns the live list rather than a copy, so changes made through it alter this bean's
     * state.
     */
    public List<ImpUrlBean> getImpUrlBeanList() {
        return mImpUrlBeanList;
    }

    public String getPkgName() {
        return pkgName;
    }

    public String getScene() {
        return scene;
    }

    @Override
    public int hashCode() {
        return Objects.hash(pkgName);
    }

    /**
     * An empty list counts as done. Any entry that is not FINISHED, including an abandoned one,
     * keeps the bean: with entries FINISHED and ABANDON, the loop reaches ABANDON and returns
     * false.
     */
    public boolean isNeedRemove() {
        if (mImpUrlBeanList.isEmpty()) {
            return true;
        }
        for (ImpUrlBean impUrlBean : mImpUrlBeanList) {
            if (impUrlBean.getStatus() != IMP_URL_STATUS_FINISHED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Only LOADING entries move back to DEFAULT; FINISHED and ABANDON entries keep their status.
     */
    public void resetImpUrlStatus() {
        for (ImpUrlBean impUrlBean : mImpUrlBeanList) {
            if(impUrlBean.getStatus() == IMP_URL_STATUS_LOADING){
                impUrlBean.setStatus(IMP_URL_STATUS_DEFAULT);
            }
        }
    }

    public void setAppRecommendBean(AppRecommendBean appRecommendBean) {
        mAppRecommendBean = appRecommendBean;
    }

    public void setImpUrlBeanList(List<ImpUrlBean> impUrlBeanList) {
        mImpUrlBeanList = impUrlBeanList;
    }

    /**
     * Every entry whose type matches is updated, so two click URLs both take the new status;
     * entries of other types are untouched.
     */
    public void setImpUrlStatus(int attributionType, int impUrlStatus) {
        for (ImpUrlBean impUrlBean : mImpUrlBeanList) {
            if (attributionType == impUrlBean.getType()) {
                impUrlBean.setStatus(impUrlStatus);
            }
        }
    }

    /**
     * Marks every entry ABANDON whatever its current status, after which isNeedRemove returns
     * false unless the list is empty.
     */
    public void setImpUrlStatusAbandon() {
        for (ImpUrlBean impUrlBean : mImpUrlBeanList) {
            impUrlBean.setStatus(IMP_URL_STATUS_ABANDON);
        }
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    @NonNull
    @Override
    public String toString() {
        return "AttributionBean{" +
                "pkgName='" + pkgName + '\'' +
                ", scene='" + scene + '\'' +
                ", mImpUrlBeanList=" + mImpUrlBeanList +
                ", mAppRecommendBean=" + mAppRecommendBean +
                '}';
    }
}
