/*
 * Maps like actions to integer codes: 1 for a like, -1 for cancelling it.
 */
package com.galviza.transsdk.constants;

import androidx.annotation.Keep;

@Keep
public enum  LikeStatusEnum {
    LIKE(1),
    CANCEL_LIKE(-1);

    public int value;

    LikeStatusEnum(int i){
        this.value = i;
    }

    public int getValue() {
        return value;
    }
}
