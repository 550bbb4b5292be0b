/*
 * Fetches weather through two routes: a provider lookup with a cache fallback, and a three-step
 * remote chain. requestWeather asks the provider first; when that fails or returns nothing, it
 * delivers cached data and, if enabled and permitted, starts a location fix. initLocation must run
 * before loadLocation, and the fix writes the static latitude and longitude shared by every
 * instance. connectApi reads those coordinates to resolve a place id, fetch current conditions and
 * then the five-day forecast, passing one WeatherInfo along the chain until it is delivered and
 * cached.
 */
package com.bravotix.zeroscreen.datamodel;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.google.gson.Gson;
import com.bravotix.zeroscreen.base.BaseDataModel;
import com.bravotix.zeroscreen.bean.weather.CityInfo;
import com.bravotix.zeroscreen.bean.weather.CurrentWeatherInfo;
import com.bravotix.zeroscreen.bean.weather.LocationProvider;
import com.bravotix.zeroscreen.bean.weather.WeatherInfo;
import com.bravotix.zeroscreen.callback.IDataCallBack;
import com.bravotix.zeroscreen.callback.IDataWeatherCallBack;
import com.bravotix.zeroscreen.feeds.newsMapping.LocationUtil;
import com.bravotix.zeroscreen.util.DeviceUtil;
import com.bravotix.zeroscreen.util.HttpRequestUtil;
import com.bravotix.zeroscreen.util.PermissionHelper;
import com.bravotix.zeroscreen.util.Utils;
import com.bravotix.zeroscreen.util.WeatherProviderHelper;
import com.bravotix.zeroscreen.util.ZLog;

import java.lang.ref.WeakReference;
import java.util.List;

public class WeatherDataModel extends BaseDataModel {
    private LocationUtil locationUtil;
    /**
     * Shared by all instances and written by the location provider built in initLocation; until a
     * fix arrives both stay 0, so requestCity would send geocode=0.0,0.0.
     */
    public static float latitude = 0;
    public static float longitude = 0;
    /**
     * Gates connectApi, initLocation, loadLocation and the location step after a provider miss;
     * when false, those send no requests and a provider miss only delivers the cache.
     */
    private boolean enabled;
    private final String tag = WeatherDataModel.class.getSimpleName();

    /**
     * Returns a fixed 0; the weather data arrives only through the callback-based methods.
     */
    @Override
    public Object connectServer() {
        return 0;
    }

    @Override
    public <T extends Object> void connectServer(Context context,
                                                 final IDataCallBack<T> callBack) {
        // Not silent, so a disabled location service triggers showLocation(false) after a provider
        // miss.
        requestWeather(context,callBack,false);
    }

    /**
     * entrance
     *
     * @param context
     * @param callBack
     */
    public <T extends Object> void connectApi(final Context context,
                                              final IDataCallBack<T> callBack) {
        final WeakReference<IDataCallBack> callBackWeakReference = new WeakReference<>(
                callBack);
        // Nothing is sent unless enabled is set and the callback is still present; the chain reads
        // the static coordinates, so a fix should have arrived first (see LocationCallback).
        if (enabled) {
            IDataCallBack callBacks = callBackWeakReference.get();
            if (null != callBacks) {
                ZLog.d(tag,"request_weather connectApiServer");
                requestCity(callBacks);
            }
        }
    }

