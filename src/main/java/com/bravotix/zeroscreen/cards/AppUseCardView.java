/*
 * Shows today's total screen time and the usage of up to two apps on a card, and opens an external
 * screen-time activity when the card's row container is tapped. initView looks up the shared data
 * model and collects the two item rows into parallel lists. initData connects the model with a
 * callback whose success path, like updateView(), hands the model's cached bean to setData.
 * setData writes the total at once, loads icons on a handler thread, then fills the rows on the
 * main thread. onRefresh and each window focus change both re-run initData.
 */
package com.bravotix.zeroscreen.cards;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bravotix.zeroscreen.bean.AppUsageNameInfo;
import com.bravotix.zeroscreen.bean.AppUseInfoBean;
import com.bravotix.zeroscreen.bean.BaseSmartBean;
import com.bravotix.zeroscreen.callback.IDataCallBack;
import com.bravotix.zeroscreen.data_report.LauncherPreExposure;
import com.bravotix.zeroscreen.data_report.ZSAthenaImpl;
import com.bravotix.zeroscreen.main.ZeroScreenProxy;
import com.bravotix.zeroscreen.main.ZeroScreenProxyImpl;
import com.bravotix.zeroscreen.util.BaseCardUtils;
import com.bravotix.zeroscreen.util.SubscribeCardHelper;
import com.bravotix.zeroscreen.util.ThreadUtils;
import com.bravotix.zeroscreen.util.Utils;
import com.bravotix.zeroscreen.util.ZLog;
import com.transsion.itel.launcher.R;
import com.transsion.telrinex.living.AppUsageInfo;

