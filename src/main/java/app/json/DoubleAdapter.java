/*
 * Gson adapter for Double that reads JSON numbers directly and parses numeric strings. It gives
 * null for empty or unparseable strings and for other token types.
 */
package app.json;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class DoubleAdapter extends TypeAdapter<Double> {

    @Override
    public void write(JsonWriter out, Double value) throws IOException {
        writeDouble(out, value);
    }

    @Override
    public Double read(JsonReader in) throws IOException {
        return readDouble(in);
    }

    public void writeDouble(final JsonWriter writer, final Double value) throws IOException {
        writer.value(value);
    }

    /**
     * The string "3.5" parses to 3.5. For "abc", parseDouble throws NumberFormatException; it is
     * caught, and the break leads to the null return. Arrays, objects, booleans and nulls are
     * skipped so the reader advances past them, and they give null.
     */
    public Double readDouble(final JsonReader reader) throws IOException {
        if (reader == null) {
            return null;
        }

        switch (reader.peek()) {
            case NUMBER:
                return reader.nextDouble();
            case STRING:
                final String value = reader.nextString();
                if (TextUtils.isEmpty(value)) {
                    return null;
                }
                try {
                    return Double.parseDouble(value);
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
