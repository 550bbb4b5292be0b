/*
 * Header card at the top of the screen: it shows a greeting headline with search and settings
 * buttons, and tints the text and icons by the lightness of a stored background image. The
 * headline first comes from the stored value in initView, then through titleDataCallBack when the
 * screen is entered or left, a preference changes, or the window regains focus. Each new text
 * restarts at the largest size, and shrinkTitleToFit steps it down after layout. Colour analysis
 * runs on a background executor and hands its result to setPaletteColor, which applies it on the
 * main thread. The other methods use the views and model that initView assigns.
 */
package com.bravotix.zeroscreen.cards;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bravotix.zeroscreen.activity.SettingActivity;
import com.bravotix.zeroscreen.activity.subscribe.CardId;
import com.bravotix.zeroscreen.bean.SubscribeInfoBean;
import com.bravotix.zeroscreen.base.BaseCardView;
import com.bravotix.zeroscreen.callback.IDataCallBack;
import com.bravotix.zeroscreen.data_report.ZSAthenaImpl;
import com.bravotix.zeroscreen.datamodel.GreetingDataModel;
import com.bravotix.zeroscreen.main.ZeroScreenProxyImpl;
import com.bravotix.zeroscreen.util.BaseCardUtils;
import com.bravotix.zeroscreen.util.Constants;
import com.bravotix.zeroscreen.util.SubscribeCardHelper;
import com.bravotix.zeroscreen.util.ThreadUtils;
import com.bravotix.zeroscreen.util.Utils;
import com.bravotix.zeroscreen.util.ZLog;
import com.bravotix.zeroscreen.util.ZsSpUtil;

import java.util.ArrayList;

import app.palette.PaletteLightness;
import com.transsion.itel.launcher.R;
import app.res.DrawableIds;
public class TitleView extends BaseCardView implements ICardAction, View.OnClickListener {
    public static final String TAG = "TitleView";
    private ImageView mIvSearch;
    private ImageView mIvSetting;
    private TextView mTvTitle;
    private View mSettingDot;
    /**
     * Line count that triggers a smaller font; shrinkTitleToFit tests it by equality.
     */
    public static final int MAX_TITLE_LINES = 2;

    private GreetingDataModel titleWordsDataModel;

    /**
     * Pixel sizes set in initTextSize; shrinkTitleToFit compares getTextSize against them exactly,
     * so the title size is only ever set to one of these three.
     */
    private float maxSize;
    private float middleSize;
    private float minSize;

    /**
     * Shared by provideTitle and connectServer, so every headline source goes through the same
     * apply-and-resize path.
     */
    private IDataCallBack<String> titleDataCallBack = new IDataCallBack<String>() {
        @Override
        public void getDataSuccess(String object) {
            if (null != object) {
                String currentTitle = mTvTitle.getText().toString().trim();
                // Only a non-empty text that differs from the trimmed current title is applied;
                // resetting to maxSize makes the following shrink pass start from the largest
                // step.
                if (!TextUtils.isEmpty(object) && !TextUtils.equals(currentTitle, object)) {
                    mTvTitle.setText(object);
                    mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, maxSize);
                    updateTitleSize();
                }
            }
        }

        @Override
        public void getDataFailed(int erroCode) {
            ZLog.e(TAG, "getDataFailed errorCode=" + erroCode);
        }

