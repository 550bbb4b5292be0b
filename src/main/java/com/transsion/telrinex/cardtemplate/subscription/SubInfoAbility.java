/*
 * Carries a two-level genre code plus show and withdraw conditions, each with an extension string,
 * as a plain bean of getters, setters and toString. Unlike SubInfoEvent, the conditions here are
 * strings, so no value is parsed or validated in this class.
 */
package com.transsion.telrinex.cardtemplate.subscription;

/**
 * Unset int genres read back as 0 and unset strings as null, so a genre never set cannot be told
 * apart from one set to 0.
 */
public class SubInfoAbility {
    //一级特征码
    private int firstGenre;
    //二级特征码
    private int secondGenre;
    // 显示条件
    private String showCondition;
    //显示条件扩展信息
    private String showConditionExtend;
    //撤销条件
    private String disCondition;
    //撤销条件扩展字段
    private String disConditionExtend;

    public String getDisCondition() {
        return disCondition;
    }

    public String getDisConditionExtend() {
        return disConditionExtend;
    }

    public int getFirstGenre() {
        return firstGenre;
    }

    public int getSecondGenre() {
        return secondGenre;
    }

    public String getShowCondition() {
        return showCondition;
    }

    public String getShowConditionExtend() {
        return showConditionExtend;
    }

    public void setDisCondition(String disCondition) {
        this.disCondition = disCondition;
    }

    public void setDisConditionExtend(String disConditionExtend) {
        this.disConditionExtend = disConditionExtend;
    }

    public void setFirstGenre(int firstGenre) {
        this.firstGenre = firstGenre;
    }

    public void setSecondGenre(int secondGenre) {
        this.secondGenre = secondGenre;
    }

    public void setShowCondition(String showCondition) {
        this.showCondition = showCondition;
    }

    public void setShowConditionExtend(String showConditionExtend) {
        this.showConditionExtend = showConditionExtend;
    }

    @Override
    public String toString() {
        // Strings are wrapped in single quotes and ints are not, so a null condition prints as
        // 'null' in quotes, for example showCondition='null'.
        return "SubInfoAbility{" +
                "firstGenre=" + firstGenre +
                ", secondGenre=" + secondGenre +
                ", showCondition='" + showCondition + '\'' +
                ", showConditionExtend='" + showConditionExtend + '\'' +
                ", disCondition='" + disCondition + '\'' +
                ", disConditionExtend='" + disConditionExtend + '\'' +
                '}';
    }
}
