/*
 * Abstract base for the cards shown in the zero screen. The constructor chain reads the layout
 * direction and calls the subclass's initView, logging any exception instead of letting it escape.
 * Most ICardAction callbacks are empty hooks. onEnter runs initData at once only when the window
 * has focus; otherwise it defers it. onWindowFocusChanged later runs that deferred initData, and a
 * windowFocusedRefresh after onStop, but only while the proxy reports the zero screen is showing.
 * Attaching to a window may send a one-time visibility report. The report is gated by static flags
 * in Constants that are cleared once sent.
 */
package com.bravotix.zeroscreen.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.bravotix.zeroscreen.callback.CardActionCallBack;
import com.bravotix.zeroscreen.cards.AppUseCardView;
import com.bravotix.zeroscreen.cards.ICardAction;
import com.bravotix.zeroscreen.cards.PhoneStateCardView;
import com.bravotix.zeroscreen.cards.RecentAppCardView;
import com.bravotix.zeroscreen.cards.StepCardView;
import com.bravotix.zeroscreen.cards.TitleView;
import com.bravotix.zeroscreen.cards.WeatherCardView;
import com.bravotix.zeroscreen.data_report.ZSAthenaImpl;
import com.bravotix.zeroscreen.main.ZeroScreenProxy;
import com.bravotix.zeroscreen.main.ZeroScreenProxyImpl;
import com.bravotix.zeroscreen.util.Constants;
import com.bravotix.zeroscreen.util.ZLog;
import com.transsion.itel.launcher.R;
import com.transsion.xlauncher.library.widget.PopupMenuHelper;

import app.launcher.util.ItelUtils;
import app.util.CommonUtils;

import java.util.ArrayList;

public abstract class BaseCardView extends FrameLayout implements ICardAction {

    public final static String TAG = "BaseCardView";

    public static String SMART_SCENE_APPUSE_IGNORE_DAY = "smart_scene_appuse_ignore_day";
    public static String SMART_SCENE_TELRINEX_IGNORE_DAY = "smart_scene_telrinex_ignore_day";
    public static String SMART_SCENE_COMPETITION_IGNORE_DAY = "smart_scene_competition_ignore_day";
    public static String SMART_SCENE_PRAYER_IGNORE_DAY = "smart_scene_prayer_ignore_day";
    public int id;
    protected Context mContext;
    protected PopupMenuHelper.PopupMenuWrapper mLauPopMenu;
    protected int positionInList;
    protected boolean mIsRtl;
    public boolean isEnter;
    protected CardActionCallBack actionCallBack;
    /**
     * Titles of the popup menu items, in menu order. setPopMenuItemColor reads this list by menu
     * index.
     */
    protected final ArrayList<String> popupList = new ArrayList<>();
    /**
     * Set by onStop and consumed on the next focus gain inside the zero screen, which triggers
     * windowFocusedRefresh.
     */
    private boolean onStopCalled;
    /**
     * Set when onEnter arrives without window focus, so initData runs on the next qualifying focus
     * gain instead.
     */
    protected boolean onEnterBeforeWindowFocus = false;

    public BaseCardView(Context context) {
        this(context, null);
    }

    public BaseCardView(Context context, int cardid){
        this(context,null);
        // The id is assigned after initView has already run, so initView still sees id as 0.
        this.id = cardid;
    }

    public BaseCardView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseCardView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        mIsRtl = ItelUtils.isRtlLayout(mContext.getResources());
        // initView runs inside the constructor chain, before subclass field initializers and
        // constructor bodies. Any exception there is logged and leaves the card partly built
        // rather than failing construction.
        try {
            initView();
        } catch (Exception e) {
            CommonUtils.zLogErrorException("card init Exception:",e,getClass().getSimpleName());
        }
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onStart() {

    }

    /** The confirm button of a dialog the card opened, with the dialog's key. */
    public void onConfirmClick(String key) {
    }

    /** The cancel button of a dialog the card opened, with the dialog's key. */
    public void onCancelClick(String key) {
    }

    @Override
    public void onEnter() {
        ZLog.d(TAG,"onEnter-- "+this+" hasWindowFocus "+hasWindowFocus());
        // Without focus, initData is deferred rather than skipped.
        if(hasWindowFocus()){
            initData();
        } else{
            onEnterBeforeWindowFocus = true;
        }
    }

