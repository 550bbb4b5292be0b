/*
 * Handles the location lookup response, which is the first of three chained weather requests. It
 * parses the JSON into a CityInfo, stores the place id on the shared WeatherDataModel, and starts
 * the current-weather request with a new WeatherInfo that holds the city name and place id. Error
 * codes and messages are logged and forwarded. An empty or place-less response, or any exception
 * inside the try, goes to the wrapped callback's getDataFailed.
 */
package app.card;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.bravotix.zeroscreen.bean.weather.CityInfo;
import com.bravotix.zeroscreen.bean.weather.WeatherInfo;
import com.bravotix.zeroscreen.callback.IDataCallBack;
import com.bravotix.zeroscreen.util.ZLog;

import app.util.CommonUtils;

class CityLookupCallBack implements IDataCallBack {
    final WeatherDataModel weatherModel;
    final IDataCallBack callback;

    CityLookupCallBack(WeatherDataModel dataModel,  IDataCallBack callBack){
        weatherModel = dataModel;
        callback = callBack;
    }

    @Override
    public void getDataFailed(int errorMsg) {
        ZLog.e(weatherModel.logTag, "getCityFailed errorMsg=" + errorMsg);
        callback.getDataFailed(errorMsg);
    }

    @Override
    public void getDataSuccess(Object data) {
        String response = (String) data;
        CommonUtils.zLogDebugConcat("getCity Success response=", response, weatherModel.logTag);
        boolean hasValidDataCity = false;
        try {
            if (!TextUtils.isEmpty(response)) {
                CityInfo cityInfo = new Gson().fromJson(response, CityInfo.class);
                if (cityInfo != null && cityInfo.getLocation() != null) {
                    // placeId is written to the model before the emptiness check, so an empty id
                    // still replaces any earlier value. requestCurrentWeather, requestForecast and
                    // openWeather all read this field.
                    weatherModel.placeId = cityInfo.getLocation().getPlaceId();
                    if (!TextUtils.isEmpty(weatherModel.placeId)) {// 获取到有效地址
                        hasValidDataCity = true;
                        WeatherInfo weatherInfo = new WeatherInfo();
                        WeatherInfo.CityInfo city = new WeatherInfo.CityInfo();
                        city.setCity(cityInfo.getLocation().getCity());
                        city.setPlaceId(weatherModel.placeId);
                        weatherInfo.setCurrentCity(city);
                        // The same outer callback is passed down the chain, so the final result or
                        // failure reaches whoever started the location lookup.
                        WeatherDataModel.requestCurrentWeather(weatherModel, callback, weatherInfo);
                    }
                }
            }
            // Covers an empty response, a null CityInfo or location, and an empty place id.
            if (!hasValidDataCity) {// 无数据或无地址
                callback.getDataFailed("get cityinfo null");
            }
        } catch (Exception e) {
            // Catches Gson parse errors and anything thrown while starting the next request; the
            // cast of data above sits outside this try.
            callback.getDataFailed(e.getMessage());
        }
    }

    @Override
    public void getDataFailed(String errorMsg) {
        ZLog.e(weatherModel.logTag, "getCityFailed errorMsg=" + errorMsg);
        callback.getDataFailed(errorMsg);
    }
}
