/*
 * Plain data holder for one weekly entry that keeps a theme, two diy slots and five wallpaper
 * slots in flat fields rather than lists. Each wallpaper slot, wp1 to wp5, has the same seven
 * fields: Author, CvPath, Id, Md5, Tag, TbPath and Type. Each diy slot has Atr, Id, Nm and TbPath,
 * so any code that walks the slots must name each one. Eight transient colours, one for the theme,
 * one for each wallpaper and one for each diy, are each drawn by a separate call when an instance
 * is made, and they can only be read.
 */
package com.transsion.theme.net;

import com.transsion.theme.common.util2.Utilities2;

import java.util.List;

public class WeeklyListBean {
    /**
     * cvPath and the tm fields below carry no slot number, so they are not tied to any diy or wp
     * slot.
     */
    private String cvPath;
    /**
     * First diy slot; ids are ints, so an unset id reads as 0 while an unset string reads as null.
     */
    private String diy1Atr;
    private int diy1Id;
    private String diy1Nm;
    private String diy1TbPath;
    /**
     * The second diy slot mirrors the first, field for field.
     */
    private String diy2Atr;
    private int diy2Id;
    private String diy2Nm;
    private String diy2TbPath;
    /**
     * num and plhTm are stored and returned as given; nothing here checks or converts them.
     */
    private int num;
    private String plhTm;
    private String tmAtr;
    private String tmDstn;
    /**
     * tmId is an int like the slot ids, so it also reads as 0 when unset.
     */
    private int tmId;
    private String tmNm;
    /**
     * First of five wallpaper slots; the same seven fields repeat in this order for wp2 to wp5.
     */
    private String wp1Author;
    private String wp1CvPath;
    private int wp1Id;
    private String wp1Md5;
    /**
     * Tag list for this slot; it is null when unset.
     */
    private List<String> wp1Tag;
    private String wp1TbPath;
    private String wp1Type;
    /**
     * The second wallpaper slot lines up one to one with wp1.
     */
    private String wp2Author;
    private String wp2CvPath;
    private int wp2Id;
    private String wp2Md5;
    private List<String> wp2Tag;
    private String wp2TbPath;
    private String wp2Type;
    /**
     * The third slot has the same layout.
     */
    private String wp3Author;
    private String wp3CvPath;
    private int wp3Id;
    private String wp3Md5;
    private List<String> wp3Tag;
    private String wp3TbPath;
    private String wp3Type;
    private String wp4Author;
    private String wp4CvPath;
    private int wp4Id;
    private String wp4Md5;
    private List<String> wp4Tag;
    private String wp4TbPath;
    private String wp4Type;
    /**
     * The fifth slot is the last; there is no wp6, so a sixth wallpaper has no field to go in.
     */
    private String wp5Author;
    private String wp5CvPath;
    private int wp5Id;
    private String wp5Md5;
    private List<String> wp5Tag;
    private String wp5TbPath;
    private String wp5Type;
    // Placeholder colours of the covers until their images load, picked when the entry is made.
    private transient int themeBgColor = Utilities2.getRandomColorInt();
    /**
     * Transient fields are skipped by Java serialization and by Gson's default field mapping, so
     * these colours never come from or go into the data. The index in each wp name matches the
     * wallpaper slot it belongs to.
     */
    private transient int wp1BgColor = Utilities2.getRandomColorInt();
    private transient int wp2BgColor = Utilities2.getRandomColorInt();
    private transient int wp3BgColor = Utilities2.getRandomColorInt();
    private transient int wp4BgColor = Utilities2.getRandomColorInt();
    private transient int wp5BgColor = Utilities2.getRandomColorInt();
    /**
     * The diy colours are named ThemeColor rather than BgColor, but each diy slot gets one, made
     * the same way as the others.
     */
    private transient int diy1ThemeColor = Utilities2.getRandomColorInt();
    private transient int diy2ThemeColor = Utilities2.getRandomColorInt();

    /**
     * Getters return each field as stored, with no default applied, so callers must handle null
     * strings and null lists.
     */
    public String getCvPath() {
        return cvPath;
    }

    public String getDiy1Atr() {
        return diy1Atr;
    }

    public int getDiy1Id() {
        return diy1Id;
    }

    public String getDiy1Nm() {
        return diy1Nm;
    }

    public String getDiy1TbPath() {
        return diy1TbPath;
    }

    public String getDiy2Atr() {
        return diy2Atr;
    }

    public int getDiy2Id() {
        return diy2Id;
    }

