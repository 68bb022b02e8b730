/*
 * Gson model of a status-list reply: the ApiResponse fields plus the status_list rows as
 * StatusItem objects.
 */
package app.feed.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import app.feed.item.StatusItem;

public class StatusListResponse extends ApiResponse {

    @SerializedName("status_list")
    private List<StatusItem> statusList = new ArrayList<>();

    public List<StatusItem> getStatusList() { return statusList; }
    /**
     * Alias of getStatusList; both return the same list object.
     */
    public List<StatusItem> getStatuses() { return statusList; }
}
