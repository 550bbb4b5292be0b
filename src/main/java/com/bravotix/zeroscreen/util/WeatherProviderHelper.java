/*
 * Fetches weather from one of several external weather content providers and caches a flattened
 * copy in the app's shared preferences. getWeatherByProvider runs getWeatherData on a background
 * executor: it picks provider URIs by launchApp, reads the current-day row, then, if a city was
 * found, reads the forecast rows for that city's key into the same WeatherInfo. Every outcome,
 * whether an error String, an update count or the finished WeatherInfo (possibly null), goes
 * through callBackResponse to the main thread. dataToCache and getDatafromCache write and rebuild
 * the same fixed three-day layout, in which each day owns two icon slots.
 */
package com.bravotix.zeroscreen.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.bravotix.zeroscreen.bean.weather.WeatherInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeatherProviderHelper {

    private static final String TAG = "WeatherProviderHelper";

    //转换成int的时候，大多数为空，空为-100010,这里统一
    public static final int DEAFULT_INT_NUMBER = -100010;
    /**
     * Base authority for the update and location-permission request URIs built by
     * notifyWeatherData and checkWeatherLocationPermission.
     */
    public static final String BASE_WEATHER_CONTENT = "content://com.rlk.provider.weatherinfo";
    public static final String QUERY_ALL_CITY = "all";
    /**
     * cityId value in the provider JSON that marks a record with no usable city;
     * jsonObjectToCityInfo rejects such records.
     */
    private static final String INVALID_CITY_ID = "invalid_key";
    public static final String REQUEST_DATA = "/update_data";
    /**
     * Sent by notifyWeatherProvider only when the update call throws; a successful call reports
     * the provider's returned row count instead.
     */
    public static final int RESULT_FAIL = -1;
    public static final int RESULT_SUCCESS = 1;
    public static final String REQUEST_LOCATION = "/location_permission";

    /**
     * Callbacks are invoked on the main thread, because callBackResponse posts every result
     * through ThreadUtils.runOnMainThread.
     */
    public interface OnProviderDataListener {
        void onResult(int result);

        void onSuccess(WeatherInfo weatherInfo);

        void onFailed(String trace);
    }

    /**
     * Each section (current city, max list, min list, icons) is written by a separate apply(), so
     * one section can be missing while the others are saved. Lists shorter than required leave the
     * previously cached values for that section untouched.
     */
    public static void dataToCache(WeatherInfo info) {
        ZLog.d(TAG, " dataToCache ");
        if (info == null) {
            return;
        }

        WeatherInfo.CityInfo currentCityInfo = info.getCurrentCity();
        if (currentCityInfo != null) {
            ZsSpUtil.getZsSp()
                    .edit()
                    .putString("zs_key_weather_current_city", currentCityInfo.getCity())
                    .putInt("zs_key_weather_current_temp", currentCityInfo.getCurrentTemp())
                    .putInt("zs_key_weather_current_code", currentCityInfo.getCurrentIconCode())
                    .putInt("zs_key_weather_current_temp_max",
                            currentCityInfo.getTemperatureMax24Hour())
                    .putInt("zs_key_weather_current_temp_min",
                            currentCityInfo.getTemperatureMin24Hour())
                    .apply();
        }

        List<Integer> maxList = info.getTemperatureMax();
        // Only the first three entries are cached, as today, tomorrow and the day after; a
        // forecast of ten days still stores three values. Null entries become DEAFULT_INT_NUMBER
        // through toInt.
        if (maxList != null && maxList.size() >= 3) {
            ZsSpUtil.getZsSp().edit()
                    .putInt("zs_key_weather_today_temp_max", toInt(maxList.get(0)))
                    .putInt("zs_key_weather_tomorrow_temp_max", toInt(maxList.get(1)))
                    .putInt("zs_key_weather_after_temp_max", toInt(maxList.get(2)))
                    .apply();
        }

        List<Integer> minList = info.getTemperatureMin();
        if (minList != null && minList.size() >= 3) {
            ZsSpUtil.getZsSp().edit()
                    .putInt("zs_key_weather_today_temp_min", toInt(minList.get(0)))
                    .putInt("zs_key_weather_tomorrow_temp_min", toInt(minList.get(1)))
                    .putInt("zs_key_weather_after_temp_min", toInt(minList.get(2)))
                    .apply();
        }

        //icon code
        List<WeatherInfo.DaypartBean> daypart = info.getDaypart();
        if (daypart != null && !daypart.isEmpty()) {
            List<Integer> dayPartList = daypart.get(0).getIconCode();
            // Icon codes come in two slots per day, so six slots are needed for three days. Slot
            // 2n is preferred and 2n+1 is the fallback; for example [null, 30, 12, null, null,
            // null] caches today=30, tomorrow=12 and after=DEAFULT_INT_NUMBER.
            if (dayPartList != null && dayPartList.size() >= 6) {
                ZsSpUtil.getZsSp()
                        .edit()
                        .putInt("zs_key_weather_today_code",
                                toInt(dayPartList.get(0) != null ? dayPartList.get(0) : dayPartList.get(1)))
                        .putInt("zs_key_weather_tomorrow_code",
                                toInt(dayPartList.get(2) != null ? dayPartList.get(2) : dayPartList.get(3)))
                        .putInt("zs_key_weather_after_code",
                                toInt(dayPartList.get(4) != null ? dayPartList.get(4) : dayPartList.get(5)))
                        .apply();
            }
        }
    }

    /**
     * Rebuilds the same shape dataToCache reads: one CityInfo, three-entry max and min lists, and
     * one DaypartBean with six icon slots. Any key never written comes back as DEAFULT_INT_NUMBER,
     * so callers must treat that value as missing.
     */
    public static WeatherInfo getDatafromCache() {
        ZLog.d(TAG, " getDatafromCache ");
        WeatherInfo weatherInfo = new WeatherInfo();
        WeatherInfo.CityInfo cityInfo = new WeatherInfo.CityInfo();
        cityInfo.setCity(ZsSpUtil.getString("zs_key_weather_current_city"));
        cityInfo.setCurrentTemp(ZsSpUtil.getInt("zs_key_weather_current_temp", DEAFULT_INT_NUMBER));
        cityInfo.setCurrentIconCode(ZsSpUtil.getInt("zs_key_weather_current_code", DEAFULT_INT_NUMBER));
        cityInfo.setTemperatureMax24Hour(
                ZsSpUtil.getInt("zs_key_weather_current_temp_max", DEAFULT_INT_NUMBER));
        cityInfo.setTemperatureMin24Hour(
                ZsSpUtil.getInt("zs_key_weather_current_temp_min", DEAFULT_INT_NUMBER));
        weatherInfo.setCurrentCity(cityInfo);

        ArrayList<Integer> maxTemperatures = new ArrayList<>();
        maxTemperatures.add(ZsSpUtil.getInt("zs_key_weather_today_temp_max", DEAFULT_INT_NUMBER));
        maxTemperatures.add(ZsSpUtil.getInt("zs_key_weather_tomorrow_temp_max", DEAFULT_INT_NUMBER));
        maxTemperatures.add(ZsSpUtil.getInt("zs_key_weather_after_temp_max", DEAFULT_INT_NUMBER));
        weatherInfo.setTemperatureMax(maxTemperatures);

        ArrayList<Integer> minTemperatures = new ArrayList<>();
        minTemperatures.add(ZsSpUtil.getInt("zs_key_weather_today_temp_min", DEAFULT_INT_NUMBER));
        minTemperatures.add(ZsSpUtil.getInt("zs_key_weather_tomorrow_temp_min", DEAFULT_INT_NUMBER));
        minTemperatures.add(ZsSpUtil.getInt("zs_key_weather_after_temp_min", DEAFULT_INT_NUMBER));
        weatherInfo.setTemperatureMin(minTemperatures);

        ArrayList<WeatherInfo.DaypartBean> dayPartList = new ArrayList<>();
        WeatherInfo.DaypartBean dayPart = new WeatherInfo.DaypartBean();
        ArrayList<Integer> iconCodes = new ArrayList<>();
        iconCodes.add(ZsSpUtil.getInt("zs_key_weather_today_code", DEAFULT_INT_NUMBER));
        // Each day's cached code is written into both of its slots so the two-slots-per-day
        // indexing used by dataToCache lines up again.
        iconCodes.add(ZsSpUtil.getInt("zs_key_weather_today_code", DEAFULT_INT_NUMBER));

        iconCodes.add(ZsSpUtil.getInt("zs_key_weather_tomorrow_code", DEAFULT_INT_NUMBER));
        iconCodes.add(ZsSpUtil.getInt("zs_key_weather_tomorrow_code", DEAFULT_INT_NUMBER));

        iconCodes.add(ZsSpUtil.getInt("zs_key_weather_after_code", DEAFULT_INT_NUMBER));
        iconCodes.add(ZsSpUtil.getInt("zs_key_weather_after_code", DEAFULT_INT_NUMBER));

        dayPart.setIconCode(iconCodes);
        dayPartList.add(dayPart);
        weatherInfo.setDaypart(dayPartList);
        return weatherInfo;
    }

    /**
     * Maps a null boxed value to the shared sentinel, so cached ints never need a null check.
     */
    private static int toInt(Integer i) {
        if (i != null) {
            return i;
        } else {
            return DEAFULT_INT_NUMBER;
        }
    }

    /**
     * Returns at once; the provider queries run on the shared executor, and the listener is called
     * later on the main thread.
     */
    public static void getWeatherByProvider(Context context, String key, int launchApp,
                                            OnProviderDataListener listener) {
        Utils.getExecutor().execute(() -> {
            getWeatherData(context, key, launchApp, listener);
        });
    }

    /**
     * The listener gets exactly one callback per call: an error String followed by an immediate
     * return, or the final WeatherInfo. launchApp 2 reads a single JSON column and has no forecast
     * URI, so only its current city is filled in.
     */
    private static void getWeatherData(Context context, String key, int launchApp, OnProviderDataListener listener) {
        WeatherInfo weatherInfo = null;
        String uriCurrent = null;
        String uriFuture = null;
        String cityKey = null;
        //针对存储在rlk的provider要特殊处理
        int version = 0;
        // version is the installed weather app's version code; getContentCurrentCursor,
        // getContentFutureCursor and the parsers use it to choose between the twc_icon and icon1
        // columns.
        if (launchApp == 2) {
            version = DeviceUtil.getAppVersionByPackage("com.rlk.weathers", context);
            uriCurrent = "content://com.rlk.weathers.GET_WEATHER";
        } else if (launchApp == 1) {
            version = DeviceUtil.getAppVersionByPackage("com.rlk.weathers", context);
            uriCurrent = "content://com.rlk.provider.weatherinfo/todayinfo";
            uriFuture = "content://com.rlk.provider.weatherinfo/tendayinfo";
        } else if (launchApp == 0) {
            version = DeviceUtil.getAppVersionByPackage("com.transsion.weathers", context);
            uriCurrent = "content://com.transsion.provider.weatherinfo/todayinfo";
            uriFuture = "content://com.transsion.provider.weatherinfo/tendayinfo";
        } else {
            // Any launchApp value other than 0, 1 or 2 means there is no provider to query.
            callBackResponse(" no weather app, no provider ", listener);
            return;
        }
        //查询当前数据
        Cursor cursorCurrent = null;
        try {
            if (launchApp == 2) {
                cursorCurrent = getContentCurrentV5Cursor(context, uriCurrent);
            } else {
                // An empty key selects every row, and only the first row is used.
                cursorCurrent = getContentCurrentCursor(context, uriCurrent, key, version);
            }
        } catch (Exception e) {
            callBackResponse("get today weather cursor Exception=" + e.getMessage(), listener);
            return;
        }

        try {
            if (cursorCurrent != null) {
                if (launchApp == 2) {
                    weatherInfo = getCurrentV5WeatherData(cursorCurrent);
                } else {
                    weatherInfo = getCurrentWeatherData(cursorCurrent, version);
                    if (weatherInfo != null) {
                        // getCurrentWeatherData leaves the cursor on the row it read, so "key"
                        // here belongs to the same city; the future query uses it as its filter.
                        cityKey = cursorCurrent.getString(cursorCurrent.getColumnIndex("key"));
                    }
                }
            }
        } catch (Exception e) {
            callBackResponse("get today weather data Exception=" + e.getMessage(), listener);
            return;

        } finally {
            closeCursor(cursorCurrent);
        }
        //查询未来数据
        if (weatherInfo != null && weatherInfo.getCurrentCity() != null && uriFuture != null) {
            Cursor cursorFuture = null;
            try {
                cursorFuture =
                        getContentFutureCursor(context, uriFuture, cityKey,
                                version);
            } catch (Exception e) {
                callBackResponse("get future weather cursor Exception=" + e.getMessage(), listener);
                // Returning here drops the already parsed current data; the listener sees only the
                // error string.
                return;
            }


            try {
                if (cursorFuture != null) {
                    setFutureWeatherData(weatherInfo, cursorFuture, version);
                }
            } catch (Exception e) {
                callBackResponse("get future weather data Exception=" + e.getMessage(), listener);
                return;
            } finally {
                closeCursor(cursorFuture);
            }
        }

        //结果给到展示页，即使部分null
        callBackResponse(weatherInfo, listener);
    }


    /**
     * Queries the current-day table, filtering by key only when one is given. If the resolver
     * returns null for the chosen authority, the same query is retried once against the launchApp
     * 0 today URI, so launchApp 1 can still get data from that provider.
     */
    private static Cursor getContentCurrentCursor(Context context, String uri, String key, int version) {
        Cursor cursorCurrent;
        ContentResolver contentResolver = context.getContentResolver();
        Uri todayUri = Uri.parse(uri);
        String[] projection;
        // At version 3803 and above the icon is read from twc_icon; below that it is read from
        // icon1. The same threshold is checked again when reading the rows.
        if (version >= 3803) {
            projection =
                    new String[] {"city", "key", "weather_date", "weather_description", "temp_hign", "temp_low",
                            "twc_icon", "current_tempreture"};
        } else {
            projection =
                    new String[] {"city", "key", "weather_date", "weather_description", "temp_hign", "temp_low",
                            "icon1", "current_tempreture"};
        }
        //key != null 就不设置为空
        final String selection = TextUtils.isEmpty(key) ? null : "key = ?";
        final String[] selectionArgs = TextUtils.isEmpty(key) ? null : new String[] {key};
        cursorCurrent = contentResolver.query(todayUri, projection, selection, selectionArgs, null);
        ZLog.d(TAG, "today provider cussor is null ? " + cursorCurrent);
        if (cursorCurrent == null) {
            //假如rlk的provider，意外的变成其他的，此处保底读取
            cursorCurrent =
                    contentResolver.query(Uri.parse("content://com.transsion.provider.weatherinfo/todayinfo"),
                            projection, selection, selectionArgs, null);
        }
        return cursorCurrent;
    }

    private static Cursor getContentFutureCursor(Context context, String uri, String key, int version) {
        Cursor cursorFuture;
        ContentResolver contentResolver = context.getContentResolver();
        Uri futureUri = Uri.parse(uri);

        String[] projection;
        if (version >= 3803) {
            projection =
                    new String[] {"weather_date", "week", "temp_hign", "temp_low", "twc_icon"};
        } else {
            projection =
                    new String[] {"weather_date", "week", "temp_hign", "temp_low", "icon1"};
        }
        // Unlike the current query, the forecast query always filters by key, so it returns only
        // the rows for the city read from the current cursor.
        final String[] selectionArgs = new String[] {key};
        cursorFuture = contentResolver.query(futureUri, projection, "key = ?", selectionArgs, null);
        ZLog.d(TAG, "future provider cussor= " + cursorFuture);
        if (cursorFuture == null) {
            //假如rlk的provider，意外的变成其他的，此处保底读取
            cursorFuture = contentResolver.query(Uri.parse("content://com.transsion.provider.weatherinfo/tendayinfo"),
                    projection, "key = ?", selectionArgs, null);
        }
        return cursorFuture;
    }

    /**
     * Fetches the single "weather" column without a selection; getCurrentV5WeatherData reads
     * column index 0 of the first row as a JSON string.
     */
    private static Cursor getContentCurrentV5Cursor(Context context, String uri) {
        Cursor cursorCurrent;
        ContentResolver contentResolver = context.getContentResolver();
        Uri todayUri = Uri.parse(uri);
        String[] projection = new String[] {"weather"};
        cursorCurrent = contentResolver.query(todayUri, projection, null, null, null);
        ZLog.d(TAG, "today new provider cussor is null ? " + cursorCurrent);
        return cursorCurrent;
    }


    /**
     * Rebuilds the max, min and icon lists from every forecast row in cursor order, replacing any
     * lists already on weatherInfo. Zero rows give empty lists, and dataToCache then skips caching
     * them because they have fewer than three entries.
     */
    private static void setFutureWeatherData(WeatherInfo weatherInfo, Cursor cursorFuture, int version) {
        ArrayList<Integer> maxTemperatures = new ArrayList<>();
        ArrayList<Integer> minTemperatures = new ArrayList<>();
        ArrayList<WeatherInfo.DaypartBean> dayPartList = new ArrayList<>();

        WeatherInfo.DaypartBean dayPart = new WeatherInfo.DaypartBean();
        ArrayList<Integer> iconCodes = new ArrayList<>();
        while (cursorFuture.moveToNext()) {
            int max = cursorFuture.getInt(cursorFuture.getColumnIndex("temp_hign"));
            maxTemperatures.add(max);

            int min = cursorFuture.getInt(cursorFuture.getColumnIndex("temp_low"));
            minTemperatures.add(min);
            int icon = 0;
            if (version >= 3803) {
                icon = cursorFuture.getInt(cursorFuture.getColumnIndex("twc_icon"));
            } else {
                icon = cursorFuture.getInt(cursorFuture.getColumnIndex("icon1"));
            }
            //注意：此处是特意添加，实际只有一个
            iconCodes.add(icon);
            // Adding the same icon twice keeps the two-slots-per-day layout that dataToCache reads
            // at indices 2n and 2n+1. For example, three rows give six icon entries.
            iconCodes.add(icon);
        }
        dayPart.setIconCode(iconCodes);
        dayPartList.add(dayPart);
        weatherInfo.setTemperatureMax(maxTemperatures);
        weatherInfo.setTemperatureMin(minTemperatures);
        weatherInfo.setDaypart(dayPartList);
    }

    /**
     * Fills cityInfo from one provider JSON record and returns false, leaving it unfilled, when
     * the record carries INVALID_CITY_ID. optInt yields 0 for missing or non-numeric fields, so
     * absent temperatures read as 0 here, not DEAFULT_INT_NUMBER.
     */
    private static boolean jsonObjectToCityInfo(WeatherInfo.CityInfo cityInfo, JSONObject jsonObj) {
        final String cityId = jsonObj.optString("cityId");
        if (cityId == null || cityId.equals(INVALID_CITY_ID)) {
            return false;
        }
        cityInfo.setCity(jsonObj.optString("cityName"));
        cityInfo.setTemperatureMax24Hour(jsonObj.optInt("maxTemperature"));
        cityInfo.setTemperatureMin24Hour(jsonObj.optInt("minTemperature"));
        cityInfo.setCurrentTemp(jsonObj.optInt("temperature"));
        cityInfo.setCurrentIconCode(jsonObj.optInt("iconId"));
        cityInfo.setCityType(jsonObj.optInt("cityType"));
        ZLog.d(TAG, "jsonObjectToCityInfo: cityInfo = " + cityInfo);
        return true;
    }

    /**
     * Only the first row is read. Its string is parsed as a JSON array first and then, if that
     * fails, as a single JSON object.
     */
    private static WeatherInfo getCurrentV5WeatherData(Cursor cursor) {
        boolean isParsedArray = false;
        boolean isParseSuccess = false;
        WeatherInfo weatherInfo = null;
        if (cursor.moveToFirst()) {
            weatherInfo = new WeatherInfo();
            String weatherString = cursor.getString(0);
            ZLog.d(TAG, "getCurrentWeatherData: weatherString = " + weatherString);
            WeatherInfo.CityInfo cityInfo = new WeatherInfo.CityInfo();
            //先按JSON数组解析，不成功再按JSON对象解析
            try {
                final JSONObject jsonObj;
                final JSONArray jsonArray = new JSONArray(weatherString);
                // An empty array such as "[]" leaves isParsedArray false, so the object parse is
                // attempted next; it fails on "[]" and the method returns null.
                if (jsonArray.length() > 0) {
                    jsonObj = jsonArray.optJSONObject(0);
                    ZLog.d(TAG, "getCurrentWeatherData: jsonObj = " + jsonObj);
                    isParseSuccess = jsonObjectToCityInfo(cityInfo, jsonObj);
                    isParsedArray = true;
                }
            } catch (JSONException e) {
                ZLog.e(TAG, "weather string data to json array error :" + e);
            }
            ZLog.d(TAG, "getCurrentWeatherData: parserArraySuccess = " + isParsedArray);
            if (!isParsedArray) {
                try {
                    final JSONObject jsonObj = new JSONObject(weatherString);
                    isParseSuccess = jsonObjectToCityInfo(cityInfo, jsonObj);
                } catch (JSONException e) {
                    ZLog.e(TAG, "weather string data to json error :" + e);
                }
            }

            weatherInfo.setCurrentCity(cityInfo);
            ZLog.d(TAG, "getDataByProvider: weatherInfo = " + weatherInfo.toString());
        }
        // A WeatherInfo is returned only when a record parsed with a valid city id; otherwise the
        // result is null, and getWeatherData reports null to the listener.
        return isParseSuccess ? weatherInfo : null;
    }

    private static WeatherInfo getCurrentWeatherData(Cursor cursor, int version) {
        WeatherInfo weatherInfo = null;
        // On a freshly queried cursor moveToNext moves to the first row, and only that row is
        // used. A null result means the provider returned no rows.
        if (cursor.moveToNext()) {
            weatherInfo = new WeatherInfo();

            WeatherInfo.CityInfo cityInfo = new WeatherInfo.CityInfo();
            String city = cursor.getString(cursor.getColumnIndex("city"));
            cityInfo.setCity(city);
            int tempMax = cursor.getInt(cursor.getColumnIndex("temp_hign"));
            cityInfo.setTemperatureMax24Hour(tempMax);
            int tempMin = cursor.getInt(cursor.getColumnIndex("temp_low"));
            cityInfo.setTemperatureMin24Hour(tempMin);
            int icon = 0;
            if (version >= 3803) {
                icon = cursor.getInt(cursor.getColumnIndex("twc_icon"));
            } else {
                icon = cursor.getInt(cursor.getColumnIndex("icon1"));
            }
            cityInfo.setCurrentIconCode(icon);
            int currentTemp = cursor.getInt(cursor.getColumnIndex("current_tempreture"));
            cityInfo.setCurrentTemp(currentTemp);
            ZLog.d(TAG, "getDataByProvider: weatherInfo = " + weatherInfo.toString());
            weatherInfo.setCurrentCity(cityInfo);
        }
        return weatherInfo;
    }


    //更新weatherapp provider data
    public static void notifyWeatherData(Context context, int launchApp, OnProviderDataListener listener) {
        // Triggers a refresh in the weather app's provider by issuing an update. launchApp 2 uses
        // its own authority, and every other value uses BASE_WEATHER_CONTENT plus REQUEST_DATA.
        Utils.getExecutor().execute(() -> {
            String uri;
            if (launchApp == 2) {
                uri = "content://com.rlk.weathers.GET_WEATHER";
            } else {
                uri = BASE_WEATHER_CONTENT + REQUEST_DATA;
            }
            notifyWeatherProvider(context, uri, listener);
        });

    }

    /**
     * Uses the same update-as-request mechanism on the location_permission path, and the listener
     * receives the provider's update result.
     */
    public static void checkWeatherLocationPermission(Context context, OnProviderDataListener listener) {
        Utils.getExecutor().execute(() -> {
            String uri = BASE_WEATHER_CONTENT + REQUEST_LOCATION;
            notifyWeatherProvider(context, uri, listener);

        });
    }


    /**
     * Sends an update with empty ContentValues and no selection, so the call carries no data and
     * serves only as a signal. The listener receives the returned count, or RESULT_FAIL if
     * resolving or updating throws.
     */
    private static void notifyWeatherProvider(Context context, String uri, OnProviderDataListener listener) {
        ContentResolver contentResolver = context.getContentResolver();
        int result = RESULT_FAIL;
        try {
            Uri uriRequest = Uri.parse(uri);
            ContentValues contentValues = new ContentValues();
            int updateCount = contentResolver.update(uriRequest, contentValues, null, null);
            callBackResponse(updateCount, listener);
        } catch (Exception e) {
            callBackResponse(result, listener);
        }
    }

    /**
     * Accepts null and swallows close failures, so it can be called from finally blocks without
     * masking the original exception.
     */
    public static void closeCursor(Cursor cursor) {
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Exception e) {
                ZLog.d(TAG, "cursor close Exception");
            }
        }
    }

    /**
     * Hands the raw result object, whether a String, Integer or WeatherInfo, to
     * WeatherResultDispatcher on the main thread.
     */
    private static void callBackResponse(Object result, OnProviderDataListener listener) {
        ThreadUtils.runOnMainThread(new WeatherResultDispatcher(listener, result));
    }

    /**
     * No-op adapter, so callers override only the callbacks they need.
     */
    public static class OnProviderDataResult implements OnProviderDataListener {

        @Override
        public void onResult(int result) {
            //empty
        }

        @Override
        public void onSuccess(WeatherInfo weatherInfo) {
            //empty
        }

        @Override
        public void onFailed(String trace) {
            //empty
        }

    }
}
