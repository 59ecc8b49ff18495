package com.google.firebase.remoteconfig;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for Firebase Remote Config (Firebase can't be had here). Defaults come from an XML
 * resource of entry/key/value elements. fetchAndActivate reads the server's keys and values as one
 * JSON object from the URL in the system property "remote_config.url"; a fetch that fails (no URL,
 * no server, no JSON) fails its Task. Fetched values win over the defaults.
 */
public class FirebaseRemoteConfig {
    public static final String URL_PROPERTY = "remote_config.url";
    private static FirebaseRemoteConfig instance;

    private final Context context;
    private final Map<String, String> defaults = new ConcurrentHashMap<>();
    private final Map<String, String> values = new ConcurrentHashMap<>();
    private FirebaseRemoteConfigSettings settings;

    private FirebaseRemoteConfig(Context context) {
        this.context = context;
    }

    /** One instance per application, as Firebase keeps it. */
    public static synchronized FirebaseRemoteConfig getInstance() {
        Context application;
        try {
            application = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        if (instance == null || instance.context != application) {
            instance = new FirebaseRemoteConfig(application);
        }
        return instance;
    }

    /**
     * The settings are kept but never read, so unlike Firebase no minimum fetch interval limits
     * fetchAndActivate.
     */
    public void setConfigSettings(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
    }

    public Task<Void> setDefaultsAsync(int xmlResourceId) {
        try (XmlResourceParser parser = context.getResources().getXml(xmlResourceId)) {
            String key = null;
            for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && parser.getName().equals("key")) {
                    key = parser.nextText();
                } else if (event == XmlPullParser.START_TAG && parser.getName().equals("value")) {
                    defaults.put(key, parser.nextText());
                }
            }
            return Tasks.forResult(null);
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    public Task<Boolean> fetchAndActivate() {
        final TaskCompletionSource<Boolean> source = new TaskCompletionSource<>();
        new Thread(() -> {
            try (InputStream in = new URL(System.getProperty(URL_PROPERTY)).openStream()) {
                JSONObject json = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
                for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    // Keys are only added or overwritten, never cleared, unlike Firebase, where
                    // activation replaces the whole set.
                    values.put(key, json.getString(key));
                }
                source.setResult(true);
            } catch (Exception e) {
                source.setException(e);
            }
        }).start();
        return source.getTask();
    }

    public String getString(String key) {
        String value = values.get(key);
        if (value == null) {
            value = defaults.get(key);
        }
        return value == null ? "" : value;
    }

    public boolean getBoolean(String key) {
        // Only "true", in any case, counts here, unlike Firebase, which also takes 1, t, yes, y
        // and on.
        return Boolean.parseBoolean(getString(key));
    }

    public long getLong(String key) {
        String value = getString(key).trim();
        // Text that is not a number throws NumberFormatException, unlike Firebase, which returns
        // 0.
        return value.isEmpty() ? 0 : Long.parseLong(value);
    }
}
