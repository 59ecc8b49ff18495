/*
 * Launches SplashActivity with different remote config values and checks where it goes:
 * MainActivity with the base URL copied into ApiClient, an update dialog, a blocking message, or a
 * check-internet toast. Each test writes or clears the config first, since it is read through a
 * system property that outlives a test. launch waits until a dialog, a toast or a started activity
 * shows up.
 */
package com.zenroro.sad.funny.stickers2020;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.ApiClient;

/** Job 1: the launch screen's four outcomes. The installed versionCode is 1. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Before
    public void setUp() {
        Host.installProviders();
    }

    private SplashActivity launch() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // peekNextStartedActivity leaves the intent queued, so the tests can still take it with
        // getNextStartedActivity.
        Host.waitFor(() -> ShadowDialog.getLatestDialog() != null || ShadowToast.getLatestToast() != null
                || shadowOf(splash).peekNextStartedActivity() != null);
        return splash;
    }

    @Test
    public void opensMainActivityWithTheBaseUrl() throws Exception {
        // The URL is only copied into ApiClient.baseUrl; MainActivity is never built here, so
        // nothing connects to it.
        Host.remoteConfig("{\"BASE_URL\": \"http://127.0.0.1:9/\"}");
        SplashActivity splash = launch();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://127.0.0.1:9/", ApiClient.baseUrl);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void olderVersionShowsTheUpdateDialogEvenWhenTheStatusIsFalse() throws Exception {
        // APP_VERSION is above the installed one, and the test expects the update dialog to win
        // over the false status.
        Host.remoteConfig("{\"APP_VERSION\": 2, \"APP_STATUS\": false, \"UPDATE_APP_URL\": \"https://example.com/update\"}");
        SplashActivity splash = launch();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the click's work run before the started intent is read.
        Host.settle();
        Intent update = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, update.getAction());
        assertEquals("https://example.com/update", update.getDataString());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void falseStatusShowsABlockingDialogAndStays() throws Exception {
        Host.remoteConfig("{\"APP_STATUS\": false, \"APP_STATUS_MSG\": \"Closed for repairs\"}");
        SplashActivity splash = launch();
        Host.settle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Closed for repairs", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void failedFetchShowsCheckInternetAndStays() throws Exception {
        // With no config source, the fetch is expected to fail.
        System.clearProperty(FirebaseRemoteConfig.URL_PROPERTY);
        SplashActivity splash = launch();
        Host.settle();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(splash.getString(R.string.check_internet)));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
