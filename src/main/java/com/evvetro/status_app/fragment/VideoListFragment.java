/*
 * Supplies the shared paged status list with user_status_list for the user in the id argument, and
 * sends login_user as "true" only when that user is the one signed in.
 */
package com.evvetro.status_app.fragment;

import com.google.gson.JsonObject;

/** A user's statuses (arg id) from user_status_list, shown inside ProfileFragment. */
public class VideoListFragment extends PagedStatusFragment {

    @Override
    protected String methodName() {
        return "user_status_list";
    }

    @Override
    protected void addParams(JsonObject params) {
        String id = getArguments().getString("id");
        params.addProperty("other_user_id", id);
        params.addProperty("login_user", session.isLoggedIn() && session.getProfileId().equals(id) ? "true" : "false");
    }
}
