/*
 * Gson model holding a status_list of FeedItems on top of the ApiResponse fields. The list starts
 * empty, so a reply without that key yields no rows.
 */
package app.feed.core.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import app.feed.model.FeedItem;
import app.feed.response.ApiResponse;

/** related_status and get_favourite_status; the rows are FeedItems, i.e. StatusItems. */
public class RelatedStatusesResponse extends ApiResponse {

    @SerializedName("status_list")
    private List<FeedItem> statusList = new ArrayList<>();

    public List<FeedItem> getStatusList() { return statusList; }
}
