/*
 * Holds one cricket match entry: a title, two team names with icon strings, two scores, a link, a
 * formatted time and an int type, on top of whatever BaseSmartBean carries. Callers fill it
 * through setters and read it back through getters, and only the score setters change their input.
 */
package com.bravotix.zeroscreen.bean;

import android.text.TextUtils;

public class CricketInfo extends BaseSmartBean {

    private String title;
    private String teamOne;
    private String teamTwo;
    private String score1;
    private String score2;
    private String linkUrl;

    /**
     * getType returns -1 until setType is called.
     */
    private int type = -1;
    private String formatTime;
    private String teamIcon1;
    private String teamIcon2;

    public String getFormatTime() {
        return formatTime;
    }

    public void setFormatTime(String formatTime) {
        this.formatTime = formatTime;
    }

    public String getTitle() {
        return title;
    }

    public String getTeamOne() {
        return teamOne;
    }

    public String getTeamTwo() {
        return teamTwo;
    }

    public String getScore1() {
        return score1;
    }

    public String getScore2() {
        return score2;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public int getType() {
        return type;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTeamOne(String teamOne) {
        this.teamOne = teamOne;
    }

    public void setTeamTwo(String teamTwo) {
        this.teamTwo = teamTwo;
    }

    /**
     * TextUtils.isEmpty counts both null and "" as empty, so either is stored as "* * *". For
     * example, setScore1("") keeps "* * *" and setScore1("120/3") keeps "120/3". A score never set
     * stays null.
     */
    public void setScore1(String score1) {
        this.score1 = TextUtils.isEmpty(score1) ? "* * *" : score1;
    }

    /**
     * Same placeholder rule as setScore1, for the second score.
     */
    public void setScore2(String score2) {
        this.score2 = TextUtils.isEmpty(score2) ? "* * *" : score2;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTeamIcon1() {
        return teamIcon1;
    }

    public void setTeamIcon1(String teamIcon1) {
        this.teamIcon1 = teamIcon1;
    }

    public String getTeamIcon2() {
        return teamIcon2;
    }

    public void setTeamIcon2(String teamIcon2) {
        this.teamIcon2 = teamIcon2;
    }
}
