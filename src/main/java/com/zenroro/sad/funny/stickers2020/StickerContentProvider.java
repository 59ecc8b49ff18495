package com.zenroro.sad.funny.stickers2020;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.zenroro.sad.funny.models.Sticker;
import com.zenroro.sad.funny.models.StickerModel;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Collections;
import java.util.List;

import unnamed.StickerPackStore;

/**
 * Gives WhatsApp the downloaded sticker packs: their metadata and stickers from StickerPackStore,
 * and the image files under filesDir/<identifier>/.
 */
public class StickerContentProvider extends ContentProvider {
    public static final String AUTHORITY = "com.zenroro.sad.funny.stickers2020.stickercontentprovider";
    /**
     * Codes the MATCHER returns for the four path shapes; anything else gives UriMatcher.NO_MATCH.
     */
    private static final int METADATA = 1, METADATA_SINGLE_PACK = 2, STICKERS = 3, STICKERS_ASSET = 4;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(AUTHORITY, "metadata", METADATA);
        MATCHER.addURI(AUTHORITY, "metadata/*", METADATA_SINGLE_PACK);
        MATCHER.addURI(AUTHORITY, "stickers/*", STICKERS);
        MATCHER.addURI(AUTHORITY, "stickers_asset/*/*", STICKERS_ASSET);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        StickerPackStore store = new StickerPackStore(getContext());
        int match = MATCHER.match(uri);
        if (match == METADATA) {
            return getPackInfo(store.getStickerPacks());
        }
        // For metadata/<id> and stickers/<id> the last segment is the pack identifier; an
        // unmatched Uri is still looked up here before the exception below.
        StickerModel stickerPack = store.getStickerPack(uri.getLastPathSegment());
        if (match == METADATA_SINGLE_PACK) {
            return getPackInfo(stickerPack == null ? Collections.emptyList() : Collections.singletonList(stickerPack));
        } else if (match == STICKERS) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"sticker_file_name", "sticker_emoji"});
            if (stickerPack != null) {
                for (Sticker sticker : stickerPack.getStickers()) {
                    // Emoji are always empty strings; the file name is the one addSticker took
                    // from the sticker's Uri.
                    cursor.addRow(new Object[]{sticker.getImageFileName(), ""});
                }
            }
            return cursor;
        }
        // NO_MATCH and stickers_asset Uris both end here; files are served only by openAssetFile.
        throw new IllegalArgumentException("Unknown URI: " + uri);
    }

    private Cursor getPackInfo(List<StickerModel> stickerPacks) {
        MatrixCursor cursor = new MatrixCursor(new String[]{"sticker_pack_identifier", "sticker_pack_name",
                "sticker_pack_publisher", "sticker_pack_icon", "android_play_store_link", "ios_app_download_link",
                "sticker_pack_publisher_email", "sticker_pack_publisher_website",
                "sticker_pack_privacy_policy_website", "sticker_pack_license_agreement_website"});
        for (StickerModel pack : stickerPacks) {
            // The icon column holds only the tray file's name: a tray Uri ending in /7/0.png gives
            // "0.png", which WhatsApp opens as stickers_asset/7/0.png. The iOS link is always
            // empty.
            cursor.addRow(new Object[]{pack.getIdentifier(), pack.getName(), pack.getPublisher(),
                    pack.getTrayImageUri().getLastPathSegment(), pack.getAndroidPlayStoreLink(), "",
                    pack.getPublisherEmail(), pack.getPublisherWebsite(), pack.getPrivacyPolicyWebsite(),
                    pack.getLicenseAgreementWebsite()});
        }
        return cursor;
    }

    /**
     * Opens stickers_asset/<identifier>/<file name>.
     */
    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        if (MATCHER.match(uri) != STICKERS_ASSET) {
            throw new FileNotFoundException("Unknown URI: " + uri);
        }
        // Path segments of stickers_asset/7/1.png are stickers_asset, 7 and 1.png, so index 1 is
        // the pack folder and index 2 the file.
        List<String> segments = uri.getPathSegments();
        File file = new File(new File(getContext().getFilesDir(), segments.get(1)), segments.get(2));
        // The mode argument is ignored and the file always opens read-only; a missing file makes
        // ParcelFileDescriptor.open throw FileNotFoundException. Offset 0 with unknown length
        // serves the whole file.
        return new AssetFileDescriptor(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY), 0, AssetFileDescriptor.UNKNOWN_LENGTH);
    }

    @Override
    public String getType(Uri uri) {
        int match = MATCHER.match(uri);
        if (match == STICKERS_ASSET) {
            return "image/png";
        }
        // Built from the first path segment: metadata/7 gives
        // vnd.android.cursor.item/vnd.<AUTHORITY>.metadata, and stickers/7 gives
        // vnd.android.cursor.dir/vnd.<AUTHORITY>.stickers.
        return (match == METADATA_SINGLE_PACK ? "vnd.android.cursor.item/vnd." : "vnd.android.cursor.dir/vnd.") + AUTHORITY + "." + uri.getPathSegments().get(0);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("Not supported");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not supported");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not supported");
    }
}
