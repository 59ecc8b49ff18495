/*
 * Drives the View all and Favourites screens in Robolectric and checks the intent each one sends
 * to FinalActivity. The first test loads packs from a local server through MainActivity, then
 * opens CategoryActivity from the intent its View all button started; the second saves a pack
 * straight into StickerPackStore and opens FinalActivity from the Favourites row.
 */
package com.zenroro.sad.funny.stickers2020;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zenroro.sad.funny.models.StickerModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import apiserver.StickerApiServer;
import unnamed.ApiClient;
import unnamed.StickerPackStore;

/** Jobs 3 and 8: View all and Favourites lead on to the pack screen. */
@RunWith(RobolectricTestRunner.class)
public class CategoryFavoriteTest {

    @Test
    public void viewAllShowsEverySubCategoryAndOpensThePackAsAHomeCellDoes() throws Exception {
        Host.installProviders();
        StickerApiServer server = Host.startServer(Host.SAMPLE_DATA);
        // The static base URL must point at the test server before MainActivity is built.
        ApiClient.baseUrl = server.getUrl();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.waitFor(() -> main.recycleStickerPacks.getAdapter() != null);
        Host.settle();
        // The server stops before View all is tapped, since CategoryActivity makes no request: its
        // list arrives in the intent.
        server.stop();
        main.recycleStickerPacks.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.txtViewAll).performClick();

        CategoryActivity category = Robolectric.buildActivity(CategoryActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("Sad Love", category.getSupportActionBar().getTitle().toString());
        RecyclerView cells = category.recyclePacks;
        // All twelve sub-categories of the first category arrive through the intent.
        assertEquals(12, cells.getAdapter().getItemCount());
        // findViewHolderForAdapterPosition gives null for a cell not laid out, so the last cell is
        // scrolled into view first.
        cells.scrollToPosition(11);
        Host.settle();
        cells.findViewHolderForAdapterPosition(11).itemView.performClick();
        Intent pack = shadowOf(category).getNextStartedActivity();
        assertEquals(FinalActivity.class.getName(), pack.getComponent().getClassName());
        assertEquals(1, pack.getIntExtra("category_id", 0));
        assertEquals(112, pack.getIntExtra("subcategory_id", 0));
        assertEquals("Goodbye", pack.getStringExtra("catTitle"));
        // catSubTitle is the shown owner text, which for this cell is the app name.
        assertEquals(main.getString(R.string.app_name), pack.getStringExtra("catSubTitle"));
    }

    @Test
    public void favouritesListTheStoredPacksAndOpenOne() throws Exception {
        Host.installProviders();
        File folder = new File(RuntimeEnvironment.getApplication().getFilesDir(), "7");
        folder.mkdirs();
        // Null contexts are allowed since StickerModel never reads them; identifier "7" must be
        // numeric for the row's Integer.parseInt.
        StickerModel stored = new StickerModel("7", "Rain", "Maya", Uri.fromFile(new File(folder, "0.png")), "", "", null, null, "", null);
        stored.addSticker(Uri.fromFile(new File(folder, "1.png")), null);
        new StickerPackStore(RuntimeEnvironment.getApplication()).saveStickerPack(stored);

        FavoriteActivity favorites = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        // One row means the store held only the pack saved above.
        assertEquals(1, favorites.recyclePacks.getAdapter().getItemCount());
        View row = favorites.recyclePacks.findViewHolderForAdapterPosition(0).itemView;
        row.performClick();
        FinalActivity pack = Robolectric.buildActivity(FinalActivity.class, shadowOf(favorites).getNextStartedActivity()).setup().get();
        assertEquals("Rain", pack.txtPackName.getText().toString());
        // One item: the single sticker added above.
        assertEquals(1, pack.recyclePacks.getAdapter().getItemCount());
        assertNull(ShadowToast.getLatestToast());
    }
}
