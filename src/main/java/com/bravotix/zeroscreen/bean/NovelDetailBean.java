package com.bravotix.zeroscreen.bean;

/**
 * What a novel page's script sends when a book is opened: its link, its id and its place in the
 * list.
 */
public class NovelDetailBean {
    public String url;
    public String bookId;
    public String position;
}