    /**
     * request the city id according to the GPS's latitude and longitude
     *
     * @param callBack
     * @param <T>
     */
    private <T> void requestCity(final IDataCallBack callBack) {
        String request_API = "https://api.weather.com/v3/location/point?";
        String language = "en-US";
        String format = "json";
        String API_KEY = "YOUR_WEATHER_API_KEY";
        // Floats print in decimal form, so latitude 31.23 and longitude 121.47 give
        // geocode=31.23,121.47; the language here is fixed to en-US, unlike the two weather calls
        // that follow.
        String params = "geocode=" + latitude + ","+longitude;
        params += "&language=" + language;
        params += "&format=" + format;
        params += "&apiKey=" + API_KEY;

        String request = request_API + params;
        // Each step's failures, int or string, are logged and forwarded unchanged to the caller's
        // callback, so the caller learns of a failure at whichever step it happens.
        HttpRequestUtil.sendGetRequest(request, null, new IDataCallBack<String>() {
            @Override
            public void getDataSuccess(String response) {
                ZLog.d(tag,"getCity Success response="+response);
                try {
                    boolean isSuccess = false;
                    // Success needs a non-empty body, a parsed location and a non-empty place id;
                    // any miss ends in getDataFailed("get cityinfo null") and the chain stops.
                    if(!TextUtils.isEmpty(response)) {
                        Gson gson = new Gson();
                        CityInfo cityInfo = gson.fromJson(response,CityInfo.class);
                        if(cityInfo != null) {
                            if(cityInfo.getLocation() != null) {
                                String placeId = cityInfo.getLocation().getPlaceId();
                                if(!TextUtils.isEmpty(placeId)){
                                    isSuccess = true;
                                    // Starts the WeatherInfo that the next two steps fill in; it
                                    // holds the city name and place id, and the place id also
                                    // becomes the key for both weather queries.
                                    WeatherInfo weatherInfo = new WeatherInfo();
                                    WeatherInfo.CityInfo city = new WeatherInfo.CityInfo();
                                    city.setCity(cityInfo.getLocation().getCity());
                                    city.setPlaceId(placeId);
                                    weatherInfo.setCurrentCity(city);
                                    requestCurrentWeather(placeId,callBack,weatherInfo);
                                }
                            }

                        }
                    }

                    if(!isSuccess) {
                        callBack.getDataFailed("get cityinfo null");
                    }
                }catch (Exception e ) {
                    // Parse errors, such as malformed JSON, become a string failure that carries
                    // the exception message.
                    callBack.getDataFailed(e.getMessage());
                }

            }

            @Override
            public void getDataFailed(int errorCode) {
                ZLog.e(tag,"getCityFailed errorMsg="+errorCode);
                callBack.getDataFailed(errorCode);
            }

            @Override
            public void getDataFailed(String errorMsg) {
                ZLog.e(tag,"getCityFailed errorMsg="+errorMsg);
                callBack.getDataFailed(errorMsg);
            }
        });
    }

    /**
     * 获取当前的天气信息
     */
    private void requestCurrentWeather(String cityId, final IDataCallBack callBack, WeatherInfo weatherInfo) {
        String request_API = "https://api.weather.com/v3/wx/observations/current?";
        String placeId = "placeid="+cityId;
        // Language follows Utils.getLanguageCountry() here, and units=m asks the service for
        // metric values.
        String language = "&language="+ Utils.getLanguageCountry();
        String units = "&units="+"m";
        String format = "&format="+"json";
        String API_KEY = "&apiKey="+"YOUR_WEATHER_API_KEY";

        String request = request_API + placeId + language +units +format +API_KEY;
        HttpRequestUtil.sendGetRequest(request, null, new IDataCallBack<String>() {
            @Override
            public void getDataSuccess(String response) {
                ZLog.d(tag,"getCurrentWeather Success response="+response);
                try {
                    boolean isSuccess = false;
                    if(!TextUtils.isEmpty(response)) {
                        Gson gson = new Gson();
                        CurrentWeatherInfo currentWeatherInfo = gson.fromJson(response,CurrentWeatherInfo.class);
                        ZLog.d(tag,"getCurrentWeather Success weatherInfo="+currentWeatherInfo.toString());
                        if(currentWeatherInfo != null) {
                            isSuccess = true;
                            // Fills the same CityInfo object created in requestCity, so the
                            // 24-hour max and min, the current temperature and the icon code end
                            // up on the WeatherInfo passed forward.
                            WeatherInfo.CityInfo city = weatherInfo.getCurrentCity();
                            city.setTemperatureMax24Hour(currentWeatherInfo.getTemperatureMax24Hour());
                            city.setTemperatureMin24Hour(currentWeatherInfo.getTemperatureMin24Hour());
                            city.setCurrentTemp(currentWeatherInfo.getTemperature());
                            city.setCurrentIconCode(currentWeatherInfo.getIconCode());

                            // The forecast request starts only after this step succeeds; a failure
                            // here reaches the caller, and no forecast is fetched.
                            requestDailyForecast(cityId,callBack,weatherInfo);
                        }
                    }

                    if(!isSuccess) {
                        callBack.getDataFailed("getCurrentWeather null");
                    }
                }catch (Exception e ) {
                    callBack.getDataFailed(e.getMessage());
                }

            }

            @Override
            public void getDataFailed(int errorCode) {
                ZLog.e(tag,"getCurrentFailed errorCode="+errorCode);
                callBack.getDataFailed(errorCode);
            }

            @Override
            public void getDataFailed(String errorMsg) {
                ZLog.e(tag,"getCurrentFailed errorMsg="+errorMsg);
                callBack.getDataFailed(errorMsg);
            }
        });
    }

