package com.bravotix.zeroscreen.datamodel.hotnews;

import android.os.Handler;

import com.bravotix.zeroscreen.bean.ArticlesNewBean;

import java.util.List;

/**
 * State shared with the timer task: articles, target handler, and index.
 */
public class HotNewsCarousel {
    List<ArticlesNewBean> articles;
    Handler handler;
    int index;  // index of the item to send
}
