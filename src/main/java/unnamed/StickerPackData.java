/*
 * Holds a pack's name, publisher details and list of remote stickers, each a URL, with setters so
 * code can fill or change them after creation.
 */
package unnamed;

import java.util.List;

/**
 * A sticker pack as the API gives it, before it is downloaded.
 */
public class StickerPackData {
    private String name;
    private String publisher;
    private String publisherEmail;
    private String publisherWebsite;
    private String privacyPolicyWebsite;
    /**
     * The stickers as remote URLs; setStickers keeps the list it is given rather than a copy.
     */
    private List<StickerImage> stickers;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPublisher() {
        return publisher;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public String getPublisherEmail() {
        return publisherEmail;
    }

    public void setPublisherEmail(String publisherEmail) {
        this.publisherEmail = publisherEmail;
    }

    public String getPublisherWebsite() {
        return publisherWebsite;
    }

    public void setPublisherWebsite(String publisherWebsite) {
        this.publisherWebsite = publisherWebsite;
    }

    public String getPrivacyPolicyWebsite() {
        return privacyPolicyWebsite;
    }

    public List<StickerImage> getStickers() {
        return stickers;
    }

    public void setStickers(List<StickerImage> stickers) {
        this.stickers = stickers;
    }
}
