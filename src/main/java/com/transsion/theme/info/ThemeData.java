/*
 * Mutable holder for one theme's preview path, display name, package name, type and version code.
 * Values go in through setters and come out through getters with no checks, so strings stay null
 * and numbers stay zero until they are set.
 */
package com.transsion.theme.info;

public class ThemeData {
    private String previewPath;
    private String name;
    private String packageName;
    /**
     * No type values are defined here; the field reads 0 until setType is called.
     */
    private int type;
    private int versionCode;

    public String getPreviewPath() {
        return previewPath;
    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getType() {
        return type;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setPreviewPath(String previewPath) {
        this.previewPath = previewPath;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }
}
