/*
 * Provider listener that, for any error code, reruns the weather model's connectServer with the
 * model's own context and the stored callback.
 */
package app.card;

import com.bravotix.zeroscreen.callback.IDataCallBack;
import com.bravotix.zeroscreen.util.WeatherProviderHelper;

class ProviderReadyCallback extends WeatherProviderHelper.OnProviderDataResult {
  final WeatherDataModel model;
  final IDataCallBack callback;

  ProviderReadyCallback(WeatherDataModel model, IDataCallBack callback) {
    this.model = model;
    this.callback = callback;
  }

  @Override
  public void onResult(int errorCode) {
    this.model.connectServer(this.model.context, this.callback);
  }
}
