/*
 * Adds a read-only integer position to the article bean it extends.
 */
package com.bravotix.zeroscreen.datamodel.hotnews;

import com.bravotix.zeroscreen.bean.ArticlesNewBean;

public class ZsHotNewsBean extends ArticlesNewBean {
    // 热榜新闻在列表中的位置
    private int position;

    public int getPosition() {
        return position;
    }

}
