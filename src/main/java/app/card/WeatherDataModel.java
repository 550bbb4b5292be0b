/*
 * Drives the weather card in one of two modes chosen by weatherVersion. Version 0 uses a device
 * location fix and a chained HTTP lookup: location point to CityLookupCallBack, current
 * observation to CurrentWeatherCallBack, then the forecast to WeatherResponseCallback. On that
 * version, provider failures also fall back to cached data. Any other version relies on
 * WeatherProviderHelper alone. The static latitude and longitude fields are written by the
 * LocationUtil made in initLocation, and placeId by the lookup callback. weatherLoaded and the
 * stored weatherCallBack steer openWeather, which starts a weather app or web page, or explains
 * with a toast or location prompt why there is no weather.
 */
package app.card;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.bravotix.zeroscreen.base.BaseDataModel;
import com.bravotix.zeroscreen.bean.weather.LocationProvider;
import com.bravotix.zeroscreen.bean.weather.WeatherInfo;
import com.bravotix.zeroscreen.callback.IDataCallBack;
import com.bravotix.zeroscreen.callback.IDataWeatherCallBack;
import com.bravotix.zeroscreen.cards.WeatherCardCallback;
import com.bravotix.zeroscreen.data_report.ZSAthenaImpl;
import com.bravotix.zeroscreen.jsonMapping.LocationUtil;
import com.bravotix.zeroscreen.util.BaseCardUtils;
import com.bravotix.zeroscreen.util.DeviceUtil;
import com.bravotix.zeroscreen.util.HttpRequestUtil;
import com.bravotix.zeroscreen.util.PermissionHelper;
import com.bravotix.zeroscreen.util.Utils;
import com.bravotix.zeroscreen.util.WeatherProviderHelper;
import com.bravotix.zeroscreen.util.ZLog;
import com.transsion.itel.launcher.R;

import app.launcher.common.LauncherUtils;
import app.launcher.util.AppHelper;
import app.util.CommonUtils;

import java.lang.ref.WeakReference;
import java.util.List;

public class WeatherDataModel extends BaseDataModel {
    final String logTag = WeatherDataModel.class.getSimpleName();
    private LocationUtil locationUtil;
    /**
     * Set true only when provider data arrives with a current city whose icon code is not -100010;
     * set false when the new-version provider fails. openWeather uses it to choose between opening
     * weather and showing why it could not load.
     */
    private boolean weatherLoaded;//天气是否正常已显示

    //天气版本
    private int weatherVersion;
    /**
     * Static, so every instance shares the last fix written by the LocationUtil callbacks; before
     * any fix both are 0, giving geocode=0.0,0.0.
     */
    public static float latitude;//纬度
    public static float longitude;//经度

    //天气跳转URL
    private String weatherUrl = "https://weather.com/weather/today";
    private String urlSuffix = "?par=example_minus1&temp=c";

    /**
     * Written by CityLookupCallBack; used for the current and forecast request URLs and for the
     * web link in openWeather.
     */
    String placeId = "";

    Context context;


    @Override
    public Object getData() {
        return 0;
    }

    @Override
    public Object connectServer() {
        return 0;
    }

    public WeatherDataModel(Context context){
        // Only the application context is kept, so the model does not keep a shorter-lived context
        // alive.
        this.context = context.getApplicationContext();
        weatherVersion = DeviceUtil.getWeatherVersion(this.context);
        CommonUtils.zLogIntBuilder(CommonUtils.newBuilderWithString("weatherVersion = "), weatherVersion, logTag);
    }

    /**
     *     获取当前位置经纬度对应的cityInfo
     * @param callback 回调
     */
    public <T> void requestWeatherByLocation(IDataCallBack<T> callback) {
        // Only the old version sends this request. Example: latitude 12.5 and longitude 77.25
        // produce the segment geocode=12.5,77.25, and the same caller callback then travels
        // through all three chained requests.
        WeakReference<IDataCallBack<String>> weakReference = new WeakReference(callback);
        if (isOldWeatherVersion()) {
            IDataCallBack<String> dataCallBack = weakReference.get();
            if (dataCallBack != null) {
                ZLog.d(logTag, "request_weather connectApiServer");
                String geocodeSegment = "geocode=" + latitude + "," + longitude;
                String languageSegment = "&language=en-US";
                String unitsSegment = "&format=json&apiKey=YOUR_WEATHER_API_KEY";
                String link = CommonUtils.concatTwoStrings("https://api.weather.com/v3/location/point?", CommonUtils.concatThreeStrings(geocodeSegment, languageSegment, unitsSegment));
                HttpRequestUtil.sendGetRequest(link, null, new CityLookupCallBack(this, dataCallBack));
            }
        }
    }

