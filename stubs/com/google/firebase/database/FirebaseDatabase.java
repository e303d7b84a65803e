// Stand-in for the Firebase Realtime Database SDK (not served here): an in-memory JSON tree shared
// by the whole process, with child listeners told about every write.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.firebase.FirebaseApp;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FirebaseDatabase {
    static final Gson GSON = new Gson();
    static final Object LOCK = new Object();

    private static FirebaseDatabase instance;
    // Never mutated in place: a write copies the nodes along its path, so snapshots stay fixed.
    private static JsonElement root;
    private static final List<Query.Registration> registrations = new ArrayList<Query.Registration>();

    private FirebaseDatabase() {
    }

    public static synchronized FirebaseDatabase getInstance() {
        FirebaseApp.getInstance();
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(new ArrayList<String>());
    }

    static JsonElement get(List<String> path) {
        synchronized (LOCK) {
            JsonElement node = root;
            for (String key : path) {
                if (node == null || !node.isJsonObject()) {
                    return null;
                }
                node = node.getAsJsonObject().get(key);
            }
            return node;
        }
    }

    /** Stores the value (null removes) and reports the changes to every listener. */
    static void set(List<String> path, Object value) {
        JsonElement tree = value == null ? null : normalize(GSON.toJsonTree(value));
        synchronized (LOCK) {
            root = with(root, path, 0, tree);
            dropOtherApps();
            for (Query.Registration registration : registrations) {
                registration.update();
            }
        }
    }

    static void register(Query.Registration registration) {
        synchronized (LOCK) {
            dropOtherApps();
            registrations.add(registration);
            registration.update();
        }
    }

    // The tree outlives an app, but listeners belong to the app that added them: once another
    // app is the default (a new Robolectric test), the old ones hear nothing more.
    private static void dropOtherApps() {
        FirebaseApp app = FirebaseApp.getInstance();
        for (int i = registrations.size() - 1; i >= 0; i--) {
            Query.Registration registration = registrations.get(i);
            if (registration.app != app) {
                registration.active = false;
                registrations.remove(i);
            }
        }
    }

    static void unregister(Query query, ChildEventListener listener) {
        synchronized (LOCK) {
            for (int i = registrations.size() - 1; i >= 0; i--) {
                Query.Registration registration = registrations.get(i);
                if (registration.matches(query, listener)) {
                    registration.active = false;
                    registrations.remove(i);
                }
            }
        }
    }

    static void postToMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private static JsonElement with(JsonElement node, List<String> path, int i, JsonElement value) {
        if (i == path.size()) {
            return value;
        }
        JsonObject copy = new JsonObject();
        if (node != null && node.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : node.getAsJsonObject().entrySet()) {
                copy.add(entry.getKey(), entry.getValue());
            }
        }
        String key = path.get(i);
        JsonElement child = with(copy.get(key), path, i + 1, value);
        if (child == null) {
            copy.remove(key);
        } else {
            copy.add(key, child);
        }
        return copy.size() == 0 ? null : copy;
    }

    // Like the real database: nulls and empty objects are not stored, lists become objects keyed
    // by index.
    private static JsonElement normalize(JsonElement e) {
        if (e == null || e.isJsonNull()) {
            return null;
        }
        if (e.isJsonPrimitive()) {
            return e;
        }
        JsonObject out = new JsonObject();
        if (e.isJsonArray()) {
            JsonArray array = e.getAsJsonArray();
            for (int i = 0; i < array.size(); i++) {
                JsonElement item = normalize(array.get(i));
                if (item != null) {
                    out.add(String.valueOf(i), item);
                }
            }
        } else {
            for (Map.Entry<String, JsonElement> entry : e.getAsJsonObject().entrySet()) {
                JsonElement item = normalize(entry.getValue());
                if (item != null) {
                    out.add(entry.getKey(), item);
                }
            }
        }
        return out.size() == 0 ? null : out;
    }
}
