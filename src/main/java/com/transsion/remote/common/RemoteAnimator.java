/*
 * Collects the animations for one or more views as AnimDesc entries, together with how they play
 * (together or in sequence), the package and page they belong to, an overall duration, and what
 * happens afterwards (disappear, refresh). It is Serializable, so BundleWrapper can put it into a
 * Bundle under its animator key and read it back on the other side. The create factories fill in
 * the names and flags and, in most overloads, add a first animation; addAnim appends more and
 * returns this for chaining.
 */
package com.transsion.remote.common;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * desc   : 记录并传递多个控件需要执行的动画
 */
public class RemoteAnimator implements Serializable {
    /**
     * The play type is stored as given; neither the constructors nor setPlayType check that it is
     * one of these two values.
     */
    public static final int PLAY_TYPE_TOGETHER = 0;
    public static final int PLAY_TYPE_SEQUENCE = 1;
    /**
     * Fixed so that an animator written into a Bundle can be read back by the same class on the
     * receiving side.
     */
    private static final long serialVersionUID = -641563914554763846L;

    /**
     * Stays 0, which equals PLAY_TYPE_TOGETHER, when the no-argument constructor is used.
     */
    private int playType;

   /**
    * Defaults to an empty string instead of null, so packageName() returns a non-null value unless
    * a caller sets null.
    */
   private String packageName = "";

    /**
     * Declared as ArrayList, which is Serializable, so the entries travel with the animator; the
     * capacity of 4 only sizes the initial backing array.
     */
    private ArrayList<AnimDesc> animList = new ArrayList<>(4);

    /**
     * 动画执行完成后是否消失
     */
    private boolean disappearAfter = false;
    /**
     * 消失的时长
     */
    private int disappearDuring = 0;
    /**
     * 动画执行完成后是否刷新
     */
    private boolean refreshAfter = false;
    /**
     * Defaults to an empty string, as packageName does.
     */
    private String pageName = "";
    /**
     * 动画执行时长
     */
    private int during;

    public RemoteAnimator(int playType) {
        this.playType = playType;
    }

    public RemoteAnimator() {
    }

    /**
     * Leaves the animation list empty, so anim() throws until addAnim has been called.
     */
    public static RemoteAnimator create(String packageName, int playType) {
        RemoteAnimator animator = new RemoteAnimator(playType);
        animator.packageName = packageName;
        return animator;
    }

    public static RemoteAnimator create(String packageName, String pageName, int playType, int viewId, int animRes) {
        return create(packageName, pageName, playType, viewId, animRes, false, false);
    }

    public static RemoteAnimator create(String packageName, String pageName, int playType, int viewId, int animRes, boolean disappearAfter) {
        return create(packageName, pageName, playType, viewId, animRes, disappearAfter, false);
    }

    /**
     * Adds exactly one AnimDesc, with duration 0 and fillAfter true. For example, create("pkg",
     * "page", PLAY_TYPE_SEQUENCE, id, res) gives animSize() 1 with disappearAfter and refreshAfter
     * false.
     */
    public static RemoteAnimator create(String packageName, String pageName, int playType, int viewId, int animRes, boolean disappearAfter, boolean refreshAfter) {
        RemoteAnimator animator = new RemoteAnimator(playType);
        animator.packageName = packageName;
        animator.playType = playType;
        animator.pageName = pageName;
        animator.disappearAfter = disappearAfter;
        animator.refreshAfter = refreshAfter;
        animator.addAnim(viewId, animRes);
        return animator;
    }

    /**
     * The new entry keeps the AnimDesc defaults: duration 0, fillAfter true, visibleOnStart true,
     * goneOnStop false.
     */
    public RemoteAnimator addAnim(int viewId, int animRes) {
        AnimDesc desc = new AnimDesc(viewId, animRes);
        animList.add(desc);
        return this;
    }
    public RemoteAnimator addAnim(int viewId, int animRes,int during) {
        AnimDesc desc = new AnimDesc(viewId, animRes, during);
        animList.add(desc);
        return this;
    }

    /**
     * Returns the first entry; on an empty list ArrayList.get throws IndexOutOfBoundsException.
     */
    public AnimDesc anim() {
        return animList.get(0);
    }

    public int animSize() {
        return animList.size();
    }

    public boolean disappearAfter() {
        return disappearAfter;
    }

    public int disappearDuring() {
        return disappearDuring;
    }

    /**
     * Returns the live list, so changes made by the caller change this animator.
     */
    public List<AnimDesc> getAnimList() {
        return animList;
    }

    public int getDuring() {
        return during;
    }

    public String getPageName() {
        return pageName;
    }

    public int getPlayType() {
        return playType;
    }

    public String packageName() {
        return packageName;
    }

    public boolean refreshAfter() {
        return refreshAfter;
    }

    /**
     * Replaces the list object itself; a null here makes addAnim, anim and animSize throw
     * NullPointerException.
     */
    public RemoteAnimator setAnimList(ArrayList<AnimDesc> animList) {
        this.animList = animList;
        return this;
    }

    public RemoteAnimator setDisappearAfter(boolean disappearAfter) {
        this.disappearAfter = disappearAfter;
        return this;
    }

    public RemoteAnimator setDisappearDuring(int disappearDuring) {
        this.disappearDuring = disappearDuring;
        return this;
    }

    public RemoteAnimator setDuring(int during) {
        this.during = during;
        return this;
    }

    public RemoteAnimator setPackageName(String packageName) {
        this.packageName = packageName;
        return this;
    }

    public RemoteAnimator setPageName(String pageName) {
        this.pageName = pageName;
        return this;
    }

    public RemoteAnimator setPlayType(int playType) {
        this.playType = playType;
        return this;
    }

    public RemoteAnimator setRefreshAfter(boolean refreshAfter) {
        this.refreshAfter = refreshAfter;
        return this;
    }

    @Override
    public String toString() {
        return "RemoteAnimator{" +
                "playType=" + playType +
                ", packageName='" + packageName + '\'' +
                ", animList=" + animList +
                ", disappearAfter=" + disappearAfter +
                ", disappearDuring=" + disappearDuring +
                ", refreshAfter=" + refreshAfter +
                ", pageName='" + pageName + '\'' +
                ", during=" + during +
                '}';
    }
}
