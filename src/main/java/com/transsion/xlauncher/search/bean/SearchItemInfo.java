/*
 * Mutable record for a searchable settings-style entry. It holds a key, name, subtitle, summary,
 * description and URL, string lists for aliases, keywords and tags, and enabled, pinned, visible
 * and hidden flags. The lists are created empty with the object and have no setters. Their getters
 * return the lists themselves, so callers add terms by changing the returned list.
 */
package com.transsion.xlauncher.search.bean;

import com.transsion.xlauncher.push.bean.MessageInfo;

import java.util.ArrayList;
import java.util.List;

public class SearchItemInfo extends MessageInfo {
    /**
     * Never null during the object's life because nothing replaces it; an empty list means there
     * are no aliases.
     */
    private List<String> aliases = new ArrayList();
    private boolean enabled;
    private String key;
    private List<String> keywords = new ArrayList();
    private String name;
    private boolean pinned;
    private String subtitle;
    private String summary;
    private List<String> tags = new ArrayList();
    private String url;
    /**
     * Stored independently of hidden; nothing here keeps the two flags consistent.
     */
    private boolean visible;

    private String description;

    private boolean hidden;

    public String getKey() {
        return this.key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public String getSubtitle() {
        return this.subtitle;
    }

    public void setCollapsed(boolean collapsed) {
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public List<String> getTags() {
        return this.tags;
    }

    public String getName() {
        return this.name;
    }

    /**
     * Returns the stored list, not a copy, so a caller's changes show up in later calls.
     */
    public List<String> getKeywords() {
        return this.keywords;
    }

    public List<String> getAliases() {
        return this.aliases;
    }

    public String getSummary() {
        return this.summary;
    }

    public String getUrl() {
        return this.url;
    }

    public void setHint(String hint) {
    }

    public String getDescription() {
        return this.description;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public boolean isPinned() {
        return this.pinned;
    }

    public boolean isVisible() {
        return this.visible;
    }

    public boolean isHidden() {
        return this.hidden;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