    public String getDiy2Nm() {
        return diy2Nm;
    }

    public String getDiy2TbPath() {
        return diy2TbPath;
    }

    public int getNum() {
        return num;
    }

    public String getPlhTm() {
        return plhTm;
    }

    public String getTmAtr() {
        return tmAtr;
    }

    public String getTmDstn() {
        return tmDstn;
    }

    public int getTmId() {
        return tmId;
    }

    public String getTmNm() {
        return tmNm;
    }

    /**
     * The wallpaper getters follow slot order, wp1 to wp5, seven per slot.
     */
    public String getWp1Author() {
        return wp1Author;
    }

    public String getWp1CvPath() {
        return wp1CvPath;
    }

    public int getWp1Id() {
        return wp1Id;
    }

    public String getWp1Md5() {
        return wp1Md5;
    }

    /**
     * Returns the stored list reference, so edits the caller makes change this bean.
     */
    public List<String> getWp1Tag() {
        return wp1Tag;
    }

    public String getWp1TbPath() {
        return wp1TbPath;
    }

    public String getWp1Type() {
        return wp1Type;
    }

    public String getWp2Author() {
        return wp2Author;
    }

    public String getWp2CvPath() {
        return wp2CvPath;
    }

    public int getWp2Id() {
        return wp2Id;
    }

    public String getWp2Md5() {
        return wp2Md5;
    }

    public List<String> getWp2Tag() {
        return wp2Tag;
    }

    public String getWp2TbPath() {
        return wp2TbPath;
    }

    public String getWp2Type() {
        return wp2Type;
    }

    public String getWp3Author() {
        return wp3Author;
    }

    public String getWp3CvPath() {
        return wp3CvPath;
    }

    public int getWp3Id() {
        return wp3Id;
    }

    public String getWp3Md5() {
        return wp3Md5;
    }

    public List<String> getWp3Tag() {
        return wp3Tag;
    }

    public String getWp3TbPath() {
        return wp3TbPath;
    }

    public String getWp3Type() {
        return wp3Type;
    }

    public String getWp4Author() {
        return wp4Author;
    }

    public String getWp4CvPath() {
        return wp4CvPath;
    }

    public int getWp4Id() {
        return wp4Id;
    }

    public String getWp4Md5() {
        return wp4Md5;
    }

    public List<String> getWp4Tag() {
        return wp4Tag;
    }

    public String getWp4TbPath() {
        return wp4TbPath;
    }

    public String getWp4Type() {
        return wp4Type;
    }

    /**
     * The wp5 getters close the slot run; no getter reaches past the fifth slot.
     */
    public String getWp5Author() {
        return wp5Author;
    }

    public String getWp5CvPath() {
        return wp5CvPath;
    }

    public int getWp5Id() {
        return wp5Id;
    }

    public String getWp5Md5() {
        return wp5Md5;
    }

    public List<String> getWp5Tag() {
        return wp5Tag;
    }

    public String getWp5TbPath() {
        return wp5TbPath;
    }

    public String getWp5Type() {
        return wp5Type;
    }

    /**
     * Setters store values as given, without null checks or list copies, and change no other
     * field.
     */
    public void setCvPath(String cvPath) {
        this.cvPath = cvPath;
    }

    public void setDiy1Atr(String diy1Atr) {
        this.diy1Atr = diy1Atr;
    }

    public void setDiy1Id(int diy1Id) {
        this.diy1Id = diy1Id;
    }

    public void setDiy1Nm(String diy1Nm) {
        this.diy1Nm = diy1Nm;
    }

    public void setDiy1TbPath(String diy1TbPath) {
        this.diy1TbPath = diy1TbPath;
    }

    public void setDiy2Atr(String diy2Atr) {
        this.diy2Atr = diy2Atr;
    }

    public void setDiy2Id(int diy2Id) {
        this.diy2Id = diy2Id;
    }

    public void setDiy2Nm(String diy2Nm) {
        this.diy2Nm = diy2Nm;
    }

