/*
 * Displays current temperature, city and a three-day forecast, and opens a weather app or web page
 * on tap. Data comes from a WeatherDataModel: on entry it fetches from the network when the
 * weather permission is granted, and otherwise shows cached data and asks for location. Every
 * result reaches the views through dataCallBack, which binds the current, city and forecast parts
 * in that order. Permission and activity results re-enter the same paths. The last known place id
 * is kept for the web page link, and a counter limits how often the location reminder opens
 * without a guide.
 */
package com.bravotix.zeroscreen.cards;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bravotix.zeroscreen.base.BaseCardView;
import com.bravotix.zeroscreen.base.BaseDataModel;
import com.bravotix.zeroscreen.bean.weather.WeatherInfo;
import com.bravotix.zeroscreen.callback.IDataWeatherCallBack;
import com.bravotix.zeroscreen.data_report.ZSAthenaImpl;
import com.bravotix.zeroscreen.main.WeatherIconManager;
import com.bravotix.zeroscreen.main.ZeroScreenProxy;
import com.bravotix.zeroscreen.main.ZeroScreenProxyImpl;
import com.bravotix.zeroscreen.util.BaseCardUtils;
import com.bravotix.zeroscreen.util.Constants;
import com.bravotix.zeroscreen.util.DeviceUtil;
import com.bravotix.zeroscreen.util.FormatCurrentDate;
import com.bravotix.zeroscreen.util.PermissionHelper;
import com.bravotix.zeroscreen.util.Utils;
import com.bravotix.zeroscreen.util.WeatherProviderHelper;
import com.bravotix.zeroscreen.util.ZLog;

