package com.admob.icon.ads.config;

/**
 * Where icon ads are shown: the minus-one screen, search and folders. The names are the keys of
 * the icon ad config.
 */
public enum IconAdScene {
    zs,
    search,
    folder
}
