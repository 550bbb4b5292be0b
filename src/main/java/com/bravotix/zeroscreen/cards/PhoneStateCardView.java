/*
 * Card that shows RAM usage as a locale-formatted percentage with a progress bar, and cleans
 * memory when the user presses a Lottie rocket icon. Pressing down plays the press-down animation.
 * Releasing loads the press-up animation and runs executeCleanTask, which fires a particle burst,
 * resets the number to 0 and, 500 ms later, starts the clean and a percentage count-up on a
 * main-looper Handler. While that sequence runs, mIsCleanTaskRunning blocks new presses, host
 * refreshes in onEnter, and external updates. onStop releases the Lottie view and onStart rebuilds
 * it.
 */
package com.bravotix.zeroscreen.cards;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.bravotix.zeroscreen.base.BaseCardView;
import com.bravotix.zeroscreen.base.BaseDataModel;
import com.bravotix.zeroscreen.data_report.LauncherPreExposure;
import com.bravotix.zeroscreen.data_report.ZSAthenaImpl;
import com.bravotix.zeroscreen.main.HostProxy;
import com.bravotix.zeroscreen.main.ZeroScreenProxyImpl;
import com.bravotix.zeroscreen.util.DoCleanUtil;
import com.bravotix.zeroscreen.util.SubscribeCardHelper;
import com.bravotix.zeroscreen.util.Utils;
import com.bravotix.zeroscreen.util.ZLog;
import com.bravotix.zeroscreen.view.RamCardProgressBar;
import com.transsion.itel.launcher.R;
import com.transsion.widget.particle.CircularParticleField;

import app.util.CommonUtils;
import app.launcher.util.ItelUtils;

import java.text.NumberFormat;

/**
 * PhoneStateCardView 卡片
 */
public class PhoneStateCardView extends BaseCardView {

    private final String TAG = "PhoneStateCardView";
    private TextView mRamNumberTextView;
    private LottieAnimationView mRamLottieAnimIcon;
    FrameLayout mRootView;
    private Handler mNumHandler;
    private RamCardProgressBar mRamProgressView;
    /**
     * Latest RAM usage percent, 0 until first read. It is set from the host and lowered by clean
     * results.
     */
    private float mMemoryRate;
    private NumberFormat mNumberFormat;
    private boolean mIsRtl;
    /**
     * The value the count-up shows next. In phase two it climbs toward mMemoryRate.
     */
    private float refreshMemoryRate;
    /**
     * Gate for the second count-up phase. It is false from the particle burst until 4000 ms later.
     */
    private boolean mShouldRefreshNumOverTen;

    /**
     * True from executeCleanTask until the count-up passes mMemoryRate or onCleanUpAnimEnd is
     * called.
     */
    private boolean mIsCleanTaskRunning;

    private static final String PATH_SEGMENT_IMAGES = "/images";

    /**
     * Phase one counts 0 to 10 in 300 ms steps. Phase two steps by 1 every 25 ms.
     */
    private static final float PERCENT_END_NUM = 10;
    private static final int NUM_TEXT_START_REFRESH_TIME = 300;
    private static final int NUM_TEXT_REFRESH_TIME = 25;

    /**
     * This field is static, so the phase-one counter is shared by every instance of this card.
     */
    private static float sPercentStartNum = 0;


    private static final String NORMAL_SUFFIX = "normal";
    private static final String NIGHT_SUFFIX = "night";

    private static final String PATH_ROCKET_PRESS = "lottie/ram_card_icon_lottie/rocket_press_";
    private static final String PATH_SEGMENT_PRESS_DOWN_JSON = "/press_down_data.json";
    private static final String PATH_SEGMENT_PRESS_UP_JSON = "/press_up_data.json";

    public PhoneStateCardView(Context context) {
        super(context, SubscribeCardHelper.CARD_PHONE_STATE);
    }

    public PhoneStateCardView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PhoneStateCardView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PhoneStateCardView(Context context, BaseDataModel model) {
        this(context);
    }

