/*
 * Saves and reads downloaded packs as Gson JSON in the private preferences file "sticker_packs",
 * one string per pack under its identifier, so saving a pack with an existing identifier replaces
 * it.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.zenroro.sad.funny.models.StickerModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The downloaded sticker packs, kept on the phone as JSON in shared preferences, keyed by the
 * pack identifier.
 */
public class StickerPackStore {
    private final SharedPreferences preferences;
    private final Gson gson = new Gson();

    public StickerPackStore(Context context) {
        preferences = context.getSharedPreferences("sticker_packs", Context.MODE_PRIVATE);
    }

    /**
     * FinalActivity saves after every download, also when nothing was downloaded and there is no
     * pack: then nothing is saved.
     */
    public void saveStickerPack(StickerModel stickerPack) {
        if (stickerPack != null) {
            // apply writes to disk in the background, but the in-memory preferences change at
            // once, so a store made right after in the same process sees the pack.
            preferences.edit().putString(stickerPack.getIdentifier(), gson.toJson(stickerPack)).apply();
        }
    }

    /**
     * Returns null when no pack is stored under the identifier.
     */
    public StickerModel getStickerPack(String identifier) {
        // getString gives null for an unknown key, and Gson turns a null string into a null
        // result.
        return gson.fromJson(preferences.getString(identifier, null), StickerModel.class);
    }

    public List<StickerModel> getStickerPacks() {
        List<StickerModel> stickerPacks = new ArrayList<>();
        for (Object json : preferences.getAll().values()) {
            // Every value in this file is cast to String, so the file must hold only pack JSON.
            stickerPacks.add(gson.fromJson((String) json, StickerModel.class));
        }
        return stickerPacks;
    }
}
