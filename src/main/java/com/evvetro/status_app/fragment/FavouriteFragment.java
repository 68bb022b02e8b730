/*
 * Shows the signed-in user's favourite statuses in a two-column staggered grid, fetched page by
 * page from the server with the get_favourite_status method. onCreateView builds the views and a
 * scroll listener, then calls loadFavourites, which checks network and login before handing off to
 * fetchFavourites. The response callback appends items, creates the adapter on the first page and
 * may ask for the next page itself. currentPage, loading, previousListSize and reachedEnd are
 * shared by the scroll listener, the delayed first-page check and the callbacks, and must change
 * together. Event bus handlers update likes, views and favourite flags of items already in the
 * list.
 */
package com.evvetro.status_app.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.widget.SearchView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.VideoLucu.StatusVideoLucu.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.evvetro.status_app.activity.Login;
import com.evvetro.status_app.activity.MainActivity;
import com.evvetro.status_app.activity.OpenStatusActivity;
import com.evvetro.status_app.util.AdManager;
import com.evvetro.status_app.util.EndlessStaggeredScrollListener;
import com.evvetro.status_app.util.EventBusHolder;
import com.evvetro.status_app.util.LikeEvent;
import com.evvetro.status_app.util.RequestSigner;
import com.evvetro.status_app.util.StatusUpdateEvent;

import app.feed.adapter.StatusAdapter2;
import app.feed.item.StatusItem;
import app.status.common.interfaces.OnStatusClickListener;
import app.feed.core.response.RelatedStatusesResponse;
import app.feed.core.rest.ApiClient;
import app.feed.core.rest.ApiService;

