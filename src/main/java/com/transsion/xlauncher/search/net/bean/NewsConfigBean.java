/*
 * Holds the strings enabled and openMode with plain getters and setters; nothing here converts
 * them to booleans or other types.
 */
package com.transsion.xlauncher.search.net.bean;

import androidx.annotation.Keep;

@Keep
public class NewsConfigBean {
    private String enabled;
    private String openMode;

    public String getEnabled() {
        return enabled;
    }

    public String getOpenMode() {
        return openMode;
    }

    public void setEnabled(String enabled) {
        this.enabled = enabled;
    }

    public void setOpenMode(String openMode) {
        this.openMode = openMode;
    }
}
