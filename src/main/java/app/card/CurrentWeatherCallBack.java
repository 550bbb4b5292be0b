/*
 * Handles the current-observation response, which is the second step of the weather chain. It
 * parses the JSON into CurrentWeatherInfo and copies the 24-hour max and min, the current
 * temperature and the icon code into the city already held by the WeatherInfo. It then starts the
 * forecast request with that same WeatherInfo. Error codes, messages, an empty body or an
 * exception inside the try all end at the outer callback's getDataFailed.
 */
package app.card;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.bravotix.zeroscreen.bean.weather.CurrentWeatherInfo;
import com.bravotix.zeroscreen.bean.weather.WeatherInfo;
import com.bravotix.zeroscreen.callback.IDataCallBack;
import com.bravotix.zeroscreen.util.ZLog;

import app.util.CommonUtils;

class CurrentWeatherCallBack implements IDataCallBack {

    final WeatherDataModel weatherModel;
    final WeatherInfo weatherInfo;
    final IDataCallBack callback;

    CurrentWeatherCallBack(WeatherDataModel dataModel, WeatherInfo currentInfo, IDataCallBack callBack){
        weatherModel = dataModel;
        weatherInfo = currentInfo;
        callback = callBack;
    }

    @Override
    public void getDataFailed(int errorMsg) {
        ZLog.e(weatherModel.logTag, "getCurrentFailed errorCode=" + errorMsg);
        callback.getDataFailed(errorMsg);
    }

    @Override
    public void getDataSuccess(Object data) {
        String response = (String) data;
        CommonUtils.zLogDebugConcat("getCurrentWeather Success response=", response, weatherModel.logTag);
        boolean isDataValid = false;
        try {
            if(!TextUtils.isEmpty(response)){
                CurrentWeatherInfo info = new Gson().fromJson(response, CurrentWeatherInfo.class);
                // If Gson yields null here, toString throws and the catch reports it as a failure.
                ZLog.d(weatherModel.logTag,"getCurrentWeather Success weatherInfo=" + info.toString());
                isDataValid = true;
                // The current city must be non-null; CityLookupCallBack sets it on the WeatherInfo
                // before issuing this request.
                WeatherInfo.CityInfo cityInfo = weatherInfo.getCurrentCity();
                cityInfo.setTemperatureMax24Hour(info.getTemperatureMax24Hour());
                cityInfo.setTemperatureMin24Hour(info.getTemperatureMin24Hour());
                cityInfo.setCurrentTemp(info.getTemperature());
                cityInfo.setCurrentIconCode(info.getIconCode());
                // The WeatherInfo is changed in place and handed on, so the forecast step sees the
                // current values filled in above.
                WeatherDataModel.requestForecast(weatherModel, callback, weatherInfo);
            }
            if (!isDataValid){
                callback.getDataFailed("getCurrentWeather null");
            }
        }catch (Exception e){
            callback.getDataFailed(e.getMessage());
        }
    }

    @Override
    public void getDataFailed(String errorMsg) {
        ZLog.e(weatherModel.logTag, "getCurrentFailed errorMsg=" + errorMsg);
        callback.getDataFailed(errorMsg);
    }
}