    @Override
    public void onShow() {

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {
        onStopCalled = true;
    }

    @Override
    public void onExit() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onLoadSpChangeData(String data) {

    }

    public void getPreview() {
    }

    public void initRootChildPadding() {
        if(getChildAt(0) ==null){
            ZLog.d(TAG,"initRootChildPadding Child null cardView : "+this);
            return;
        }
        // Only the first child is padded, and only horizontally, by the same dimension on both
        // sides.
        int screenPadding = mContext.getResources().getDimensionPixelSize(R.dimen.zs_zero_20dp);
        getChildAt(0).setPadding(screenPadding, 0, screenPadding, 0);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Each attach may report the card as shown, subject to the one-time flags in Constants.
        handleScreenEvent();
    }


    public void handleScreenEvent(){
        // Maps the concrete card class to its report id. The matching flag in Constants gates each
        // id, so a report is attempted only while that flag is still set. Card classes not listed
        // here report nothing.
        if (this instanceof WeatherCardView) {
            if (Constants.isWeatherShow) {
                reportInScreenEvent("weather");
            }

        } else if (this instanceof PhoneStateCardView) {
            if (Constants.isPhonestateShow) {
                reportInScreenEvent("phonestate");
            }

        } else if (this instanceof RecentAppCardView) {
            if (Constants.isRecentShow) {
                reportInScreenEvent("recent");
            }

        } else if (this instanceof AppUseCardView) {
            if (Constants.isAPPusageShow) {
                reportInScreenEvent("APPusage");
            }

        } else if (this instanceof TitleView) {
            if (Constants.isTitleShow) {
                reportInScreenEvent("title");
            }

        } else if (this instanceof StepCardView) {
            if (Constants.isHealthShow) {
                reportInScreenEvent("health");
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        ZLog.d(TAG, "onWindowFocusChanged: hasWindowFocus ="+hasWindowFocus+"---"+this);
        if(hasWindowFocus){
            ZeroScreenProxy mZeroScreenManager = ZeroScreenProxyImpl.sZeroScreenManager;
            // Deferred work runs only when the proxy reports the zero screen is showing. Otherwise
            // both flags stay set for a later focus gain.
            if (mZeroScreenManager != null && mZeroScreenManager.isInZeroScreen()){
                if(onStopCalled){
                    onStopCalled = false;
                    windowFocusedRefresh(hasWindowFocus);
                }
                if(onEnterBeforeWindowFocus){
                    onEnterBeforeWindowFocus = false;
                    initData();
                }

            }
        }
    }

    /**
     * Hook for subclasses; called only on the first focus gain after onStop, inside the zero
     * screen.
     */
    protected void windowFocusedRefresh(boolean hasWindowFocus){

    }

    /**
     * Shared buffer that each reportInScreenEvent call overwrites.
     */
    Rect rect = new Rect();

    public void reportInScreenEvent(String mCardId) {
        getLocalVisibleRect(rect);
        // Reports only when the visible part's bottom edge is above zero. Otherwise the flag stays
        // set, so a later call can still report.
        if (rect.bottom > 0) {
            ZLog.d(TAG, mCardId);
            // Each recognized id is reported and its Constants flag cleared, so it is not reported
            // again until the flag is set once more. Unknown ids are ignored.
            if ("weather".equals(mCardId)) {
                ZSAthenaImpl.reportAthenaSmartScenesShow(mCardId);
                Constants.isWeatherShow = false;
            } else if ("phonestate".equals(mCardId)) {
                ZSAthenaImpl.reportAthenaSmartScenesShow(mCardId);
                Constants.isPhonestateShow = false;
            } else if ("recent".equals(mCardId)) {
                ZSAthenaImpl.reportAthenaSmartScenesShow(mCardId);
                Constants.isRecentShow = false;
            } else if ("boomplay".equals(mCardId)) {
                ZSAthenaImpl.reportAthenaSmartScenesShow(mCardId);
                Constants.isBoomplayShow = false;
            } else if ("cricket".equals(mCardId)) {
                ZSAthenaImpl.reportAthenaSmartScenesShow(mCardId);
                Constants.isCricketShow = false;
            } else if ("event".equals(mCardId)) {
                ZSAthenaImpl.reportAthenaSmartScenesShow(mCardId);
                Constants.isCalendarShow = false;
            } else if ("APPusage".equals(mCardId)) {
                ZSAthenaImpl.reportAthenaSmartScenesShow(mCardId);
                Constants.isAPPusageShow = false;
            } else if ("title".equals(mCardId)) {
                ZSAthenaImpl.reportAthenaSmartScenesShow(mCardId);
                Constants.isTitleShow = false;
            } else if ("health".equals(mCardId)) {
                ZSAthenaImpl.reportAthenaSmartScenesShow(mCardId);
                Constants.isHealthShow = false;
            } else if ("prayer".equals(mCardId)) {
                ZSAthenaImpl.reportAthenaSmartScenesShow(mCardId);
                Constants.isPrayerShow = false;
            }
        }
    }

    public void setActionCallBack(CardActionCallBack callBack) {
        actionCallBack = callBack;
    }

    public void cancelDialog() {
    }

    protected void setPopMenuItemColor() {
        // The titles are recolored only when the context is not an Activity. Requires mLauPopMenu
        // to be set and popupList to hold at least as many titles as the menu has items.
        if (!(mContext instanceof Activity)) {
            Menu menu = mLauPopMenu.getMenu();
            int size = menu.size();
            for (int i = 0; i < size; i++) {
                String title = popupList.get(i);
                MenuItem menuItem = menu.getItem(i);
                SpannableString spanString = new SpannableString(title);
                ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(
                        R.color.os_text_primary_color));
                // The primary text color span covers the whole title text.
                spanString.setSpan(span, 0, spanString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                menuItem.setTitle(spanString);
            }
        }
    }

    public void initData() {

    }

    @Override
    public void onThemeResUpdated() {
    }

    /**
     * Called from the constructor, so it must not depend on this subclass's own field
     * initializers.
     */
    public abstract void initView();

}