        @Override
        public void getDataFailed(String erroMsg) {
            ZLog.e(TAG, "getDataFailed errorMsg=" + erroMsg);
        }
    };

    public TitleView(Context context) {
        super(context);
    }

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initView() {
        titleWordsDataModel = new GreetingDataModel(getContext());
        // With this as root the layout is attached to the card, and the returned view is the card
        // itself.
        View titleView = FrameLayout.inflate(getContext(), R.layout.zs_title_layout, this);
        mIvSearch = titleView.findViewById(R.id.iv_search);
        mIvSearch.setOnClickListener(this);
        mIvSetting = titleView.findViewById(R.id.iv_setting);
        mIvSetting.setOnClickListener(this);
        mTvTitle = titleView.findViewById(R.id.tv_title);
        mSettingDot = titleView.findViewById(R.id.zs_title_setting_dot);
        // The stored headline is set before sizing; initTextSize starts at middleSize, so this
        // first pass can step down at most to minSize.
        setCustomGretting();
        initTextSize();
        updateTitleSize();
        setTitleView();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_search) {
            try {
                BaseCardUtils.startSearchActivity(getContext());
                ZSAthenaImpl.reportAthenaSearchClick(mContext);
            } catch (Exception e) {
                ZLog.e(TAG, "goSearch. e:" + e);
            }
        } else if (v.getId() == R.id.iv_setting) {
            Intent intent = new Intent(mContext, SettingActivity.class);
            // NEW_TASK is required when mContext is not an Activity; CLEAR_TASK and
            // EXCLUDE_FROM_RECENTS open settings in a fresh task that stays out of recents.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            BaseCardUtils.startActivity(mContext, intent);
        }
    }

    private void initTextSize() {
        // getDimension already returns pixels, and applyDimension with COMPLEX_UNIT_PX returns its
        // value unchanged, so each size is the dimen in px.
        maxSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.zs_dimen_22sp), getResources().getDisplayMetrics());
        middleSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.zs_dimen_20sp), getResources().getDisplayMetrics());
        minSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.zs_dimen_18sp), getResources().getDisplayMetrics());
        mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, middleSize);
    }

    private void setCustomGretting() {
        String title = titleWordsDataModel.getStoredHeadline();
        if (!TextUtils.isEmpty(title)) {
            mTvTitle.setText(title);
        }
    }

    private void updateTitleSize() {
        // Posted so it runs after the TextView has laid out its current text, when getLineCount
        // reflects it.
        mTvTitle.post(() -> shrinkTitleToFit());
    }

    /**
     * Lowers the size one step per pass. Example: text at maxSize that wraps to 2 lines goes to
     * middleSize and re-posts; if it still has 2 lines it goes to minSize and stops. A 1-line
     * title, or one already at minSize, is left as it is.
     */
    private void shrinkTitleToFit() {
        float textSize = mTvTitle.getTextSize();
        int lines = mTvTitle.getLineCount();
        if (lines == MAX_TITLE_LINES) {
            if (textSize == maxSize) {
                mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, middleSize);
                updateTitleSize();
            } else if (textSize == middleSize) {
                mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, minSize);
            }
        }
    }

    @Override
    public void onCreate() {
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
    public void onStop() {
    }

    @Override
    public void onDestroy() {
        // Cancels the model's pending work so no callback reaches this card after destruction.
        if (null != titleWordsDataModel) {
            titleWordsDataModel.cancelPending();
        }
    }

    @Override
    public void onRefresh() {
        setTitleView();
    }

    @Override
    public void onShow() {
    }

    @Override
    public void onLoadSpChangeData(String key) {
        // A headline change asks the model for the new title and returns; if the model is null it
        // falls through to the background check.
        if ("zs_sp_key_headline".equals(key)) {
            if (null != titleWordsDataModel) {
                titleWordsDataModel.provideTitle(titleDataCallBack);
                return;
            }
        }
        if ("zs_sp_key_headline_background".equals(key)) {
            setTitleView();
        }
    }

    @Override
    public void onEnter() {
        isEnter = true;
        setTitleView();
        // Fetches the headline from the server through the same callback used for stored updates.
        titleWordsDataModel.connectServer(mContext, titleDataCallBack);
    }

    @Override
    public void onExit() {
        isEnter = false;
        if (null != titleWordsDataModel) {
            titleWordsDataModel.provideTitle(titleDataCallBack);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onConfirmClick(String tag) {

    }

    @Override
    public void onCancelClick(String tag) {

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // when return desktop, if headline changed, request it
            if (null != ZeroScreenProxyImpl.sZeroScreenManager && ZeroScreenProxyImpl.sZeroScreenManager.isInZeroScreen()) {
                // The flag is cleared after the request, so each change triggers one fetch.
                if (null != titleWordsDataModel && ZsSpUtil.getBoolean("zs_sp_key_headline_changed", false)) {
                    titleWordsDataModel.provideTitle(titleDataCallBack);
                    ZsSpUtil.putBooleanApply("zs_sp_key_headline_changed", false);
                }
            }
        }
    }

    /** Whether the screen shows the weather (its card is subscribed), which needs the location. */
    public boolean isWeatherAvailable() {
        ArrayList<CardId> subscribed = new ArrayList<>();
        // Only the first list is read; the second is passed in empty and then dropped.
        SubscribeCardHelper.getSubscribeIds(subscribed, new ArrayList<>());
        for (CardId cardId : subscribed) {
            if (cardId.id == Constants.CARD_ID_WEATHER) {
                return true;
            }
        }
        return false;
    }

    /** Marks the settings button while a card offered for subscription is new (has its red dot). */
    public void checkNewSubscribeInfo() {
        SparseArray<SubscribeInfoBean> cards = SubscribeCardHelper.getSubscribeCards();
        boolean hasNew = false;
        // The loop stops at the first card showing a red dot; an empty array leaves hasNew false
        // and hides the dot.
        for (int i = 0; i < cards.size() && !hasNew; i++) {
            hasNew = cards.valueAt(i).showRedDot();
        }
        final boolean show = hasNew;
        // Visibility is set on the main thread, so this method can be called from a worker thread.
        ThreadUtils.runOnMainThread(() -> mSettingDot.setVisibility(show ? View.VISIBLE : View.GONE));
    }

    public void setPaletteColor(boolean isGrain) {
        ThreadUtils.runOnMainThread(() -> {
            // true selects the day text colour and the plain selector icons; false selects the
            // night colour and the dark variants.
            int color = isGrain ? ContextCompat.getColor(mContext, R.color.os_text_primary_color_day) : ContextCompat.getColor(mContext, R.color.os_text_primary_color_night);
            mTvTitle.setTextColor(color);
            int searchResId = isGrain ? DrawableIds.ic_action_search_selector : DrawableIds.ic_action_search_dark_selector;
            mIvSearch.setImageResource(searchResId);
            int settingResId = isGrain ? DrawableIds.ic_action_settings_selector : DrawableIds.ic_action_settings_dark_selector;
            mIvSetting.setImageResource(settingResId);
        });
    }

    public void setTitleView() {
        setTitleViewColor();
    }

    private void setTitleViewColor() {

        // Reading the preference, loading the drawable and analysing the palette run on the
        // executor, away from the UI thread.
        Utils.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                //set title color
                String path = ZsSpUtil.getString("zs_sp_key_headline_background", "");
                Drawable drawable = Utils.getZsBgDrawable(path);
                ZLog.d(TAG, "setTitleViewColor  bgPath: " + path + " drawable:" + drawable);
                // With no background drawable the level stays 0, which later picks the day
                // colours.
                int lightnessLevel = 0;
                if (drawable != null) {
                    lightnessLevel = PaletteLightness.getTopLightnessLevel(((BitmapDrawable) drawable).getBitmap());
                }
                // Any level other than 0 or 1 is clamped to 1. Example: level 2 becomes 1, and the
                // night colours are used.
                if (lightnessLevel != 0 && lightnessLevel != 1) {
                    lightnessLevel = 1;
                }
                ZLog.d(TAG, "lightness: " + lightnessLevel);
                // Stores the clamped level under its own key for other readers.
                ZsSpUtil.putIntApply("zs_sp_key_headline_bg_color", lightnessLevel);

                // Level 0 maps to true, and 1 maps to false.
                boolean isToLight = lightnessLevel == 0 ? true : false;
                setPaletteColor(isToLight);
            }
        });
    }

}
