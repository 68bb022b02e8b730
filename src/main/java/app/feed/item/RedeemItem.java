/*
 * Maps one redemption request row through Gson: the points redeemed, the amount, the payment mode
 * and details, its status and the request date. Every value is kept as the raw string the reply
 * sends; none is parsed or checked here.
 */
package app.feed.item;

import com.google.gson.annotations.SerializedName;

/** A redeem request of user_reward_points. */
public class RedeemItem {

    @SerializedName("redeem_id")
    private String redeemId;
    @SerializedName("redeem_points")
    private String redeemPoints;
    @SerializedName("redeem_amount")
    private String redeemAmount;
    @SerializedName("payment_mode")
    private String paymentMode;
    @SerializedName("payment_detail")
    private String paymentDetail;
    @SerializedName("redeem_status")
    private String redeemStatus;
    @SerializedName("request_date")
    private String requestDate;

    public String getRedeemId() { return redeemId; }
    public String getRedeemPoints() { return redeemPoints; }
    public String getRedeemAmount() { return redeemAmount; }
    public String getPaymentMode() { return paymentMode; }
    public String getPaymentDetail() { return paymentDetail; }
    public String getRedeemStatus() { return redeemStatus; }
    public String getRequestDate() { return requestDate; }
}
