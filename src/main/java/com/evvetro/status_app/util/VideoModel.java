/*
 * The constructor takes a video id and keeps nothing.
 */
package com.evvetro.status_app.util;

public class VideoModel {

    public VideoModel(String videoId) {
    }
}
