/*
 * Plain holder for the last normal theme's stored fields. ThemeHistoryUtils.getNormalThemeInfo
 * fills it from preferences, and strings default to "" and ints to 0 when nothing was saved.
 */
package com.transsion.theme.themeprefs;

public class NormalThemeInfo {
    private String name;
    private String rootPath;
    private String pkgName;
    private int id;
    /**
     * Stored and restored as-is; no value range is enforced here.
     */
    private int type;

    public String getName() {
        return name;
    }

    public String getRootPath() {
        return rootPath;
    }

    public String getPkgName() {
        return pkgName;
    }

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRootPath(String rootPath) {
        this.rootPath = rootPath;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setType(int type) {
        this.type = type;
    }
}
