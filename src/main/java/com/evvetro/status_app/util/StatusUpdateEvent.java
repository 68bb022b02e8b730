/*
 * Carries one status's changed like and view counts, all as strings, to the screens that listen
 * for it. The getters come in alias pairs that return the same field (getAction and getUpdateType,
 * getStatusId and getId, getIsLiked and getLiked), so a listener gets identical values whichever
 * name it uses.
 */
package com.evvetro.status_app.util;

/** A status's counts changed. action: "like", "view" or "all". */
public class StatusUpdateEvent {

    private final String action;
    private final String statusId;
    private final String statusType;
    private final String likeCount;
    /**
     * Kept as text, not a boolean, like the counts beside it.
     */
    private final String isLiked;
    private final String viewCount;

    public StatusUpdateEvent(String action, String statusId, String statusType, String likeCount,
                             String isLiked, String viewCount) {
        this.action = action;
        this.statusId = statusId;
        this.statusType = statusType;
        this.likeCount = likeCount;
        this.isLiked = isLiked;
        this.viewCount = viewCount;
    }

    public String getAction() { return action; }
    public String getUpdateType() { return action; }
    public String getStatusId() { return statusId; }
    public String getId() { return statusId; }
    public String getStatusType() { return statusType; }
    public String getLikeCount() { return likeCount; }
    public String getIsLiked() { return isLiked; }
    public String getLiked() { return isLiked; }
    public String getViewCount() { return viewCount; }
}
