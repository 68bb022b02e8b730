/*
 * Gson model for the profile status reply: the ApiResponse fields plus a verification status code
 * string and the user's name, both null when the reply omits them.
 */
package app.data.remote.model;

import com.google.gson.annotations.SerializedName;

import app.feed.response.ApiResponse;

/** profile_status: the account-verification state ("3" never asked, "0" pending, "1" verified, "2" rejected). */
public class StatusResponse extends ApiResponse {

    @SerializedName("verification_status")
    private String verificationStatus;
    @SerializedName("user_name")
    private String name;

    public String getVerificationStatus() { return verificationStatus; }
    public String getName() { return name; }
}
