/*
 * Supplies the shared paged status list with the search_status method, sending the search_menu
 * argument as search_text and also using it as the screen title.
 */
package com.evvetro.status_app.fragment;

import com.google.gson.JsonObject;

/** The statuses matching a search (arg search_menu) from search_status. */
public class SearchFragment extends PagedStatusFragment {

    @Override
    protected String methodName() {
        return "search_status";
    }

    @Override
    protected void addParams(JsonObject params) {
        params.addProperty("search_text", getArguments().getString("search_menu"));
    }

    @Override
    protected String title() {
        return getArguments().getString("search_menu");
    }
}
