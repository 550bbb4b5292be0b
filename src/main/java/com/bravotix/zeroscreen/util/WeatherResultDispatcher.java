/*
 * A Runnable that delivers one stored result to a weather provider listener, picking the callback
 * from the result's runtime type: WeatherInfo goes to onSuccess, Integer goes to onResult, and
 * anything else goes to onFailed as a String.
 */
package com.bravotix.zeroscreen.util;

import com.bravotix.zeroscreen.bean.weather.WeatherInfo;

public final class WeatherResultDispatcher implements Runnable {
  public final WeatherProviderHelper.OnProviderDataListener listener;
  public final Object result;
  @Override
  public final void run() {
    if (listener != null) {
      if (result instanceof WeatherInfo) {
        listener.onSuccess((WeatherInfo)result);
      } else if (result instanceof Integer) {
        listener.onResult((Integer)result);
      } else {
        // A null result also reaches this branch and is passed to onFailed as null, because
        // casting null succeeds.
        listener.onFailed(((String)result));
      }
    }
  }
  public WeatherResultDispatcher(WeatherProviderHelper.OnProviderDataListener listener, Object result) {
    this.listener = listener;
    this.result = result;
  }
}
