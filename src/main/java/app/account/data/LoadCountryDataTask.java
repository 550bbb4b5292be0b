/*
 * Reads the cached country list for the current language from a text file in the app cache
 * directory and hands it to the callback. The file name is the language resource plus .txt,
 * matching the name SaveCountryDataTask builds from the first country's language. An empty or
 * missing file falls back to the bundled country data, while content that Gson cannot turn into a
 * country list reports failure.
 */
package app.account.data;

import app.util.CommonUtils;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.transsion.itel.launcher.R;
import com.transsion.xuanniao.account.model.data.CountryData;
import com.transsion.xuanniao.account.model.data.CountryListReq;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import app.net.client.ApiCallback;
import account.auth.AuthConfig;

public final class LoadCountryDataTask implements Runnable {

	public final Context context;
	public final ApiCallback mCallback;

	public LoadCountryDataTask(Context context, ApiCallback callback) {
		this.context = context;
		this.mCallback = callback;
	} // end constructor

	@Override
	public final void run() {
		Context mContext = this.context;
		ApiCallback callback = this.mCallback;

		CountryListReq countryListReq = new CountryListReq();

		countryListReq.appId = AuthConfig.SingletonHolder.instance.sdkName;
		// The language resource decides which cache file is read, so each language keeps its own
		// cached list.
		countryListReq.language = mContext.getResources().getString(R.string.xn_language);
		String filePath = CommonUtils.appendTwoStrings(new StringBuilder().append(mContext.getCacheDir().getAbsolutePath()).append("/"), countryListReq.language, ".txt");
		StringBuilder builder=new StringBuilder();
		String json = null;
			File file = new File(filePath);
			// Only a directory at this path is reported here; a missing file reaches
			// FileInputStream, whose FileNotFoundException is logged below and leaves the builder
			// empty.
			if(file.isDirectory()){
				CommonUtils.logDebugConcat(filePath, ",The File doesn't not exist.", "com.palm.id.log");
			}else{
				try {
					InputStream instream = new FileInputStream(file);
					InputStreamReader inputreader = new InputStreamReader(instream);
					BufferedReader buffreader = new BufferedReader(inputreader);
					String line = "";
					// Lines are joined without separators, which keeps JSON valid because line
					// breaks in it are only whitespace.
					while (( line = buffreader.readLine()) != null) {
						builder.append(line);
					}
					instream.close();
				}
				catch (FileNotFoundException e) {
					CommonUtils.logDebugConcat(filePath, ",The File doesn't not exist.", "com.palm.id.log");
				}
				catch (IOException ex) {
					Log.d("com.palm.id.log", ex.getMessage());
				}
			}
			// After a read error the builder holds whatever was read, possibly nothing; an empty
			// result takes the fallback branch, while a partial one goes to Gson.
			json = builder.toString();

		if (TextUtils.isEmpty(json)){
		//没有缓存数据时使用本地国家数据
			callback.notifySuccess(CountryData.makeCountryData(mContext));
		}else{
			try {
				final Gson gson = new Gson();
				CountryData countryData = gson.fromJson(json, CountryData.class);
				// Selection flags are cleared so no country comes back marked as selected from the
				// cached copy; JSON with no countries array leaves the list null, and the
				// resulting NullPointerException is caught below as a failure.
				for (CountryData.Country country : countryData.countries) {
					country.isSelected = false;
 				}
				callback.notifySuccess(countryData);
			} catch (Exception e) {
				// Both failure arguments are null, so the callback gets no error detail.
				callback.handleFailure(null,null);
			}
		}
	}
}
