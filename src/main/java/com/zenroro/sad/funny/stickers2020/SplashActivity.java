/*
 * Launch screen that checks Firebase Remote Config each time it resumes and decides whether the
 * app may continue. onCreate reads the installed versionCode and configures Remote Config.
 * onResume calls fetchWelcome. fetchWelcome stores BASE_URL in ApiClient.baseUrl for MainActivity
 * and loads the splash image. It then shows an update dialog or a blocking status dialog, or
 * starts MainActivity after 500 ms. isRunning is cleared in onStop and cancels that pending start
 * once the screen has been left.
 */
package com.zenroro.sad.funny.stickers2020;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.squareup.picasso.Picasso;

import unnamed.ApiClient;

public class SplashActivity extends AppCompatActivity {
    /**
     * Guards the delayed start of MainActivity. It is set true before each post and false in
     * onStop.
     */
    public boolean isRunning = true;
    public Context context;
    public ImageView img_splash;
    public FirebaseAnalytics mFirebaseAnalytics;
    public FirebaseRemoteConfig mFirebaseRemoteConfig;
    /**
     * Installed versionCode, read in onCreate. It stays 0 if the lookup fails, and then any
     * positive APP_VERSION brings up the update dialog.
     */
    public int version;

    private void fetchWelcome() {
        // fetchAndActivate applies the fetched values before this listener runs. Within the 3600 s
        // minimum interval, cached values are reused instead of a network fetch.
        mFirebaseRemoteConfig.fetchAndActivate()
                .addOnCompleteListener(this, new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(@NonNull Task<Boolean> task) {
                        if (task.isSuccessful()) {
                            boolean status = mFirebaseRemoteConfig.getBoolean("APP_STATUS");
                            String status_msg = mFirebaseRemoteConfig.getString("APP_STATUS_MSG");
                            String message = mFirebaseRemoteConfig.getString("APP_UPDATE_MSG");
                            // Assigned before any branch, so the value is already set whichever
                            // dialog or path follows.
                            ApiClient.baseUrl = mFirebaseRemoteConfig.getString("BASE_URL");
                            int app_version = (int) mFirebaseRemoteConfig.getLong("APP_VERSION");
                            String splash_image = mFirebaseRemoteConfig.getString("SPLASH_IMAGE");
                            final String UPDATE_APP_URL = mFirebaseRemoteConfig.getString("UPDATE_APP_URL");
                            Picasso.get().load(splash_image).error(R.drawable.ic_splash).placeholder(R.drawable.ic_splash).into(img_splash);

                            Bundle bundle = new Bundle();
                            bundle.putString("content_type", "BASE_URL");
                            mFirebaseAnalytics.logEvent("select_content", bundle);

                            // The version check wins over APP_STATUS. Example: installed 5 with
                            // config 6 gives the update dialog even when APP_STATUS is false.
                            // Config 5 or lower moves on to the status check.
                            if (version < app_version) {
                                new AlertDialog.Builder(SplashActivity.this)
                                        .setTitle(getResources().getString(R.string.app_name)).setMessage(message).setPositiveButton(R.string.update, new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        // Both update-dialog buttons finish this activity, so an
                                        // outdated install never reaches MainActivity from here.
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(UPDATE_APP_URL)));
                                        finish();
                                    }
                                })
                                        .setNegativeButton(R.string.exit, new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                finish();
                                            }
                                        })
                                        .setIcon(R.mipmap.ic_launcher).setCancelable(false).show();
                            } else if (!status) {
                                // When APP_STATUS is false, APP_STATUS_MSG is shown in a
                                // non-cancelable dialog whose only button closes the app screen.
                                new AlertDialog.Builder(SplashActivity.this.context)
                                        .setTitle(getResources().getString(R.string.app_name)).setMessage(status_msg).setPositiveButton(SplashActivity.this.getString(R.string.str_okay), new DialogInterface.OnClickListener() {
                                    @Override
                                    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        finish();
                                    }
                                }).setIcon(R.mipmap.ic_launcher).setCancelable(false).show();
                            } else {
                                // Reset because an earlier onStop may have cleared it before this
                                // resume.
                                isRunning = true;
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (isRunning) {
                                            Intent intent = new Intent(context, MainActivity.class);
                                            // Clearing the task removes the splash screen from the
                                            // back stack, so back from MainActivity does not
                                            // return here.
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(intent);
                                            finish();
                                        }
                                    }
                                }, 500);
                            }
                        } else {
                            // On a failed fetch the user stays on the splash screen with a toast,
                            // and no navigation happens until the next resume.
                            Toast.makeText(SplashActivity.this, getString(R.string.check_internet) + " | " + task.getException().getMessage() + " | " + task.getException().toString(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_splash);
        context = this;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        try {
            // If the package lookup throws, the stack trace is printed and version keeps its
            // default.
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        img_splash = findViewById(R.id.img_splash);
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        // Fetches are throttled to one per 3600 seconds; within that window, activated values come
        // from the cache.
        mFirebaseRemoteConfig.setConfigSettings(new FirebaseRemoteConfigSettings.Builder().setMinimumFetchIntervalInSeconds(3600L).build());
        // Keys that were never fetched fall back to the values in remote_config_defaults.
        mFirebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so leaving and returning repeats the whole check and posts the
        // delayed start again.
        fetchWelcome();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Leaving within the 500 ms delay cancels the pending start of MainActivity.
        isRunning = false;
    }
}
