/*
 * Builds the home screen from an auto-advancing image slider, a horizontal category row and a
 * child container hosting HomeFeedFragment. The requests run as a chain: onCreateView calls
 * loadSliders when online, the slider reply or failure starts loadCategories, and that reply or
 * failure installs a fresh HomeFeedFragment, so the feed appears only after both earlier requests
 * end. itemClickListener is shared by the slider and category adapters and opens either the full
 * category list or one category. A Timer posts slide steps through the fragment's Handler and is
 * cancelled with the view; a PageModel event reinstalls the feed, and the options menu offers
 * search, the lucky screen and settings.
 */
package com.evvetro.status_app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.VideoLucu.StatusVideoLucu.R;
import com.evvetro.status_app.activity.MainActivity;
import com.evvetro.status_app.activity.Spinner;
import com.evvetro.status_app.util.AdManager;
import com.evvetro.status_app.util.EventBusHolder;
import com.evvetro.status_app.util.PageModel;
import com.evvetro.status_app.util.RequestSigner;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import app.feed.adapter.HomeCategoryAdapter;
import app.feed.adapter.SliderAdapter;
import app.feed.core.rest.ApiClient;
import app.feed.core.rest.ApiService;
import app.feed.item.CategoryItem;
import app.status.common.interfaces.OnStatusClickListener;
import app.feed.response.CategoryListResponse;
import app.feed.response.SliderResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeMainFragment extends Fragment {

    private RecyclerView categoryRecyclerView;
    private HomeCategoryAdapter categoryAdapter;
    private AdManager userSession;
    private ProgressBar progressBar;
    private List<CategoryItem> categoryList;
    private OnStatusClickListener itemClickListener;
    private ConstraintLayout sliderLayout;
    private Handler handler;
    private SliderAdapter sliderAdapter;
    private Runnable slideRunnable;
    private ViewPager sliderPager;
    /**
     * Created only when a slider reply holds more than one slide, so it may be null in
     * onDestroyView.
     */
    private Timer slideTimer;

    public HomeMainFragment() {
        // Created in the constructor, so it is bound to the looper of the thread that builds the
        // fragment; the Timer's background thread posts slide steps through it so the ViewPager is
        // moved on that thread.
        handler = new Handler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.willdev_home_main_fragment, container, false);

        sliderPager = view.findViewById(R.id.slider_home);
        sliderLayout = view.findViewById(R.id.con_slider_home);

        EventBusHolder.getEventBus().register(this);

        categoryList = new ArrayList<>();
        itemClickListener = (position, pos, videoNm, image, type, id, cat_id) -> {
            // The last position opens AllCategoryFragment in the activity's main frame and any
            // other opens CategoryFragment for that id in this fragment's child container, e.g.
            // with 6 categories position 5 opens the full list and 0 to 4 a single category; slide
            // taps go through the same test.
            if (pos == categoryList.size() - 1) {
                Log.d("HomeMainFragment", "onCreateView: test");
                Fragment fragment = new AllCategoryFragment();
                Bundle bundle = new Bundle();
                bundle.putString("type", "home_category");
                fragment.setArguments(bundle);
                // Uses the manager that holds this fragment, so the replacement covers the main
                // frame and not the child container.
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.replace(R.id.frameLayout_main, fragment, getResources().getString(R.string.category));
                transaction.commitAllowingStateLoss();
            } else {
                Fragment fragment = new CategoryFragment();
                Bundle bundle = new Bundle();
                bundle.putString("id", id);
                bundle.putString("category_name", videoNm);
                bundle.putString("type", "home_category");
                fragment.setArguments(bundle);
                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                transaction.replace(R.id.frameLayout_home_main, fragment, videoNm);
                transaction.commitAllowingStateLoss();
            }

        };
        userSession = new AdManager(getActivity(), itemClickListener);
        int width = userSession.getScreenWidth();

        // Slider height is half the width plus 80, e.g. width 1080 gives a 1080 by 620 pager;
        // LayoutParams reads both as pixels.
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(width, width / 2 + 80);
        sliderPager.setLayoutParams(params);
        progressBar = view.findViewById(R.id.progressBar_home_main_fragment);
        categoryRecyclerView = view.findViewById(R.id.recyclerView_home_main_fragment);

        TextView btnShowAll = view.findViewById(R.id.btnShowAll);
        // The host is cast to MainActivity, so any other host throws ClassCastException; the
        // button pops all fragments and replaces the main frame with a new HomeMainFragment, which
        // repeats the whole request chain.
        btnShowAll.setOnClickListener(v -> {
            ((MainActivity) getActivity()).postBlankTitleEvent();
            ((MainActivity) getActivity()).popAllFragments();
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.frameLayout_main, new HomeMainFragment(), getResources().getString(R.string.home));
            transaction.commitAllowingStateLoss();
            ((MainActivity) getActivity()).showAppNameLogo();
        });

        LinearLayoutManager categoryLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        categoryRecyclerView.setLayoutManager(categoryLayoutManager);
        // Offline, neither sliders, categories nor the feed are requested; the child container
        // stays empty unless a PageModel event arrives.
        if (userSession.isNetworkAvailable()) {
            loadSliders();
        } else {
            userSession.showMessage(getResources().getString(R.string.internet_connection));
            progressBar.setVisibility(View.GONE);
        }

        // Required for onCreateOptionsMenu to be called for this fragment.
        setHasOptionsMenu(true);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The slide timer belongs to this view; a new view starts its own from its slider reply.
        if (slideTimer != null) {
            slideTimer.cancel();
        }
        // Pairs with the register call in onCreateView.
        EventBusHolder.getEventBus().unregister(this);
    }

    @org.greenrobot.eventbus.Subscribe
    public void getNotify(PageModel event) {
        // A new HomeFeedFragment starts again at page 1 with an empty list, so the event reloads
        // the feed from scratch.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.frameLayout_home_main, new HomeFeedFragment(), getResources().getString(R.string.home));
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Drops items already added by the activity or other fragments before this menu is
        // inflated.
        menu.clear();
        inflater.inflate(R.menu.search_lg_menu, menu);
        MenuItem item = menu.findItem(R.id.ic_search_lg);
        SearchView searchView = (SearchView) item.getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                // With a network, a SearchFragment carrying the query as its "search_menu"
                // argument and tag replaces the main frame; returning false leaves SearchView's
                // default submit handling in place.
                if (userSession.isNetworkAvailable()) {
                    Fragment fragment = new SearchFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("search_menu", query);
                    fragment.setArguments(bundle);
                    FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.frameLayout_main, fragment, query);
                    transaction.commitAllowingStateLoss();

                } else {
                    userSession.showMessage(getResources().getString(R.string.internet_connection));
                }
                return false;
            }
        });

        MenuItem ic_lucky = menu.findItem(R.id.lucky);
        MenuItem ic_action_settings = menu.findItem(R.id.action_settings);

        ic_lucky.setOnMenuItemClickListener(menuItem -> {
            startActivity(new Intent(requireContext(), Spinner.class));
            // Returning false does not consume the click, so normal options-item dispatch still
            // follows.
            return false;
        });

        ic_action_settings.setOnMenuItemClickListener(menuItem -> {
            ((MainActivity) getActivity()).openSettings();
            return false;
        });

        super.onCreateOptionsMenu(menu, inflater);
    }

    private void loadSliders() {
        if (getActivity() != null) {

            // Hidden again by the slider callback right after it starts the category request, and
            // once more by the category callback.
            progressBar.setVisibility(View.VISIBLE);
            JsonObject params = (JsonObject) new Gson().toJsonTree(new RequestSigner(getActivity()));
            params.addProperty("lang_ids", userSession.getLanguageIds());
            params.addProperty("method_name", "spinnerList");

            ApiService apiService = ApiClient.getClient().create(ApiService.class);
            apiService.getSliderList(RequestSigner.base64Encode(params.toString())).enqueue(new Callback<SliderResponse>() {
                @Override
                public void onResponse(Call<SliderResponse> call, Response<SliderResponse> response) {
                    // Called before any check, so every slider reply, whatever its status or
                    // content, leads on to the category request and with it the feed.
                    loadCategories();
                    if (getActivity() != null) {
                        try {
                            SliderResponse responseBody = response.body();
                            // Any other status leaves the slider section unchanged and shows no
                            // message.
                            if (responseBody.getStatus().equals("1")) {

                                if (responseBody.getSliderList().size() != 0) {
                                    sliderLayout.setVisibility(View.VISIBLE);
                                    sliderAdapter = new SliderAdapter(getActivity(), "slider", responseBody.getSliderList(), itemClickListener);
                                    sliderPager.setAdapter(sliderAdapter);
                                    // A limit of count minus one keeps every slide alive, e.g. 4
                                    // slides give a limit of 3.
                                    sliderPager.setOffscreenPageLimit(responseBody.getSliderList().size() - 1);

                                    // Advances the slider one page, wrapping back to the first
                                    slideRunnable = () -> {

                                        // With 4 slides, index 3 wraps to 0 and any other index
                                        // moves forward by one.
                                        if (sliderPager.getCurrentItem() == sliderAdapter.getCount() - 1) {
                                            sliderPager.setCurrentItem(0, true);
                                        } else {
                                            sliderPager.setCurrentItem(sliderPager.getCurrentItem() + 1, true);
                                        }
                                    };
                                    // A single slide gets no timer; with more, the first step
                                    // fires after 600 ms and then every 3000 ms on the Timer
                                    // thread.
                                    if (sliderAdapter.getCount() > 1) {
                                        slideTimer = new Timer();
                                        slideTimer.schedule(new TimerTask() {
                                            @Override
                                            public void run() {
                                                handler.post(slideRunnable);
                                            }
                                        }, 600, 3000);
                                    }
                                } else {
                                    // An empty list hides the section only if no adapter was set
                                    // by an earlier reply.
                                    if (sliderAdapter == null) {
                                        sliderLayout.setVisibility(View.GONE);
                                    }
                                }


                            }

                        } catch (Exception e) {
                            Log.d("exception_error", e.toString());
                            userSession.showMessage(getResources().getString(R.string.failed_try_again));
                        }
                    }
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onFailure(Call<SliderResponse> call, Throwable t) {
                    if (!isAdded()) return;
                    Log.e("HOMEFAIL", t.toString());
                    // A failed slider request still starts the category request, so the feed is
                    // still installed.
                    loadCategories();
                    progressBar.setVisibility(View.GONE);
                    userSession.showMessage(requireActivity().getResources().getString(R.string.failed_try_again));
                }
            });
        }
    }

    private void loadCategories() {
        if (getActivity() != null) {
            // Cleared before the request so a repeated call does not append to an older list.
            categoryList.clear();
            JsonObject params = (JsonObject) new Gson().toJsonTree(new RequestSigner(getActivity()));
            params.addProperty("method_name", "home_cat_list");

            ApiService apiService = ApiClient.getClient().create(ApiService.class);
            apiService.getHomeCategories(RequestSigner.base64Encode(params.toString())).enqueue(new Callback<CategoryListResponse>() {
                @Override
                public void onResponse(Call<CategoryListResponse> call, Response<CategoryListResponse> response) {
                    // Leaves at once when detached, since the child manager and resources below
                    // need an attached fragment.
                    if (!isAdded()) {
                        return;
                    } else {
                        // The feed is installed before the body is read, so it appears whether the
                        // category reply succeeds, reports an error or fails to parse;
                        // commitAllowingStateLoss lets this run after state is saved, though the
                        // change can then be lost on restore.
                        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                        transaction.replace(R.id.frameLayout_home_main, new HomeFeedFragment(), getResources().getString(R.string.home));
                        transaction.commitAllowingStateLoss();
                        if (getActivity() != null) {
                            try {
                                CategoryListResponse responseBody = response.body();

                                if (responseBody.getStatus().equals("1")) {
                                    // Reveals the slider only when the slider reply already
                                    // created an adapter.
                                    if (sliderAdapter != null) sliderLayout.setVisibility(View.VISIBLE);
                                    categoryList.addAll(responseBody.getCategoryList());
                                    int backgroundColor = R.color.pastel_blue;
                                    String colorHex = Integer.toHexString(androidx.core.content.ContextCompat.getColor(getActivity(), backgroundColor));
                                    // Rebuilt on each successful reply with the shared listener,
                                    // whose last-position test reads categoryList.
                                    categoryAdapter = new HomeCategoryAdapter(getActivity(), categoryList, "", itemClickListener);
                                    categoryRecyclerView.setAdapter(categoryAdapter);
                                } else {
                                    userSession.showMessage(responseBody.getMessage());
                                }

                            } catch (Exception e) {
                                Log.d("exception_error", e.toString());
                                userSession.showMessage(getResources().getString(R.string.failed_try_again));
                            }
                        }
                        progressBar.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFailure(Call<CategoryListResponse> call, Throwable t) {
                    if (!isAdded()) return;
                    Log.e("fail", t.toString());
                    Log.v("CATEGORYLIST", "fail");
                    // A failed category request also installs the feed while the fragment is
                    // attached, so the feed does not depend on categories arriving.
                    FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                    transaction.replace(R.id.frameLayout_home_main, new HomeFeedFragment(), getResources().getString(R.string.home));
                    transaction.commitAllowingStateLoss();
                    progressBar.setVisibility(View.GONE);
                    userSession.showMessage(getResources().getString(R.string.failed_try_again));
                }
            });
        }
    }



}
