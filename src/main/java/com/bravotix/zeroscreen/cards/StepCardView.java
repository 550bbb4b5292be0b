/*
 * Shows a 2x2 card with today's step count against a goal. initView inflates the layout, takes the
 * StepDataModel from the zero-screen manager and sets up the goal button and the icon Lottie
 * animation. initData registers dataCallBack, whose results go through updateStepView. Window
 * focus drives the cycle: gaining focus re-registers and restarts the icon, and losing it stops
 * the progress animation and resets it to zero. Clicking the card or the goal button opens a
 * health app and reports the click.
 */
package com.bravotix.zeroscreen.cards;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.bravotix.zeroscreen.base.BaseCardView;
import com.bravotix.zeroscreen.bean.BaseSmartBean;
import com.bravotix.zeroscreen.bean.health.StepAppBean;
import com.bravotix.zeroscreen.callback.IDataCallBack;
import com.bravotix.zeroscreen.data_report.LauncherPreExposure;
import com.bravotix.zeroscreen.data_report.ZSAthenaImpl;
import com.bravotix.zeroscreen.main.ZeroScreenProxyImpl;
import com.bravotix.zeroscreen.util.DeviceUtil;
import com.bravotix.zeroscreen.util.SubscribeCardHelper;
import com.bravotix.zeroscreen.util.Utils;
import com.bravotix.zeroscreen.util.ZLog;
import com.bravotix.zeroscreen.view.HealthProgressView;
import com.transsion.itel.launcher.R;
import com.transsion.widgetslib.util.DensityUtils;

import app.card.StepDataModel;

import java.text.NumberFormat;

/**
 * 健康卡片2 * 2 尺寸
 */

public class StepCardView extends BaseCardView implements View.OnClickListener {

    private static final String TAG = "StepCardView";
    private static final String STEP_ICON_LOTTIE_DATA_JSON_PATH = "lottie/step_card_icon_lottie/data.json";
    private StepDataModel mStepDataModel;
    private TextView mStepView;
    private TextView mGoalView;
    /**
     * True after creation and after each focus loss, so the first update passes 0 as the first
     * argument to setProgress and later updates pass 1.
     */
    private boolean mFirstUpdate = true;
    private TextView mBtSetGoal;
    private HealthProgressView mProgressView;
    /**
     * Given to AbsoluteSizeSpan with dip set to true, so the unit text is 12dp.
     */
    private static final int UNIT_SIZE = 12;
    /**
     * Latest bean, kept for the click report; onStop clears it.
     */
    private StepAppBean mStepAppBean;
    private ForegroundColorSpan mColorSpan;
    private NumberFormat mNumberFormat;
    private LottieAnimationView mIconLottieView;

    /**
     * Null beans are ignored, so the card keeps showing the last data.
     */
    private IDataCallBack<StepAppBean> dataCallBack = new IDataCallBack<StepAppBean>() {
        @Override
        public void getDataSuccess(StepAppBean healthAppBean) {
            ZLog.e(TAG, "health getDataSuccess==" + healthAppBean);
            if (healthAppBean != null) {
                mStepAppBean = healthAppBean;
                updateStepView(healthAppBean);
            }
        }

        @Override
        public void getDataFailed(int code) {

        }

        @Override
        public void getDataFailed(String errorMsg) {
        }
    };

    public StepCardView(@NonNull Context context) {
        // Only this constructor passes the step card type to the base class.
        super(context, SubscribeCardHelper.CARD_STEP);
    }

    public StepCardView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public StepCardView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void getPreview() {
        super.getPreview();
    }

    @Override
    public void initData() {
        ZLog.d(TAG, "initData ");
        // Does nothing if the manager was missing when initView ran. It is called again on every
        // focus gain.
        if (mStepDataModel != null) {
            mStepDataModel.registerDataCallBack(dataCallBack);
        }
    }

