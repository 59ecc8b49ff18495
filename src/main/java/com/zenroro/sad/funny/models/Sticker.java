/*
 * Holds a downloaded sticker's file name and Uri, the Uri kept as a string so Gson can store it
 * and parsed again on each getUri call.
 */
package com.zenroro.sad.funny.models;

import android.net.Uri;

/**
 * One downloaded sticker: its file name under filesDir/<pack identifier>/ and its file Uri.
 */
public class Sticker {
    private final String imageFileName;
    private final String uri;

    public Sticker(String imageFileName, Uri uri) {
        this.imageFileName = imageFileName;
        this.uri = uri.toString();
    }

    public String getImageFileName() {
        return imageFileName;
    }

    public Uri getUri() {
        return Uri.parse(uri);
    }
}