    /**
     * get the weather info according to city id
     */
    private void requestDailyForecast(String cityId, final IDataCallBack callBack,WeatherInfo weatherInfoTemp) {
        String request_API = "https://api.weather.com/v3/wx/forecast/daily/5day?";
        String placeId = "placeid="+cityId;
        String language = "&language="+ Utils.getLanguageCountry();
        String units = "&units="+"m";
        String format = "&format="+"json";
        String API_KEY = "&apiKey="+"YOUR_WEATHER_API_KEY";

        String request = request_API + placeId + language +units +format +API_KEY;
        HttpRequestUtil.sendGetRequest(request, null, new IDataCallBack<String>() {
            @Override
            public void getDataSuccess(String response) {
                ZLog.d(tag,"getWeather Success response="+response);
                try {
                    boolean isSuccess = false;
                    if(!TextUtils.isEmpty(response)) {
                        Gson gson = new Gson();
                        // The forecast body is parsed into a fresh WeatherInfo; only daypart,
                        // temperatureMax and temperatureMin are copied across, so the city data
                        // gathered earlier stays intact.
                        WeatherInfo weatherInfo = gson.fromJson(response,WeatherInfo.class);
                        ZLog.d(tag,"getWeather Success weatherInfo="+weatherInfo.toString());
                        if(weatherInfo != null) {
                            isSuccess = true;
                            weatherInfoTemp.setDaypart(weatherInfo.getDaypart());
                            weatherInfoTemp.setTemperatureMax(weatherInfo.getTemperatureMax());
                            weatherInfoTemp.setTemperatureMin(weatherInfo.getTemperatureMin());
                            // The caller receives the merged result first, and it is then stored
                            // through WeatherProviderHelper.dataToCache; an exception from either
                            // call lands in the catch below.
                            callBack.getDataSuccess(weatherInfoTemp);
                            WeatherProviderHelper.dataToCache(weatherInfoTemp);
                        }
                    }

                    if(!isSuccess) {
                        callBack.getDataFailed("get weatherinfo null");
                    }
                }catch (Exception e ) {
                    callBack.getDataFailed(e.getMessage());
                }

            }

            @Override
            public void getDataFailed(int errorCode) {
                ZLog.e(tag,"getWeatherFailed errorCode="+errorCode);
                callBack.getDataFailed(errorCode);
            }

            @Override
            public void getDataFailed(String errorMsg) {
                ZLog.e(tag,"getWeatherFailed errorMsg="+errorMsg);
                callBack.getDataFailed(errorMsg);
            }
        });
    }

    /**
     * 请求天气信息
     *
     * @param context
     * @param callBack
     */
    public <T> void requestWeather(final Context context, final IDataCallBack<T> callBack, final boolean silent) {
        final WeakReference<IDataCallBack> callBackWeakReference = new WeakReference<>(
                callBack);
        // The callback must also implement IDataWeatherCallBack, because it is cast to that type
        // for showLocation; a null callback skips the whole request.
        final IDataWeatherCallBack callBacks = (IDataWeatherCallBack) callBackWeakReference.get();
        if (null != callBacks) {
            ZLog.d(tag,"request_weather");
            // Asks the provider first, passing an empty string as the second argument; a failure
            // and a null result take the same path of cache first, then the location steps.
            WeatherProviderHelper.getWeatherByProvider(context, "", new WeatherProviderHelper.OnProviderDataResult() {
                @Override
                public void onFailed(String failedMsg) {
                    ZLog.d(tag,"getWeatherByProvider onFailed "+failedMsg);
                    WeatherInfo cacheWeatherInfo = WeatherProviderHelper.getDatafromCache();
                    // The cache is delivered as a success before any location work, so on this
                    // path the caller gets getDataSuccess even when enabled is false.
                    callBack.getDataSuccess(cacheWeatherInfo);
                    if(!enabled){
                        return;
                    }
                    // Without location permission nothing more happens; with it, a disabled
                    // location service prompts showLocation(false) unless silent, and an enabled
                    // one starts a fix through loadLocation.
                    if(PermissionHelper.checkLocationPermission(context)){
                        if(!DeviceUtil.isLocationEnabled(context)){
                            if (!silent) {
                                callBacks.showLocation(false);
                            }
                        } else {
                            loadLocation();
                        }
                    }
                }

                @Override
                public void onSuccess(WeatherInfo weatherInfo) {
                    if(null != weatherInfo){
                        ZLog.d(tag,"getWeatherByProvider onSuccess ");
                        // A non-null provider result is delivered as is, and no location fix is
                        // started.
                        callBack.getDataSuccess(weatherInfo);
                    }else {

                        ZLog.d(tag,"getWeatherByProvider null ");
                        // Same fallback as onFailed: cache first, then the permission and
                        // location-service checks.
                        WeatherInfo cacheWeatherInfo =  WeatherProviderHelper.getDatafromCache();
                        callBack.getDataSuccess(cacheWeatherInfo);
                        if(!enabled){
                            return;
                        }
                        if(PermissionHelper.checkLocationPermission(context)){
                            if(!DeviceUtil.isLocationEnabled(context)){
                                if (!silent) {
                                    callBacks.showLocation(false);
                                }
                            } else {
                                loadLocation();
                            }
                        }

                    }
                }
            });
        }
    }

