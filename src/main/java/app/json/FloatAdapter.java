/*
 * Gson adapter for Float that reads JSON numbers as doubles and narrows them, and parses numeric
 * strings. It gives null for empty or unparseable strings and for other token types.
 */
package app.json;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class FloatAdapter extends TypeAdapter<Float> {

    @Override
    public void write(JsonWriter out, Float value) throws IOException {
        writeFloat(out, value);
    }

    @Override
    public Float read(JsonReader in) throws IOException {
        return readFloat(in);
    }

    public void writeFloat(final JsonWriter writer, final Float value) throws IOException {
        writer.value(value);
    }

    /**
     * Numbers are read as double and then cast, so 0.1 becomes the nearest float, and 1e39, which
     * is beyond float range, becomes Infinity. Strings go through Float.parseFloat, and a parse
     * failure is caught and gives null. Other tokens are skipped so the reader ends up after the
     * value.
     */
    public Float readFloat(final JsonReader reader) throws IOException {
        if (reader == null) {
            return null;
        }

        switch (reader.peek()) {
            case NUMBER:
                return (float) reader.nextDouble();
            case STRING:
                final String value = reader.nextString();
                if (TextUtils.isEmpty(value)) {
                    return null;
                }
                try {
                    return Float.parseFloat(value);
                } catch (final Exception e) {
                    Log.getStackTraceString(e);
                }
                break;
            default:
                reader.skipValue();
        }

        return null;
    }


}
