/*
 * A stateless singleton ToLongFunction that turns a SmartSceneItem into its category as a long,
 * usable as a sort or grouping key.
 */
package com.bravotix.zeroscreen.activity;

import com.bravotix.zeroscreen.adpter.SmartSceneItem;

import java.util.function.ToLongFunction;

public final class SmartSceneCategoryKey implements ToLongFunction {
    /**
     * The private constructor makes this the only instance.
     */
    public static final SmartSceneCategoryKey INSTANCE = new SmartSceneCategoryKey();

    private SmartSceneCategoryKey() {
    }

    @Override
    public final long applyAsLong(Object element) {
        // Any element that is not a SmartSceneItem fails this cast with ClassCastException.
        SmartSceneItem item = (SmartSceneItem) element;
        int topTitle = SceneSettingActivity.SMART_SCENE_TOP_TITLE;
        return item.category;
    }
}
