package com.evvetro.status_app.util;

/** Posted when a status's favourite state changes; the lists showing that status update their row. */
public class LikeEvent {

    private final String id;
    private final String layoutType;
    private final String favourite;
    private final String statusType;

    public LikeEvent(String id, String layoutType, String favourite, String statusType) {
        this.id = id;
        this.layoutType = layoutType;
        this.favourite = favourite;
        this.statusType = statusType;
    }

    /**
     * getId() and getStatusId() both return the same id.
     */
    public String getId() { return id; }
    public String getStatusId() { return id; }
    public String getStatusType() { return statusType; }
    public String getFavourite() { return favourite; }
}
