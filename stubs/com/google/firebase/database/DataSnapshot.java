// Stand-in for the Firebase Realtime Database SDK (not served here): an immutable copy of one
// location of the in-memory tree.
package com.google.firebase.database;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.Map;

public class DataSnapshot {
    private final DatabaseReference ref;
    private final JsonElement value;

    DataSnapshot(DatabaseReference ref, JsonElement value) {
        this.ref = ref;
        this.value = value;
    }

    public String getKey() {
        return ref.getKey();
    }

    public DatabaseReference getRef() {
        return ref;
    }

    /** Maps the stored tree to the class with Gson; null when nothing is stored here. */
    public <T> T getValue(Class<T> valueType) {
        if (value == null) {
            return null;
        }
        return FirebaseDatabase.GSON.fromJson(withArrays(value), valueType);
    }

    // Lists are stored as objects keyed "0", "1", ...; an object whose keys are all such
    // indexes (dense enough) reads back as an array, gaps as null.
    private static JsonElement withArrays(JsonElement e) {
        if (!e.isJsonObject()) {
            return e;
        }
        JsonObject obj = e.getAsJsonObject();
        int max = -1;
        boolean indexes = true;
        for (String key : obj.keySet()) {
            if (!key.matches("0|[1-9][0-9]{0,8}")) {
                indexes = false;
                break;
            }
            max = Math.max(max, Integer.parseInt(key));
        }
        if (indexes && max < 2 * obj.size()) {
            JsonArray array = new JsonArray();
            for (int i = 0; i <= max; i++) {
                JsonElement item = obj.get(String.valueOf(i));
                array.add(item == null ? JsonNull.INSTANCE : withArrays(item));
            }
            return array;
        }
        JsonObject copy = new JsonObject();
        for (Map.Entry<String, JsonElement> entry : obj.entrySet()) {
            copy.add(entry.getKey(), withArrays(entry.getValue()));
        }
        return copy;
    }
}
