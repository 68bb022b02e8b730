/*
 * Shows a paged, two-column feed of status items fetched from the home endpoint and opens a tapped
 * item in OpenStatusActivity. onCreateView wires the views and a scroll listener, then loadData
 * picks the user id and requestHome posts the page request. The request's callback appends a
 * shuffled page to statusList and either creates the adapter on the first non-empty reply or
 * announces the inserted range. startIndex, page and loading are shared between the scroll
 * listener and that callback, while two EventBus subscribers patch matching items in place and are
 * registered per view.
 */
package com.evvetro.status_app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.VideoLucu.StatusVideoLucu.R;
import com.evvetro.status_app.activity.OpenStatusActivity;
import com.evvetro.status_app.util.AdManager;
import com.evvetro.status_app.util.EventBusHolder;
import com.evvetro.status_app.util.LikeEvent;
import com.evvetro.status_app.util.RequestSigner;
import com.evvetro.status_app.util.StatusUpdateEvent;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import app.feed.adapter.StatusAdapter2;
import app.feed.core.rest.ApiClient;
import app.feed.core.rest.ApiService;
import app.feed.item.StatusItem;
import app.status.common.interfaces.OnStatusClickListener;
import app.feed.response.StatusListResponse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeFeedFragment extends Fragment {

    private ConstraintLayout mainLayout, noDataLayout, statusLayout;
    private RecyclerView recyclerView;
    private StatusAdapter2 statusAdapter;
    private AdManager userSession;
    private ProgressBar progressBar;
    private LayoutAnimationController layoutAnimation;
    /**
     * Backing list shared with the adapter and passed whole to OpenStatusActivity; it grows page
     * by page and is cleared only before a request made while no adapter exists.
     */
    private List<StatusItem> statusList;
    private OnStatusClickListener itemClickListener;
    private NestedScrollView scrollView;

    /**
     * Size of statusList just before a page load; the callback uses it as the first position of
     * the inserted range.
     */
    private int startIndex = 0;
    /**
     * Page number sent to the server; starts at 1 and is incremented just before each follow-up
     * load.
     */
    private int page = 1;
    /**
     * Becomes true once a page arrives empty, and nothing here sets it back, so from then on
     * reaching the end only hides the load-more row.
     */
    private Boolean loading = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.home_fragment_willdev, container, false);
        EventBusHolder.getEventBus().register(this);
        statusList = new ArrayList<>();
        // The tap handler sends the whole current list with the tapped position, page, id and
        // type, and sets methodName to "home"; an ArrayList is Serializable, so the cast holds.
        itemClickListener = (page, position, videoUrl, imageUrl, type, id, categoryId) -> {
            startActivity(new Intent(getContext(), OpenStatusActivity.class)
                    .putExtra("passId", id)
                    .putExtra("page", page)
                    .putExtra("subCategoryLists", (Serializable) statusList)
                    .putExtra("position", position)
                    .putExtra("methodName", "home")
                    .putExtra("type", type));};

        // Used here for the network check, login state, profile id, language ids, messages and
        // logout.
        userSession = new AdManager(getActivity(), itemClickListener);
        layoutAnimation = AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.layout_animation_fall_down);

        progressBar = view.findViewById(R.id.progressbar_home);
        mainLayout = view.findViewById(R.id.con_main_home);
        noDataLayout = view.findViewById(R.id.con_noDataFound);
        recyclerView = view.findViewById(R.id.recyclerView_landscape_home);

        statusLayout = view.findViewById(R.id.con_status_home);
        scrollView = view.findViewById(R.id.nestedScrollView_home);

        // All three start hidden; a status "1" reply reveals mainLayout, an error status reveals
        // noDataLayout, and only the first load shows the progress bar.
        mainLayout.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);
        recyclerView.setFocusable(false);
        // With nested scrolling off, the NestedScrollView does the scrolling, which is why the end
        // of the list is detected from its scroll position and not from the RecyclerView.
        recyclerView.setNestedScrollingEnabled(false);

        // Loads the next page once the list is scrolled down to its end
        scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            if (v.getChildAt(v.getChildCount() - 1) != null) {
                // The last child's height minus the viewport height is the furthest scroll offset,
                // e.g. 3000 px of content in a 1000 px viewport reaches the bottom at scrollY
                // 2000; the second test limits this to downward scrolls.
                if (scrollY >= (v.getChildAt(v.getChildCount() - 1).getMeasuredHeight() - v.getMeasuredHeight()) && scrollY > oldScrollY) {

                    int visibleItemCount = staggeredGridLayoutManager.getChildCount();
                    int totalItemCount = staggeredGridLayoutManager.getItemCount();
                    int[] firstVisibleItems = staggeredGridLayoutManager.findFirstVisibleItemPositions(null);
                    // Only the first span's first visible position is read; e.g. 6 children laid
                    // out, first visible 14 and 20 items in total gives 20 >= 20 and starts a
                    // load.
                    int pastVisibleItems = firstVisibleItems[0];

                    if ((visibleItemCount + pastVisibleItems) >= totalItemCount) {
                        if (!loading) {
                            // Taken before the delay, so with 20 items shown and a next page of 10
                            // the callback notifies an insert of 10 at position 20.
                            startIndex = statusList.size();
                            // The Handler uses the current thread's looper, so page++ and loadData
                            // run on the UI thread one second later.
                            new Handler().postDelayed(() -> {
                                page++;
                                loadData();
                            }, 1000);
                        } else {
                            statusAdapter.hideLoadMore();
                        }
                    }
                }
            }
        });

        loadData();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in onCreateView so the fragment stops receiving events once
        // its view is gone.
        EventBusHolder.getEventBus().unregister(this);
    }

    @org.greenrobot.eventbus.Subscribe
    public void getMessage(StatusUpdateEvent event) {
        if (statusAdapter != null) {
            for (int i = 0; i < statusList.size(); i++) {
                // Every entry matching both id and status type is updated, so duplicates across
                // pages all change; with no adapter yet the event is dropped.
                if ((statusList.get(i).getId().equals(event.getId())) && (statusList.get(i).getStatusType().equals(event.getStatusType()))) {
                    switch (event.getUpdateType()) {
                        case "all":
                            statusList.get(i).setViewCount(event.getViewCount());
                            statusList.get(i).setLikeCount(event.getLikeCount());
                            // The liked flag arrives as a string and is true only for exactly
                            // "true"; an unknown update type changes nothing but still refreshes
                            // the row.
                            statusList.get(i).setLiked(event.getLiked().equals("true"));
                            break;
                        case "like":
                            statusList.get(i).setLikeCount(event.getLikeCount());
                            statusList.get(i).setLiked(event.getLiked().equals("true"));
                            break;
                        case "view":
                            statusList.get(i).setViewCount(event.getViewCount());
                            break;
                    }
                    statusAdapter.notifyItemChanged(i);
                }
            }
        }
    }

    @org.greenrobot.eventbus.Subscribe
    public void getNotify(LikeEvent event) {
        if (statusAdapter != null) {
            for (int i = 0; i < statusList.size(); i++) {
                if ((statusList.get(i).getId().equals(event.getId())) && (statusList.get(i).getStatusType().equals(event.getStatusType()))) {
                    // Same matching rule as getMessage, but only the favourite flag is copied.
                    statusList.get(i).setFavourite(event.getFavourite());
                    statusAdapter.notifyItemChanged(i);
                }
            }
        }
    }

    private void loadData() {
        // Offline, only a message is shown and no request is made; signed-out users are requested
        // with user id "0".
        if (userSession.isNetworkAvailable()) {
            if (userSession.isLoggedIn()) {
                requestHome(userSession.getProfileId());
            } else {
                requestHome("0");
            }
        } else {
            userSession.showMessage(getResources().getString(R.string.internet_connection));
        }
    }

    private void requestHome(String user_id) {

        if (getActivity() != null) {
            // A null adapter means nothing is on screen yet, so the list is reset and the
            // full-screen progress bar shown; later pages skip this.
            if (statusAdapter == null) {
                statusList.clear();
                progressBar.setVisibility(View.VISIBLE);
            }
            // The body is a RequestSigner serialised by Gson with user, page, language ids and
            // method name added, and its JSON text goes through RequestSigner.base64Encode before
            // sending.
            JsonObject params = (JsonObject) new Gson().toJsonTree(new RequestSigner(getActivity()));
            params.addProperty("user_id", user_id);
            params.addProperty("page", page);
            params.addProperty("lang_ids", userSession.getLanguageIds());
            params.addProperty("method_name", "home");

            ApiService apiService = ApiClient.getClient().create(ApiService.class);
            apiService.getHomeStatus(RequestSigner.base64Encode(params.toString())).enqueue(new Callback<StatusListResponse>() {
                @Override
                public void onResponse(Call<StatusListResponse> call, Response<StatusListResponse> response) {
                    if (getActivity() != null) {
                        try {
                            StatusListResponse responseBody = response.body();
                            // "1" is handled as data, "2" passes the server message to logout, and
                            // any other status shows the message and the no-data view; a null body
                            // throws on getStatus and lands in the catch.
                            if (responseBody.getStatus().equals("1")) {
                                // An empty page on an existing list hides the load-more row and
                                // sets loading; on the first load the empty list instead leads to
                                // statusLayout being hidden below.
                                if (responseBody.getStatusList().size() == 0) {
                                    if (statusAdapter != null) {
                                        statusAdapter.hideLoadMore();
                                        loading = true;
                                    }
                                } else {
                                    List<StatusItem> temp = new ArrayList<>();
                                    temp.addAll(responseBody.getStatusList());
                                    // Only the new page is shuffled, so items already on screen
                                    // keep their positions and the range notified below stays
                                    // valid.
                                    Collections.shuffle(temp);
                                    statusList.addAll(temp);
                                }
                                if (statusAdapter == null) {
                                    if (statusList.size() != 0) {
                                        // The adapter holds the same list instance, so later
                                        // addAll calls only need notifying.
                                        statusAdapter = new StatusAdapter2(getActivity(), statusList, itemClickListener, "home_sub", page);
                                        recyclerView.setAdapter(statusAdapter);
                                        recyclerView.setLayoutAnimation(layoutAnimation);
                                    } else {
                                        statusLayout.setVisibility(View.GONE);
                                    }
                                } else {
                                    // Notifies from the start of the new page; the second argument
                                    // is the count of new items.
                                    statusAdapter.notifyItemRangeInserted(startIndex, statusList.size() - startIndex);
                                }
                                // Shown for any status "1" reply, even one with no items.
                                mainLayout.setVisibility(View.VISIBLE);
                            } else if (responseBody.getStatus().equals("2")) {
                                userSession.logout(responseBody.getMessage());
                            } else {
                                userSession.showMessage(responseBody.getMessage());
                                noDataLayout.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {
                            Log.d("exception_error", e.toString());
                            userSession.showMessage(getResources().getString(R.string.failed_try_again));
                        }
                    }
                    // Runs for every reply, including those arriving after the activity is gone.
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onFailure(Call<StatusListResponse> call, Throwable t) {
                    // Drops failures delivered after the fragment is detached, when
                    // requireActivity would throw.
                    if (!isAdded()) return;
                    Log.e("fail", t.toString());
                    progressBar.setVisibility(View.GONE);
                    userSession.showMessage(requireActivity().getResources().getString(R.string.failed_try_again));
                }
            });
        }
    }
}
