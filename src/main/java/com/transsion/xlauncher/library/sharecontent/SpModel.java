package com.transsion.xlauncher.library.sharecontent;

/**
 * One SpProvider request as parsed from its uri: the action, the preference file, the key and the
 * default value.
 */
public class SpModel {
    private String action;
    private String spName;
    private String key;
    private Object defValue;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getSpName() {
        return spName;
    }

    public void setSpName(String spName) {
        this.spName = spName;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public Object getDefValue() {
        return defValue;
    }

    public void setDefValue(Object defValue) {
        this.defValue = defValue;
    }
}
