/*
 * Stand-in for the TorneTra ad mediation SDK (com.tornetra), an ad service that is not rebuilt:
 * one loaded native ad, usable until it is released.
 */
package com.tornetra.common.bean;

public class TAdNativeInfo {
    private boolean released;

    public boolean isRelease() {
        return released;
    }

    public void release() {
        released = true;
    }
}