import org.greenrobot.eventbus.Subscribe;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FavouriteFragment extends Fragment {

    /**
     * Set when an empty page arrives while the adapter exists. After that, the end checks stop
     * asking for pages and only hide the adapter's progress footer.
     */
    private Boolean reachedEnd = false;
    /**
     * The one backing list shared with statusAdapter and passed whole to OpenStatusActivity. Pages
     * are appended in place, so existing adapter positions stay valid.
     */
    private List<StatusItem> statusList;
    private RecyclerView recyclerView;
    private StatusAdapter2 statusAdapter;
    private StaggeredGridLayoutManager layoutManager;
    /**
     * Scratch values written by each end-of-list check. lastVisiblePositions holds one
     * first-visible position per span, and only index 0 is read.
     */
    private int[] lastVisiblePositions;
    private int pastVisibleItems, totalItemCount;
    /**
     * Page number sent to the server, starting at 1. It is raised before a follow-up request and
     * lowered again when that request cannot be made or fails.
     */
    private int currentPage = 1;
    private int previousListSize = 0;
    // True while a follow-up page is asked for, until its reply or failure.
    private boolean loading = false;
    private LayoutAnimationController layoutAnimation;
    /**
     * Used here for the network check, login state, profile id, messages and logout. It is built
     * with the click listener in onCreateView.
     */
    private AdManager loginStateHelper;
    /**
     * Opens OpenStatusActivity with the whole current list and the clicked position, so the opened
     * screen gets the same favourites.
     */
    private OnStatusClickListener statusClickListener;
    private ProgressBar progressBar;
    private ImageView emptyImage;
    private MaterialTextView emptyText;
    private MaterialButton loginButton;
    /**
     * Container for the placeholder that showEmptyState fills and shows or hides.
     */
    private ConstraintLayout notLoginLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.favourite_fragment_willdev, container, false);
        if (MainActivity.toolbar != null) {
            MainActivity.toolbar.setTitle(getResources().getString(R.string.favorites));
        }
        // The fragment subscribes here on every view creation and unsubscribes in onDestroyView. The
        // @Subscribe handlers below depend on this registration.
        EventBusHolder.getEventBus().register(this);
        statusList = new ArrayList<>();
        layoutAnimation = AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.layout_animation_fall_down);

        // The lambda reads the statusList field when a click happens, so the extra carries the
        // list held at that moment, cast to Serializable for the Intent.
        statusClickListener = (page, position, subCategoryId, categoryId, type, passId, planId) -> {
            Intent intent = new Intent(getContext(), OpenStatusActivity.class)
                    .putExtra("passId", passId)
                    .putExtra("page", page)
                    .putExtra("subCategoryLists", (Serializable) statusList)
                    .putExtra("position", position)
                    .putExtra("methodName", "get_favourite_status")
                    .putExtra("type", type);
            startActivity(intent);
        };
        loginStateHelper = new AdManager(getActivity(), statusClickListener);

        notLoginLayout = view.findViewById(R.id.con_not_login);
        progressBar = view.findViewById(R.id.progressbar_fav);
        emptyImage = view.findViewById(R.id.imageView_not_login);
        emptyText = view.findViewById(R.id.textView_not_login);
        loginButton = view.findViewById(R.id.button_not_login);
        recyclerView = view.findViewById(R.id.recyclerView_fav);

        // The spinner and the placeholder both start hidden. fetchFavourites shows the spinner
        // only for a load with no adapter yet.
        progressBar.setVisibility(View.GONE);
        showEmptyState(false, false);
        // Opens the Login screen and finishes every activity in this task's affinity, so going
        // back does not return here.
        loginButton.setOnClickListener(v -> {
            startActivity(new Intent(getActivity(), Login.class));
            getActivity().finishAffinity();
        });
        // Two vertical columns whose item heights can differ, which is why positions are read per
        // span as arrays.
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // The listener's onLoadMore does nothing here. Paging is driven by the
        // onScrollStateChanged override below.
        recyclerView.addOnScrollListener(new EndlessStaggeredScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int currentPage, int totalItemsCount) {
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // canScrollVertically(1) is false once the list cannot move further down, either
                // at the bottom or when all content fits.
                if (!recyclerView.canScrollVertically(1)) {
                    pastVisibleItems = FavouriteFragment.this.layoutManager.getChildCount();
                    FavouriteFragment.this.totalItemCount = FavouriteFragment.this.layoutManager.getItemCount();
                    lastVisiblePositions = FavouriteFragment.this.layoutManager.findFirstVisibleItemPositions(null);
                    // Example: 6 attached children, first visible item at position 14 and 20 items
                    // in total give 20 >= 20, so the next page is requested.
                    if (pastVisibleItems + lastVisiblePositions[0] >= FavouriteFragment.this.totalItemCount) {
                        if (!reachedEnd) {
                            // A page already on its way is not asked for again.
                            if (loading) {
                                return;
                            }
                            loading = true;
                            // This records the list size before the next page is appended. The
                            // response handler uses it as the start of the range passed to
                            // statusAdapter.notifyItemRangeInserted, with the count of new items.
                            previousListSize = statusList.size();
                            // The page number is raised and the request sent one second later on
                            // the main thread. loading is already true, so scroll events during
                            // that second return early.
                            new Handler().postDelayed(() -> {
                                FavouriteFragment.this.currentPage++;
                                loadFavourites();
                            }, 1000);
                        } else {
                            // Once the last page is reached, every scroll to the bottom hides the
                            // footer again.
                            statusAdapter.hideProgress();
                        }
                    }
                }
            }
        });
        loadFavourites();
        // Lets this fragment add its search item to the options menu.
        setHasOptionsMenu(true);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in onCreateView, so the handlers no longer run for a view
        // that is gone.
        EventBusHolder.getEventBus().unregister(this);
    }

    @Subscribe
    public void getMessage(StatusUpdateEvent event) {
        String currentAction = event.getAction();
        if (statusAdapter != null) {
            for (int i = 0; i < (statusList.size()); i++) {
                if (statusList.get(i).getId().equals(event.getStatusId()) && statusList.get(i).getStatusType().equals(event.getStatusType())) {
                    // An unknown action changes no field, but the matching item is still passed to
                    // statusAdapter.notifyItemChanged.
                    switch (currentAction) {
                        case "like":
                            statusList.get(i).setTotalLikes(event.getLikeCount());
                            // The liked flag comes from a string, and only the exact text "true"
                            // counts as liked. The "all" case below parses it the same way.
                            statusList.get(i).setAlreadyLiked(event.getIsLiked().equals("true"));
                            break;
                        case "view":
                            statusList.get(i).setTotalViews(event.getViewCount());
                            break;
                        case "all":
                            statusList.get(i).setTotalViews(event.getViewCount());
                            statusList.get(i).setTotalLikes(event.getLikeCount());
                            statusList.get(i).setAlreadyLiked(event.getIsLiked().equals("true"));
                            break;
                    }
                    statusAdapter.notifyItemChanged(i);
                }
            }
        }
    }

    @Subscribe
    public void getNotify(LikeEvent notify) {
        if (statusAdapter != null) {
            for (int i = 0; i < (statusList.size()); i++) {
                // This uses the same id plus type matching as getMessage. Only the favourite flag is
                // changed.
                if (statusList.get(i).getId().equals(notify.getStatusId()) && statusList.get(i).getStatusType().equals(notify.getStatusType())) {
                    statusList.get(i).setFavourite(notify.getFavourite());
                    statusAdapter.notifyItemChanged(i);
                }
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        inflater.inflate(R.menu.search_menu, menu);
        SearchView searchView = (SearchView) menu.findItem(R.id.ic_searchView).getActionView();
        SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // On submit, the back stack is cleared and the main frame is replaced with a
                // SearchFragment. It gets the query under the key search_menu and also uses the
                // query as its tag.
                if (loginStateHelper.isNetworkAvailable()) {
                    popBackStackAll();
                    Fragment myFragment = new SearchFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("search_menu", s);
                    myFragment.setArguments(bundle);
                    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.frameLayout_main, myFragment, s);
                    fragmentTransaction.commitAllowingStateLoss();
                } else {
                    loginStateHelper.showMessage(getResources().getString(R.string.internet_connection));
                }
                // Returning false lets the SearchView run its own default submit handling as well.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Typed text is consumed without filtering, so a search only runs on submit.
                return true;
            }
        };
        searchView.setOnQueryTextListener(queryTextListener);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * popBackStack only queues a pop, so the entry count read on each pass stays the same until
     * the pops run. Three entries queue three pops.
     */
    private void popBackStackAll() {
        for (int i = 0; i < getActivity().getSupportFragmentManager().getBackStackEntryCount(); i++) {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * Does nothing once the fragment has no activity. With network and a logged-in user, it
     * fetches currentPage for the profile id. Otherwise it shows the login-prompt placeholder.
     */
    private void loadFavourites() {
        if (getActivity() != null) {
            // With no network, only a message is shown. A page the caller has already counted is
            // taken back, so the next call asks for the same page again.
            if (loginStateHelper.isNetworkAvailable()) {
                if (loginStateHelper.isLoggedIn()) {
                    fetchFavourites(loginStateHelper.getProfileId());
                } else {
                    // A second argument of true selects the variant with the login button and the
                    // not-logged-in text.
                    showEmptyState(true, true);
                }
            } else {
                if (loading) {
                    loading = false;
                    currentPage--;
                }
                loginStateHelper.showMessage(getResources().getString(R.string.internet_connection));
            }
        }
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private void showEmptyState(boolean isEmpty, boolean isLoggedIn) {
        if (isEmpty) {
            if (isLoggedIn) {
                loginButton.setVisibility(View.VISIBLE);
                emptyText.setText(getResources().getString(R.string.you_have_not_login));
                emptyImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_login_first));
            } else {
                loginButton.setVisibility(View.GONE);
                emptyText.setText(getResources().getString(R.string.no_data_found));
                emptyImage.setImageDrawable(getResources().getDrawable(R.drawable.no_data));
            }
            notLoginLayout.setVisibility(View.VISIBLE);
        } else {
            notLoginLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Sends a signed request for one page of favourites and merges the reply into statusList.
     */
    private void fetchFavourites(String profileId) {
        if (getActivity() != null) {
            // Only a load with no adapter yet clears the list and shows the spinner. Follow-up
            // pages keep the items already shown.
            if (statusAdapter == null) {
                statusList.clear();
                progressBar.setVisibility(View.VISIBLE);
            }
            // Gson turns the RequestSigner object into JSON fields, the user, page and method are
            // added, and the whole string is encoded with RequestSigner.encodeParams before
            // sending.
            JsonObject requestParams = (JsonObject) new Gson().toJsonTree(new RequestSigner(getActivity()));
            requestParams.addProperty("user_id", profileId);
            requestParams.addProperty("page", currentPage);
            requestParams.addProperty("method_name", "get_favourite_status");
            Call<RelatedStatusesResponse> call = ApiClient.getInstance().create(ApiService.class).getFavouriteStatus(RequestSigner.encodeParams(requestParams.toString()));
            // enqueue runs the request asynchronously. Retrofit on Android delivers these
            // callbacks on the main thread by default.
            call.enqueue(new Callback<RelatedStatusesResponse>() {
                @Override
                public void onFailure(Call<RelatedStatusesResponse> call, Throwable t) {
                    // The page is taken back even once the screen is left, as offline above.
                    if (loading) {
                        loading = false;
                        currentPage--;
                    }
                    // Views and resources are touched only while the fragment is still added.
                    if (!isAdded()) return;
                    Log.e("fail", t.toString());
                    progressBar.setVisibility(View.GONE);
                    loginStateHelper.showMessage(getResources().getString(R.string.failed_try_again));
                }

                @Override
                public void onResponse(Call<RelatedStatusesResponse> call, Response<RelatedStatusesResponse> response) {
                    // Cleared first, so a later check can ask for a page whatever the outcome
                    // below.
                    loading = false;
                    if (getActivity() != null) {
                        try {
                            RelatedStatusesResponse result = response.body();
                            // Status "1" carries a page of items, "2" logs out with the server
                            // message, and any other value shows the message and the no-data
                            // placeholder.
                            if (result.getStatus().equals("1")) {
                                // An empty page before any adapter exists leaves reachedEnd false.
                                // Control then reaches the no-data placeholder below.
                                if (result.getStatusList().size() == 0) {
                                    if (statusAdapter != null) {
                                        statusAdapter.hideProgress();
                                        reachedEnd = true;
                                    }
                                } else {
                                    statusList.addAll(result.getStatusList());
                                }

                                // The first non-empty page creates the adapter with currentPage
                                // and plays the fall-down layout animation. Later pages only
                                // report the inserted range.
                                if (statusAdapter == null) {
                                    if (statusList.size() == 0) {
                                        showEmptyState(true, false);
                                    } else {
                                        statusAdapter = new StatusAdapter2(getActivity(), statusList, statusClickListener, "favorites", currentPage);
                                        recyclerView.setAdapter(statusAdapter);
                                        recyclerView.setLayoutAnimation(layoutAnimation);
                                    }
                                    // Loads the next page when the first one does not fill the screen
                                    new Handler().postDelayed(() -> {
                                        pastVisibleItems = layoutManager.getChildCount();
                                        totalItemCount = layoutManager.getItemCount();
                                        lastVisiblePositions = layoutManager.findFirstVisibleItemPositions(null);
                                        // Uses the same end test as the scroll listener, but
                                        // raises currentPage without delay. Example: 4 items, all
                                        // visible from position 0, give 4 + 0 >= 4, so page 2 is
                                        // requested.
                                        if (pastVisibleItems + lastVisiblePositions[0] >= totalItemCount) {
                                            if (!reachedEnd) {
                                                if (loading) {
                                                    return;
                                                }
                                                loading = true;
                                                previousListSize = statusList.size();
                                                currentPage++;
                                                loadFavourites();
                                            } else {
                                                statusAdapter.hideProgress();
                                            }
                                        }
                                    }, 2000);
                                } else {
                                    // Example: 10 items before and 20 after insert a range of 10
                                    // items starting at position 10.
                                    statusAdapter.notifyItemRangeInserted(previousListSize, statusList.size() - previousListSize);
                                }
                            } else if (result.getStatus().equals("2")) {
                                loginStateHelper.logout(result.getMessage());
                            } else {
                                loginStateHelper.showMessage(result.getMessage());
                                showEmptyState(true, false);
                            }

                        } catch (Exception e) {
                            Log.d("exception_error", e.toString());
                            loginStateHelper.showMessage(getResources().getString(R.string.failed_try_again));
                        }
                    }
                    // The spinner is hidden after every response, including those that arrive
                    // after getActivity() has returned null.
                    progressBar.setVisibility(View.GONE);
                }
            });
        }
    }
}
