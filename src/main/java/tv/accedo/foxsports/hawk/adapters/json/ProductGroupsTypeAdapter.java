/*
 * A Gson TypeAdapter that turns one JSON value into a ProductGroups wrapping a single
 * ProductGroup. read walks the token stream by hand and passes a shared ProductGroup to
 * readProductGroup, which fills in its accessType. Exceptions are swallowed, so read always
 * returns a ProductGroups, though its ProductGroup may be only partly filled or empty. write emits
 * no tokens.
 */
package tv.accedo.foxsports.hawk.adapters.json;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import tv.accedo.foxsports.hawk.model.vimond.ProductGroup;
import tv.accedo.foxsports.hawk.model.vimond.ProductGroups;

// Reads ProductGroups leniently: "productGroup" may be a single object or an array of objects
// (only the first one is read); a string value is skipped. Only "accessType" is taken from a ProductGroup.
public class ProductGroupsTypeAdapter extends TypeAdapter<ProductGroups> {

    /**
     * Serialising a ProductGroups with this adapter writes nothing to the output.
     */
    @Override
    public void write(JsonWriter out, ProductGroups value) throws IOException {
        // DO NOTHING
    }

    @Override
    public ProductGroups read(JsonReader in) {
        // Created before parsing starts, so a result still exists when the input lacks
        // productGroup or fails partway through, with accessType left at ProductGroup's default.
        ProductGroup productGroup = new ProductGroup();
        try {
            // Only a top-level object is scanned for fields. A top-level string is consumed and
            // yields an empty ProductGroup.
            JsonToken token = in.peek();
            if (token == JsonToken.BEGIN_OBJECT) {
                in.beginObject();
                while (in.hasNext()) {
                    String name = in.nextName();
                    if (name.equals("productGroup")) {
                        token = in.peek();

                        // productGroup as a single object
                        if (token == JsonToken.BEGIN_OBJECT) {
                            readProductGroup(in, productGroup);
                        }
                        // productGroup as an array: read only the first object
                        else if (token == JsonToken.BEGIN_ARRAY) {
                            in.beginArray();
                            // For example, "productGroup":[{"accessType":"a"},{"accessType":"b"}]
                            // gives accessType "a", and the second object is consumed by the loop
                            // below.
                            if (in.peek() == JsonToken.BEGIN_OBJECT) readProductGroup(in, productGroup);

                            // consume the remaining array objects
                            while (in.peek() == JsonToken.BEGIN_OBJECT) {
                                try {
                                    in.beginObject();
                                    while (in.hasNext()) {
                                        in.skipValue();
                                    }
                                    in.endObject();
                                } catch (IOException e) {
                                    e.getMessage();
                                }
                            }
                            // Skips whatever follows that element, including any later objects, so
                            // that endArray finds the reader at the array's end.
                            while (in.hasNext()) {
                                in.skipValue();
                            }
                            in.endArray();
                        } else {
                            in.skipValue();
                        }
                    } else {
                        // Any outer field other than productGroup is consumed and ignored.
                        in.skipValue();
                    }
                }
                in.endObject();
            } else if ((token == JsonToken.STRING)) {
                in.skipValue();
            }
        } catch (Exception e) {
            // The message is read and dropped, so failures are silent and parsing stops wherever
            // the exception was thrown.
            e.getMessage();
        }

        ProductGroups productGroups = new ProductGroups();
        productGroups.productGroup = productGroup;
        return productGroups;
    }

    /**
     * Expects the reader to be at BEGIN_OBJECT and consumes the whole object. If accessType
     * appears twice, the last value wins. A non-string accessType, such as null, makes nextString
     * throw IllegalStateException, which is not caught here and so ends parsing through read's
     * catch.
     */
    public final void readProductGroup(JsonReader in, ProductGroup productGroup) {
        try {
            // begin the object in, next token should be BEGIN_OBJECT
            in.beginObject();

            // read the object's fields
            while (in.hasNext()) {
                String objName = in.nextName();
                if (objName.equals("accessType")) {
                    productGroup.accessType = in.nextString();
                } else {
                    in.skipValue();
                }
            }
            in.endObject();
        } catch (IOException e) {
            e.getMessage();
        }
    }
}
