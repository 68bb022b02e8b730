/*
 * Gson model of the reward-points reply: the user's points total, the redeem minimum, the point
 * value and currency, the payment modes and the RedeemItem rows. Every number arrives as a string,
 * so it must be parsed before any arithmetic or comparison.
 */
package app.feed.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import app.feed.item.RedeemItem;

/** user_reward_points. */
public class RewardPointsResponse extends ApiResponse {

    @SerializedName("total_points")
    private String totalPoints;
    @SerializedName("min_redeem_points")
    private String minRedeemPoints;
    @SerializedName("point_value")
    private String pointValue;
    @SerializedName("currency")
    private String currency;
    @SerializedName("payment_modes")
    private List<String> paymentModes = new ArrayList<>();
    @SerializedName("redeem_list")
    private List<RedeemItem> redeemList = new ArrayList<>();

    public String getTotalPoints() { return totalPoints; }
    public String getMinRedeemPoints() { return minRedeemPoints; }
    public String getPointValue() { return pointValue; }
    public String getCurrency() { return currency; }
    public List<String> getPaymentModes() { return paymentModes; }
    public List<RedeemItem> getRedeemList() { return redeemList; }
}
