/*
 * Gson adapter for Boolean that accepts JSON booleans, strings and numbers, and returns null for
 * any other token.
 */
package app.json;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class BooleanAdapter extends TypeAdapter<Boolean> {

    @Override
    public void write(JsonWriter out, Boolean value) throws IOException {
        writeBoolean(out, value);
    }

    @Override
    public Boolean read(JsonReader in) throws IOException {
        return readBoolean(in);
    }

    public void writeBoolean(final JsonWriter writer, final Boolean value) throws IOException {
        writer.value(value);
    }

    /**
     * Strings go through Boolean.parseBoolean, so only "true" in any letter case gives true, and
     * "yes" or "1" gives false. A number is true unless it is zero, so 2 gives true. Other tokens
     * are skipped and give null.
     */
    public Boolean readBoolean(final JsonReader reader) throws IOException {
        if (reader == null) {
            return null;
        }

        switch (reader.peek()) {
            case BOOLEAN:
                return reader.nextBoolean();
            case STRING:
                return Boolean.parseBoolean(reader.nextString());
            case NUMBER:
                return reader.nextInt() == 0 ? false : true;
            default:
                reader.skipValue();
        }
        return null;
    }


}
