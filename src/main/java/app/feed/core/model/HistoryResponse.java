/*
 * Gson model for a point history reply: the ApiResponse fields plus a data list that starts empty
 * and stays empty when the reply has no data key.
 */
package app.feed.core.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import app.feed.item.PointItem;
import app.feed.response.ApiResponse;

/** user_redeem_points_history: the point rows of one redeem. */
public class HistoryResponse extends ApiResponse {

    @SerializedName("data")
    private List<PointItem> data = new ArrayList<>();

    public List<PointItem> getData() { return data; }
}
