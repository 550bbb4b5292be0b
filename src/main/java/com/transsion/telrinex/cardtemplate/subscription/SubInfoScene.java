/*
 * Describes a scene trigger: a two-level genre code, integer show and withdraw conditions, an
 * extra time and a list of positions given as SubInfoScenePos entries. It only stores and prints
 * them; SubscriptionEvent holds it under its scene field.
 */
package com.transsion.telrinex.cardtemplate.subscription;

import java.util.List;

public class SubInfoScene {
    //一级特征码
    private int firstGenre;
    //二级特征码
    private int secondGenre;
    //显示条件
    private int showCondition;
    //撤销条件
    private int disCondition;
    //扩展时长
    private int extraTime;
    /**
     * setPos keeps the caller's list itself, so later changes to that list show through getPos; it
     * stays null until set.
     */
    private List<SubInfoScenePos> pos;

    public int getDisCondition() {
        return disCondition;
    }

    public int getExtraTime() {
        return extraTime;
    }

    public int getFirstGenre() {
        return firstGenre;
    }

    public List<SubInfoScenePos> getPos() {
        return pos;
    }

    public int getSecondGenre() {
        return secondGenre;
    }

    public int getShowCondition() {
        return showCondition;
    }

    public void setDisCondition(int disCondition) {
        this.disCondition = disCondition;
    }

    public void setExtraTime(int extraTime) {
        this.extraTime = extraTime;
    }

    public void setFirstGenre(int firstGenre) {
        this.firstGenre = firstGenre;
    }

    public void setPos(List<SubInfoScenePos> pos) {
        this.pos = pos;
    }

    public void setSecondGenre(int secondGenre) {
        this.secondGenre = secondGenre;
    }

    public void setShowCondition(int showCondition) {
        this.showCondition = showCondition;
    }

    @Override
    public String toString() {
        // The list prints through List.toString, which calls each SubInfoScenePos.toString, so
        // pos=null appears when no list was set and pos=[] when it is empty.
        return "SubInfoScene{" +
                "firstGenre=" + firstGenre +
                ", secondGenre=" + secondGenre +
                ", showCondition=" + showCondition +
                ", disCondition=" + disCondition +
                ", extraTime=" + extraTime +
                ", pos=" + pos +
                '}';
    }
}
