package com.transsion.tudcui.listeners;

/** Told once the connection to the account service is set up. */
public interface InitListener {
    void onfinish();
}
