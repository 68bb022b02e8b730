package com.evvetro.status_app.util;

/**
 * Posted when the viewer favourites or unfavourites a status: the single-status viewer's
 * spelling of {@link LikeEvent}, so the lists that follow LikeEvent update their row from it too.
 */
public class FavouriteEvent extends LikeEvent {

    /**
     * The arguments are passed on in the same order, so getFavourite() returns the favourite given
     * here.
     */
    public FavouriteEvent(String id, String layoutType, String favourite, String statusType) {
        super(id, layoutType, favourite, statusType);
    }
}
