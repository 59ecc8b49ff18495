/*
 * Builds the Retrofit client for the sticker API and refreshes the shared base URL from Firebase
 * Remote Config.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.GsonBuilder;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The sticker API's Retrofit client. baseUrl is set by SplashActivity from remote config.
 */
public class ApiClient {
    /**
     * Empty until fetchBaseUrl succeeds or something sets it; Retrofit's builder rejects a base
     * URL that is empty or lacks a trailing slash.
     */
    public static String baseUrl = "";

    public static Retrofit getClient(String baseUrl) {
        // Retrofit posts its callbacks to the main thread only on Dalvik. They toast and bind
        // views, so they are posted there on any VM.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        // With the underscore naming policy, JSON keys such as image_url, category_name and
        // sub_categories fill the fields imageUrl, categoryName and subCategories.
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create(new GsonBuilder()
                        .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create()))
                .callbackExecutor(mainHandler::post)
                .build();
    }

    /**
     * Fetches BASE_URL from remote config into baseUrl, for the next load. It requests no packs.
     */
    public static void fetchBaseUrl(Context context) {
        final FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        // The listener runs on the main thread; on a failed fetch baseUrl keeps its old value.
        remoteConfig.fetchAndActivate().addOnCompleteListener(ContextCompat.getMainExecutor(context), task -> {
            if (task.isSuccessful()) {
                baseUrl = remoteConfig.getString("BASE_URL");
            }
        });
    }
}