import app.card.AppUseDataModel;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppUseCardView extends BaseSmartCardView {

  private TextView mTvScreenTime;
  private View mFirstItem;
  private View mSecondItem;
  private TextView mTvAppNameFirst, mTvAppNameSecond, mTvAppNameThird;
  private TextView mTvAppUseTimeFirst, mTvAppUseTimeSecond, mTvAppUseTimeThird;
  /**
   * These four lists are parallel and indexed by row, 0 for the first item and 1 for the second;
   * each holds exactly two entries, which caps how many apps setData can show.
   */
  private List<TextView> mAppNameList;
  private List<TextView> mAppUseTimeList;
  private List<View> mAppUseItem;
  private List<ImageView> mAppIconList;
  private LinearLayout mLlAppUse;
  /**
   * Stays null when the proxy is null, and then updateView(), initData and the click report all do
   * nothing.
   */
  private AppUseDataModel mAppUseDataModel;
  private static final String TAG = "AppUseCardView";
  private static final int SCREEN_ON = 1;
  private static final int SCREEN_OFF = 0;

  /**
   * Only this constructor passes the card type to the base class; the attribute constructors leave
   * that to the superclass.
   */
  public AppUseCardView(Context context) {
    super(context, SubscribeCardHelper.CARD_APP_USE);
  }

  public AppUseCardView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
  }

  public AppUseCardView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  public void updateView() {
    if(mAppUseDataModel != null) {
      AppUseInfoBean appUseData = (AppUseInfoBean) mAppUseDataModel.getData();
      setData(appUseData);
    }

  }

  @Override
  public void updateView(Object object) {
    // The object must be an AppUseInfoBean or null; another type throws ClassCastException, while
    // null makes setData return early but still lets the padding be applied.
    AppUseInfoBean appUseInfo = (AppUseInfoBean) object;
    setData(appUseInfo);
    initRootChildPadding();
  }

  @Override
  public void initData() {
    ZLog.d(TAG,"initData ");
    if(mAppUseDataModel != null) {
      // Success arrives through dataCallBack, which re-reads the model rather than using the value
      // it receives.
      mAppUseDataModel.connectServer(mContext,dataCallBack);
    }
  }

  @Override
  public void initView() {
    ZeroScreenProxy zeroScreenProxy = ZeroScreenProxyImpl.sZeroScreenManager;
    if (zeroScreenProxy != null) {
      mAppUseDataModel = (AppUseDataModel) zeroScreenProxy.getCardModel(SubscribeCardHelper.CARD_APP_USE);
    }

    mAppNameList = new ArrayList<TextView>();
    mAppUseTimeList = new ArrayList<TextView>();
    mAppUseItem = new ArrayList<View>();
    mAppIconList = new ArrayList<ImageView>();

    inflate(mContext, R.layout.zs_app_use_cardview, this);
    mTvScreenTime = findViewById(R.id.tv_screen_time);
    mLlAppUse = findViewById(R.id.ll_app_use);
    mFirstItem = findViewById(R.id.app_use_first_item);
    // The icon views are locals and are reachable later only through mAppIconList.
    ImageView mIvTopFirstIcon = mFirstItem.findViewById(R.id.iv_app_use_icon);
    mTvAppNameFirst = mFirstItem.findViewById(R.id.tv_app_name);
    mTvAppUseTimeFirst = mFirstItem.findViewById(R.id.tv_app_use_time);

    mSecondItem = findViewById(R.id.app_use_second_item);
    ImageView mIvTopSecondIcon = mSecondItem.findViewById(R.id.iv_app_use_icon);
    mTvAppNameSecond = mSecondItem.findViewById(R.id.tv_app_name);
    mTvAppUseTimeSecond = mSecondItem.findViewById(R.id.tv_app_use_time);

    mAppNameList.add(mTvAppNameFirst);
    mAppNameList.add(mTvAppNameSecond);
    mAppUseTimeList.add(mTvAppUseTimeFirst);
    mAppUseTimeList.add(mTvAppUseTimeSecond);
    mAppIconList.add(mIvTopFirstIcon);
    mAppIconList.add(mIvTopSecondIcon);
    mAppUseItem.add(mFirstItem);
    mAppUseItem.add(mSecondItem);

    // Only the container gets the listener, which is why onClick checks for this id alone.
    mLlAppUse.setOnClickListener(this);
  }

  private void bindView(AppUseInfoBean appUseInfo) {
    setData(appUseInfo);
  }


  /**
   * Both failure callbacks are empty, so a failed load leaves whatever the card showed before.
   */
  private IDataCallBack<Object> dataCallBack = new IDataCallBack<Object>() {
    @Override
    public void getDataSuccess(Object data) {
      ZLog.e(TAG,"APPUSE getDataSuccess==" + data);
      if(mAppUseDataModel != null)
      {
        AppUseInfoBean appUseData = (AppUseInfoBean) mAppUseDataModel.getData();
        setData(appUseData);
      }
    }

    @Override
    public void getDataFailed(int retryTimes) {

    }

    @Override
    public void getDataFailed(String errorMsg) {

    }
  };

  /**
   * Runs in two phases: the total screen time is written synchronously, while app rows are filled
   * later through a background then main-thread hop.
   */
  private void setData(AppUseInfoBean appUseInfo) {
    ZLog.d(TAG, "setData: " + appUseInfo);
    if (appUseInfo == null) return;
    final long totalScreenTime = appUseInfo.getUserScreenOnTime();
    String lastingTime = Utils.generateTime(mContext, totalScreenTime).trim();
    setAppUseTimeSpanText(lastingTime, mTvScreenTime);

    List<AppUsageNameInfo> todayAppUsage = appUseInfo.getTodayAppUsage();
    // By this point the total has already been updated, but both rows keep their previous content
    // and visibility.
    if (todayAppUsage == null || todayAppUsage.isEmpty()) {
      ZLog.d(TAG, "todayAppUsage is empty...");
      return;
    }
    // The snapshot lets both posted runnables read the same entries even if the bean's list
    // changes after setData returns.
    final List<AppUsageNameInfo> copy = new ArrayList<>(todayAppUsage);
    // With five entries only the first two are shown; with one entry the second row is left
    // untouched.
    final int size = Math.min(copy.size(), 2);
    // icon
    ThreadUtils.runOnHandlerThread(new Runnable() {
      @Override
      public void run() {
        List<Drawable> mIcons = new ArrayList<>();
        for (int i = 0; i< size; i++) {
          AppUsageNameInfo usageInfo = copy.get(i);
          ZLog.d(TAG, "usageInfo: " + usageInfo);
          if (usageInfo != null) {
            AppUsageInfo appUsageInfo = usageInfo.getAppUsageInfo();
            Drawable appIcon = Utils.getAppIcon(mContext, appUsageInfo.packageName);
            mIcons.add(appIcon);
          } else {
            // The null placeholder keeps mIcons aligned with copy, so mIcons.get(i) below always
            // belongs to row i.
            mIcons.add(null);
          }
        }

        ThreadUtils.runOnMainThread(new Runnable() {
          @Override
          public void run() {
            // name usagetime
            long totalUsage = 0;
            for (int i = 0; i< size; i++) {
              AppUsageNameInfo usageInfo = copy.get(i);
              ZLog.d(TAG, "usageInfo: " + usageInfo);
              // A null entry skips its row entirely, leaving that row's earlier name, time, icon
              // and visibility in place.
              if (usageInfo != null) {
                long nameAppTime = usageInfo.getAppUsageInfo().totalTimeMillis;
                totalUsage += nameAppTime;
                mAppNameList.get(i).setText(usageInfo.getAppNameFromPakcage());
                mAppNameList.get(i).setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.getCardScaledTextSizePx(mContext, R.dimen.zs_app_use_name_item_text_size));
                mAppUseTimeList.get(i).setText(Utils.generateTime(mContext, nameAppTime).trim());
                mAppUseTimeList.get(i).setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.getCardScaledTextSizePx(mContext, R.dimen.zs_app_use_time_item_text_size));
                mAppIconList.get(i).setImageDrawable(mIcons.get(i));
                mAppUseItem.get(i).setVisibility(VISIBLE);
              }
            }
            // Only logged: a total of 3,600,000 ms with rows of 2,000,000 and 1,000,000 ms gives
            // 600,000.
            long otherAppUseTime = totalScreenTime - totalUsage;
            ZLog.d(TAG, "totalScreenTime：" + totalScreenTime + " ,otherAppUseTime：" + otherAppUseTime);
          }
        });
      }
    });
  }

  /**
   * Digit runs get the large size and non-digit runs the small one, so between them every
   * character is covered; for "2h 15m", "2" and "15" are large while "h " and "m" are small.
   */
  public void setAppUseTimeSpanText(String lastingTime, TextView textView) {

    SpannableString spannableString = new SpannableString(lastingTime);
    //分别为 数字和非数字的正则表达式
    Pattern digitPattern = Pattern.compile("\\d+");
    Pattern nonDigitPattern = Pattern.compile("\\D+");
    //提取器
    Matcher digitMatcher = digitPattern.matcher(lastingTime);
    float fontScale = Utils.getCardFontScale(mContext);
    // Both sizes are pixel values scaled by the card font scale and truncated; if dp2px returns 54
    // and the scale is 1.1, bigSize is 59.
    int bigSize = (int) (Utils.dp2px(mContext, 27f) * fontScale);
    int smallSize = (int) (Utils.dp2px(mContext, 15f) * fontScale);
    while (digitMatcher.find()) {
      //获得匹配到的字符串的在原字符串的位置
      int start = digitMatcher.start();
      int end = digitMatcher.end();
      ZLog.d(TAG, "digit start: " + start + " ,end: " + end);
      // The false argument makes AbsoluteSizeSpan read the size as pixels, matching the px values
      // computed above.
      spannableString.setSpan(new AbsoluteSizeSpan(bigSize,false),start,end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    }
    Matcher nonDigitMatcher = nonDigitPattern.matcher(lastingTime);
    while (nonDigitMatcher.find()) {
      //获得匹配到的字符串的在原字符串的位置
      int start = nonDigitMatcher.start();
      int end = nonDigitMatcher.end();
      ZLog.d(TAG, "nonDigit start: " + start + " ,end: " + end);
      spannableString.setSpan(new AbsoluteSizeSpan(smallSize,false),start,end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    }
    ZLog.d(TAG, "spannableString: " + spannableString);
    textView.setText(spannableString);
  }

  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.ll_app_use) {

      jumpToOsActivity(); // 直接跳转到 谷歌设置页面
      ZSAthenaImpl.reportAthenaClick(mContext,"APPusage");

      // For null data the instanceof check fails, so no card click is reported.
      Object data = mAppUseDataModel != null ? mAppUseDataModel.getData() : null;

      if(data instanceof BaseSmartBean){
        LauncherPreExposure.reportCardClick((BaseSmartBean)data,"");
      }
    }
  }

  /**
   * First tries the action intent; if starting it throws, it retries with an explicit component,
   * and a second failure is only logged. FLAG_ACTIVITY_NEW_TASK lets the start work from a
   * non-Activity context.
   */
  public void jumpToOsActivity() {
    try {
      Intent intent = new Intent();
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      intent.setAction("com.google.android.apps.wellbeing.action.HOME");
      BaseCardUtils.startActivity(mContext,intent);
    }catch (Exception e){
      //防止本地jump异常，尝试以包名的方式启动XXXactivity
      try {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClassName("com.google.android.apps.wellbeing", "com.google.android.apps.wellbeing.settings.TopLevelSettingsActivity");
        BaseCardUtils.startActivity(mContext,intent);
      } catch (Exception ex) {
        ZLog.e(TAG, "jumpToOsActivity Exception: " + ex);
      }
    }

  }


  @Override
  public void onRefresh() {
    // Each refresh reconnects the model, so new data reaches setData through dataCallBack.
    initData();
  }

  @Override
  protected void windowFocusedRefresh(boolean isFocused) {
    // Runs for both gaining and losing focus, since isFocused is not checked.
    initData();
  }

  @Override
  public Drawable getIcon() {
    return mContext.getDrawable(R.drawable.ic_cardtop_appuse);
  }

  @Override
  public String getTitle() {
    return getResources().getText(R.string.zs_use).toString();
  }
}
