/*
 * Holds the parameters for one remote view animation: the target view id, the animation resource,
 * a duration, and flags for fill-after, visibility at start and hiding at stop. Instances are
 * Serializable, so RemoteAnimator can keep them in its list and pass them through a Bundle.
 * Equality and hashing use only viewId and animRes, so two descriptors that differ only in
 * duration or flags compare equal.
 */
package com.transsion.remote.common;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.Objects;

/**
 * desc   : 保存远端动画需要的参数
 */
@Keep
public class AnimDesc implements Serializable {

    /**
     * Fixed so that data written by this class can be read back by the same class on the receiving
     * side; changing it makes earlier serialized data unreadable.
     */
    private static final long serialVersionUID = -2010964366944928384L;

    /**
     * 需要执行动画的 id
     */
    private int viewId;

    /**
     * 需要执行的动画
     */
    private int animRes;

    /**
     * Defaults to true; only the four- and six-argument constructors can change it, and there is
     * no setter.
     */
    private boolean fillAfter = true;
    /**
     * 动画执行时长
     */
    private int during;

    /**
     * View 在执行动画过程中，是否需要 setVisible
     */
    private boolean visibleOnStart = true;
    /**
     * Defaults to false; the six-argument constructor or setGoneOnStop changes it.
     */
    private boolean goneOnStop = false;

    public AnimDesc() {
    }

    /**
     * During stays 0 here, and fillAfter and visibleOnStart keep their true defaults.
     */
    public AnimDesc(int viewId, int animRes) {
        this.viewId = viewId;
        this.animRes = animRes;
    }

    public AnimDesc(int viewId, int animRes, int during) {
        this.viewId = viewId;
        this.animRes = animRes;
        this.during = during;
    }

    public AnimDesc(int viewId, int animRes, int during, boolean fillAfter) {
        this.viewId = viewId;
        this.animRes = animRes;
        this.during = during;
        this.fillAfter = fillAfter;
    }

    public AnimDesc(int viewId, int animRes, int during, boolean fillAfter, boolean visibleOnStart, boolean goneOnStop) {
        this.viewId = viewId;
        this.animRes = animRes;
        this.during = during;
        this.fillAfter = fillAfter;
        this.visibleOnStart = visibleOnStart;
        this.goneOnStop = goneOnStop;
    }

    public int viewId() {
        return viewId;
    }

    public int animRes() {
        return animRes;
    }

    public int during() {
        return during;
    }

    public boolean fillAfter() {
        return fillAfter;
    }

    public boolean visibleOnStart() {
        return visibleOnStart;
    }

    public boolean goneOnStop() {
        return goneOnStop;
    }

    public void setDuring(int during) {
        this.during = during;
    }

    public void setVisibleOnStart(boolean visibleOnStart) {
        this.visibleOnStart = visibleOnStart;
    }

    public void setGoneOnStop(boolean goneOnStop) {
        this.goneOnStop = goneOnStop;
    }

    /**
     * Only the id, resource and duration are printed; the three flags are left out.
     */
    @Override
    public String toString() {
        return "AnimDesc{" +
                "viewId=" + viewId +
                ", animRes=" + animRes +
                ", during=" + during +
                '}';
    }

    /**
     * The getClass check means an instance never equals an instance of a subclass, even with the
     * same viewId and animRes.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        AnimDesc desc = (AnimDesc) o;
        return viewId == desc.viewId &&
                animRes == desc.animRes;
    }

    /**
     * Hashes the same two fields that equals compares, so equal descriptors always share a hash
     * code.
     */
    @Override
    public int hashCode() {
        return Objects.hash(viewId, animRes);
    }
}
