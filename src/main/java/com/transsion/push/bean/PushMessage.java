package com.transsion.push.bean;

/**
 * One push message as the push server sends it, in JSON with these field names.
 * notiType 1 is a standard notification and 3 a custom layout; notiExType 1 plain, 2 big text,
 * 3 big picture; notiOpenType 1 opens an activity or deep link, 2 a web page.
 */
public class PushMessage {
    public long messageId;
    public int type;
    public long timeStamp;
    public String packageName;
    public String pkgId;
    public String rpkg;
    public String appName;
    public String channelId;
    public String channelName;
    public String groupId;
    public int notiType;
    public int notiExType;
    public int layoutStyleId;
    public int isHeadsUp;
    public String notiTitle;
    public String notiDes;
    public String notiTxtEx;
    public String notiBtn;
    public String notiIcon;
    public String notiSmallIcon;
    public String notiImgEx;
    public String iconColor;
    public int notiOpenType;
    public String notiOpenContent;
    public String clickUrlList;
}