    /**
     * 控制首次/刷新启动ram lottie动效
     */
    private void startPressDownLottieAnim() {
        if (mRamLottieAnimIcon != null) {
            setupPressLottie(PATH_SEGMENT_PRESS_DOWN_JSON);
            mRamLottieAnimIcon.playAnimation();
        }
    }

    /**
     * Picks the asset set from the night-mode bits of uiMode. For example, night mode with
     * press-down loads lottie/ram_card_icon_lottie/rocket_press_night/press_down_data.json, with
     * images from lottie/ram_card_icon_lottie/rocket_press_night/images. Callers must make sure
     * mRamLottieAnimIcon is non-null.
     */
    private void setupPressLottie(String pressType) {
        Configuration configuration = getResources().getConfiguration();
        int currentMode = configuration.uiMode & Configuration.UI_MODE_NIGHT_MASK;
        boolean isNightUIMode = currentMode == Configuration.UI_MODE_NIGHT_YES;
        mRamLottieAnimIcon.setApplyingOpacityToLayersEnabled(true);
        if (isNightUIMode) {
            mRamLottieAnimIcon
                    .setImageAssetsFolder(PATH_ROCKET_PRESS + NIGHT_SUFFIX + PATH_SEGMENT_IMAGES);
            mRamLottieAnimIcon.setAnimation(PATH_ROCKET_PRESS + NIGHT_SUFFIX + pressType);
        } else {
            mRamLottieAnimIcon
                    .setImageAssetsFolder(PATH_ROCKET_PRESS + NORMAL_SUFFIX + PATH_SEGMENT_IMAGES);
            mRamLottieAnimIcon.setAnimation(PATH_ROCKET_PRESS + NORMAL_SUFFIX + pressType);
        }
    }

    /**
     * Only loads the press-up asset; executeCleanTask plays it.
     */
    private void setupPressUpLottieAnim() {
        if (mRamLottieAnimIcon != null) {
            setupPressLottie(PATH_SEGMENT_PRESS_UP_JSON);
        }
    }

    /**
     * Drops the touch listener and the reference. onStart calls initPressLottieAnim again when it
     * finds the reference null.
     */
    private void cleanupLottieAnim() {
        if (mRamLottieAnimIcon != null) {
            ZLog.d(TAG, "cleanupLottieAnim");
            mRamLottieAnimIcon.setOnTouchListener(null);
            mRamLottieAnimIcon.clearAnimation();
            mRamLottieAnimIcon = null;
        }
    }

    /**
     * Restarts phase one from 0. refreshMemoryRate is overwritten by phase one before it is ever
     * shown.
     */
    private void resetAnimData() {
        refreshMemoryRate = mMemoryRate;
        sPercentStartNum = 0;
    }

    /**
     * 开始执行一键清理 Task
     */
    public void executeCleanTask() {

        // Needs initView to have run and the Lottie view to be present, because mNumHandler and
        // mRamLottieAnimIcon are used without checks. The display drops to 0% at once, and the
        // clean and the count-up start 500 ms later.
        ZLog.d(TAG, "executeCleanTask");
        mIsCleanTaskRunning = true;

        playParticleAnimation();
        mRamLottieAnimIcon.playAnimation();
        resetAnimData();
        updateRamNumText(sPercentStartNum);
        mNumHandler.postDelayed(() -> {
            doCleanRam();
            refreshRamPercentText();
        }, 500);
        ZSAthenaImpl.reportAthenaClick(mContext,"phonestate");//点击上报
    }

