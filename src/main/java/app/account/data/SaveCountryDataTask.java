/*
 * Writes a CountryData object as JSON into the app cache directory, in a file named after its
 * first country's language plus .txt, the same file LoadCountryDataTask reads back. Null data or a
 * null or empty country list writes nothing. Existing content is replaced, and each failing step
 * is logged instead of thrown.
 */
package app.account.data;

import app.util.CommonUtils;
import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.transsion.xuanniao.account.model.data.CountryData;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;

public final class SaveCountryDataTask implements Runnable {
	public final CountryData countryData;
	public final Context context;

	public SaveCountryDataTask(CountryData countryData, Context context) {
		this.countryData = countryData;
		this.context = context;
	}

	@Override
	public final void run() {
		//保存数据到文件缓存中
		CountryData mCountryData = this.countryData;
		Context mContext = this.context;
		if (mCountryData != null) {
			ArrayList<CountryData.Country> arrayList = mCountryData.countries;
			if (arrayList != null && arrayList.size() > 0) {
				Gson gson = new Gson();
				String fileName = mContext.getCacheDir().getAbsolutePath();
				String filecontext = gson.toJson(mCountryData);
				// Only the first country's language names the file; for example a language value
				// en gives en.txt, and a list mixing languages is still stored under that one
				// name.
				String countryFileName = CommonUtils.appendTwoStrings(new StringBuilder(), mCountryData.countries.get(0).language, ".txt");
				try{
					File destDir = new File(fileName);
					if (!destDir.exists()) {
						destDir.mkdir();
					}
				}catch(Exception e) {
					Log.d("com.palm.id.log", "" + e);
				}
				try{
					// The file is created here, so the existence check in the next block normally
					// finds it already present.
					File countryFile = new File(fileName + "/" + countryFileName);
					if (!countryFile.exists()) {
						countryFile.createNewFile();
					}
				}catch(Exception e){
					e.printStackTrace();
				}

				String filePath = CommonUtils.concatThreeStrings(fileName, "/", countryFileName);

				try {
					File file = new File(filePath);
					// 如果文件不存在，则新建一个
					if (!file.exists()) {
						// Parent directories are created before the file, in case the directory
						// step above failed.
						file.getParentFile().mkdirs();
						file.createNewFile();
					}
					// 打开一个随机访问文件流，按读写方式
					RandomAccessFile randomFile = new RandomAccessFile(file, "rwd");
					// 清空原有内容
					randomFile.setLength(0);
					// In rwd mode each content write goes synchronously to storage; getBytes uses
					// the platform default charset, UTF-8 on Android, which matches the reader's
					// default.
					randomFile.write(filecontext.getBytes());
					randomFile.close();
				} catch (Exception e) {
					// A write failure leaves the previous or partial content in place, and the
					// loader then either falls back or reports failure.
					CommonUtils.logErrorWithTag("Error on write File:", e, "com.palm.id.log");
				}

			}
		}
	}
}
