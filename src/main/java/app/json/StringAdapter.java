/*
 * Gson adapter for String that also accepts JSON numbers and booleans, turning them into text, and
 * returns null for any other token.
 */
package app.json;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class StringAdapter extends TypeAdapter<String> {

    @Override
    public void write(JsonWriter out, String value) throws IOException {
        writeString(out, value);
    }

    @Override
    public String read(JsonReader in) throws IOException {
        return readString(in);
    }

    public void writeString(final JsonWriter writer, final String value) throws IOException {
        writer.value(value);
    }

    /**
     * A number comes back as its literal text, so 12.50 stays "12.50", and true becomes "true".
     * Nulls, arrays and objects are skipped, so a String field that holds an object reads as null
     * instead of throwing.
     */
    public String readString(final JsonReader reader) throws IOException {
        if (reader == null) {
            return null;
        }

        switch (reader.peek()) {
            case STRING:
            case NUMBER:
                return reader.nextString();
            case BOOLEAN:
                return Boolean.toString(reader.nextBoolean());
            default:
                reader.skipValue();
        }

        return null;
    }


}
