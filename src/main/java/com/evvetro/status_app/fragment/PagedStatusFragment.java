/*
 * A shared base for screens that show statuses from one server list method in a two-column
 * staggered grid, loading further pages as the user scrolls. Subclasses supply methodName and
 * addParams, and may supply title. loadStatuses builds the signed request from user_id, page,
 * lang_ids, the subclass fields and method_name. The first non-empty page creates a StatusAdapter2
 * over statusList, and later pages append to that same list and report the inserted range. The
 * fields page, loading and reachedEnd link the scroll listener with the callbacks, so only one
 * request runs at a time and loading stops after an empty page. A tap sends the whole loaded list
 * and the current page to OpenStatusActivity.
 */
package com.evvetro.status_app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.VideoLucu.StatusVideoLucu.R;
import com.evvetro.status_app.activity.MainActivity;
import com.evvetro.status_app.activity.OpenStatusActivity;
import com.evvetro.status_app.util.AdManager;
import com.evvetro.status_app.util.RequestSigner;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import app.feed.adapter.StatusAdapter2;
import app.feed.core.rest.ApiClient;
import app.feed.core.rest.ApiService;
import app.feed.item.StatusItem;
import app.feed.response.StatusListResponse;
import app.status.common.interfaces.OnStatusClickListener;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A status grid paged from one server list method (CategoryFragment, SearchFragment,
 * VideoListFragment). A tap opens the status pager with the loaded list and the same method, so
 * the pager loads more of it.
 */
public abstract class PagedStatusFragment extends Fragment {

    /**
     * Protected for subclasses; it is built with the tap listener.
     */
    protected AdManager session;
    /**
     * The adapter holds this same list, so appending and then notifying shows the new items.
     */
    private final ArrayList<StatusItem> statusList = new ArrayList<>();
    /**
     * Stays null until the first non-empty page; the null also means nothing is shown yet, which
     * selects the spinner and the empty text.
     */
    private StatusAdapter2 statusAdapter;
    private OnStatusClickListener clickListener;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private TextView noDataText;
    /**
     * Number of the last requested page, starting at 1.
     */
    private int page = 1;
    /**
     * True while a request is in flight; the scroll listener waits until it is cleared.
     */
    private boolean loading = false;
    /**
     * Set once a page comes back empty; after that, scrolling asks for nothing more.
     */
    private boolean reachedEnd = false;

    /** The server method_name, also passed to the pager as methodName. */
    protected abstract String methodName();

    /** Adds the method's own request fields. */
    protected abstract void addParams(JsonObject params);

    /** The main toolbar title when the list fills the main frame; null keeps the title. */
    protected String title() {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.paged_list_fragment, container, false);
        // The title is set only when this fragment is not nested in another fragment, so a nested
        // list leaves the toolbar alone.
        if (getParentFragment() == null && title() != null && MainActivity.toolbar != null) {
            MainActivity.toolbar.setTitle(title());
        }
        // page and statusList are read at tap time, so the pager gets every item loaded so far,
        // the current page and the method for fetching more.
        clickListener = (p, position, videoUrl, imageUrl, type, id, categoryId) ->
                startActivity(new Intent(getContext(), OpenStatusActivity.class)
                        .putExtra("passId", id)
                        .putExtra("page", page)
                        .putExtra("subCategoryLists", statusList)
                        .putExtra("position", position)
                        .putExtra("methodName", methodName())
                        .putExtra("type", type));
        session = new AdManager(getActivity(), clickListener);

        progressBar = view.findViewById(R.id.progressBar_list);
        noDataText = view.findViewById(R.id.textView_noData_list);
        recyclerView = view.findViewById(R.id.recyclerView_list);
        // Two vertical columns, and the outer scroll view does the scrolling.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.setNestedScrollingEnabled(false);

