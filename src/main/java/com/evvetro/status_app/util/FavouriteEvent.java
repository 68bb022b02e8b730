package com.evvetro.status_app.util;

/** Posted when the viewer favourites or unfavourites a status. */
public class FavouriteEvent {

    private final String id;
    private final String statusLayout;
    private final String isFavourite;
    private final String statusType;

    public FavouriteEvent(String id, String statusLayout, String isFavourite, String statusType) {
        this.id = id;
        this.statusLayout = statusLayout;
        this.isFavourite = isFavourite;
        this.statusType = statusType;
    }
}