    /**
     * Calls release on the location helper but keeps the reference, so a later initLocation will
     * not build a new helper.
     */
    public void stopLocation() {
        if (null != locationUtil) {
            locationUtil.release();
        }
    }

    @Override
    public Object getData() {
        // Fixed 0, like connectServer().
        return 0;
    }

    /**
     * Only stops updates; the helper reference stays set, so loadLocation still calls
     * startLocation on it.
     */
    public void destroyLocation() {
        if (null != locationUtil) {
            locationUtil.stopUpdates();
        }
    }

    /**
     * Signals that a fix has been stored; it fires from setLongitude, after the longitude has been
     * written to the static field.
     */
    public interface LocationCallback {
        void onLocationReady();
    }

    public void initLocation(Context context, LocationCallback callback) {
        // Builds the location helper once, and only while enabled; later calls are ignored, so the
        // callback from the first successful call stays the one notified.
        if (null == locationUtil && enabled) {
            // The helper gets a Handler on the main looper and a provider whose getters return
            // fixed defaults and whose setters do nothing, except setLatitude and setLongitude,
            // which write the static coordinates.
            locationUtil = new LocationUtil(context, new Handler(Looper.getMainLooper()), new LocationProvider() {
                @Override
                public int getRecommendedType() {
                    return 0;
                }

                @Override
                public int getFeedsVersionCode() {
                    return 0;
                }

                @Override
                public String getCpu() {
                    return null;
                }

                @Override
                public String getPlacementId() {
                    return null;
                }

                @Override
                public void setRecommendedType(int i) {
                }

                @Override
                public void setPlacementId(String s) {

                }

                @Override
                public void setLatitude(float v) {
                    latitude = v;
                    ZLog.d(tag,"onLoadLocation latitude="+v);
                }

                @Override
                public void setNavbarId(int navbarId) {

                }

                @Override
                public int getNavbarId() {
                    return 0;
                }

                @Override
                public void setNavbarIds(List<Long> navbarIdCacheList) {

                }

                @Override
                public JSONArray getNavbarIds() {
                    return null;
                }

                @Override
                public void setLongitude(float v) {
                    // Longitude is stored before onLocationReady fires, so a listener that calls
                    // connectApi sees it; the latitude is current only if setLatitude ran earlier.
                    longitude = v;
                    if(callback != null){
                        callback.onLocationReady();
                    }
                    ZLog.d(tag,"onLoadLocation longitude="+v);
                }

                @Override
                public String getSupportMedia() {
                    return null;
                }

                @Override
                public String getUserLanguage() {
                    return null;
                }

                @Override
                public void setSupportMedia(String newSGSetting) {

                }

                @Override
                public void setUserLanguage(String userLanguage) {

                }

                @Override
                public int getOsVersionLevel() {
                    return 0;
                }

                @Override
                public String getNewUserAgent() {
                    return "";
                }
            });
        }

    }

    public void loadLocation() {
        // Does nothing until initLocation has created the helper, or while enabled is false;
        // requestWeather calls this after a provider miss when the location service is on.
        if (null != locationUtil && enabled) {
            ZLog.d(tag,"onLoadLocation");
            locationUtil.startLocation(true);
        }
    }
}
