/*
 * Describes an event trigger with four genre levels, integer show and withdraw conditions, an
 * extra range for each side and a string extension for each condition. The class only stores and
 * prints these values; it gives no meaning to the codes. SubscriptionEvent holds one instance
 * under its event field.
 */
package com.transsion.telrinex.cardtemplate.subscription;

/**
 * Every int field defaults to 0 and every string to null, and no setter rejects any value, so
 * negative ranges or unknown condition codes pass through unchanged.
 */
public class SubInfoEvent {
    //一级特征码
    private int firstGenre;
    //二级特征码
    private int secondGenre;
    //三级特征码
    private int thirdGenre;
    //四级特征码
    private int fourthGenre;
    //显示条件
    private int showCondition;
    //撤销条件
    private int disCondition;
    //扩展时长
    private int showExtraRange;
    /**
     * Withdraw-side counterpart of showExtraRange; the class attaches no unit to either range and
     * does not require both to be set.
     */
    private int disExtraRange;
    //显示条件扩展信息
    private String showConditionExtend;
    //撤销条件扩展字段
    private String disConditionExtend;

    public int getDisCondition() {
        return disCondition;
    }

    public String getDisConditionExtend() {
        return disConditionExtend;
    }

    public int getDisExtraRange() {
        return disExtraRange;
    }

    public int getFirstGenre() {
        return firstGenre;
    }

    public int getFourthGenre() {
        return fourthGenre;
    }

    public int getSecondGenre() {
        return secondGenre;
    }

    public int getShowCondition() {
        return showCondition;
    }

    public String getShowConditionExtend() {
        return showConditionExtend;
    }

    public int getShowExtraRange() {
        return showExtraRange;
    }

    public int getThirdGenre() {
        return thirdGenre;
    }

    public void setDisCondition(int disCondition) {
        this.disCondition = disCondition;
    }

    public void setDisConditionExtend(String disConditionExtend) {
        this.disConditionExtend = disConditionExtend;
    }

    public void setDisExtraRange(int disExtraRange) {
        this.disExtraRange = disExtraRange;
    }

    public void setFirstGenre(int firstGenre) {
        this.firstGenre = firstGenre;
    }

    public void setFourthGenre(int fourthGenre) {
        this.fourthGenre = fourthGenre;
    }

    public void setSecondGenre(int secondGenre) {
        this.secondGenre = secondGenre;
    }

    public void setShowCondition(int showCondition) {
        this.showCondition = showCondition;
    }

    public void setShowConditionExtend(String showConditionExtend) {
        this.showConditionExtend = showConditionExtend;
    }

    public void setShowExtraRange(int showExtraRange) {
        this.showExtraRange = showExtraRange;
    }

    public void setThirdGenre(int thirdGenre) {
        this.thirdGenre = thirdGenre;
    }

    @Override
    public String toString() {
        // Fields print in declaration order and only the two extension strings are quoted, so one
        // never set shows as disConditionExtend='null' while an unset range shows as
        // disExtraRange=0.
        return "SubInfoEvent{" +
                "firstGenre=" + firstGenre +
                ", secondGenre=" + secondGenre +
                ", thirdGenre=" + thirdGenre +
                ", fourthGenre=" + fourthGenre +
                ", showCondition=" + showCondition +
                ", disCondition=" + disCondition +
                ", showExtraRange=" + showExtraRange +
                ", disExtraRange=" + disExtraRange +
                ", showConditionExtend='" + showConditionExtend + '\'' +
                ", disConditionExtend='" + disConditionExtend + '\'' +
                '}';
    }
}
