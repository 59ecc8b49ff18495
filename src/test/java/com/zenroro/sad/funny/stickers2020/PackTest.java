/*
 * Tests FinalActivity, the screen of one sticker pack, against a local StickerApiServer built from
 * the sample data: loading the stickers, downloading their images into the app's files folder,
 * reopening a stored pack and the hand-off to WhatsApp. openPack sends the extras that the home
 * screen sends for a sub-category, then waits for the sticker adapter or a toast. download then
 * taps the download icon and waits for its toast. Native graphics mode has bitmaps decoded and
 * encoded by real graphics code, so downloaded images end up as real PNG files.
 */
package com.zenroro.sad.funny.stickers2020;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;

import apiserver.StickerApiServer;
import unnamed.ApiClient;
import unnamed.StickerPackStore;

/** Jobs 4 to 7: the pack screen, its download, the stored pack and WhatsApp's part. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PackTest {
    private StickerApiServer server;

    /** WhatsApp's whitelist check, answering that it has added every pack. */
    public static class WhatsAppWhitelist extends android.content.ContentProvider {
        public boolean onCreate() { return true; }
        /**
         * Every query, whatever its URI or selection, gets one row whose result column is 1.
         */
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"result"});
            cursor.addRow(new Object[]{1});
            return cursor;
        }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues v) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void setUp() throws Exception {
        Host.installProviders();
        server = Host.startServer(Host.SAMPLE_DATA);
        ApiClient.baseUrl = server.getUrl();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private FinalActivity openPack(int subcategoryId) throws Exception {
        // Category 1 and sub-category 101 pick the first sample pack, which has four stickers on
        // the server.
        Intent intent = new Intent().putExtra("category_id", 1).putExtra("subcategory_id", subcategoryId)
                .putExtra("catTitle", "Hearts").putExtra("catSubTitle", "Sad Funny Stickers");
        FinalActivity pack = Robolectric.buildActivity(FinalActivity.class, intent).setup().get();
        Host.waitFor(() -> pack.recyclePacks.getAdapter() != null || ShadowToast.getLatestToast() != null);
        return pack;
    }

    private FinalActivity download() throws Exception {
        FinalActivity pack = openPack(101);
        pack.imgDownload.performClick();
        Host.waitFor(() -> ShadowToast.getLatestToast() != null);
        return pack;
    }

    @Test
    public void showsTheStickersOfTheSubCategoryWithTheBanner() throws Exception {
        FinalActivity pack = openPack(101);
        // Four items come from the server here; after a download the stored pack lists three, as
        // checked below.
        assertEquals(4, pack.recyclePacks.getAdapter().getItemCount());
        assertEquals("Hearts", pack.txtPackName.getText().toString());
        assertEquals("Hearts", pack.getSupportActionBar().getTitle().toString());
        LinearLayout layout = pack.findViewById(R.id.ll_main);
        assertTrue(layout.getChildAt(layout.getChildCount() - 1) instanceof AdView);
    }

    @Test
    public void errorBranchesShowTheirToasts() throws Exception {
        // Sub-category 999 is not in the sample, so the server answers status 0 with an empty
        // list.
        FinalActivity pack = openPack(999);
        assertEquals(pack.getString(R.string.something_wrong), ShadowToast.getTextOfLatestToast());
        // Nothing to download: a tap on the icon starts no download.
        pack.imgDownload.performClick();
        Host.settle();
        // A dialog from this screen must already exist or this line fails; the check is that none
        // is showing after the tap.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // With the server stopped the connection fails, and the toast must equal check_internet
        // exactly.
        server.stop();
        openPack(101);
        assertEquals(pack.getString(R.string.check_internet), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void downloadWritesTheImagesAndStoresThePack() throws Exception {
        FinalActivity pack = download();
        for (int i = 0; i < 4; i++) {
            // Images land in a folder named after the sub-category, numbered from 0.
            assertTrue(new File(pack.getFilesDir(), "101/" + i + ".png").isFile());
        }
        assertEquals(View.VISIBLE, pack.btnAdd.getVisibility());
        assertEquals(View.GONE, pack.imgDownload.getVisibility());
        // Four files but three stored stickers: the metadata check in the WhatsApp test expects
        // 0.png as the pack icon.
        assertEquals(3, new StickerPackStore(pack).getStickerPack("101").getStickers().size());
    }

    @Test
    public void downloadWhereEveryImageFailsLeavesNoPack() throws Exception {
        FinalActivity pack = openPack(101);
        // Stopped after the list loaded, so every image request fails.
        server.stop();
        pack.imgDownload.performClick();
        Host.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.GONE, pack.btnAdd.getVisibility());
        // With no image written, nothing is stored under the sub-category id.
        assertNull(new StickerPackStore(pack).getStickerPack("101"));
    }

    @Test
    public void packFolderWithoutAStoredPackIsFetchedAgain() throws Exception {
        // A bare folder 101 with no pack in the store must not count as downloaded: the list still
        // comes from the server with its four stickers, and there is no add button.
        new File(RuntimeEnvironment.getApplication().getFilesDir(), "101").mkdir();
        FinalActivity pack = openPack(101);
        assertEquals(4, pack.recyclePacks.getAdapter().getItemCount());
        assertEquals(View.GONE, pack.btnAdd.getVisibility());
    }

    @Test
    public void reopenedPackComesFromTheStoreWithoutTheServer() throws Exception {
        download();
        server.stop();
        FinalActivity pack = openPack(101);
        // Three items, the stored pack's stickers, come back with the server down.
        assertEquals(3, pack.recyclePacks.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, pack.btnAdd.getVisibility());
        assertEquals(View.GONE, pack.imgDownload.getVisibility());
    }

    @Test
    public void whatsAppReadsThePackAndItsAnswerSwitchesTheButtons() throws Exception {
        FinalActivity pack = download();
        pack.btnAdd.performClick();
        // ForResult keeps the request, so receiveResult below can answer it.
        Intent enable = shadowOf(pack).getNextStartedActivityForResult().intent;
        assertEquals("com.whatsapp.intent.action.ENABLE_STICKER_PACK", enable.getAction());

        // WhatsApp's part: it reads the pack through the provider that the intent names.
        ContentResolver resolver = pack.getContentResolver();
        // The authority and id come from the intent's extras, as WhatsApp reads them.
        String base = "content://" + enable.getStringExtra(FinalActivity.EXTRA_STICKER_PACK_AUTHORITY) + "/";
        String id = enable.getStringExtra(FinalActivity.EXTRA_STICKER_PACK_ID);
        try (Cursor metadata = resolver.query(Uri.parse(base + "metadata/" + id), null, null, null, null)) {
            assertTrue(metadata.moveToFirst());
            assertEquals("Hearts", metadata.getString(metadata.getColumnIndexOrThrow("sticker_pack_name")));
            assertEquals("0.png", metadata.getString(metadata.getColumnIndexOrThrow("sticker_pack_icon")));
        }
        try (Cursor stickers = resolver.query(Uri.parse(base + "stickers/" + id), null, null, null, null)) {
            assertEquals(3, stickers.getCount());
            assertTrue(stickers.moveToFirst());
            // Column 0 of the stickers cursor is a file name; reading one byte shows the provider
            // serves the asset.
            try (InputStream in = resolver.openInputStream(Uri.parse(base + "stickers_asset/" + id + "/" + stickers.getString(0)))) {
                assertTrue(in.read() >= 0);
            }
        }

        // Not added yet: the add button stays.
        shadowOf(pack).receiveResult(enable, Activity.RESULT_CANCELED, null);
        assertEquals(View.VISIBLE, pack.btnAdd.getVisibility());

        // Registered only now, so the RESULT_OK below is checked against a whitelist that reports
        // the pack as added.
        Robolectric.setupContentProvider(WhatsAppWhitelist.class, "com.whatsapp.provider.sticker_whitelist_check");
        shadowOf(pack).receiveResult(enable, Activity.RESULT_OK, null);
        assertEquals(View.GONE, pack.btnAdd.getVisibility());
        assertEquals(View.VISIBLE, pack.btnAdded.getVisibility());
        // The test also expects the interstitial ad not to be loaded after the pack is added.
        assertFalse(pack.mInterstitialAd.isLoaded());
    }

    @Test
    public void menuClosesTheScreenOrOpensTheStorePage() throws Exception {
        FinalActivity pack = openPack(101);
        shadowOf(pack).clickMenuItem(R.id.action_fav);
        // On this screen action_fav opens the store page, unlike on the home screen, where it
        // opens FavoriteActivity.
        assertEquals("https://play.google.com/store/apps/details?id=" + pack.getPackageName(), shadowOf(pack).getNextStartedActivity().getDataString());
        shadowOf(pack).clickMenuItem(android.R.id.home);
        // android.R.id.home, the up button, must finish the screen.
        assertTrue(pack.isFinishing());
    }
}
