/*
 * The constructor takes a page string and keeps nothing.
 */
package com.evvetro.status_app.util;

public class PageModel {

    public PageModel(String page) {
    }
}