    public void setDiy2TbPath(String diy2TbPath) {
        this.diy2TbPath = diy2TbPath;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setPlhTm(String plhTm) {
        this.plhTm = plhTm;
    }

    public void setTmAtr(String tmAtr) {
        this.tmAtr = tmAtr;
    }

    public void setTmDstn(String tmDstn) {
        this.tmDstn = tmDstn;
    }

    public void setTmId(int tmId) {
        this.tmId = tmId;
    }

    public void setTmNm(String tmNm) {
        this.tmNm = tmNm;
    }

    public void setWp1Author(String wp1Author) {
        this.wp1Author = wp1Author;
    }

    public void setWp1CvPath(String wp1CvPath) {
        this.wp1CvPath = wp1CvPath;
    }

    public void setWp1Id(int wp1Id) {
        this.wp1Id = wp1Id;
    }

    public void setWp1Md5(String wp1Md5) {
        this.wp1Md5 = wp1Md5;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list show up here.
     */
    public void setWp1Tag(List<String> wp1Tag) {
        this.wp1Tag = wp1Tag;
    }

    public void setWp1TbPath(String wp1TbPath) {
        this.wp1TbPath = wp1TbPath;
    }

    public void setWp1Type(String wp1Type) {
        this.wp1Type = wp1Type;
    }

    public void setWp2Author(String wp2Author) {
        this.wp2Author = wp2Author;
    }

    public void setWp2CvPath(String wp2CvPath) {
        this.wp2CvPath = wp2CvPath;
    }

    public void setWp2Id(int wp2Id) {
        this.wp2Id = wp2Id;
    }

    public void setWp2Md5(String wp2Md5) {
        this.wp2Md5 = wp2Md5;
    }

    public void setWp2Tag(List<String> wp2Tag) {
        this.wp2Tag = wp2Tag;
    }

    public void setWp2TbPath(String wp2TbPath) {
        this.wp2TbPath = wp2TbPath;
    }

    public void setWp2Type(String wp2Type) {
        this.wp2Type = wp2Type;
    }

    public void setWp3Author(String wp3Author) {
        this.wp3Author = wp3Author;
    }

    public void setWp3CvPath(String wp3CvPath) {
        this.wp3CvPath = wp3CvPath;
    }

    public void setWp3Id(int wp3Id) {
        this.wp3Id = wp3Id;
    }

    public void setWp3Md5(String wp3Md5) {
        this.wp3Md5 = wp3Md5;
    }

    public void setWp3Tag(List<String> wp3Tag) {
        this.wp3Tag = wp3Tag;
    }

    public void setWp3TbPath(String wp3TbPath) {
        this.wp3TbPath = wp3TbPath;
    }

    public void setWp3Type(String wp3Type) {
        this.wp3Type = wp3Type;
    }

    public void setWp4Author(String wp4Author) {
        this.wp4Author = wp4Author;
    }

    public void setWp4CvPath(String wp4CvPath) {
        this.wp4CvPath = wp4CvPath;
    }

    public void setWp4Id(int wp4Id) {
        this.wp4Id = wp4Id;
    }

    public void setWp4Md5(String wp4Md5) {
        this.wp4Md5 = wp4Md5;
    }

    public void setWp4Tag(List<String> wp4Tag) {
        this.wp4Tag = wp4Tag;
    }

    public void setWp4TbPath(String wp4TbPath) {
        this.wp4TbPath = wp4TbPath;
    }

    public void setWp4Type(String wp4Type) {
        this.wp4Type = wp4Type;
    }

    public void setWp5Author(String wp5Author) {
        this.wp5Author = wp5Author;
    }

    public void setWp5CvPath(String wp5CvPath) {
        this.wp5CvPath = wp5CvPath;
    }

    public void setWp5Id(int wp5Id) {
        this.wp5Id = wp5Id;
    }

    public void setWp5Md5(String wp5Md5) {
        this.wp5Md5 = wp5Md5;
    }

    public void setWp5Tag(List<String> wp5Tag) {
        this.wp5Tag = wp5Tag;
    }

    public void setWp5TbPath(String wp5TbPath) {
        this.wp5TbPath = wp5TbPath;
    }

    public void setWp5Type(String wp5Type) {
        this.wp5Type = wp5Type;
    }

    /**
     * The colour getters have no matching setters, so each value stays as drawn for the life of
     * the instance.
     */
    public int getThemeBgColor() {
        return themeBgColor;
    }

    public int getWp1BgColor() {
        return wp1BgColor;
    }

    public int getWp2BgColor() {
        return wp2BgColor;
    }

    public int getWp3BgColor() {
        return wp3BgColor;
    }

    public int getWp4BgColor() {
        return wp4BgColor;
    }

    public int getWp5BgColor() {
        return wp5BgColor;
    }

    /**
     * The diy colours follow the same rule and are read-only after construction.
     */
    public int getDiy1ThemeColor() {
        return diy1ThemeColor;
    }

    public int getDiy2ThemeColor() {
        return diy2ThemeColor;
    }
}
