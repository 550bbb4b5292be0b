/*
 * Loads country data by running a LoadCountryDataTask on a new thread, so the callback runs on
 * that worker thread.
 */
package app.account.data;

import android.content.Context;

import com.transsion.xuanniao.account.model.data.CountryData;

import app.net.client.ApiCallback;

public class CountryDataLoader implements CountryDataProvider {
	@Override
	public void loadCountryData(Context context, ApiCallback<CountryData> callback) {
		new Thread(new LoadCountryDataTask(context,callback)).start();
	}



}
