/*
 * Checks each WhatsApp app's whitelist provider in turn for this app's authority and a pack
 * identifier, stopping at the first that says yes.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.zenroro.sad.funny.stickers2020.StickerContentProvider;

/**
 * Asks WhatsApp (the consumer and the business app) whether it has added a sticker pack.
 */
public class WhitelistUtils {
    private static final String[] WHITELIST_CHECK_AUTHORITIES = {
            "com.whatsapp.provider.sticker_whitelist_check",
            "com.whatsapp.w4b.provider.sticker_whitelist_check"
    };

    /**
     * True when either app answers result 1. No app answering means the pack is not added.
     */
    public static boolean isWhitelisted(Context context, String identifier) {
        // The consumer app is asked first.
        for (String authority : WHITELIST_CHECK_AUTHORITIES) {
            Uri uri = new Uri.Builder().scheme("content").authority(authority).appendPath("is_whitelisted")
                    .appendQueryParameter("authority", StickerContentProvider.AUTHORITY)
                    .appendQueryParameter("identifier", identifier).build();
            // A missing app gives a null cursor, which try-with-resources allows; the cursor is
            // closed either way.
            try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
                // getColumnIndexOrThrow throws IllegalArgumentException if the answer has no
                // result column.
                if (cursor != null && cursor.moveToFirst() && cursor.getInt(cursor.getColumnIndexOrThrow("result")) == 1) {
                    return true;
                }
            }
        }
        return false;
    }
}
