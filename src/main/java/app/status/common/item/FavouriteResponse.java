/*
 * Gson model of a favourite toggle reply: the ApiResponse fields plus the new favourite state as a
 * string.
 */
package app.status.common.item;

import com.google.gson.annotations.SerializedName;

import app.feed.response.ApiResponse;

public class FavouriteResponse extends ApiResponse {

    /** The new state, "true" or "false". */
    @SerializedName("is_favourite")
    private String isFavourite;

    public String getIsFavourite() { return isFavourite; }
}
