/*
 * Inflates a layout holding a title view and a recent-apps card into this LinearLayout and relays
 * lifecycle callbacks to both through the cardActions list; the callbacks it does not relay are
 * empty. refresh forwards to an IRefreshCallBack held only weakly and is what
 * ContentManager.onRefresh calls. Whether the children exist depends on which constructor ran.
 */
package com.bravotix.zeroscreen.main;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import app.util.CommonUtils;

import com.bravotix.zeroscreen.callback.IRefreshCallBack;
import com.bravotix.zeroscreen.cards.ICardAction;
import com.bravotix.zeroscreen.cards.RecentAppCardView;
import com.bravotix.zeroscreen.cards.TitleView;
import com.bravotix.zeroscreen.util.ZLog;
import com.transsion.itel.launcher.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class HeadRootView extends LinearLayout implements ICardAction {
    public TitleView titleView;
    public RecentAppCardView recentAppCardView;
    public static final String TAG = "HeadRootView";
    /**
     * Held weakly so this view does not keep the callback alive; set only by the constructor
     * taking an IRefreshCallBack and null otherwise.
     */
    private WeakReference<IRefreshCallBack> mReference;
    /**
     * Filled by initView in the order title view, then recent-apps card, which is the order every
     * relayed callback follows.
     */
    private final List<ICardAction> cardActions = new ArrayList<>();


    public HeadRootView(Context context) {
        super(context);
        initView();
    }
    public HeadRootView(Context context, IRefreshCallBack reference) {
        super(context);
        initView();
        mReference = new WeakReference<>(reference);
    }

    public HeadRootView(Context context, @Nullable AttributeSet attrs) {
        // Unlike the other constructors this one does not call initView, so nothing is inflated,
        // both card fields stay null and cardActions stays empty.
        super(context, attrs);
    }

    public HeadRootView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public HeadRootView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView(){
        // With attachToRoot true the layout's views become this view's own children, so the
        // lookups below search them directly.
        LayoutInflater.from(getContext()).inflate(R.layout.head_root_view,this,true);
        titleView = findViewById(R.id.title_view);
        recentAppCardView = findViewById(R.id.recentApp_view);
        // findViewById returns null when the id is absent from the layout; the relay loops skip
        // null entries.
        cardActions.add(titleView);
        cardActions.add(recentAppCardView);
    }

    public boolean isWeatherAvailable(){
        // False when the title view was never inflated.
        return titleView != null && titleView.isWeatherAvailable();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onDestroy() {
        // The try wraps the whole loop, so an exception from the title view skips the recent-apps
        // card for this call; it is logged rather than rethrown, and the other relay methods
        // behave the same way.
        try {
            for (int i = 0; i < cardActions.size(); i++) {
                if (cardActions.get(i) != null) {
                    cardActions.get(i).onDestroy();
                }
            }
        } catch (Exception e) {
            CommonUtils.zLogDebugException("onDestroy Exception :" , e , TAG);
        }
    }

    @Override
    public void onEnter() {
        ZLog.d(TAG , "onEnter--");
        try {
            for (int i = 0; i < cardActions.size(); i++) {
                if (cardActions.get(i) != null) {
                    cardActions.get(i).onEnter();
                }
            }
        } catch (Exception e) {
            CommonUtils.zLogDebugException("onEnter Exception :" , e , TAG);
        }
    }

    @Override
    public void onExit() {
        try {
            for (int i = 0; i < cardActions.size(); i++) {
                if (cardActions.get(i) != null) {
                    cardActions.get(i).onExit();
                }
            }
        } catch (Exception e) {
            CommonUtils.zLogDebugException("onExit Exception :" , e , TAG);
        }
    }

    @Override
    public void onLoadSpChangeData(String entryActivity) {
        try {
            for (int i = 0; i < cardActions.size(); i++) {
                if (cardActions.get(i) != null) {
                    cardActions.get(i).onLoadSpChangeData(entryActivity);
                }
            }
        } catch (Exception e) {
            CommonUtils.zLogDebugException("onLoadSpChangeData Exception :" , e , TAG);
        }
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onRefresh() {
        try {
            for (int i = 0; i < cardActions.size(); i++) {
                if (cardActions.get(i) != null) {
                    cardActions.get(i).onRefresh();
                }
            }
        } catch (Exception e) {
            CommonUtils.zLogDebugException("onRefresh Exception :" , e , TAG);
        }
    }

    @Override
    public void onThemeResUpdated() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onShow() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {
        try {
            for (int i = 0; i < cardActions.size(); i++) {
                if (cardActions.get(i) != null) {
                    cardActions.get(i).onStop();
                }
            }
        } catch (Exception e) {
            CommonUtils.zLogDebugException("onStop Exception :" , e , TAG);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    public void refresh() {
        // Does nothing when no callback was given or it has already been garbage-collected.
        if (mReference != null) {
            IRefreshCallBack iRefreshCallBack = mReference.get();
            if (iRefreshCallBack != null) {
                iRefreshCallBack.onRefresh();
            }
        }
    }
}
