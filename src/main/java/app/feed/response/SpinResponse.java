/*
 * Gson model shared by both spin replies. Each field is a string, and a key that a given reply
 * lacks leaves its field null.
 */
package app.feed.response;

import com.google.gson.annotations.SerializedName;

/** user_spin_info and user_spin. */
public class SpinResponse extends ApiResponse {

    @SerializedName("spins_left")
    private String spinsLeft;
    @SerializedName("total_points")
    private String totalPoints;
    @SerializedName("spin_index")
    private String spinIndex;
    @SerializedName("won_points")
    private String wonPoints;

    public String getSpinsLeft() { return spinsLeft; }
    public String getTotalPoints() { return totalPoints; }
    public String getSpinIndex() { return spinIndex; }
    public String getWonPoints() { return wonPoints; }
}
