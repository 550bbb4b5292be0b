/*
 * Holds shared string keys for author and news extras, plus integer codes for author content
 * types.
 */
package com.bravotix.zeroscreen.util;

public interface AuthorKey {

    String ENTRANCE = "entrance";
    String NEWS_ID = "news_id";
    String AUTHOR_ID = "authorId";
    String SHOW_TYPE = "showType";

    /** 正常类型*/
    int AUTHOR_TYPE_NORMAL = 0;
    /** 动态类型*/
    int AUTHOR_TYPE_MOMENT = 2;
    /** 视频类型*/
    int AUTHOR_TYPE_VIDEO = 3;
}
