package com.evvetro.status_app.util;

/** The profile photo sheet's result: a picked image's path, or a request to remove the photo. */
public class ProfileImageEvent {

    private final String message;
    private final String imagePath;
    private final boolean picked;
    private final boolean removed;

    /**
     * picked and removed are separate flags. imagePath is the result only when picked is true.
     */
    public ProfileImageEvent(String message, String imagePath, boolean picked, boolean removed) {
        this.message = message;
        this.imagePath = imagePath;
        this.picked = picked;
        this.removed = removed;
    }

    public String getImagePath() { return imagePath; }
    public boolean isPicked() { return picked; }
    public boolean isRemoved() { return removed; }
}
