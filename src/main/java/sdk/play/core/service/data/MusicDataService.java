/*
 * Turns named data requests into MusicApi calls. dispatchRequest picks a method by name, that
 * method parses its JSON parameters with defaults, and each call gets a DataCallbackAdapter that
 * passes the result to the caller's DataCallback as strings.
 */
package sdk.play.core.service.data;

import com.google.gson.JsonObject;
import com.galviza.bpsdkplaykit.core.data.DataCallback;
import com.galviza.bpsdkplaykit.net.scaffold.ResponseX;
import com.galviza.bpsdkplaykit.net.scaffold.callback.AdapterCallback;

import org.json.JSONException;
import org.json.JSONObject;

import sdk.play.core.remote.MusicApi;

public class MusicDataService {

    public static MusicDataService getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * INSTANCE is created when this holder class is first initialised, which the JVM does once and
     * thread-safely.
     */
    public static final class InstanceHolder {
        public static final MusicDataService INSTANCE = new MusicDataService();

        public static MusicDataService getInstance() {
            return INSTANCE;
        }
    }

    public MusicDataService() {
    }

    public final void requestBpInfo(DataCallback callback) {
        MusicApi.fetchBpInfo(new DataCallbackAdapter(callback));
    }

    public final void requestSearchSongs(String data, DataCallback callback) {
        String key = "";
        // These defaults survive a parse failure. Fields are read in order, so if key is present
        // but isRecommend is missing, the parsed key is kept and isRecommend stays "T".
        String isRecommend = "T";
        try {
            JSONObject jsonObject = new JSONObject(data);
            key = jsonObject.getString("key");
            isRecommend = jsonObject.getString("isRecommend");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MusicApi.searchSongs(key, isRecommend, new DataCallbackAdapter(callback));
    }

    /**
     * Any other name starts no request and never calls the callback.
     */
    public void dispatchRequest(String name, String data, DataCallback callback) {
        if ("data_songs".equals(name)) {
            this.requestSongs(data, callback);
        } else if ("data_search_songs".equals(name)) {
            this.requestSearchSongs(data, callback);
        } else if ("data_bp_info".equals(name)) {
            this.requestBpInfo(callback);
        }
    }

    public final void requestSongs(String data, DataCallback callback) {
        // If data isn't valid JSON, or count is missing or can't be read as an int, count stays
        // 100.
        int count = 100;
        try {
            JSONObject jsonObject = new JSONObject(data);
            count = jsonObject.getInt("count");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MusicApi.fetchSongs(count, new DataCallbackAdapter(callback));
    }

    /**
     * Passes each outcome on to callback when it is non-null. Network errors go to onNetError,
     * server-side failures go to onDataError with the payload as JSON text or null, and success
     * arrives as JSON text.
     */
    public static class DataCallbackAdapter extends AdapterCallback<JsonObject, ResponseX<JsonObject>> {
        public DataCallback callback;

        public DataCallbackAdapter(DataCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onRequestFailed(Throwable error, String msg) {
            if (this.callback != null) {
                this.callback.onNetError(error, msg);
            }
        }

        @Override
        public void onDataFailed(int code, String msg, JsonObject data) {
            if (this.callback != null) {
                this.callback.onDataError(code, msg, data == null ? null : data.toString());
            }

        }

        @Override
        public void onDataSuccess(JsonObject data) {

            if (this.callback != null) {
                this.callback.onDataSuccess(data.toString());
            }
        }
    }
}