    /**
     * Emits the particle burst over mRootView with an alpha-fade modifier and a circular particle
     * field, then holds back phase two of the count-up.
     */
    private void playParticleAnimation() {

        final com.transsion.widget.particle.modifiers.AlphaModifier animator =
                new com.transsion.widget.particle.modifiers.AlphaModifier(255, 0, 400,
                        1500, new AccelerateInterpolator(2));
        final com.transsion.widget.particle.ParticleSystem particleSystem = new com.transsion.widget.particle.ParticleSystem(mRootView,
                850,
                ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.zs_ram_card_particle, null),
                1500);
        particleSystem.setScaleRange(1f, 1.5f);
        particleSystem.setSpeedModuleAndAngleRange(0.0105f, 0.0305f, 0, 360);
        particleSystem.setRotationSpeedRange(10f, 28f);
        particleSystem.addModifier(animator);
        particleSystem.setParticleField(new CircularParticleField(mRootView.getContext(), 0.83f));
        particleSystem.emit(mRootView, 500, 3500);

        mShouldRefreshNumOverTen = false;
        // 4000ms 后才继续刷新超过 10 的百分比数字
        mNumHandler.postDelayed(() -> {
            mShouldRefreshNumOverTen = true;
            refreshRamPercentText();
        }, 4000);
    }

    /**
     * Phase one shows 0, 1, …, 10 every 300 ms and leaves both counters at 11. The next call does
     * nothing while mShouldRefreshNumOverTen is false, which ends the chain. Phase two is resumed
     * by the 4000 ms callback and shows 11, 12, … every 25 ms. With mMemoryRate 42.5 it shows 41,
     * then jumps to 42.5 because the gap is under 1. The following call sees 43.5 and clears
     * mIsCleanTaskRunning.
     */
    private void refreshRamPercentText() {
        if (sPercentStartNum <= PERCENT_END_NUM) {
            updateRamNumText(sPercentStartNum);
            refreshMemoryRate = ++sPercentStartNum;
            mNumHandler.postDelayed(() -> refreshRamPercentText(), NUM_TEXT_START_REFRESH_TIME);
        } else if (mShouldRefreshNumOverTen) {
            // mMemoryRate is read at each step, so a clean result that arrives during counting
            // changes the target.
            if (refreshMemoryRate <= mMemoryRate) {
                if (mMemoryRate - refreshMemoryRate < 1) {
                    refreshMemoryRate = mMemoryRate;
                }
                updateRamNumText(refreshMemoryRate);
                refreshMemoryRate++;
                mNumHandler.postDelayed(() -> refreshRamPercentText(), NUM_TEXT_REFRESH_TIME);
            } else {
                mIsCleanTaskRunning = false;
            }
        }
    }

    /**
     * Clears the flag without removing count-up steps already queued on mNumHandler.
     */
    public void onCleanUpAnimEnd() {
        // 清理动画播放完毕后更新卡片开关状态
        mIsCleanTaskRunning = false;
    }

    /**
     * On success the stored rate only goes down, or is taken outright while it is still 0. With
     * mMemoryRate 60, a final value of 45 gives 45, while 70 leaves 60. The kept value is pushed
     * to the host; failures are only logged.
     */
    private void doCleanRam() {
        DoCleanUtil.getInstance()
                .doCleadTask(getContext(), new DoCleanUtil.onDoCleadListerner() {
                    @Override
                    public void onCleanAppEnd(float finalMemory) {
                        ZLog.d("PhoneStateCardViewDoCleanUtil: onCleanAppEnd",
                                "finalMemory= " + finalMemory);
                        if (mMemoryRate == 0 || mMemoryRate > finalMemory) {
                            mMemoryRate = finalMemory;
                        }
                        updateCleanWidgetMemory(mMemoryRate);
                    }

                    @Override
                    public void onCleadAppFail(Exception e) {
                        CommonUtils.zLogErrorException("Exception e= ", e, "PhoneStateCardViewDoCleanUtil: onCleadAppFail");
                    }
                });
    }

    /**
     * 初始化要用到的 Lottie Anim View
     */
    private void initPressLottieAnim() {
        ZLog.d(TAG, "initPressLottieAnim");
        // Called from initView, and again from onStart after onStop has cleared the view.
        mRamLottieAnimIcon = findViewById(R.id.ram_icon_lottie_view);
        setLottieViewOnTouchListener();
        setupPressLottie(PATH_SEGMENT_PRESS_DOWN_JSON);
    }

    /**
     * 设置点击时 LottieView 动画的 TouchListener
     */
    @SuppressLint("ClickableViewAccessibility")
    private void setLottieViewOnTouchListener() {
        mRamLottieAnimIcon.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (Utils.isDoubleClick() || mIsCleanTaskRunning) {
                    return false;
                }
                ZLog.d(TAG, "Valid LottieViewOnTouch event = ACTION_DOWN");
                //开始执行一键清理动画
                startPressDownLottieAnim();
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // A clean starts only if none is running. The press-down animation is cancelled
                // before the press-up asset is loaded for executeCleanTask to play.
                if (!mIsCleanTaskRunning && mRamLottieAnimIcon != null) {
                    ZLog.d(TAG, "Valid LottieViewOnTouch event = ACTION_UP");
                    mRamLottieAnimIcon.cancelAnimation();
                    setupPressUpLottieAnim();
                    executeCleanTask();
                }
                // This click report is sent for every UP the listener receives, whether or not a
                // clean was started.
                Bundle typeNameBundle =
                        LauncherPreExposure.createTypeNameBundle(1008L, "0");
                LauncherPreExposure.reportCardClick(typeNameBundle, "");
            }
            return true;
        });
    }

    /**
     * 根据设置的字体大小来适配字体显示
     */
    private void updateTextSize() {
        TextView nameTextView = findViewById(R.id.ram_title_text);
        TextView percentTextView = findViewById(R.id.ram_card_used_title);

        // Sizes are in pixels from Utils.getCardScaledTextSizePx. mRamNumberTextView must already
        // be found, so initView calls this after looking it up.
        mRamNumberTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils
                .getCardScaledTextSizePx(getContext(), R.dimen.zs_ram_card_number_text_size));
        nameTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils
                .getCardScaledTextSizePx(getContext(), R.dimen.zs_ram_card_title_text_size));
        percentTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils
                .getCardScaledTextSizePx(getContext(), R.dimen.zs_ram_card_used_title_text_size));
    }

    /**
     * Ignored while a clean runs. mMemoryRate is not changed here, only the text and the progress
     * bar.
     */
    public void updateRamFromLauncherClear(float memoryRate) {
        ZLog.d("updateRamFromLauncherClear", "mIsCleanTaskRunning= " + mIsCleanTaskRunning + ", memoryRate= " + memoryRate);
        // 只有不在执行一键清理的时候才通过普通的方法更新，否则会被清理动效覆盖
        if (!mIsCleanTaskRunning) {
            updateRamNumText(memoryRate);
        }
    }

    /**
     * 显示百分比数字
     */
    public void updateRamNumText(float memoryRate) {
        // 根据当前浏览 region 的语言环境来显示数字
        String memoryRateString = mNumberFormat.format(memoryRate / 100);
        // The rate was divided by 100 because it is a percent while the percent formatter expects
        // a fraction, so 42 becomes 0.42.
        memoryRateString = Utils.formatPercentString(memoryRateString);
        CommonUtils.zLogBoolBuilder(CommonUtils.newBuilderThreeStrings("refreshRamNumText= ", memoryRateString, ", isRtl= "), mIsRtl, "startPercentViewAnimation");
        SpannableString spannableString = updatePercentageTextStyle(memoryRateString);
        mRamNumberTextView.setText(spannableString);
        // The cast truncates, so 42.9 shows as 42 on the bar.
        mRamProgressView.setProgress((int) memoryRate);
    }

    /**
     * 获取 TextView 中的文字，仅改变百分号的大小和颜色
     */
    @NonNull
    private SpannableString updatePercentageTextStyle(String memoryRateString) {
        //刷新字体样式
        int unitPosition = memoryRateString.indexOf("%");

        SpannableString spannableString = new SpannableString(memoryRateString);
        // Styles one character: the first '%', or the last character when there is no '%'. That
        // character is shrunk to 0.39286 of the text size and recolored. An empty string gets no
        // span because the index is -1.
        final int textPosition = unitPosition >= 0 ?
                unitPosition : memoryRateString.length() - 1;
        if (textPosition >= 0) {
            RelativeSizeSpan numSize = new RelativeSizeSpan(0.39286f);

            spannableString.setSpan(numSize, textPosition, textPosition + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            ForegroundColorSpan color = new ForegroundColorSpan(getContext().getColor(R.color.zs_ram_card_unit_text_color));
            spannableString.setSpan(color, textPosition, textPosition + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    /**
     * Order matters here. The layout is inflated before any lookup, and the number view is found
     * before updateTextSize. mNumHandler and mNumberFormat are set before updateMemoryRate formats
     * the first value. resetAnimData runs last so that refreshMemoryRate starts from the value
     * just read.
     */
    @Override
    public void initView() {
        ZLog.i(TAG, "initView");
        LayoutInflater.from(mContext).inflate(R.layout.zs_ram_card_view_2x2, this);
        mRootView = findViewById(R.id.ram_icon_anim_root_layout);
        mRamNumberTextView = findViewById(R.id.ram_number_text);
        mRamProgressView = findViewById(R.id.ram_card_progress);
        updateTextSize();
        mIsRtl = ItelUtils.isRtlLayout(getResources());
        //初始化相关lottie动画View
        initPressLottieAnim();
        mNumHandler = new Handler(Looper.getMainLooper());
        mNumberFormat = ItelUtils.getLocalePercentFormat();
        updateMemoryRate();
        resetAnimData();
    }

    public View getContainBackgroundView() {
        return null;
    }

    public LottieAnimationView getContainLottieView() {
        return null;
    }

    /**
     * Removing all queued callbacks also cancels any pending clean start, count-up step or 4000 ms
     * resume.
     */
    @Override
    public void onDestroy() {
        ZLog.i(TAG, "onDestroy");
        if (mNumHandler != null) {
            mNumHandler.removeCallbacksAndMessages(null);
        }
        cleanupLottieAnim();
    }

    @Override
    public void onEnter() {
        if (!mIsCleanTaskRunning) {
            // 如果没有在执行一键清理过程中，才刷新内存占用率
            updateMemoryRate();
        }
        ZLog.i(TAG, CommonUtils.newBuilderWithString("onEnter-- memoryRate= ").append(mMemoryRate).append(", cleanTaskRunning= ").append(mIsCleanTaskRunning).toString());
    }

    @Override
    public void onStart() {
        ZLog.i(TAG, "onStart--");
        super.onStart();
        // The Lottie view is rebuilt only when onStop or onDestroy has dropped it.
        if (mRamLottieAnimIcon == null) {
            initPressLottieAnim();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        ZLog.i(TAG, "onStop");
        cleanupLottieAnim();
    }

    /**
     * 刷新显示 RAM 占用率数据
     */
    private void updateMemoryRate() {
        // When the manager or the host proxy is absent, the previous mMemoryRate is shown again;
        // it is 0 before any read.
        if (ZeroScreenProxyImpl.sZeroScreenManager != null) {
            HostProxy hostProxyImpl = ZeroScreenProxyImpl.sZeroScreenManager.getHostProxyImpl();
            if (hostProxyImpl != null) {
                mMemoryRate = hostProxyImpl.getMemoryRate();
            }
        }
        updateRamNumText(mMemoryRate);
    }

    private void updateCleanWidgetMemory(float memoryRate) {
        // Skips 0 and negative rates, so a clean that reports 0 never reaches the host.
        if (ZeroScreenProxyImpl.sZeroScreenManager != null && memoryRate > 0) {
            HostProxy hostProxyImpl = ZeroScreenProxyImpl.sZeroScreenManager.getHostProxyImpl();
            if (hostProxyImpl != null) {
                hostProxyImpl.updateMemoryPercentFromZeroScreen(memoryRate);
            }
        }
    }
}
