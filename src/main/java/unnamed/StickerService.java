/*
 * Declares the two GET calls, resolved against the client's base URL: packs, and stickers with
 * both ids as query parameters, e.g. stickers?category_id=1&subcategory_id=112.
 */
package unnamed;

import com.zenroro.sad.funny.models.PacksModel;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The sticker API's calls.
 */
public interface StickerService {
    @GET("packs")
    Call<PacksModel> getPacks();

    @GET("stickers")
    Call<ApiResponse> getStickers(@Query("category_id") String categoryId, @Query("subcategory_id") String subcategoryId);
}
