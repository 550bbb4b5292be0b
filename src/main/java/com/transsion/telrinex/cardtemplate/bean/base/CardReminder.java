/*
 * Reminder line of a card at CardLevel 2: a main text and a highlighted text, each marked @Res and
 * each with its own int colour. No link between the two texts or colours is enforced.
 */
package com.transsion.telrinex.cardtemplate.bean.base;

/**
 * 卡片提醒文案
 */
@CardLevel(value = 2)
public class CardReminder {
    //提醒文案
    @Res
    private String reminderText;

    // 提醒文案颜色
    private int textColor;

    // 高亮文案
    @Res
    private String highlightText;

    // 高亮文案颜色
    private int highlightColor;

    /**
     * Both texts stay null and both colours 0.
     */
    public CardReminder() {

    }

    /**
     * Arguments alternate text then colour: reminder text, its colour, highlight text, its colour.
     */
    public CardReminder(String reminderText, int textColor, String highlightText, int highlightColor) {
        this.reminderText = reminderText;
        this.textColor = textColor;
        this.highlightText = highlightText;
        this.highlightColor = highlightColor;
    }

    public int getHighlightColor() {
        return highlightColor;
    }

    public String getHighlightText() {
        return highlightText;
    }

    public String getReminderText() {
        return reminderText;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setHighlightColor(int highlightColor) {
        this.highlightColor = highlightColor;
    }

    public void setHighlightText(String highlightText) {
        this.highlightText = highlightText;
    }

    public void setReminderText(String reminderText) {
        this.reminderText = reminderText;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }


}
