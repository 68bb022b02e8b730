/*
 * Loads a list of users one page at a time and appends each page to one shared list shown by a
 * single UserListAdapter. The type argument picks the request: search_user sends the search text,
 * while following and follower send the viewed user as other_user_id. onCreateView sets the title,
 * wires the scroll listener and loads page 1, and scrolling to the bottom raises page and loads
 * again. The loading and reachedEnd flags keep one request at a time and stop paging after an
 * empty page, and a null adapter means no page has arrived yet.
 */
package com.evvetro.status_app.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.VideoLucu.StatusVideoLucu.R;
import com.evvetro.status_app.activity.MainActivity;
import com.evvetro.status_app.util.AdManager;
import com.evvetro.status_app.util.RequestSigner;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import app.feed.adapter.UserListAdapter;
import app.feed.core.rest.ApiClient;
import app.feed.core.rest.ApiService;
import app.feed.response.UserListResponse;
import app.status.api.model.UserProfileResponse;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A paged list of users (args type = following / follower / search_user, user_id, search): the
 * followings or followers of user_id, or the users whose name matches search.
 */
public class UserListFragment extends Fragment {

    private AdManager session;
    private String type, userId, search;
    /**
     * Every page is added here; the adapter is given this same list, so adding rows and then
     * notifying is enough to show them.
     */
    private final List<UserProfileResponse> users = new ArrayList<>();
    private UserListAdapter adapter;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private TextView noDataText;
    /**
     * The next page to request; it starts at 1 and is only ever increased.
     */
    private int page = 1;
    /**
     * True while a request is pending; the scroll listener asks for no further page until a
     * callback clears it.
     */
    private boolean loading = false;
    /**
     * Set once a page comes back empty; after that the scroll listener asks for no more pages.
     */
    private boolean reachedEnd = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.paged_list_fragment, container, false);
        session = new AdManager(getActivity());
        type = getArguments().getString("type");
        userId = getArguments().getString("user_id");
        search = getArguments().getString("search");
        // The toolbar is a static field on MainActivity and may be null, so the title is set only
        // when it exists.
        if (MainActivity.toolbar != null) {
            // Any type other than search_user or following, such as follower, gets the followers
            // title.
            MainActivity.toolbar.setTitle(type.equals("search_user") ? search
                    : getString(type.equals("following") ? R.string.following : R.string.browse_followers));
        }

        progressBar = view.findViewById(R.id.progressBar_list);
        noDataText = view.findViewById(R.id.textView_noData_list);
        recyclerView = view.findViewById(R.id.recyclerView_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The list sits inside a NestedScrollView, so paging follows that view's scrolling instead
        // of the RecyclerView's.
        recyclerView.setNestedScrollingEnabled(false);
        NestedScrollView scrollView = view.findViewById(R.id.nestedScrollView_list);
        scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            View child = v.getChildAt(v.getChildCount() - 1);
            // Fires only while scrolling down and at the bottom, where scrollY is at least the
            // child's height minus the view's height. With content 3000 tall and a 1000 viewport,
            // the next page loads once scrollY reaches 2000. Requiring an adapter keeps paging
            // from starting before the first page arrives.
            if (child != null && scrollY > oldScrollY
                    && scrollY >= child.getMeasuredHeight() - v.getMeasuredHeight()
                    && !loading && !reachedEnd && adapter != null) {
                page++;
                loadUsers();
            }
        });

        loadUsers();
        return view;
    }

    private void loadUsers() {
        // The request JSON and the messages need the activity, so a detached fragment sends
        // nothing.
        if (getActivity() == null) {
            return;
        }
        // Returns before loading is set, so a later scroll can try again.
        if (!session.isNetworkAvailable()) {
            session.showMessage(getString(R.string.internet_connection));
            return;
        }
        loading = true;
        // The spinner shows only for the first page; later pages load without it.
        if (adapter == null) {
            progressBar.setVisibility(View.VISIBLE);
        }
        JsonObject params = (JsonObject) new Gson().toJsonTree(new RequestSigner(getActivity()));
        if (type.equals("search_user")) {
            params.addProperty("user_id", userId);
            params.addProperty("search_text", search);
            params.addProperty("method_name", "search_user");
        } else {
            // A logged-out viewer can still load follow lists and sends an empty user_id.
            params.addProperty("user_id", session.isLoggedIn() ? session.getProfileId() : "");
            params.addProperty("other_user_id", userId);
            params.addProperty("method_name", type.equals("following") ? "user_following_list" : "user_follower_list");
        }
        params.addProperty("page", page);
        ApiClient.getClient().create(ApiService.class).getUserList(RequestSigner.base64Encode(params.toString())).enqueue(new Callback<UserListResponse>() {
            @Override
            public void onResponse(Call<UserListResponse> call, Response<UserListResponse> response) {
                loading = false;
                if (getActivity() != null) {
                    try {
                        UserListResponse body = response.body();
                        if (body.getStatus().equals("1")) {
                            // An empty page ends paging; if it is also the first page, the no-data
                            // text shows.
                            if (body.getUserList().size() == 0) {
                                reachedEnd = true;
                                if (adapter == null) {
                                    noDataText.setVisibility(View.VISIBLE);
                                }
                            } else {
                                // The index of the first new row, taken before addAll. With 20
                                // users shown and 20 more arriving, rows 20 to 39 are reported as
                                // inserted.
                                int start = users.size();
                                users.addAll(body.getUserList());
                                if (adapter == null) {
                                    // The adapter is created only once, with the shared list,
                                    // which also marks that the first page has arrived.
                                    adapter = new UserListAdapter(getActivity(), users);
                                    recyclerView.setAdapter(adapter);
                                } else {
                                    adapter.notifyItemRangeInserted(start, body.getUserList().size());
                                }
                            }
                        } else if (body.getStatus().equals("2")) {
                            session.logout(body.getMessage());
                        } else {
                            session.showMessage(body.getMessage());
                            if (adapter == null) {
                                noDataText.setVisibility(View.VISIBLE);
                            }
                        }
                    } catch (Exception e) {
                        Log.d("exception_error", e.toString());
                        session.showMessage(getString(R.string.failed_try_again));
                    }
                }
                // Hidden whether or not the fragment is still attached.
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<UserListResponse> call, Throwable t) {
                Log.e("fail", t.toString());
                loading = false;
                progressBar.setVisibility(View.GONE);
                if (getActivity() != null) {
                    session.showMessage(getString(R.string.failed_try_again));
                }
            }
        });
    }
}
