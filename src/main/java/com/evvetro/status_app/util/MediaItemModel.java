/*
 * The constructor takes three strings and stores none of them.
 */
package com.evvetro.status_app.util;

public class MediaItemModel {

    public MediaItemModel(String path, String thumbnail, String content) {
    }
}
