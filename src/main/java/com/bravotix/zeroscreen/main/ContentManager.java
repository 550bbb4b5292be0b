/*
 * Acts as the entry point from the host into the zero-screen content: it owns a ZeroScreenView
 * built from the context and preview id and forwards configuration callbacks and lifecycle events
 * to it, guarding each call against a null view. The head view arrives later through
 * setScenePreView, which also triggers the content view's initView. A HomeKeyEventReceiver is
 * created with this object as its callback and is unregistered in onDestroy.
 */
package com.bravotix.zeroscreen.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;

import com.bravotix.zeroscreen.callback.ZeroScreenConfigCallback;
import com.bravotix.zeroscreen.data_report.ZSAthenaImpl;
import com.bravotix.zeroscreen.receiver.HomeKeyEventReceiver;
import com.bravotix.zeroscreen.util.ZLog;

public class ContentManager implements ZeroScreenConfigCallback {
    public static final String TAG = "ZeroScreenPresenterImpl";
    private Context mContext;
    private ZeroScreenView mZeroScreenView = null;
    /**
     * Stays null until setScenePreView is called; getHeadView may return null and onRefresh skips
     * it until then.
     */
    private HeadRootView mHeadView;
    private final HomeKeyEventReceiver mHomeKeyEventReceiver;

    public ContentManager(Context context, String preViewId) {
        mContext = context;
        mZeroScreenView  = new ZeroScreenView(context, this, preViewId);
        // Only constructed here; this class never registers it, so onDestroy has to cope with a
        // receiver that may not be registered.
        mHomeKeyEventReceiver = new HomeKeyEventReceiver(mContext, this);
    }

    @Override
    public void showNoNetWorkView() {

    }

    @Override
    public void removeNoNetWorkView() {

    }

    @Override
    public void showOpenNetWork() {
        if (mZeroScreenView != null){
            mZeroScreenView.showOpenNetWork();
        }
    }

    @Override
    public void removeOpenNetWork() {
        if (mZeroScreenView != null){
            mZeroScreenView.removeOpenNetWork();
        }
    }

    @Override
    public void removePushNews(String docId,String msgId) {
        if (mZeroScreenView != null){
            mZeroScreenView.removeNews(docId,msgId);
        }
    }

    @Override
    public void startHideOverlayAnim() {
        if (mZeroScreenView != null){
            mZeroScreenView.startHideOverlayAnim();
        }
    }

    @Override
    public void reportNewsToALiCloud() {
        if (mZeroScreenView != null){
            mZeroScreenView.startReportNews();
        }
    }

    public void cancelDialog(){
        if (mZeroScreenView !=null){
            mZeroScreenView.cancelDialog();
        }

    }
    public HeadRootView getHeadView(){
        return mHeadView;
    }

    /**
     * Returns the view's placeholder view, not mZeroScreenView itself.
     */
    public ZeroScreenView getPreView(){
        if (mZeroScreenView !=null){
            return mZeroScreenView.getPlaceHolderView();
        } else {
            return null;
        }
    }

    public boolean isInitViewFinish(){
        // Readiness also depends on the static manager in ZeroScreenProxyImpl, so this is false
        // until that manager exists.
        if (mZeroScreenView != null && ZeroScreenProxyImpl.sZeroScreenManager != null ){
            return ZeroScreenProxyImpl.sZeroScreenManager.isInitViewFinish();
        } else {
            return false;
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mZeroScreenView != null){
          mZeroScreenView.onActivityResult(requestCode,resultCode,data);
        }
    }

    public void onCreate() {
        if (mZeroScreenView != null){
          mZeroScreenView.onCreate();
        }
    }


    public void onDestroy() {
        ZLog.d(TAG,"onDestroy.");
        if (mZeroScreenView != null){
          mZeroScreenView.onDestroy();
        }
        if (mContext != null) {
            try {
                // unregisterReceiver throws IllegalArgumentException for a receiver that is not
                // registered; the catch lets destruction finish anyway.
                mContext.unregisterReceiver(mHomeKeyEventReceiver);
            } catch (Exception ignore) {
            }
        }
    }

    public void onEnter() {
        if (mZeroScreenView != null){
          mZeroScreenView.onEnter();
        }
    }

    public void onExit() {
        if (mZeroScreenView != null){
            mZeroScreenView.onExit();
            // Any open dialog is dismissed each time the screen is left, after the view's own exit
            // handling.
            mZeroScreenView.cancelDialog();
        }
    }

    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        if (mZeroScreenView != null){
          mZeroScreenView.onMultiWindowModeChanged(isInMultiWindowMode);
        }
    }

    public void onPause() {
        if (mZeroScreenView!= null){
          mZeroScreenView.onPause();
        }
    }

    public void onRefresh() {
        // The provider load is called before the content and head views refresh, and runs even
        // when both views are absent.
        ZSAthenaImpl.loadNewsCardDataFromProvider();
        if (mZeroScreenView != null){
          mZeroScreenView.onRefresh();
        }
        if (mHeadView != null){
          mHeadView.refresh();
        }
    }

    public void onResume() {
        if (mZeroScreenView != null){
          mZeroScreenView.onResume();
        }
    }

    public void onStart() {
        if (mZeroScreenView != null){
          mZeroScreenView.onStart();
        }
    }

    public void onStop() {
        if (mZeroScreenView != null){
          mZeroScreenView.onStop();
        }
    }

    public void onTimeChange() {
        if (mZeroScreenView != null){
          mZeroScreenView.onTimeChange();
        }
    }

    public void onWindowFocusChanged(boolean hasWindowFocus) {
        if (mZeroScreenView != null){
          mZeroScreenView.onWindowFocusChanged(hasWindowFocus);
        }
    }

    public void requestNewsData(){
        // Skipped entirely until initialisation has finished; the request is not kept for later.
        if (isInitViewFinish()){
            mZeroScreenView.requestNewsData(4);
        }
    }

    public void setScenePreView(HeadRootView headView) {
        // The head view is stored before initView runs, and initView runs again on each call.
        mHeadView = headView;
        mZeroScreenView.initView();
    }

    public void setSystemBar(){
        if (mZeroScreenView != null){
            mZeroScreenView.setSystemBar();
        }
    }

    public void updateInsets(){
        if ( mZeroScreenView != null){
            // The insets stay null when the static manager or its host proxy is missing, and null
            // is also passed when there is no context.
            Rect rect = null;
            if (ZeroScreenProxyImpl.sZeroScreenManager != null){
                HostProxy hostProxyImpl =  ZeroScreenProxyImpl.sZeroScreenManager.getHostProxyImpl();
                if (hostProxyImpl != null){
                    rect = hostProxyImpl.getInsets();
                }
            }
            mZeroScreenView.setContentHeight(mContext != null ? rect : null);
        }
    }

    public void updateVisibleProgress(float progressVisible) {
        if (mZeroScreenView != null){
          mZeroScreenView.updateVisibleProgress(progressVisible);
        }
    }
}