        // The next page is asked for when the scroll view reaches its bottom.
        NestedScrollView scrollView = view.findViewById(R.id.nestedScrollView_list);
        scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            // The last child is the scroll content; for example, with 3000 px of content in a 1200
            // px view, loading starts once scrolling down reaches scrollY 1800.
            View child = v.getChildAt(v.getChildCount() - 1);
            if (child != null && scrollY > oldScrollY
                    && scrollY >= child.getMeasuredHeight() - v.getMeasuredHeight()
                    && !loading && !reachedEnd && statusAdapter != null) {
                // The page number is raised before the call, so the request asks for the next
                // page.
                page++;
                loadStatuses();
            }
        });

        // First load, for whatever page is current.
        loadStatuses();
        return view;
    }

    private void loadStatuses() {
        // When detached there is no context for the signer or the messages.
        if (getActivity() == null) {
            return;
        }
        // When offline, loading stays false, so a later scroll can try again.
        if (!session.isNetworkAvailable()) {
            session.showMessage(getString(R.string.internet_connection));
            return;
        }
        loading = true;
        if (statusAdapter == null) {
            // The spinner is shown only before any items exist; later pages show none here.
            progressBar.setVisibility(View.VISIBLE);
        }
        JsonObject params = (JsonObject) new Gson().toJsonTree(new RequestSigner(getActivity()));
        // Guests are sent as user "0".
        params.addProperty("user_id", session.isLoggedIn() ? session.getProfileId() : "0");
        params.addProperty("page", page);
        params.addProperty("lang_ids", session.getLanguageIds());
        // Subclass fields come after the common ones and can replace them, but method_name is set
        // last and cannot be replaced.
        addParams(params);
        params.addProperty("method_name", methodName());
        ApiClient.getClient().create(ApiService.class).getStatusList(RequestSigner.base64Encode(params.toString())).enqueue(new Callback<StatusListResponse>() {
            @Override
            public void onResponse(Call<StatusListResponse> call, Response<StatusListResponse> response) {
                // Cleared first, even when the fragment is detached, so scrolling is not blocked.
                loading = false;
                if (getActivity() != null) {
                    try {
                        StatusListResponse body = response.body();
                        if (body.getStatus().equals("1")) {
                            // An empty page marks the end; with items already shown the adapter
                            // hides its load-more, otherwise the no-data text appears.
                            if (body.getStatusList().size() == 0) {
                                reachedEnd = true;
                                if (statusAdapter != null) {
                                    statusAdapter.hideLoadMore();
                                } else {
                                    noDataText.setVisibility(View.VISIBLE);
                                }
                            } else {
                                // Example: 20 items shown and 10 new ones gives
                                // notifyItemRangeInserted(20, 10).
                                int start = statusList.size();
                                statusList.addAll(body.getStatusList());
                                if (statusAdapter == null) {
                                    // The adapter receives the page number only at creation.
                                    statusAdapter = new StatusAdapter2(getActivity(), statusList, clickListener, methodName(), page);
                                    recyclerView.setAdapter(statusAdapter);
                                } else {
                                    statusAdapter.notifyItemRangeInserted(start, body.getStatusList().size());
                                }
                            }
                        } else if (body.getStatus().equals("2")) {
                            // Status "2" ends the local session with the server's message.
                            session.logout(body.getMessage());
                        } else {
                            session.showMessage(body.getMessage());
                            // After a failed status, the no-data text is shown only when nothing
                            // is shown yet.
                            if (statusAdapter == null) {
                                noDataText.setVisibility(View.VISIBLE);
                            }
                        }
                    } catch (Exception e) {
                        // A null body or a missing list throws and ends here with the retry text.
                        Log.d("exception_error", e.toString());
                        session.showMessage(getString(R.string.failed_try_again));
                    }
                }
                // Hidden on every response, attached or not.
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<StatusListResponse> call, Throwable t) {
                Log.e("fail", t.toString());
                // Cleared so that a later scroll can request again.
                loading = false;
                progressBar.setVisibility(View.GONE);
                if (getActivity() != null) {
                    session.showMessage(getString(R.string.failed_try_again));
                }
            }
        });
    }
}
