/*
 * Plain holder for the current trial theme's paths and id, filled by
 * ThemeHistoryUtils.getTrialThemeInfo from preferences.
 */
package com.transsion.theme.themeprefs;

public class TrialThemeInfo {
    private String rootPath;
    private String usedPath;
    /**
     * Zero when no trial theme has been saved.
     */
    private int id;

    public String getRootPath() {
        return rootPath;
    }

    public int getId() {
        return id;
    }

    public String getUsedPath() {
        return usedPath;
    }

    public void setRootPath(String rootPath) {
        this.rootPath = rootPath;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setUsedPath(String usedPath) {
        this.usedPath = usedPath;
    }
}
