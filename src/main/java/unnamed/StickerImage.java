/*
 * Filled from the JSON key image_url by ApiClient's naming policy.
 */
package unnamed;

/**
 * One sticker of a pack as the API gives it.
 */
public class StickerImage {
    private String imageUrl;

    public String getImageUrl() {
        return imageUrl;
    }
}
