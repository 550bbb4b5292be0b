/*
 * Gson adapter that reads a BigDecimal from a JSON number or string and writes it back through
 * JsonWriter. Empty, unparseable or other-typed values become null instead of an error.
 */
package app.json;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.math.BigDecimal;

public class BigDecimalAdapter extends TypeAdapter<BigDecimal> {

    @Override
    public void write(JsonWriter out, BigDecimal value) throws IOException {
        writeBigDecimal(out, value);
    }

    @Override
    public BigDecimal read(JsonReader in) throws IOException {
        return readBigDecimal(in);
    }

    public void writeBigDecimal(final JsonWriter writer, final BigDecimal value) throws IOException {
        writer.value(value);
    }

    /**
     * Numbers are read with nextString so all their digits are kept; for example 0.1 stays exactly
     * 0.1 and never passes through a double. A parse failure is caught and ends in the null
     * return. Arrays, objects, booleans and nulls are skipped so the reader moves past them, and
     * they give null.
     */
    public BigDecimal readBigDecimal(final JsonReader reader) throws IOException {
        if (reader == null) {
            return null;
        }
        switch (reader.peek()) {
            case NUMBER:
            case STRING:
                final String value = reader.nextString();

                if (TextUtils.isEmpty(value)) {
                    return null;
                }

                try {
                    return new BigDecimal(value);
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
