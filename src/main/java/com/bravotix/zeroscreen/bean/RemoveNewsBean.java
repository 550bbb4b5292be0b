package com.bravotix.zeroscreen.bean;

/**
 * A pushed request to take news off the screen: which kind, and its arguments.
 */
public class RemoveNewsBean {
    public String type;
    public String args;
}
