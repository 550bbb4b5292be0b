/*
 * Keeps one shared Gson instance in a nested holder class and uses it to parse JSON from a stream
 * reader into a given type.
 */
package sdk.core.device.util;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;

import java.lang.reflect.Type;

public class GsonUtil {

    public static Gson getGson() {
        return GsonHolder.getGson();
    }

    public static <T> T fromJson(JsonReader jsonReader, Type typeOfT) {
        return getGson().fromJson(jsonReader, typeOfT);
    }

    public static class GsonHolder {
        /**
         * Created once, when the holder class is first loaded.
         */
        public static Gson gson = new Gson();

        public static Gson getGson() {
            return gson;
        }
    }
}
