package com.solmera.data.model.user;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Reads the collect-list beans. Their reply (user/favorite) also carries, beside "list", the same
 * page as a plain "data" array for the other collection screens; that array is not this bean's
 * nested data object, so it is left out before the fields are read.
 */
public class CollectListAdapter implements TypeAdapterFactory {

    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        final TypeAdapter<T> delegate = gson.getDelegateAdapter(this, type);
        final TypeAdapter<JsonElement> elements = gson.getAdapter(JsonElement.class);
        return new TypeAdapter<T>() {
            @Override
            public void write(JsonWriter out, T value) throws IOException {
                delegate.write(out, value);
            }

            @Override
            public T read(JsonReader in) throws IOException {
                JsonElement e = elements.read(in);
                if (e != null && e.isJsonObject()) {
                    JsonObject o = e.getAsJsonObject();
                    if (o.has("data") && !o.get("data").isJsonObject()) o.remove("data");
                }
                return delegate.fromJsonTree(e);
            }
        };
    }
}
