/*
 * Mutable record of one theme entry (version, URL, name, description and enabled and checked
 * flags), read and written through plain accessors that do no validation.
 */
package com.transsion.theme.common.m;

public class ThemeInfo {
    /**
     * Stays 0 until setVersion is called.
     */
    private int version;
    private String url;
    private String name;
    private String description;
    /**
     * Both flags start false, the Java default for boolean fields, until their setters run.
     */
    private boolean enabled;
    private boolean checked;

    public void setEnabled(final boolean enabled) {
        this.enabled = enabled;
    }

    public void setChecked(final boolean checked) {
        this.checked = checked;
    }

    public String getDescription() {
        return this.description;
    }

    public String getName() {
        return this.name;
    }

    public String getUrl() {
        return this.url;
    }

    public int getVersion() {
        return this.version;
    }

    public void setReserved(final String reserved) {
    }

    public void setUrl(final String url) {
        this.url = url;
    }

    public void setVersion(final int version) {
        this.version = version;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public boolean isChecked() {
        return this.checked;
    }
}
