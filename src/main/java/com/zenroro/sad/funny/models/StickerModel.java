/*
 * Describes a downloaded pack: the metadata StickerContentProvider hands out in its metadata rows,
 * plus a list of stickers grown with addSticker. StickerPackStore turns the whole object into JSON
 * by field name, so renaming a field changes the stored format and packs stored earlier lose that
 * value. The tray image's last path segment becomes the icon name the provider reports.
 */
package com.zenroro.sad.funny.models;

import android.content.Context;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * A downloaded sticker pack, as StickerPackStore keeps it and the content provider gives it to
 * WhatsApp. Uris are kept as strings so that the pack can be stored as JSON.
 */
public class StickerModel {
    /**
     * Also the key in StickerPackStore and the folder name under filesDir; FavoriteActivity parses
     * it as an int, so it must be a decimal number such as "7".
     */
    private final String identifier;
    private final String name;
    private final String publisher;
    private final String trayImageUri;
    private final String publisherEmail;
    private final String publisherWebsite;
    private final String privacyPolicyWebsite;
    private final String licenseAgreementWebsite;
    private final String androidPlayStoreLink;
    /**
     * Starts empty; getStickers hands out this same list, so adding to it changes the pack.
     */
    private final List<Sticker> stickers = new ArrayList<>();

    public StickerModel(String identifier, String name, String publisher, Uri trayImageUri, String publisherEmail,
                        String publisherWebsite, String privacyPolicyWebsite, String licenseAgreementWebsite,
                        String androidPlayStoreLink, Context context) {
        this.identifier = identifier;
        this.name = name;
        this.publisher = publisher;
        this.trayImageUri = trayImageUri.toString();
        this.publisherEmail = publisherEmail;
        this.publisherWebsite = publisherWebsite;
        this.privacyPolicyWebsite = privacyPolicyWebsite;
        this.licenseAgreementWebsite = licenseAgreementWebsite;
        this.androidPlayStoreLink = androidPlayStoreLink;
    }

    public void addSticker(Uri uri, Context context) {
        // The file name is the Uri's last segment, e.g. a Uri ending in /7/1.png gives "1.png",
        // which the provider lists and later opens under filesDir/7/.
        stickers.add(new Sticker(uri.getLastPathSegment(), uri));
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getName() {
        return name;
    }

    public String getPublisher() {
        return publisher;
    }

    public Uri getTrayImageUri() {
        return Uri.parse(trayImageUri);
    }

    public String getPublisherEmail() {
        return publisherEmail;
    }

    public String getPublisherWebsite() {
        return publisherWebsite;
    }

    public String getPrivacyPolicyWebsite() {
        return privacyPolicyWebsite;
    }

    public String getLicenseAgreementWebsite() {
        return licenseAgreementWebsite;
    }

    public String getAndroidPlayStoreLink() {
        return androidPlayStoreLink;
    }

    public List<Sticker> getStickers() {
        return stickers;
    }
}
