/*
 * Builds a settings switch item by copying an existing CheckableSetting and attaching a scene
 * category.
 */
package com.bravotix.zeroscreen.bean;

import com.transsion.xlauncher.library.settingbase.CheckableSetting;

public class ScenePreferenceItem extends CheckableSetting {

    /**
     * Stays -1 unless asSceneSwitch or setCategory gives it a value.
     */
    private int category = -1;

    /**
     * Private, so outside code obtains items only through asSceneSwitch.
     */
    private ScenePreferenceItem() {
        super();
    }

    /**
     * Copies the source setting's fields one by one, with the enabled state going through isEnable
     * and setEnable, then stores the category; the source setting is left unchanged.
     */
    public static ScenePreferenceItem asSceneSwitch(CheckableSetting setting, int category) {
        ScenePreferenceItem item = new ScenePreferenceItem();
        item.itemType = setting.itemType;
        item.itemHeader = setting.itemHeader;
        item.iconRes = setting.iconRes;
        item.title = setting.title;
        item.summary = setting.summary;
        item.summaryHide = setting.summaryHide;
        item.clickable = setting.clickable;
        item.setEnable(setting.isEnable());
        item.intent = setting.intent;
        item.layoutResId = setting.layoutResId;
        item.widgetResId = setting.widgetResId;
        item.widgetId = setting.widgetId;
        item.itemType = setting.itemType;
        item.tag = setting.tag;
        item.bottomLine = setting.bottomLine;
        item.showTitleDotIcon = setting.showTitleDotIcon;
        item.category = category;
        return item;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }
}
