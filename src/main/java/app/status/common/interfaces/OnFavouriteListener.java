package app.status.common.interfaces;

/** Result of status_favourite: the new state ("true"/"false", or "" on failure) and the message. */
public interface OnFavouriteListener {

    /**
     * Check for the empty string before treating isFavourite as true or false.
     */
    void onFavourite(String isFavourite, String message);
}
