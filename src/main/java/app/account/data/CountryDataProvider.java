package app.account.data;

import android.content.Context;

import com.transsion.xuanniao.account.model.data.CountryData;

import app.net.client.ApiCallback;

/**
 * Where the country list comes from before the server is asked: its stored copy, or the bundled
 * list. The callback is given the list.
 */
public interface CountryDataProvider {
    void loadCountryData(Context context, ApiCallback<CountryData> callback);
}
