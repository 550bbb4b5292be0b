package com.bravotix.zeroscreen.callback;

/**
 * Set on a card view by its owner; the cards call nothing on it.
 */
public interface CardActionCallBack {
}
