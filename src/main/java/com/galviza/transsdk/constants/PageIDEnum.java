/*
 * Integer page codes matching the page_id values noted in Event1Min: 0 other, 1 video list, 10
 * video play.
 */
package com.galviza.transsdk.constants;

import androidx.annotation.Keep;

@Keep
public enum  PageIDEnum {
    OTHER_PAGE(0),
    VIDEO_lIST(1),
    VIDEO_PLAY(10);

    public int value;

    PageIDEnum(int i){
        this.value = i;
    }

    public int getValue() {
        return value;
    }
}
