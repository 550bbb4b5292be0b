/*
 * Wraps a caller's IDataCallBack for a weather request. Failures are logged under the model's tag
 * and passed through. A successful response string is parsed with Gson, and three of its fields
 * are copied into the WeatherInfo passed at construction, which is delivered and then cached.
 */
package app.card;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.bravotix.zeroscreen.bean.weather.WeatherInfo;
import com.bravotix.zeroscreen.callback.IDataCallBack;
import com.bravotix.zeroscreen.util.WeatherProviderHelper;
import com.bravotix.zeroscreen.util.ZLog;

import app.util.CommonUtils;

class WeatherResponseCallback implements IDataCallBack {
  final WeatherDataModel model;
  final WeatherInfo weatherInfo;
  final IDataCallBack callback;

  WeatherResponseCallback(WeatherDataModel model, WeatherInfo initialInfo, IDataCallBack callback) {
    this.model = model;
    this.weatherInfo = initialInfo;
    this.callback = callback;
  }

  @Override
  public void getDataFailed(int errorCode) {
    ZLog.e(this.model.logTag, "getWeatherFailed errorCode=" + errorCode);
    this.callback.getDataFailed(errorCode);
  }

  @Override
  public void getDataSuccess(Object data) {
    // The cast sits outside the try block, so a ClassCastException here is not turned into
    // getDataFailed.
    String response = (String)data;
    CommonUtils.zLogDebugConcat("getWeather Success response=", response, this.model.logTag);
    try {
      if (!TextUtils.isEmpty(response)) {
        WeatherInfo weatherInfo = new Gson().fromJson(response, WeatherInfo.class);
        ZLog.d(this.model.logTag, "getWeather Success weatherInfo=" + weatherInfo.toString());
        // Only daypart and the two temperatures are copied; every other field of the initial
        // WeatherInfo keeps its value.
        this.weatherInfo.setDaypart(weatherInfo.getDaypart());
        this.weatherInfo.setTemperatureMax(weatherInfo.getTemperatureMax());
        this.weatherInfo.setTemperatureMin(weatherInfo.getTemperatureMin());
        this.callback.getDataSuccess(this.weatherInfo);
        WeatherProviderHelper.dataToCache(this.weatherInfo);
      } else {
        // An empty or null response falls through to the failure below with a fixed message.
        response = null;
      } 
      if (response == null)
        this.callback.getDataFailed("get weatherinfo null"); 
    } catch (Exception exception) {
      // Exceptions from parsing, from the callback or from caching all land here, so a caller can
      // see getDataFailed after getDataSuccess if caching throws.
      this.callback.getDataFailed(exception.getMessage());
    } 
  }

  @Override
  public void getDataFailed(String errorMsg) {
    ZLog.e(this.model.logTag, "getWeatherFailed errorMsg=" + errorMsg);
    this.callback.getDataFailed(errorMsg);
  }
}