    @Override
    public void initView() {
        ZLog.i(TAG, "initView");
        LayoutInflater.from(mContext).inflate(R.layout.zs_step_card_view_2x2, this);
        mBtSetGoal = findViewById(R.id.bt_set_goal);
        mProgressView = findViewById(R.id.step_card_progressbar);
        mStepView = findViewById(R.id.step_card_steps_tv);
        mGoalView = findViewById(R.id.step_card_goal_tv);
        // The model comes from the manager by card type and is cast to StepDataModel.
        if (ZeroScreenProxyImpl.sZeroScreenManager != null) {
            mStepDataModel = (StepDataModel) ZeroScreenProxyImpl.sZeroScreenManager
                    .getCardModel(SubscribeCardHelper.CARD_STEP);
        }
        setOnClickListener(this);
        setupGoalButton();
        // Uses the default locale, so 12345 is shown as "12,345" in an English locale.
        mNumberFormat = NumberFormat.getNumberInstance();
        mColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.zs_step_goal_text_color_day_night));
        startIconLottieAnim();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        ZLog.i(TAG, "onWindowFocusChanged : hasWindowFocus = " + hasWindowFocus);
        if (hasWindowFocus) {
            initData();
            startIconLottieAnim();
        } else {
            // Resetting here means the next update after focus returns starts from zero again.
            mProgressView.finishAnimation();
            mFirstUpdate = true;
            mProgressView.setProgress(0);
            stopIconLottieAnim();
        }
    }

    @Override
    public void onEnter() {
        ZLog.i(TAG, "StepCard onEnter");
    }

    @Override
    public void onExit() {
        ZLog.i(TAG, "onExit : StepCard");
    }


    @Override
    public void onDestroy() {
        // Any Throwable is only logged, so a teardown step that fails, such as one called before
        // initView set the views, does not crash the host.
        try {
            mProgressView.releaseAnimator();
            cleanupIconLottieAnim();
            if (mStepDataModel != null) {
                mStepDataModel.disconnect();
            }
        } catch (Throwable errorMsg) {
            ZLog.e(TAG, "getDataFailed errorMsg=" + errorMsg);
        }
    }

    @Override
    public void onStop() {
        ZLog.i(TAG, "onStop : StepCard");
        super.onStop();
        // Nulling the Lottie view here makes the next startIconLottieAnim look it up and load it
        // again.
        mStepAppBean = null;
        cleanupIconLottieAnim();
    }

    @Override
    public void onThemeResUpdated() {
        ZLog.i(TAG, "onThemeResUpdated");
        // Only light mode recolors the button; in dark mode the current color stays.
        if (!Utils.isInDarkThemeMode(getContext())) {
            mBtSetGoal.setTextColor(DensityUtils.getThemeColor(getContext()));
        }
    }

    private void updateStepView(@NonNull StepAppBean healthAppBean) {
        ZLog.d(TAG, "updateStepView:" + healthAppBean);

        // A permission state of -1 shows the set-goal button in place of the goal text and shows
        // zero progress and zero steps.
        if (healthAppBean.getPermissionState() == -1) {
            mGoalView.setVisibility(GONE);
            mBtSetGoal.setVisibility(VISIBLE);
            mProgressView.setProgress(0);
            updateSteps(0);
        } else {
            mGoalView.setVisibility(VISIBLE);
            mBtSetGoal.setVisibility(GONE);

            mProgressView.setProgress(mFirstUpdate ? 0 : 1, healthAppBean.getStepCount());
            mFirstUpdate = false;

            // The max is set after the progress call, so the new goal only takes effect after that
            // call.
            mProgressView.setMax(healthAppBean.getGoalStep());
            updateSteps(healthAppBean.getStepCount());
            mGoalView.setText(mNumberFormat.format(healthAppBean.getGoalStep()));
        }
    }

    /**
     * 数字前后的单位文字使用单独的颜色和字号
     */
    private void updateSteps(int stepCount) {
        // The plural text is built with the raw number and then the number is swapped for the
        // grouped form. If the text is "12345 steps", the result is "12,345 steps" and
        // numberPosition is 0, so the else branch styles " steps" from index 6. Text with a unit
        // before the number, such as "Steps 12,345", gives a position above 0, and both sides get
        // styled. If the number is not found, indexOf returns -1 and the else branch styles the
        // tail after the number's length.
        String rawNumberString = String.valueOf(stepCount);
        String stepCountString = mNumberFormat.format(stepCount);
        String steps = getResources().getQuantityString(R.plurals.steps_with_unit, stepCount, stepCount);
        SpannableString sStr = new SpannableString(steps.replace(rawNumberString, stepCountString));
        int numberPosition = sStr.toString().indexOf(stepCountString);
        if (numberPosition > 0) {
            sStr.setSpan(mColorSpan, 0, numberPosition, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            sStr.setSpan(new AbsoluteSizeSpan(UNIT_SIZE, true), 0, numberPosition, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            sStr.setSpan(mColorSpan, numberPosition + stepCountString.length(), sStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            sStr.setSpan(new AbsoluteSizeSpan(UNIT_SIZE, true), numberPosition + stepCountString.length(), sStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            sStr.setSpan(mColorSpan, stepCountString.length(), sStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            sStr.setSpan(new AbsoluteSizeSpan(UNIT_SIZE, true), stepCountString.length(), sStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        ZLog.d(TAG, "updateSteps numberPosition = " + numberPosition + "---sStr = " + sStr);
        mStepView.setText(sStr);
    }


    @Override
    public void onClick(View view) {
        // Opens the new health app if its package is installed and the default one otherwise. The
        // card click is reported only when a bean has arrived. Any exception is logged, not
        // thrown.
        String appName = "health";
        try {
            if (DeviceUtil.checkInstalledPackage("com.transsion.healthlife",
                    mContext)) {
                DeviceUtil.openNewHealthApp(mContext);
            } else {
                DeviceUtil.openDefaultHealthApp(mContext);
            }
            if (mStepAppBean != null) {
                LauncherPreExposure.reportCardClick(mStepAppBean, "");
            }
            ZSAthenaImpl.reportAthenaClick(mContext, appName);
        } catch (Exception errorMsg) {
            ZLog.e(TAG, appName + " onClick errorMsg=" + errorMsg);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setupGoalButton() {
        if (!Utils.isInDarkThemeMode(getContext())) {
            // For light
            mBtSetGoal.setTextColor(DensityUtils.getThemeColor(getContext()));
        }

        mBtSetGoal.setOnClickListener(this);

        // Dims the button to 0.2 while it is pressed and restores it on release or cancel.
        // Returning false lets the click listener still receive the tap.
        mBtSetGoal.setOnTouchListener((view, motionEvent) -> {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mBtSetGoal.setAlpha(0.2f);
                    break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    mBtSetGoal.setAlpha(1);
                    break;

                default:
                    break;
            }
            return false;
        });
    }

    /**
     * Finds the Lottie view and loads its animation JSON from assets, with opacity applied to
     * layers.
     */
    private void initIconAnimLottie() {
        mIconLottieView = findViewById(R.id.step_card_icon_anim_lottie);
        mIconLottieView.setApplyingOpacityToLayersEnabled(true);
        mIconLottieView.setAnimation(STEP_ICON_LOTTIE_DATA_JSON_PATH);
    }

    private void startIconLottieAnim() {
        ZLog.i(TAG, "startIconLottieAnim");
        // Loaded lazily because cleanupIconLottieAnim nulls the reference.
        if (mIconLottieView == null) {
            initIconAnimLottie();
        }
        if (mIconLottieView != null) {
            mIconLottieView.playAnimation();
        }
    }

    private void stopIconLottieAnim() {
        ZLog.i(TAG, "stopIconLottieAnim");
        if (mIconLottieView != null) {
            mIconLottieView.cancelAnimation();
            // Rewinds to frame 0 after cancelling, so the next play starts at the beginning.
            mIconLottieView.setFrame(0);
        }
    }

    private void cleanupIconLottieAnim() {
        if (mIconLottieView != null) {
            // Clears any View animation and drops the reference; the Lottie composition itself is
            // reloaded on the next start.
            mIconLottieView.clearAnimation();
            mIconLottieView = null;
        }
    }

    /**
     * Only StepAppBean updates the content, but root child padding is re-applied for any bean,
     * including null.
     */
    public void updateView(BaseSmartBean baseSmartBean) {
        if (baseSmartBean instanceof StepAppBean) {
            updateStepView((StepAppBean) baseSmartBean);
        }
        initRootChildPadding();
    }
}
