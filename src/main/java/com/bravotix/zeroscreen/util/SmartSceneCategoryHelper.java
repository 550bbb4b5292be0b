/*
 * Defines the order in which smart-scene categories are shown and builds a default item for each
 * category id. sCategoryOrderList is filled once in the static block and carries the order,
 * because the HashMap returned by getDefaultCategorySceneItemMap keeps none. Walking the list and
 * looking each id up in the map therefore gives the display order. Each call builds fresh items,
 * with titles read from the context's string resources.
 */
package com.bravotix.zeroscreen.util;

import android.content.Context;

import com.bravotix.zeroscreen.adpter.SmartSceneItem;
import com.transsion.itel.launcher.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SmartSceneCategoryHelper {
    /**
     * Public and mutable, so any caller that changes it changes the order everywhere. 1501 sits
     * last although it is numerically second, and 1503 comes after 1504 and 1505.
     */
    public static List<Integer> sCategoryOrderList;

    static {
        // Display order of the scene categories
        sCategoryOrderList = new ArrayList<>();
        sCategoryOrderList.add(1500);
        sCategoryOrderList.add(1502);
        sCategoryOrderList.add(1504);
        sCategoryOrderList.add(1505);
        sCategoryOrderList.add(1503);
        sCategoryOrderList.add(1506);
        sCategoryOrderList.add(1507);
        sCategoryOrderList.add(1508);
        sCategoryOrderList.add(1509);
        sCategoryOrderList.add(1510);
        sCategoryOrderList.add(1501);
    }

    /**
     * Keyed by category id, and each item is built with that id in both of its numeric arguments.
     * There is no entry for 1500, so looking up 1500 while walking sCategoryOrderList returns
     * null.
     */
    public static Map<Integer, SmartSceneItem> getDefaultCategorySceneItemMap(Context context) {
        Map<Integer, SmartSceneItem> map = new HashMap<>();
        map.put(1502, new SmartSceneItem(1502, context.getString(R.string.scene_setting_category_life)
                , 1502, SmartSceneItem.ItemType.ITEM_LINE));
        map.put(1504, new SmartSceneItem(1504, context.getString(R.string.scene_setting_category_entertainment)
                , 1504, SmartSceneItem.ItemType.ITEM_LINE));
        map.put(1505, new SmartSceneItem(1505, context.getString(R.string.scene_setting_category_tool)
                , 1505, SmartSceneItem.ItemType.ITEM_LINE));
        map.put(1503, new SmartSceneItem(1503, context.getString(R.string.scene_setting_category_transport)
                , 1503, SmartSceneItem.ItemType.ITEM_LINE));
        map.put(1506, new SmartSceneItem(1506, context.getString(R.string.scene_setting_category_finance)
                , 1506, SmartSceneItem.ItemType.ITEM_LINE));
        map.put(1507, new SmartSceneItem(1507, context.getString(R.string.scene_setting_category_social)
                , 1507, SmartSceneItem.ItemType.ITEM_LINE));
        map.put(1508, new SmartSceneItem(1508, context.getString(R.string.scene_setting_category_health)
                , 1508, SmartSceneItem.ItemType.ITEM_LINE));
        map.put(1509, new SmartSceneItem(1509, context.getString(R.string.scene_setting_category_edu)
                , 1509, SmartSceneItem.ItemType.ITEM_LINE));
        map.put(1510, new SmartSceneItem(1510, context.getString(R.string.scene_setting_category_business)
                , 1510, SmartSceneItem.ItemType.ITEM_LINE));
        map.put(1501, new SmartSceneItem(1501, context.getString(R.string.scene_setting_category_others)
                , 1501, SmartSceneItem.ItemType.ITEM_LINE));
        return map;
    }


}
