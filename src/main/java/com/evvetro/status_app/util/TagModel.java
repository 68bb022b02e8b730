/*
 * The constructor takes a tag string and keeps nothing.
 */
package com.evvetro.status_app.util;

public class TagModel {

    public TagModel(String tag) {
    }
}
