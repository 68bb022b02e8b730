package com.evvetro.status_app.fragment;

import com.google.gson.JsonObject;

/**
 * The statuses of one category (args id, category_name, type) from cat_status_list. It fills the
 * main frame (launch type "category", AllCategoryFragment) or the home screen's feed frame.
 */
public class CategoryFragment extends PagedStatusFragment {

    @Override
    protected String methodName() {
        return "cat_status_list";
    }

    @Override
    protected void addParams(JsonObject params) {
        // Needs the "id" argument; without an arguments bundle getArguments() is null and this
        // throws.
        params.addProperty("cat_id", getArguments().getString("id"));
    }

    @Override
    protected String title() {
        return getArguments().getString("category_name");
    }
}
