/*
 * Builds weather-service request URLs, sends them through the app HTTP client, and parses the JSON
 * replies into WeatherInfo2 and SelectedCity objects. The public fetch methods check for a
 * non-null listener and then call private helpers that join prefix, key and suffix into one URL.
 * Results come back asynchronously to a weakly held CityWeatherListener, which receives null when
 * the request fails or the reply can't be parsed. searchCities instead passes the raw reply string
 * to a WeatherResponseCallback, and parseCityList can turn that array into SelectedCity entries.
 * Every field is a static constant, so the class holds no mutable state.
 */
package com.android.launcher3.weather.api;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.android.launcher3.weather.model.CityWeatherListener;
import com.android.launcher3.weather.model.SelectedCity;
import com.android.launcher3.weather.model.WeatherInfo2;
import com.android.launcher3.weather.model.WeatherResponseCallback;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.c_2;
import com.transsion.launcher.LauncherLog;

import app.http.client.AppHolder;
import app.http.client.callback.JsonCallback;
import app.systembar.NetworkUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeatherUtils {

    private static final String LOCATION_API_TEST_HOST = "https://apidev.accuweather.com";
    private static final String WEATHER_API_HOST = "https://api.accuweather.com";
    private static final String WEATHER_API_FORMAT = ".json";
    private static final String PARTNER_ID = "examplepartner";
    private static final String API_KEY = "YOUR_API_KEY";

    /**
     * Appended right after the location key, so the key must be the bare code: key "123" gives
     * CITY_WEATHER_REQUEST_PREFIX + "123.json?apikey=...&details=true".
     */
    private static final String CURRENT_WEATHER_REQUEST_SUFFIX =
            WEATHER_API_FORMAT + "?apikey=" + API_KEY + "&details=true";
    private static final String CITY_WEATHER_REQUEST_PREFIX = WEATHER_API_HOST
            + "/currentconditions/v1/";
    /**
     * The geoposition lookup is built on LOCATION_API_TEST_HOST, while the weather and search
     * requests use WEATHER_API_HOST.
     */
    private static final String CITY_REQUEST_PREFIX = LOCATION_API_TEST_HOST
            + "/locations/v1/cities/geoposition/search.json?q=";
    private static final String CITY_REQUEST_SUFFIX =
            "&apikey=" + API_KEY + "&details=true&language=en&partner=" + PARTNER_ID;

    private static final String SEARCH_CITY_REQUEST_PREFIX =
            WEATHER_API_HOST + "/locations/v1/search?q=";
    private static final String SEARCH_CITY_REQUEST_SUFFIX =
            "&apikey=" + API_KEY + "&language=en&alias=always&partner=" + PARTNER_ID;

    /**
     * A null callback makes this a no-op, so no request is sent when nobody would receive the
     * result.
     */
    public static void fetchCurrentWeather(String locationCode, final CityWeatherListener callback,
            String tag) {
        if (callback != null) {
            fetchWeatherInfo(CITY_WEATHER_REQUEST_PREFIX, CURRENT_WEATHER_REQUEST_SUFFIX,
                    locationCode, callback, tag);
        }
    }

    public static void fetchCityByGeoposition(String geopoint, CityWeatherListener callback,
            String tag) {
        if (callback != null) {
            fetchCityInfo(CITY_REQUEST_PREFIX, CITY_REQUEST_SUFFIX, geopoint, callback, tag);
        }
    }

    /**
     * An empty key returns without sending anything, and the listener is not called in that case.
     */
    private static void fetchWeatherInfo(String prefix, String suffix, String locationKey,
            final CityWeatherListener callback, String tag) {
        if (TextUtils.isEmpty(locationKey)) {
            return;
        }
        final String city = prefix + locationKey + suffix;
        // Held weakly so the pending request does not keep the listener reachable; if it is
        // collected before the reply arrives, the result is dropped.
        final WeakReference<CityWeatherListener> fetchCallback = new WeakReference<>(callback);

        BaseRequest request = AppHolder.get(city);
        request.C(tag);
        ((c_2)request).g(new JsonCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                LauncherLog.infoCommon("WeatherUtilsgetWeatherContent info=" + s);
                // parseWeatherInfo returns null on bad input, so the listener gets the same null
                // for a bad reply as for a network error.
                if (null != fetchCallback && fetchCallback.get() != null) {
                    fetchCallback.get().onWeatherInfoLoaded(parseWeatherInfo(s));
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                if (null != fetchCallback && fetchCallback.get() != null) {
                    fetchCallback.get().onWeatherInfoLoaded(null);
                }
                NetworkUtils.closeResponse(response);
            }
        });
    }

    private static void fetchCityInfo(String prefix, String suffix, String geopoint,
            final CityWeatherListener callback, String tag) {
        if (TextUtils.isEmpty(geopoint)) {
            return;
        }
        // Spaces are percent-encoded because the geopoint goes straight into the query string:
        // "12.3, 45.6" becomes "12.3,%2045.6".
        if (geopoint.contains(" ")) {
            geopoint = geopoint.replaceAll(" ", "%20");
        }
        final String city = prefix + geopoint + suffix;
        final WeakReference<CityWeatherListener> fetchCallback = new WeakReference<>(callback);

        BaseRequest request = AppHolder.get(city);
        request.C(tag);
        ((c_2)request).g(new JsonCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                // Delivers through onCityInfoLoaded instead of onWeatherInfoLoaded, so one
                // listener can tell city replies from weather replies.
                LauncherLog.infoCommon("WeatherUtilsgetCityContent info=" + s);
                if (null != fetchCallback && fetchCallback.get() != null) {
                    fetchCallback.get().onCityInfoLoaded(parseCityDetail(s));
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                if (null != fetchCallback && fetchCallback.get() != null) {
                    fetchCallback.get().onCityInfoLoaded(null);
                }
                NetworkUtils.closeResponse(response);
            }
        });
    }

    /**
     * Guards every optional field read, so a key that is absent or holds JSON null leaves the
     * matching setter uncalled instead of reaching a getter.
     */
    private static boolean hasNonNullField(JSONObject data, String key) {
        return data.has(key) && !data.isNull(key);
    }

    /**
     * The current-conditions reply is a JSON array, and only its first element is read. Any
     * exception, such as an empty array or a non-object element, is logged and yields null.
     */
    private static WeatherInfo2 parseWeatherInfo(String s) {
        if (TextUtils.isEmpty(s)) {
            return null;
        }
        try {
            JSONArray dataArray = new JSONArray(s);
            // get(0) throws on an empty array and the cast throws on a non-object element; both
            // are caught below.
            JSONObject data = (JSONObject) dataArray.get(0);

            if (data == null || data.length() == 0) {
                return null;
            }
            WeatherInfo2 weatherInfo = new WeatherInfo2();

            if (hasNonNullField(data, "WeatherText")) {
                weatherInfo.setWeatherText(data.getString("WeatherText"));
            }
            if (hasNonNullField(data, "WeatherIcon")) {
                weatherInfo.setWeatherIcon(data.getInt("WeatherIcon"));
            }

            // Only the Metric reading is read, so the stored temperature is in Celsius units as
            // the service supplies them.
            if (hasNonNullField(data, "Temperature")) {
                JSONObject temperature = data.getJSONObject("Temperature");
                if (temperature != null && hasNonNullField(temperature, "Metric")) {
                    JSONObject metric = temperature.getJSONObject("Metric");
                    if (metric != null && hasNonNullField(metric, "Value")) {
                        // Math.round rounds halves toward positive infinity: 21.5 gives "22", and
                        // -3.5 gives "-3".
                        double cur = metric.getDouble("Value");
                        // rounded to the nearest whole degree
                        String curTemp = "" + (int) Math.round(cur);
                        weatherInfo.setTemperature(curTemp);
                    }
                }
            }
            return weatherInfo;
        } catch (Exception e) {
            LauncherLog.error("WeatherUtilsparseWeatherInfo error=" + e);
        }
        return null;
    }

    /**
     * Unlike the weather reply, this reply is a single JSON object. Key, EnglishName and
     * Country.EnglishName map to code, city and country, and any parse failure yields null.
     */
    private static SelectedCity parseCityDetail(String cityContent) {
        if (TextUtils.isEmpty(cityContent)) {
            return null;
        }
        try {
            JSONObject root = new JSONObject(cityContent);
            // An empty object counts as no result, so the listener receives null rather than an
            // empty SelectedCity.
            if (root == null || root.length() == 0) {
                return null;
            }

            SelectedCity selectedCity = new SelectedCity();
            if (hasNonNullField(root, "Key")) {
                selectedCity.setCode(root.getString("Key"));
            }
            if (hasNonNullField(root, "EnglishName")) {
                selectedCity.setCity(root.getString("EnglishName"));
            }
            if (hasNonNullField(root, "Country")) {
                JSONObject countryEntry = root.getJSONObject("Country");
                if (countryEntry != null && hasNonNullField(countryEntry, "EnglishName")) {
                    selectedCity.setCountry(countryEntry.getString("EnglishName"));
                }
            }
            return selectedCity;
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * A grant for either coarse or fine location is enough.
     */
    public static boolean hasLocationPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Never returns null: malformed JSON yields an empty list, or the entries already added before
     * the JSONException. Entries whose Type isn't "City" are skipped.
     */
    public static ArrayList<SelectedCity> parseCityList(String json) {
        ArrayList<SelectedCity> cityList = new ArrayList<>();
        try {
            JSONArray cityArray = new JSONArray(json);
            for (int i = 0; i < cityArray.length(); i++) {
                JSONObject data = (JSONObject) cityArray.get(i);
                if (data == null || data.length() == 0) continue;

                if (!hasNonNullField(data, "Type")
                        || !"City".equals(data.getString("Type"))) {
                    continue;
                }

                SelectedCity selectedCity = new SelectedCity();
                if (hasNonNullField(data, "LocalizedName")) {
                    selectedCity.setCity(data.getString("LocalizedName"));
                }
                if (hasNonNullField(data, "Key")) {
                    selectedCity.setCode(data.getString("Key"));
                }

                if (hasNonNullField(data, "Country")) {
                    JSONObject countryEntry = data.getJSONObject("Country");
                    if (countryEntry != null && hasNonNullField(countryEntry, "LocalizedName")) {
                        // The label starts from the country's ID; the steps below add a postal
                        // suffix and then area and city prefixes.
                        String country = countryEntry.getString("ID");

                        String postal = "";
                        if (hasNonNullField(data, "PrimaryPostalCode")) {
                            postal = data.getString("PrimaryPostalCode");
                        }
                        String id = "";
                        String area = "";
                        if (hasNonNullField(data, "AdministrativeArea")) {
                            JSONObject areaEntry = data.getJSONObject("AdministrativeArea");
                            if (areaEntry != null && hasNonNullField(areaEntry, "LocalizedName")) {
                                area = areaEntry.getString("LocalizedName");
                                id = areaEntry.getString("ID");
                            }
                        }
                        // label: "city , area , country(postal)" with the parts that are present
                        if (!TextUtils.isEmpty(postal)) {
                            // Example: city "Springfield", country ID "US", postal "62701", area
                            // ID "IL" gives "Springfield , IL , US(62701)". Without a postal code,
                            // the area's LocalizedName is used instead, giving "Springfield ,
                            // Illinois , US".
                            country += "(" + postal + ")";
                            if (!TextUtils.isEmpty(id)) {
                                country = id + " , " + country;
                            }
                        } else if (!TextUtils.isEmpty(area)) {
                            country = area + " , " + country;
                        }

                        if (!TextUtils.isEmpty(selectedCity.getCity())) {
                            country = selectedCity.getCity() + " , " + country;
                        }
                        selectedCity.setCountry(country);
                    }
                }
                // The city is still added when Country is missing, and its country is then left
                // unset.
                cityList.add(selectedCity);
            }
        } catch (JSONException e) {
        }
        return cityList;
    }

    public static void searchCities(String query, final WeatherResponseCallback callback,
            String tag) {
        // The query must be non-null, because trim is called on it directly.
        query = query.trim();
        // only the part before the first comma is searched
        int pos = query.indexOf(",");
        // Example: " New York, USA " trims to "New York, USA", is cut to "New York", and is then
        // encoded as "New%20York".
        if (-1 != pos) {
            query = query.substring(0, pos).trim();
        }
        if (query.contains(" ")) {
            query = query.replaceAll(" ", "%20");
        }
        String queryString = SEARCH_CITY_REQUEST_PREFIX + query + SEARCH_CITY_REQUEST_SUFFIX;

        BaseRequest request = AppHolder.get(queryString);
        request.C(tag);
        ((c_2)request).g(new JsonCallback() {
            // Unlike the fetch helpers, this callback is held strongly, and the reply body is
            // passed on unparsed; parseCityList accepts this array form.
            @Override
            public void onSuccess(String s, Call call, Response response) {
                LauncherLog.infoCommon("WeatherUtilsqueryCities info=" + s);
                if (null != callback) {
                    callback.onSuccess(s);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                if (null != callback) {
                    // onFailure takes no arguments, so the error details are only passed to
                    // super.onError.
                    callback.onFailure();
                }
                NetworkUtils.closeResponse(response);
            }
        });
    }
}
