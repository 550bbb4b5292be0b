package com.transsion.xlauncher.push.bean;

/**
 * Base of every item that a search or discovery list shows: apps, contacts, settings, instant
 * games and more. inputIndex is where the typed query matched in the item's text, so earlier
 * matches sort first.
 */
public class MessageInfo {
    public int inputIndex;
}
