/*
 * Top level of the stickers answer as Gson fills it: a status code, a message and the
 * sub-category's stickers, each with one image URL.
 */
package unnamed;

import java.util.List;

/**
 * The API's answer for the stickers of one sub-category. A status of 1 means success.
 */
public class ApiResponse {
    private int status;
    private String message;
    private List<StickerImage> stickers;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public List<StickerImage> getStickers() {
        return stickers;
    }
}
