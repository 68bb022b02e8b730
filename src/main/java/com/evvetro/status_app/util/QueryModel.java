/*
 * The constructor takes a query string and keeps nothing.
 */
package com.evvetro.status_app.util;

public class QueryModel {

    public QueryModel(String query) {
    }
}