    /**
     * Called by CityLookupCallBack after placeId is set; builds the observation URL from placeId,
     * the device language-country pair and metric units.
     */
    static void requestCurrentWeather(WeatherDataModel dataModel, IDataCallBack<WeatherInfo> callback, WeatherInfo weatherInfo) {
        String urlFirstSegment = "placeid=" + dataModel.placeId;
        String languageSegment = CommonUtils.newBuilderWithString("&language=").append(Utils.getLanguageCountry()).toString();
        String unitsSegment = "&units=m&format=json&apiKey=YOUR_WEATHER_API_KEY";
        String link = CommonUtils.concatTwoStrings("https://api.weather.com/v3/wx/observations/current?", CommonUtils.concatThreeStrings(urlFirstSegment, languageSegment, unitsSegment));
        HttpRequestUtil.sendGetRequest(link, null, new CurrentWeatherCallBack(dataModel, weatherInfo, callback));
    }

    /**
     * Last step of the chain, called by CurrentWeatherCallBack; the daily forecast goes to
     * WeatherResponseCallback with the partly filled WeatherInfo.
     */
    static void requestForecast(WeatherDataModel dataModel, IDataCallBack<WeatherInfo> callBack, WeatherInfo currentInfo) {
        String urlFirstSegment = "placeid=" + dataModel.placeId;
        String languageSegment = CommonUtils.newBuilderWithString("&language=").append(Utils.getLanguageCountry()).toString();

        String unitsSegment = "&units=m&format=json&apiKey=YOUR_WEATHER_API_KEY";
        String link = CommonUtils.concatTwoStrings("https://api.weather.com/v3/wx/forecast/daily/5day?", CommonUtils.concatThreeStrings(urlFirstSegment, languageSegment, unitsSegment));
        HttpRequestUtil.sendGetRequest(link, null, new WeatherResponseCallback(dataModel, currentInfo, callBack));
    }

