/*
 * Each row deserializes as a full UserProfileResponse, so it also has the ApiResponse fields; any
 * key a row does not carry leaves that field at its default.
 */
package app.feed.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import app.status.api.model.UserProfileResponse;

/** user_following_list, user_follower_list and search_user: rows of user keys. */
public class UserListResponse extends ApiResponse {

    @SerializedName("user_list")
    private List<UserProfileResponse> userList = new ArrayList<>();

    public List<UserProfileResponse> getUserList() { return userList; }
}