import com.transsion.itel.launcher.R;
import app.home.res.model.WeatherDataModel;
import app.systembar.NetworkUtils;
import app.systembar.ToastUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WeatherOldCardView extends BaseCardView implements ICardAction, View.OnClickListener {
    /**
     * Log tag is the model's simple class name, so this card's logs share the model's tag.
     */
    private final String TAG = WeatherDataModel.class.getSimpleName();
    private TextView mTvCurrentTemp;
    private TextView mTvCurrentCity;
    private RelativeLayout mRlContainer;
    private ImageView mIvToday;
    private TextView mTvTodayTempMax;
    private TextView mTvTodayTempMin;
    private ImageView mIvTomorrow;
    private TextView mTvTomorrowTempMax;
    private TextView mTvTomorrowTempMin;
    private TextView mTvTomorrowDate;
    private TextView mTvAfterDate;
    private ImageView mIvAfter;
    private TextView mTvAfterTempMax;
    private TextView mTvAfterTempMin;
    private int mCurrentTemp;
    /**
     * Empty until a city with a place id arrives; while empty, getWeatherUrl returns the base link
     * alone.
     */
    private String mPlaceId = "";
    private String mBaseUrl = "https://weather.com/weather/today";
    private String mParamsUrl = "?par=YOUR_PARTNER_ID&temp=c";
    /**
     * Counts location reminders opened with showGuide false. Once it reaches 3 in this view
     * instance, such calls open nothing more.
     */
    private int mShowTimes = 0;
    private WeatherDataModel weatherDataModel;

    /**
     * All weather results pass through here. Current data is bound before the forecast because
     * bindWeatherView falls back to mCurrentTemp. A null result changes nothing.
     */
    private IDataWeatherCallBack<WeatherInfo> dataCallBack = new IDataWeatherCallBack<WeatherInfo>() {
        @Override
        public void getDataSuccess(WeatherInfo data) {
            ZLog.d(TAG, "getDataSuccess data=" + data);
            if (data != null) {
                bindCurrentView(data);
                bindCityView(data);
                bindWeatherView(data);
            }

        }

        @Override
        public void getDataFailed(int code) {
            ZLog.e(TAG, "getDataFailed errorCode=" + code);
        }

        @Override
        public void getDataFailed(String errorMsg) {
            ZLog.e(TAG, "getDataFailed errorMsg=" + errorMsg);
        }

        @Override
        public void showLocation(boolean showGuide) {
            // A guided request always opens the dialog and is not counted.
            if (showGuide) {
                Utils.startToDialogActivity("zs_dialog_location_remind");
            } else {
                if (mShowTimes < 3) {
                    Utils.startToDialogActivity("zs_dialog_location_remind");
                    mShowTimes++;
                }
            }

        }
    };

    /**
     * Run by the model once initModel finishes, as set up in the two-argument constructor.
     */
    private void connectServer() {
        ZLog.d(TAG, "connectServer");
        weatherDataModel.fetchWeather(getContext(), dataCallBack);
    }

    public WeatherOldCardView(Context context) {
        super(context, 1005);
    }

    public WeatherOldCardView(Context context, BaseDataModel dataModel) {
        this(context);
        weatherDataModel = (WeatherDataModel) dataModel;
        // The callback passed to initModel triggers the first fetch once the model is ready.
        weatherDataModel.initModel(getContext(), () -> connectServer());
    }

    /**
     * Empty city or place id keeps the values already shown and stored, so a partial result does
     * not blank the card.
     */
    private void bindCityView(WeatherInfo data) {
        WeatherInfo.CityInfo currentCity = data.getCurrentCity();
        if (currentCity != null) {
            String city = currentCity.getCity();
            if (!TextUtils.isEmpty(city)) {
                mTvCurrentCity.setText(city);
            }
            String placeId = currentCity.getPlaceId();
            if (!TextUtils.isEmpty(placeId)) {
                mPlaceId = placeId;
            }
        }
    }

    /**
     * Uses the code at index i. If that code is null or -100010, it uses index i + 1 instead. If
     * both are absent, the image is left unchanged. The caller ensures i + 1 is in range.
     */
    private void bindCodeToImageView(ImageView mIvToday, List<Integer> iconCode, int i) {
        Integer currentIconCode = iconCode.get(i);
        if ((currentIconCode == null || currentIconCode == -100010))//当天的天气代码不能为空，当天的天气代码为空时取后一个时段
        {
            Integer currIcon = iconCode.get(i + 1);
            if (currIcon != null && currIcon != -100010) {
                mIvToday.setImageResource(WeatherIconManager.getInstance().getWeatherIcon(currIcon));//前一时段设置为后一时段的值
            }
        } else {
            mIvToday.setImageResource(WeatherIconManager.getInstance().getWeatherIcon(currentIconCode));

        }
    }

    /**
     * mCurrentTemp is stored even when it equals -100010, so a later fallback to it also gets
     * skipped by bindTempToTextView.
     */
    private void bindCurrentView(WeatherInfo data) {
        WeatherInfo.CityInfo currentCity = data.getCurrentCity();
        if (currentCity != null) {
            mCurrentTemp = currentCity.getCurrentTemp();
            if (currentCity.getCurrentTemp() != -100010) {
                mTvCurrentTemp.setText(mCurrentTemp + "°");
            }
            if (currentCity.getCurrentIconCode() != -100010) {
                int background = WeatherIconManager.getInstance().getWeatherBackground(currentCity.getCurrentIconCode());
                mRlContainer.setBackgroundResource(background);
            }
        }
    }

    /**
     * Writes the bare number with no degree sign. Null and -100010 leave the old text in place.
     */
    private void bindTempToTextView(TextView view, Integer temperatureMax) {
        if (temperatureMax != null && temperatureMax != -100010) {
            view.setText(temperatureMax + "");
        }
    }

    /**
     * Update weather view:
     * current day: todayTempMax check if exist, if not, set TempMax equal TempNow
     */
    private void bindWeatherView(WeatherInfo data) {
        // Each list needs at least three entries (today, tomorrow, the day after); a shorter list
        // leaves that whole row unchanged. If today's max and the current temperature are both
        // -100010, today's max text is not updated.
        List<Integer> temperatureMax = data.getTemperatureMax();
        if (temperatureMax != null && temperatureMax.size() >= 3) {
            Integer todayMax = temperatureMax.get(0);
            if (todayMax == null || todayMax == -100010) {
                Integer todayNow = mCurrentTemp;
                bindTempToTextView(mTvTodayTempMax, todayNow);
            } else {
                bindTempToTextView(mTvTodayTempMax, temperatureMax.get(0));
            }
            bindTempToTextView(mTvTomorrowTempMax, temperatureMax.get(1));
            bindTempToTextView(mTvAfterTempMax, temperatureMax.get(2));
        }

        List<Integer> temperatureMin = data.getTemperatureMin();
        // Minimums have no fallback; a missing value just keeps the old text.
        if (temperatureMin != null && temperatureMin.size() >= 3) {
            bindTempToTextView(mTvTodayTempMin, temperatureMin.get(0));
            bindTempToTextView(mTvTomorrowTempMin, temperatureMin.get(1));
            bindTempToTextView(mTvAfterTempMin, temperatureMin.get(2));
        }

        if (data.getDaypart() != null && !data.getDaypart().isEmpty()) {
            // Only the first daypart entry is read. Six codes are needed so that index 4's
            // fallback at 5 stays in range.
            List<WeatherInfo.DaypartBean> daypart = data.getDaypart();
            WeatherInfo.DaypartBean daypartBean = daypart.get(0);
            List<Integer> iconCode = daypartBean.getIconCode();
            if (iconCode != null && iconCode.size() >= 6) {

                // today, tomorrow and the day after: first day part of each, falling back to the next one
                bindCodeToImageView(mIvToday, iconCode, 0);
                bindCodeToImageView(mIvTomorrow, iconCode, 2);
                bindCodeToImageView(mIvAfter, iconCode, 4);
            }
        }
    }

    @Override
    public void initView() {
        View.inflate(mContext, R.layout.weather_card_view, this);
        mRlContainer = (RelativeLayout) findViewById(R.id.rl_weather_container);
        mTvCurrentTemp = (TextView) findViewById(R.id.tv_weather_current_temp);
        mTvCurrentCity = (TextView) findViewById(R.id.tv_weather_current_city);
        mIvToday = (ImageView) findViewById(R.id.iv_weather_today);
        mTvTodayTempMax = (TextView) findViewById(R.id.tv_weather_today_tempmax);
        mTvTodayTempMin = (TextView) findViewById(R.id.tv_weather_today_tempmin);
        mTvTomorrowDate = (TextView) findViewById(R.id.tv_weather_tomorrow_date);
        mIvTomorrow = (ImageView) findViewById(R.id.iv_weather_tomorrow);
        mTvTomorrowTempMax = (TextView) findViewById(R.id.tv_weather_tomorrow_tempmax);
        mTvTomorrowTempMin = (TextView) findViewById(R.id.tv_weather_tomorrow_tempmin);
        mTvAfterDate = (TextView) findViewById(R.id.tv_weather_aftertomorrow_date);
        mIvAfter = (ImageView) findViewById(R.id.iv_weather_aftertomorrow);
        mTvAfterTempMax = (TextView) findViewById(R.id.tv_weather_after_tempmax);
        mTvAfterTempMin = (TextView) findViewById(R.id.tv_weather_after_tempmin);

        // The same dates are set again in onEnter, so they move forward when the card is
        // re-entered on a later day.
        mTvTomorrowDate.setText(FormatCurrentDate.getAfterDate(1));//次日显示
        mTvAfterDate.setText(FormatCurrentDate.getAfterDate(2));//后天显示

        // The whole container is the tap target handled in onClick.
        mRlContainer.setOnClickListener(this);

    }

    /**
     * Returns false when the launch fails for any reason, including when the package has no launch
     * intent and addFlags throws on null. The caller then falls back to the web page.
     */
    private boolean jumpToApp(String packageName, Context context) {
        try {
            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            BaseCardUtils.startActivity(context, launchIntent);
            return true;
        } catch (Exception e) {
            return false;
        }

    }

    private void startWeatherUrl() {
        final String uri = getWeatherUrl();
        if (!TextUtils.isEmpty(uri)) {
            try {
                Uri content_url_h5 = Uri.parse(uri);
                Intent intent = new Intent(Intent.ACTION_VIEW, content_url_h5);
                // NEW_TASK is needed because the start may come from a non-activity context.
                // Errors are only logged, so a failed tap shows nothing to the user.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                BaseCardUtils.startActivity(getContext(), intent);
            } catch (Exception e) {
                ZLog.d(TAG, "start url error:" + e + "weatherUrl:" + uri);
            }
        }
    }

    public String getWeatherUrl() {
        String uri = mBaseUrl;
        if (!TextUtils.isEmpty(mPlaceId)) {
            // Example: with place id P, the link is the base, then "/l/P", then the query
            // parameters.
            uri = mBaseUrl + "/l/" + mPlaceId + mParamsUrl;
        }
        return uri;
    }

    /**
     * The two packages are tried in order, and only the first installed one is launched. If that
     * launch fails, the second package is not tried and the web page opens instead.
     */
    public void jumpWeatherAppOrUrl() {
        boolean jumpToApp;
        if (DeviceUtil.checkInstalledPackage("com.rlk.weathers", mContext)) {
            jumpToApp = jumpToApp("com.rlk.weathers", mContext);
        } else if (DeviceUtil.checkInstalledPackage("com.transsion.weathers", mContext)) {
            jumpToApp = jumpToApp("com.transsion.weathers", mContext);
        } else {
            jumpToApp = false;
        }
        if (!jumpToApp) {
            startWeatherUrl();
        }
    }

    @Override
    public void onEnter() {
        mTvTomorrowDate.setText(FormatCurrentDate.getAfterDate(1));
        mTvAfterDate.setText(FormatCurrentDate.getAfterDate(2));
        // Without the weather permission, cached data is shown first. Location is then loaded if
        // permitted. The counted reminder opens only when the location service is off but the
        // permission check passes.
        if (weatherDataModel != null) {
            if (PermissionHelper.checkWeatherPermission(mContext)) {
                //请求数据
                weatherDataModel.connectServer(getContext(), dataCallBack);
            } else {
                dataCallBack.getDataSuccess(WeatherProviderHelper.getDatafromCache());
                if (PermissionHelper.checkLocationPermission(mContext)) {
                    //获取相应的定位信息
                    weatherDataModel.loadLocation();
                }
                if (!DeviceUtil.isLocationEnabled(mContext) &&
                        PermissionHelper.checkAllPermission(mContext, true)) {
                    dataCallBack.showLocation(false);
                }
            }
        }
    }

    @Override
    public void onExit() {
        if (weatherDataModel != null) {
            ZLog.d("WeatherDataModel", "onExit");
            // Stops the model's work when the card is left; onEnter starts it again.
            weatherDataModel.stop();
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
        if (weatherDataModel != null) {
            ZLog.d("WeatherDataModel", "onDestroy");
            weatherDataModel.release();
        }
    }

    @Override
    public void onRefresh() {
        //刷新卡片数据
        ZLog.d("WeatherDataModel", "onRefresh");
        // A refresh runs the full entry path, including the permission checks and the possible
        // reminder dialog.
        onEnter();
    }

    @Override
    public void onShow() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both fine and coarse location must be granted and the location service must be on before
        // the cache is shown and location is loaded.
        if (requestCode == Constants.REQUEST_LOCATION_REQUEST_CODE) {
            boolean fineLocation = ContextCompat.checkSelfPermission(
                    mContext, Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED;
            boolean coarseLocation = ContextCompat.checkSelfPermission(
                    mContext, Manifest.permission.ACCESS_COARSE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED;
            if (fineLocation && coarseLocation && DeviceUtil.isLocationEnabled(mContext) && weatherDataModel != null) {
                ZLog.d("WeatherDataModel", "onActivityResult onLoadLocation");
                dataCallBack.getDataSuccess(WeatherProviderHelper.getDatafromCache());
                weatherDataModel.loadLocation();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        ZLog.d(TAG, "onRequestPermissionsResult ");
        if (requestCode == Constants.REQUEST_PERMISSION_REQUEST_CODE) {
            // Maps each permission name to its result. A name listed twice keeps its last result,
            // and a name not requested reads as null.
            Map<String, Integer> deniedPerMap = new HashMap<>();
            for (int i = 0; i < permissions.length; i++) {
                deniedPerMap.put(permissions[i], grantResults[i]);
            }
            Integer reqcoarseLocation = deniedPerMap.get(Manifest.permission.ACCESS_COARSE_LOCATION);
            Integer reqfineLocation = deniedPerMap.get(Manifest.permission.ACCESS_FINE_LOCATION);
            Integer reqWeatherPer = deniedPerMap.get(DeviceUtil.getWeatherPermission(mContext));
            ZLog.d(TAG, "onRequestPermissionsResult onLoadLocation coarseLocation: " + reqcoarseLocation + " ,fineLocation: " + reqfineLocation);
            // The weather permission takes priority: when it is granted, the fetch runs and the
            // location results are ignored.
            if (reqWeatherPer != null && reqWeatherPer == PackageManager.PERMISSION_GRANTED && weatherDataModel != null) {
                ZLog.d(TAG, "onRequestPermissionsResult connectServer");
                weatherDataModel.connectServer(mContext, dataCallBack);
            } else {
                // Location is acted on only when both location permissions were part of this
                // request. If the location service is off, the counted reminder opens whatever the
                // grants were.
                if (reqfineLocation != null && reqcoarseLocation != null) {
                    if (DeviceUtil.isLocationEnabled(mContext)) {
                        if (reqfineLocation == PackageManager.PERMISSION_GRANTED &&
                                reqcoarseLocation == PackageManager.PERMISSION_GRANTED && weatherDataModel != null) {
                            ZLog.d(TAG, "onRequestPermissionsResult onLoadLocation");
                            dataCallBack.getDataSuccess(WeatherProviderHelper.getDatafromCache());
                            weatherDataModel.loadLocation();
                        }
                    } else {
                        ZLog.d(TAG, "onRequestPermissionsResult Location service not open");
                        dataCallBack.showLocation(false);
                    }
                }
            }
        }
    }

    @Override
    public void onCancelClick(String key) {

    }

    @Override
    public void onConfirmClick(String key) {

    }

    @Override
    public void onLoadSpChangeData(String key) {

    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        ZeroScreenProxy sZeroScreenManager = ZeroScreenProxyImpl.sZeroScreenManager;
        // Refreshes only when the window gains focus while the zero screen is showing and a model
        // is present. The model decides whether a fetch is actually needed.
        if (hasWindowFocus && sZeroScreenManager != null && sZeroScreenManager.isInZeroScreen()
                &&weatherDataModel!=null) {
            weatherDataModel.refreshIfNeeded(mContext, dataCallBack, true);
        }
    }

    @Override
    public void cancelDialog() {

    }

    @Override
    public void onClick(View v) {
        if (!Utils.isDoubleClick()) {
            // The displayed temperature text is compared with the literal "--°", and a match is
            // taken as a load failure. Real data replaces it through bindCurrentView.
            boolean isLocationError = TextUtils.equals(mTvCurrentTemp.getText().toString(), "--°");
            if (isLocationError) {
                checkCurrentState();
            } else {
                jumpWeatherAppOrUrl();
                ZSAthenaImpl.reportAthenaClick(mContext, "weather");
            }
        }
    }

    /**
     * Checks causes in a fixed order and reports only the first one: permissions, then network,
     * then the location service (which opens the guided dialog), then a general load-failure
     * toast. The weather permission counts only when getWeatherPermission returns a non-empty
     * name.
     */
    private void checkCurrentState() {
        if (!PermissionHelper.checkLocationPermission(mContext) ||
                (!TextUtils.isEmpty(DeviceUtil.getWeatherPermission(mContext)) &&
                        !PermissionHelper.checkWeatherPermission(mContext))) {
            ToastUtils.showShortToast(mContext, getResources().getString(R.string.error_message_permisson));
        } else if (!NetworkUtils.isNetworkConnected(mContext)) {
            ToastUtils.showShortToast(mContext, getResources().getString(R.string.open_network));
        } else if (!DeviceUtil.isLocationEnabled(mContext)) {
            dataCallBack.showLocation(true);
        } else {
            ToastUtils.showShortToast(mContext, getResources().getString(R.string.load_fail));

        }
    }
}
