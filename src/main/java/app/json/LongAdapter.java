/*
 * Gson adapter for Long that accepts numbers and numeric strings, drops any fractional part
 * through BigDecimal, and returns null for empty strings and for other tokens.
 */
package app.json;

import android.text.TextUtils;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.math.BigDecimal;

public class LongAdapter extends TypeAdapter<Long> {

    @Override
    public void write(JsonWriter out, Long value) throws IOException {
        writeLong(out, value);
    }

    @Override
    public Long read(JsonReader in) throws IOException {
        return readLong(in);
    }

    public void writeLong(final JsonWriter writer, final Long value) throws IOException {
        writer.value(value);
    }

    /**
     * A number that nextLong rejects, such as 2.9, stays buffered, so nextString reads its text
     * again and BigDecimal.longValue cuts it to 2. Strings take the same route, Long.parseLong
     * first and then BigDecimal. Values beyond the long range wrap through longValue instead of
     * clamping. Non-numeric text makes BigDecimal throw, and the exception is passed on.
     */
    public Long readLong(final JsonReader reader) throws IOException {
        if (reader == null) {
            return null;
        }

        switch (reader.peek()) {
            case NUMBER:
                try {
                    return reader.nextLong();
                } catch (final NumberFormatException e) {
                    return new BigDecimal(reader.nextString()).longValue();
                }
            case STRING:
                final String value = reader.nextString();
                if (TextUtils.isEmpty(value)) {
                    return null;
                }

                try {
                    return Long.parseLong(value);
                } catch (final NumberFormatException e) {
                    return new BigDecimal(value).longValue();
                }
            default:
                reader.skipValue();
        }

        return null;
    }
}
