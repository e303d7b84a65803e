// Stand-in for the Firebase Remote Config SDK (not served here): defaults from an XML resource,
// and a fetch that, with no server, returns the values a test set beforehand.
package com.google.firebase.remoteconfig;

import android.content.res.XmlResourceParser;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance;
    private static Map<String, String> serverValues = new HashMap<String, String>();

    private final FirebaseApp app;
    private Map<String, String> defaults = new HashMap<String, String>();
    private Map<String, String> active = new HashMap<String, String>();
    private Map<String, String> fetched;
    private FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder().build();

    private FirebaseRemoteConfig(FirebaseApp app) {
        this.app = app;
    }

    /** One config per FirebaseApp: a new default app starts with no defaults or values. */
    public static synchronized FirebaseRemoteConfig getInstance() {
        FirebaseApp app = FirebaseApp.getInstance();
        if (instance == null || instance.app != app) {
            instance = new FirebaseRemoteConfig(app);
        }
        return instance;
    }

    /**
     * Test hook: the values every later fetch returns, as a server would, until set again (it is
     * process-wide, not reset between tests). Keys left out fall back to the defaults.
     */
    public static synchronized void setFetchedValuesForTest(Map<String, String> values) {
        serverValues = values == null ? new HashMap<String, String>() : new HashMap<String, String>(values);
    }

    private static synchronized Map<String, String> serverValues() {
        return new HashMap<String, String>(serverValues);
    }

    /** Replaces the defaults with the entries of a {@code <defaultsMap>} XML resource. */
    public synchronized void setDefaults(int resourceId) {
        Map<String, String> read = new HashMap<String, String>();
        XmlResourceParser parser =
                app.getApplicationContext().getResources().getXml(resourceId);
        try {
            String tag = null;
            String key = null;
            String value = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                    if ("entry".equals(tag)) {
                        key = null;
                        value = null;
                    }
                } else if (event == XmlPullParser.TEXT) {
                    if ("key".equals(tag)) {
                        key = (key == null ? "" : key) + parser.getText();
                    } else if ("value".equals(tag)) {
                        value = (value == null ? "" : value) + parser.getText();
                    }
                } else if (event == XmlPullParser.END_TAG) {
                    if ("entry".equals(parser.getName()) && key != null) {
                        read.put(key.trim(), value == null ? "" : value);
                    }
                    tag = null;
                }
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("Cannot read remote config defaults " + resourceId, e);
        } finally {
            parser.close();
        }
        defaults = read;
    }

    public synchronized void setConfigSettings(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
    }

    public FirebaseRemoteConfigInfo getInfo() {
        return new FirebaseRemoteConfigInfo() {
            @Override
            public FirebaseRemoteConfigSettings getConfigSettings() {
                synchronized (FirebaseRemoteConfig.this) {
                    return settings;
                }
            }
        };
    }

    /** Completes on the main thread; cacheSeconds is ignored since there is no server to spare. */
    public Task<Void> fetch(long cacheSeconds) {
        final FetchTask task = new FetchTask();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Map<String, String> values = serverValues();
                synchronized (FirebaseRemoteConfig.this) {
                    fetched = values;
                }
                task.succeed();
            }
        });
        return task;
    }

    /** Makes the last fetched values current; false when there was nothing new to activate. */
    public synchronized boolean activateFetched() {
        if (fetched == null) {
            return false;
        }
        active = fetched;
        fetched = null;
        return true;
    }

    public synchronized String getString(String key) {
        String value = active.containsKey(key) ? active.get(key) : defaults.get(key);
        return value == null ? "" : value;
    }

    /** The active value if it is a number, else the default if it is one, else 0. */
    public synchronized double getDouble(String key) {
        Double value = parse(active.get(key));
        if (value == null) {
            value = parse(defaults.get(key));
        }
        return value == null ? 0 : value;
    }

    private static Double parse(String s) {
        if (s == null) {
            return null;
        }
        try {
            return Double.valueOf(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static final class FetchTask extends Task<Void> {
        void succeed() {
            complete(null, null);
        }
    }
}
