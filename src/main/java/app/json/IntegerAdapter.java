/*
 * Gson adapter for Integer that accepts numbers and numeric strings and drops any fractional part.
 * It returns null for empty strings and for other tokens.
 */
package app.json;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.math.BigDecimal;

public class IntegerAdapter extends TypeAdapter<Integer> {

    @Override
    public void write(JsonWriter out, Integer value) throws IOException {
        writeInteger(out, value);
    }

    @Override
    public Integer read(JsonReader in) throws IOException {
        return readInteger(in);
    }

    public void writeInteger(final JsonWriter writer, final Integer value) throws IOException {
        writer.value(value);
    }

    /**
     * For 3.7, nextInt throws NumberFormatException but the value stays buffered, so nextDouble
     * reads it again and the cast gives 3. For 3000000000, the cast clamps the result to
     * 2147483647. The string "3.7" fails parseInt and goes through BigDecimal and then float,
     * which also gives 3. For non-numeric text the BigDecimal constructor throws, and that
     * exception is passed on to the caller.
     */
    public Integer readInteger(final JsonReader reader) throws IOException {
        if (reader == null) {
            return null;
        }

        switch (reader.peek()) {
            case NUMBER:
                try {
                    return reader.nextInt();
                } catch (final NumberFormatException e) {
                    return (int) reader.nextDouble();
                }
            case STRING:
                final String value = reader.nextString();
                if (value == null || "".equals(value)) {
                    return null;
                }
                try {
                    return Integer.parseInt(value);
                } catch (final NumberFormatException e) {
                    return (int) new BigDecimal(value).floatValue();
                }
            default:
                reader.skipValue();
        }

        return null;
    }

}
