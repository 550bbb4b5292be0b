/*
 * Maps comment actions to integer codes: 1 for a comment, -1 for deleting it.
 */
package com.galviza.transsdk.constants;

import androidx.annotation.Keep;

@Keep
public enum  CommentStatusEnum {
    COMMENT(1),
    DELETE_COMMENT(-1);

    public int value;

    CommentStatusEnum(int i){
        this.value = i;
    }

    public int getValue() {
        return value;
    }
}
