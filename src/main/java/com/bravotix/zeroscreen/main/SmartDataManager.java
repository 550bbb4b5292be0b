/*
 * Keeps one shared set of lists for the screen: smart beans, config cards and assistant
 * descriptions, each replaced whole by its add method. A single registered listener is told of
 * bean changes by addSmartData(List), addTelrinexList and removeInvalidCalendarData, each time
 * with the bean list itself. A cricket refresh needs setCricketDataModel and
 * setUpdateCricketData(true) before updateCricketData(). A successful load swaps the CricketInfo
 * entries in place, keeping their order, and does not notify the listener.
 */
package com.bravotix.zeroscreen.main;

import com.bravotix.zeroscreen.bean.BaseSmartBean;
import com.bravotix.zeroscreen.bean.CalendarEvent;
import com.bravotix.zeroscreen.bean.CricketInfo;
import com.bravotix.zeroscreen.bean.TelrinexConfigCard;
import com.bravotix.zeroscreen.callback.IDataCallBack;
import com.bravotix.zeroscreen.datamodel.CricketDataModel;
import com.transsion.telrinex.koluncard.TelrinexCardDescription;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide holder of the current smart beans, Telrinex config cards and assistant descriptions.
 * The getters return the live lists, not copies, so callers see later changes and can alter the
 * state.
 */
public class SmartDataManager {
    public interface DataChangListener {
        void onDataChange(List<BaseSmartBean> list);
    }

    private static SmartDataManager smartDataManager;
    private List<BaseSmartBean> beanList = new ArrayList<>();
    private List<TelrinexConfigCard> telrinexCardList = new ArrayList<>();
    private List<TelrinexCardDescription> assistantList = new ArrayList<>();
    private DataChangListener dataChanglistener;
    private CricketDataModel mCricketDataModel;
    private boolean updateCricketData = false;

    private SmartDataManager() {
    }

    /**
     * Lazily creates the single instance; the inner null check stops two threads that both saw
     * null from each building one.
     */
    public static SmartDataManager getInstance() {
        if (smartDataManager == null) {
            synchronized (SmartDataManager.class) {
                if (smartDataManager == null) {
                    smartDataManager = new SmartDataManager();
                }
            }
        }
        return smartDataManager;
    }

    /**
     * Rebuilds from a snapshot so order is kept; every CricketInfo slot gets the same new object,
     * e.g. [event, cricket, cricket] becomes [event, new, new], and if no CricketInfo is present
     * the new one is not added at all.
     */
    private void updateCricketData(CricketInfo cricketInfo) {
        List<BaseSmartBean> tempList = new ArrayList<>(beanList);
        beanList.clear();
        // 替换cricketList中的cricketInfo为最新的
        for (BaseSmartBean baseSmartBean : tempList) {
            if (baseSmartBean instanceof CricketInfo) {
                beanList.add(cricketInfo);
                continue;
            }
            beanList.add(baseSmartBean);
        }
    }

    /**
     * Replaces rather than appends, so an empty argument leaves the assistant list empty.
     */
    public void addAssistantList(List<TelrinexCardDescription> assistant) {
        this.assistantList.clear();
        this.assistantList.addAll(assistant);
    }

    /**
     * The listener receives beanList, not the Telrinex list just stored.
     */
    public void addTelrinexList(List<TelrinexConfigCard> telrinexList) {
        telrinexCardList.clear();
        telrinexCardList.addAll(telrinexList);
        if (dataChanglistener != null) {
            dataChanglistener.onDataChange(beanList);
        }
    }

    /**
     * Removing first keeps a single copy of an equal bean and moves it to the end; what counts as
     * equal is decided by BaseSmartBean's equals, and no listener is called.
     */
    public void addSmartData(BaseSmartBean baseInfo) {
        beanList.remove(baseInfo);
        beanList.add(baseInfo);
    }

    public void addSmartData(List<BaseSmartBean> smartlist) {
        beanList.clear();
        beanList.addAll(smartlist);
        if (dataChanglistener != null) {
            dataChanglistener.onDataChange(beanList);
        }
    }

    /**
     * Same replacement as addSmartData(List) but without notifying the listener.
     */
    public void addSmartItemData(List<BaseSmartBean> smartlist) {
        beanList.clear();
        beanList.addAll(smartlist);
    }

    /**
     * Empties only the bean list; config cards and assistant descriptions stay.
     */
    public void clear() {
        beanList.clear();

    }

    public List<TelrinexCardDescription> getAssistantList() {
        return assistantList;
    }

    public List<TelrinexConfigCard> getTelrinexList() {
        return telrinexCardList;
    }

    public List<BaseSmartBean> getSmartList() {
        return beanList;
    }

    /**
     * Drops every CalendarEvent whatever its content, keeps the rest in order, then notifies.
     */
    public void removeInvalidCalendarData() {
        List<BaseSmartBean> tempList = new ArrayList<>(beanList);
        beanList.clear();
        for (BaseSmartBean baseSmartBean : tempList) {
            if (!(baseSmartBean instanceof CalendarEvent)) {
                beanList.add(baseSmartBean);
            }
        }
        if (dataChanglistener != null) {
            dataChanglistener.onDataChange(beanList);
        }
    }

    public void setCricketDataModel(CricketDataModel cricketDataModel) {
        mCricketDataModel = cricketDataModel;
    }

    public void setListener(DataChangListener mChangListener) {
        dataChanglistener = mChangListener;
    }

    /**
     * Arms one refresh; each call with true allows one later load.
     */
    public void setUpdateCricketData(boolean updateCricketData) {
        this.updateCricketData = updateCricketData;
    }

    public void updateCricketData() {
        // Does nothing unless a model is set and a refresh is armed.
        if (mCricketDataModel != null && updateCricketData) {
            // Cleared before loading, so repeat calls while a load is pending do nothing, and
            // after a failure the flag stays cleared until set again.
            updateCricketData = false;
            mCricketDataModel.loadData(new IDataCallBack<Object>() {

                // Failures are ignored and the current cricket entry stays in the list.
                @Override
                public void getDataFailed(int code) {

                }

                @Override
                public void getDataFailed(String result) {

                }

                @Override
                public void getDataSuccess(Object result) {
                    // Results of any other type are ignored.
                    if (result instanceof CricketInfo) {
                        updateCricketData((CricketInfo) result);
                    }
                }
            });
        }
    }
}
