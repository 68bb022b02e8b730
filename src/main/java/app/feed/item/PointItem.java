/*
 * Maps one points activity row: its type, title, point amount, date and time. All values are
 * strings as sent, so summing points needs parsing before any arithmetic.
 */
package app.feed.item;

import com.google.gson.annotations.SerializedName;

/** A point row (also a redeem-history row and a points_list entry of app_settings). */
public class PointItem {

    @SerializedName("activity_type")
    private String activityType;
    @SerializedName("activity_title")
    private String activityTitle;
    @SerializedName("points")
    private String points;
    @SerializedName("date")
    private String date;
    @SerializedName("time")
    private String time;

    public String getActivityType() { return activityType; }
    public String getActivityTitle() { return activityTitle; }
    public String getPoints() { return points; }
    public String getDate() { return date; }
    public String getTime() { return time; }
}
