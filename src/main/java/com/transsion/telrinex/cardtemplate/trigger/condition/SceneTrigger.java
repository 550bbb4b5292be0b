/*
 * Extends TriggerCondition with a list of daily-life scenes and a list of POIs, so it can be
 * stored in a TriggerConfiguration as either condition; both lists are null until set.
 */
package com.transsion.telrinex.cardtemplate.trigger.condition;

import com.transsion.telrinex.cardtemplate.trigger.bean.secen.DailyLife;
import com.transsion.telrinex.cardtemplate.trigger.bean.secen.POI;

import java.util.List;

public class SceneTrigger extends TriggerCondition {
    /**
     * Package-private, so classes in the condition package can read and replace these lists
     * without the accessors.
     */
    List<DailyLife> dailyLives;
    List<POI> poiList;

    public List<DailyLife> getDailyLives() {
        return dailyLives;
    }

    public List<POI> getPoiList() {
        return poiList;
    }

    public void setDailyLives(List<DailyLife> dailyLives) {
        this.dailyLives = dailyLives;
    }

    public void setPoiList(List<POI> poiList) {
        this.poiList = poiList;
    }
}
