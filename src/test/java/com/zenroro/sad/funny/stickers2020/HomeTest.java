/*
 * Exercises MainActivity under Robolectric against a local StickerApiServer built from the sample
 * data, pointing the static ApiClient.baseUrl at it before each test and stopping it after.
 * openHome builds the screen, pumps the main looper until the pack list has an adapter or a toast
 * appears, then settles so rows bind and images load. Tests that need other answers start their
 * own server or change baseUrl before calling openHome.
 */
package com.zenroro.sad.funny.stickers2020;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import apiserver.StickerApiServer;
import unnamed.ApiClient;

/** Jobs 2, 9, 12 and 13 on the home screen, against the API server's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private StickerApiServer server;

    @Before
    public void setUp() throws Exception {
        // Registered before the activity is built, so the Picasso and sticker providers exist once
        // the screen starts.
        Host.installProviders();
        server = Host.startServer(Host.SAMPLE_DATA);
        ApiClient.baseUrl = server.getUrl();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private MainActivity openHome() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Either outcome ends the wait, so one helper serves the success and the error tests; on
        // timeout waitFor returns quietly and the assertions after it fail instead.
        Host.waitFor(() -> main.recycleStickerPacks.getAdapter() != null || ShadowToast.getLatestToast() != null);
        Host.settle();
        return main;
    }

    @Test
    public void listsCategoriesWithTwoOrMoreSubCategoriesAtMostTenCellsEach() throws Exception {
        MainActivity main = openHome();
        RecyclerView list = main.recycleStickerPacks;
        // The sample's single-pack category is dropped.
        assertEquals(2, list.getAdapter().getItemCount());
        RecyclerView.ViewHolder loveRow = list.findViewHolderForAdapterPosition(0);
        RecyclerView cells = loveRow.itemView.findViewById(R.id.recyclePacks);
        // The assertions expect ten cells and a visible txtViewAll on the first row, and a hidden
        // txtViewAll on the second.
        assertEquals(10, cells.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, loveRow.itemView.findViewById(R.id.txtViewAll).getVisibility());
        View funnyRow = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(View.GONE, funnyRow.findViewById(R.id.txtViewAll).getVisibility());

        // Tapping the first cell must start FinalActivity with the ids and title of the first
        // sample sub-category, which PackTest.openPack also passes.
        cells.getChildAt(0).findViewById(R.id.linearCell).performClick();
        Intent pack = shadowOf(main).getNextStartedActivity();
        assertEquals(FinalActivity.class.getName(), pack.getComponent().getClassName());
        assertEquals(1, pack.getIntExtra("category_id", 0));
        assertEquals(101, pack.getIntExtra("subcategory_id", 0));
        assertEquals("Hearts", pack.getStringExtra("catTitle"));
        // "Example Studio" packs show the app name as owner.
        assertEquals(main.getString(R.string.app_name), pack.getStringExtra("catSubTitle"));
    }

    @Test
    public void errorBranchesShowTheirToasts() throws Exception {
        File empty = Files.createTempDirectory("api").toFile();
        // An empty categories array makes the server answer status 1 with the message checked
        // below, which the screen is expected to toast.
        Files.write(new File(empty, "data.json").toPath(), "{\"categories\": []}".getBytes());
        StickerApiServer emptyServer = Host.startServer(empty);
        ApiClient.baseUrl = emptyServer.getUrl();
        openHome();
        assertEquals("No sticker packs yet", ShadowToast.getTextOfLatestToast());
        emptyServer.stop();

        // Only categories of one sub-category: all are dropped.
        Files.write(new File(empty, "data.json").toPath(), "{\"categories\": [{\"id\": 3, \"category_name\": \"One\", \"sub_categories\": [{\"id\": 1, \"title\": \"A\", \"subtitle\": \"B\", \"stickers\": []}]}]}".getBytes());
        // A new server is needed because StickerApiServer reads data.json only in its constructor.
        emptyServer = Host.startServer(empty);
        ApiClient.baseUrl = emptyServer.getUrl();
        MainActivity main = openHome();
        assertEquals(main.getString(R.string.no_record), ShadowToast.getTextOfLatestToast());
        emptyServer.stop();

        // No body (a 404) counts as a status other than 1.
        ApiClient.baseUrl = server.getUrl() + "images/";
        // The server's image handler keeps only the last path segment, finds no such file and
        // answers 404 with a plain-text body.
        openHome();
        assertEquals(main.getString(R.string.something_wrong), ShadowToast.getTextOfLatestToast());

        // emptyServer was stopped above, so nothing listens on its port and the request itself
        // fails.
        ApiClient.baseUrl = emptyServer.getUrl();
        openHome();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(main.getString(R.string.check_internet)));
    }

    @Test
    public void emptyBaseUrlFetchesItInsteadOfLoadingPacks() throws Exception {
        ApiClient.baseUrl = "";
        Host.remoteConfig("{\"BASE_URL\": \"" + server.getUrl() + "\"}");
        MainActivity main = openHome();
        // The adapter stays null, so unless a toast appears waitFor runs all 500 steps before
        // these checks.
        assertNull(main.recycleStickerPacks.getAdapter());
        assertEquals(server.getUrl(), ApiClient.baseUrl);
    }

    @Test
    public void menuItemsOpenTheirPages() throws Exception {
        MainActivity main = openHome();
        // Each click queues one started intent and getNextStartedActivity removes it, so each
        // assertion reads the intent of the click just above it.
        shadowOf(main).clickMenuItem(R.id.action_rate);
        assertEquals("https://play.google.com/store/apps/details?id=" + main.getPackageName(), shadowOf(main).getNextStartedActivity().getDataString());
        shadowOf(main).clickMenuItem(R.id.action_share);
        Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("id=com.zenroro.sad.funny.stickers2020"));
        shadowOf(main).clickMenuItem(R.id.action_privacy);
        assertEquals(main.getString(R.string.privacy_url), shadowOf(main).getNextStartedActivity().getDataString());
        shadowOf(main).clickMenuItem(R.id.action_more_apps);
        assertTrue(shadowOf(main).getNextStartedActivity().getDataString().endsWith("developer?id=" + main.getString(R.string.developer_ac)));
        shadowOf(main).clickMenuItem(R.id.action_fav);
        assertEquals(FavoriteActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void secondBackPressWithinTwoSecondsExits() throws Exception {
        MainActivity main = openHome();
        main.onBackPressed();
        assertFalse(main.isFinishing());
        // Each step advances the looper clock by 50 ms, so a two-second reset of the flag takes
        // about 40 steps.
        Host.waitFor(() -> !main.doubleBackToExitPressedOnce);
        main.onBackPressed();
        assertFalse(main.isFinishing());
        // This press comes right after the previous one, inside the window, so the screen must
        // finish.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void bannerClosesTheHomeLayout() throws Exception {
        MainActivity main = openHome();
        LinearLayout layout = main.findViewById(R.id.ll_main);
        assertTrue(layout.getChildAt(layout.getChildCount() - 1) instanceof AdView);
    }
}