    /**
     * The callback must implement IDataWeatherCallBack or the cast throws; a null callback makes
     * this a no-op. On the old version, a provider failure or a null result delivers cached data
     * as a success. With location permission, it then shows the location prompt if location
     * services are off and the call is not from openWeather, or else starts a fix. On the new
     * version, a failure clears weatherLoaded and goes to getDataFailed, and a null result only
     * delivers the cache.
     */
    public <T> void requestWeather(IDataCallBack<T> callback, boolean fromOpenWeather) {
        IDataWeatherCallBack weatherCallback = (IDataWeatherCallBack) new WeakReference<>(callback).get();
        if (weatherCallback != null) {
            CommonUtils.zLogIntBuilder(CommonUtils.newBuilderWithString("request_weather  weatherVersion = "), weatherVersion, logTag);
            WeatherProviderHelper.getWeatherByProvider(context, "", weatherVersion, new WeatherProviderHelper.OnProviderDataResult() {

                @Override
                public void onFailed(String message) {
                    CommonUtils.zLogDebugConcat("getWeatherByProvider onFailed ", message, logTag);
                    if (isOldWeatherVersion()) {// 旧版本
                        ((IDataCallBack) callback).getDataSuccess(WeatherProviderHelper.getDatafromCache());
                        if (PermissionHelper.checkLocationPermission(context)) {
                            if (!DeviceUtil.isLocationEnabled(context)) {
                                if (!fromOpenWeather) {
                                    //地理位置给子->显示选图标
                                    weatherCallback.showLocation(false);
                                }
                            } else {
                                startLocation();
                            }
                        }
                    } else {// 新版本
                        weatherLoaded = false;
                        callback.getDataFailed(message);
                    }
                }

                @Override
                public void onSuccess(WeatherInfo data) {
                    if (data != null) {
                        ZLog.d(logTag, "getWeatherByProvider onSuccess ");
                        // Data without a current city, or with icon code -100010, is still passed
                        // to the callback but leaves weatherLoaded unchanged.
                        if (data.getCurrentCity() != null && data.getCurrentCity().getCurrentIconCode() != -100010) {// current weather response sucess
                            weatherLoaded = true;
                        }
                        ((IDataCallBack) callback).getDataSuccess(data);
                    } else {
                        ZLog.d(logTag, "getWeatherByProvider null ");
                        ((IDataCallBack) callback).getDataSuccess(WeatherProviderHelper.getDatafromCache());
                        if (isOldWeatherVersion()) {
                            if (PermissionHelper.checkLocationPermission(context)) {
                                if (!DeviceUtil.isLocationEnabled(context)) {
                                    if (!fromOpenWeather) {
                                        //地理位置给子->显示选图标
                                        weatherCallback.showLocation(false);
                                    }
                                } else {
                                    startLocation();
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    //加载天气数据
    public <T> void loadWeather(IDataCallBack<T> callback) {
        // The request starts first; then an IDataWeatherCallBack is kept so openWeather can show
        // the location prompt.
        requestWeather(callback, false);
        if (callback instanceof IDataWeatherCallBack) {
            weatherCallBack = (IDataWeatherCallBack) callback;
        }
    }

    public boolean isWeatherLoaded() {
        return weatherLoaded;
    }

    public boolean isOldWeatherVersion() {
        return weatherVersion == 0;
    }

    //释放地理位置
    public void releaseLocation() {
        if (locationUtil != null) {
            locationUtil.onDestroy();
        }
    }

    private IDataWeatherCallBack weatherCallBack;

    /**
     * Old version with weather permission: requests provider data and keeps the callback. Without
     * that permission, cached data is delivered at once, a fix starts if location permission is
     * granted, and the prompt shows when location services are off and checkAllPermission passes.
     * This branch does not store the callback. The new version waits for the provider through
     * ProviderReadyCallback, which receives this model.
     */
    public void startWeatherRequest(IDataWeatherCallBack callBack) {
        if (weatherVersion == 0) {
            ZLog.d(logTag, "startOldDataRequest");
            if (PermissionHelper.checkWeatherPermission(context)) {
                requestWeather(callBack, false);
                if (callBack instanceof IDataWeatherCallBack) {
                    weatherCallBack = callBack;
                }
            } else {
                callBack.getDataSuccess(WeatherProviderHelper.getDatafromCache());// 无天气权限 获取缓存天气
                if (PermissionHelper.checkLocationPermission(context)) {
                    startLocation();
                }
                if (!DeviceUtil.isLocationEnabled(context) && PermissionHelper.checkAllPermission(context, true)) {//天气权限
                    callBack.showLocation(false);
                }
            }
        } else {
            ZLog.d(logTag, "startNewDataRequest");
            WeatherProviderHelper.notifyWeatherData(context, weatherVersion, new ProviderReadyCallback(this, callBack));
        }
    }

    public interface WeatherRefreshCallback {
    }

    //初始化定位
    public void initLocation(WeatherRefreshCallback callback) {
        // Creates LocationUtil once and only on the old version, so later calls do nothing. It
        // must run before startLocation, which does nothing while locationUtil is null. A non-null
        // callback must be a WeatherCardCallback, because of the cast below.
        if (locationUtil == null && isOldWeatherVersion()) {
            locationUtil = new LocationUtil(context, new Handler(Looper.getMainLooper()), new LocationProvider() {
                @Override
                public void setLatitude(float latitude) {
                    WeatherDataModel.latitude = latitude;
                    ZLog.d(logTag, "onLoadLocation latitude=" + latitude);
                }

                @Override
                public void setLongitude(float longitude) {
                    // The card view is told about the new fix only from this setter, after
                    // longitude is stored.
                    WeatherDataModel.longitude = longitude;
                    if (callback != null) {
                        ((WeatherCardCallback)callback).weatherCardView.onLocationLoaded();
                    }
                    ZLog.d(logTag, "onLoadLocation longitude=" + longitude);
                }

                // Only the two coordinate setters act; the remaining LocationProvider members
                // return 0 or null, or do nothing.
                @Override
                public int getRecommendedType() {
                    return 0;
                }

                @Override
                public void setRecommendedType(int recommendedType) {
                }

                @Override
                public void setNavbarId(int navbarId) {
                }

                @Override
                public void setNavbarIds(List<Long> list) {

                }

                @Override
                public int getFeedsVersionCode() {
                    return 0;
                }

                @Override
                public int getNavbarId() {
                    return 0;
                }

                @Override
                public JSONArray getNavbarIds() {
                    return null;
                }
            });
        }
    }

    /**
     * Asks for a fix only if initLocation already created LocationUtil and the old version is
     * active.
     */
    public void startLocation() {
        if (locationUtil != null && isOldWeatherVersion()) {
            ZLog.d(logTag,"onLoadLocation");
            locationUtil.startLocation(true);
        }
    }

    /**
     * Returns false when the package has no launch intent, since addFlags on the null intent
     * throws inside the try, or when starting the activity throws.
     */
    private boolean launchApp(String appPackage, Context context) {
        try {
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(appPackage);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            BaseCardUtils.startActivity(context,intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Old version, not loaded: with permissions, shows a no-network toast, a location prompt when
     * location services are off, or a load-failure toast; without them, a permission toast.
     * Loaded: tries two weather packages in turn, falls back to the web page, then reports the
     * click. The new version only tries the first package.
     */
    public void openWeather() {
        if (isOldWeatherVersion()) {
            if (!weatherLoaded) {
                // An empty value from getWeatherPermission skips the weather-permission check, so
                // location permission alone is enough.
                if (PermissionHelper.checkLocationPermission(context) &&
                        (TextUtils.isEmpty(DeviceUtil.getWeatherPermission(context)) || PermissionHelper.checkWeatherPermission(context))) {//拥有天气权限
                    if (!LauncherUtils.isNetworkConnected(context)) {
                        AppHelper.showToast(context, context.getResources().getString(R.string.open_network), Toast.LENGTH_SHORT);
                    } else if (!DeviceUtil.isLocationEnabled(context)) {
                        // weatherCallBack is set only by loadWeather, connectServer or the
                        // permitted branch of startWeatherRequest, so one of these must run first.
                        weatherCallBack.showLocation(true);
                    } else {
                        AppHelper.showToast(context, context.getResources().getString(R.string.load_fail), Toast.LENGTH_SHORT);
                    }
                } else {
                    AppHelper.showToast(context, context.getResources().getString(R.string.error_message_permisson), Toast.LENGTH_SHORT);
                }
            } else {
                boolean isSuccess = false;
                // If the target app is installed and the launch is successful
                // then set isSuccess to true
                if (DeviceUtil.checkInstalledPackage("com.rlk.weathers", context)) {
                    isSuccess = launchApp("com.rlk.weathers", context);
                } else if (DeviceUtil.checkInstalledPackage("com.example.weathers", context)) {
                    isSuccess = launchApp("com.example.weathers", context);
                }
                if (!isSuccess) { // Jump to the browser when no weather app could be launched
                    String weatherUrlTemp = weatherUrl;
                    // Example: placeId abc gives the base page plus /l/abc and urlSuffix; with no
                    // place id, the bare base page opens.
                    if (!TextUtils.isEmpty(placeId)) {
                        weatherUrlTemp += "/l/" + placeId + urlSuffix;
                    }

                    if (!TextUtils.isEmpty(weatherUrlTemp)) {
                        try {
                            Uri weatherUri = Uri.parse(weatherUrlTemp);
                            Intent intent = new Intent(Intent.ACTION_VIEW, weatherUri);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            BaseCardUtils.startActivity(context, intent);
                        } catch (Exception e) {
                            ZLog.d(logTag, "start url error:" + e + "weatherUrl:" + weatherUrlTemp);
                        }
                    }
                }
                ZSAthenaImpl.reportAthenaClick(context, "weather");
            }
        } else {
            launchApp("com.rlk.weathers", context);
        }
    }

    /**
     * A method for request server
     *
     * @param context  Context
     * @param callback Returns the callback of the request result
     * @param <T>      Type of return result
     */
    @Override
    public <T> void connectServer(Context context, IDataCallBack<T> callback) {
        // Same order as loadWeather: request first, then keep the callback if it is an
        // IDataWeatherCallBack.
        requestWeather(callback, false);
        if (callback instanceof IDataWeatherCallBack) {
            weatherCallBack = (IDataWeatherCallBack) callback;
        }
    }
}
