package tv.accedo.foxsports.hawk.adapters.json;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Reads metadata items as strings; numbers are converted, any other value yields an empty string.
 */
public class MetadataItemTypeAdapter extends TypeAdapter<String> {
    @Override
    public void write(JsonWriter out, String value) throws IOException {
        // DO NOTHING
    }

    @Override
    public String read(JsonReader in) throws IOException {
        // Returned for null, boolean, object and array tokens, and when reading throws.
        String stringItem = "";
        try {
            JsonToken jsonToken = in.peek();
            if (jsonToken == JsonToken.NUMBER) { // number will be parse as int
                // A fraction such as 1.5 or a number beyond int range makes nextInt throw, so the
                // result is "".
                stringItem = String.valueOf(in.nextInt());
            } else if (jsonToken == JsonToken.STRING) { // normal valid case
                stringItem = in.nextString();
            }
        } catch (Exception e) {
            // invalid value: fall back to an empty string
        }

        return stringItem;
    }
}
