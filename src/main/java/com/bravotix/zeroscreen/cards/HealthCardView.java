/*
 * Step-count card that is offered only when the health app is installed and that fills a
 * HealthProgressView from HealthDataModel. Entering, refreshing, or regaining window focus after
 * onStop while the zero screen is showing all call connectServer with the shared dataCallBack,
 * whose success path feeds updateStepView. Tapping the card launches the health app's main
 * activity and asks the model to connect again. onExit stops the progress animation, and onDestroy
 * releases the animator and the model.
 */
package com.bravotix.zeroscreen.cards;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.bravotix.zeroscreen.base.BaseCardView;
import com.bravotix.zeroscreen.base.BaseDataModel;
import com.bravotix.zeroscreen.bean.health.HealthAppBean;
import com.bravotix.zeroscreen.callback.IDataCallBack;
import com.bravotix.zeroscreen.data_report.ZSAthenaImpl;
import com.bravotix.zeroscreen.main.ZeroScreenProxy;
import com.bravotix.zeroscreen.main.ZeroScreenProxyImpl;
import com.bravotix.zeroscreen.util.BaseCardUtils;
import com.bravotix.zeroscreen.util.DeviceUtil;
import com.bravotix.zeroscreen.util.SubscribeCardHelper;
import com.bravotix.zeroscreen.util.Utils;
import com.bravotix.zeroscreen.util.ZLog;
import com.bravotix.zeroscreen.view.HealthProgressView;

import com.transsion.itel.launcher.R;
import zeroscreen.app.core.model.HealthDataModel;

public class HealthCardView extends BaseCardView implements ICardAction, View.OnClickListener {
    private static final String TAG = "HealthCardView";
    private final String HEALTH_PAKCAGE_NAME = "com.transsion.health";
    private HealthProgressView progressView;
    private HealthDataModel healthDataModel;
    /**
     * Set by onStop and cleared only when a focus-triggered refresh actually runs, so the first
     * focus gain inside the zero screen after a stop reloads the steps.
     */
    private boolean activityStop;


    /**
     * The data model argument is not used; the card builds its own HealthDataModel in initView.
     */
    public HealthCardView(Context context, BaseDataModel baseDataModel) {
        this(context);
    }

    public HealthCardView(Context context) {
        super(context, SubscribeCardHelper.CARD_STEP);
    }

    public HealthCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HealthCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void getPreview() {
        super.getPreview();
    }

    @Override
    public void initView() {
        LayoutInflater.from(mContext).inflate(R.layout.health_card_view, this);
        progressView = findViewById(R.id.progressbar_health);
        // The model is created here, and onEnter and onClick use it without a null check, so
        // initView must run before them.
        healthDataModel = new HealthDataModel(getContext());
        setContentDescription(getResources().getString(R.string.zeroscreen_card_health));
        setOnClickListener(this);
    }

    @Override
    public boolean isCardAvailable() {
        // Availability depends only on whether the health package is installed.
        return DeviceUtil.checkInstalledPackage(HEALTH_PAKCAGE_NAME, mContext);
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onEnter() {
        healthDataModel.connectServer(mContext, dataCallBack);
    }

    @Override
    public void onExit() {
        progressView.finishAnimation();
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onShow() {

    }

    @Override
    public void onStop() {
        activityStop = true;
    }

    @Override
    public void onRefresh() {
        if (healthDataModel != null) {
            healthDataModel.connectServer(mContext, dataCallBack);
        }
    }

    @Override
    public void onDestroy() {
        // Any throwable from releasing the animator or the model is logged instead of escaping
        // onDestroy.
        try {
            progressView.releaseAnimator();
            if (healthDataModel != null) {
                healthDataModel.release();
            }
        } catch (Throwable e) {
            ZLog.e(TAG, "getDataFailed errorMsg=" + e);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onLoadSpChangeData(String domain) {

    }

    @Override
    public void onConfirmClick(String transportBundleKey) {

    }

    @Override
    public void onCancelClick(String transportBundleKey) {

    }

    @Override
    public void onClick(View view) {
        // Any exception from enabling, reporting or launching is logged, and the remaining steps
        // of the block are skipped.
        try {
            Utils.setAndCheckAppEnable(mContext, HEALTH_PAKCAGE_NAME);
            ZSAthenaImpl.reportAthenaClick(mContext, "health");
            Intent intent = new Intent();
            intent.setClassName(HEALTH_PAKCAGE_NAME, "com.transsion.health.main.MainActivity");
            intent.putExtra("transsion_step", "zeroscreen_step");
            // New task together with clear task starts the health app in a fresh task, discarding
            // any existing task of that app.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            BaseCardUtils.startActivity(mContext, intent);
            // Unlike onEnter, no callback is passed here.
            healthDataModel.connectServer();
        } catch (Exception e) {
            ZLog.e(TAG, "health onClick errorMsg=" + e);
        }
    }

    /**
     * Shared by every fetch path; failures are ignored, so the card keeps its last shown progress.
     */
    private IDataCallBack<HealthAppBean> dataCallBack = new IDataCallBack<HealthAppBean>() {
        @Override
        public void getDataSuccess(HealthAppBean data) {
            ZLog.e(TAG, "health getDataSuccess==" + data);
            // Null results are skipped so updateStepView can read the bean without further checks.
            if (data != null) {
                updateStepView(data);
            }
        }

        @Override
        public void getDataFailed(String errorMsg) {

        }

        @Override
        public void getDataFailed(int errorCode) {

        }
    };

    private void updateStepView(HealthAppBean data) {
        // A permission state of -1 shows the default text with zero progress. Otherwise progress
        // runs from 0 to the step count against the goal, so 4000 steps with a goal of 6000 fills
        // two thirds of the bar.
        if (data.getPermissionState() == -1) {
            progressView.setDefaultTextVisiable(true);
            progressView.setProgress(0);
        } else {
            progressView.setDefaultTextVisiable(false);
            progressView.setProgress(0, data.getStepCount());
            progressView.setMax(data.getGoalStep());
        }
    }

    /**
     * 监听窗口焦点
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Refreshes only on focus gain after a stop and while a model exists. If the zero screen
        // is not showing, activityStop stays true, so a later focus gain tries again.
        if (activityStop && hasWindowFocus && healthDataModel != null) {
            ZeroScreenProxy sZeroScreenManager = ZeroScreenProxyImpl.sZeroScreenManager;
            if (sZeroScreenManager != null && sZeroScreenManager.isInZeroScreen()) {
                activityStop = false;
                healthDataModel.connectServer(mContext, dataCallBack);
            }

        }
    }


}
