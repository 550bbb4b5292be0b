package com.transsion.xlauncher.rating;

/**
 * The five faces of the rating row, from the worst to the best; the row shows them in this order.
 */
public enum EmojiGrade {
    VERY_BAD,
    BAD,
    COMMON,
    GOOD,
    VERY_GOOD
}
