/*
 * Base for card data models, with abstract hooks for fetching data from a server or locally.
 * getDataSuccess passes a result to a callback and ignores a null callback. isCardAvailable
 * defaults to true. isIgnoreDay says whether a card was dismissed today.
 */
package com.bravotix.zeroscreen.base;

import android.content.Context;

import com.bravotix.zeroscreen.callback.IDataCallBack;
import com.bravotix.zeroscreen.util.ZsSpUtil;

import app.util.CommonUtils;

import java.util.Calendar;

public abstract class BaseDataModel{

    /**
     * 与服务器相连,获取数据
     */
    public abstract Object connectServer();

    /**
     * 获取数据
     */
    public abstract Object getData();

    /**
     * 数据获取成功
     */
    public <T> void getDataSuccess(IDataCallBack<T> dataCallBack, T data) {
        if (null != dataCallBack) {
            dataCallBack.getDataSuccess(data);
        }
    }

    /**
     * 获取数据
     */
    public abstract <T> void connectServer(Context mContext, IDataCallBack<T> dataCallBack);

    /** Whether the card may show at all; a model with a switch of its own answers for it. */
    protected boolean isCardAvailable() {
        return true;
    }

    public boolean isIgnoreDay(String ignoreKey){
        //判断今天是否关闭卡片
        int currentDate = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        int ignoreDate = ZsSpUtil.getInt(ignoreKey);
        if(currentDate == ignoreDate){
            CommonUtils.zLogDebugConcat("ignoreKey=",ignoreKey,"BaseDataModel");
            return true;
        }
        return  false;
    }
}
