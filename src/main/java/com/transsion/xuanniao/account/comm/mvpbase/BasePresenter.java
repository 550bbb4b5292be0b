package com.transsion.xuanniao.account.comm.mvpbase;

import android.content.Context;

import app.mvp.BaseView;

/**
 * Holds the screen it works for. The screen sets view when it creates the presenter and clears it
 * when it is destroyed, so replies that arrive later find no view attached.
 */
public class BasePresenter<V extends BaseView> {

    public V view;

    public boolean isViewAttached() {
        return view != null;
    }

    public V getView() {
        return view;
    }

    /** The screen's context; call it only while the view is attached. */
    public Context getContext() {
        return view.getContext();
    }
}
