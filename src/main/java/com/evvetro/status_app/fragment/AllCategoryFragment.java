/*
 * Shows every category from the server's cat_list method in a three-column grid, and a tap swaps
 * in a CategoryFragment for that category. onCreateView builds the click listener first, because
 * the AdManager and the HomeCategoryAdapter both receive it. It then wires the views and starts a
 * single load if the network is up. loadCategories turns a RequestSigner into JSON, adds
 * method_name, Base64-encodes the JSON text and enqueues the call. Its callback fills the grid,
 * shows the empty text or hands status "2" to the session's logout.
 */
package com.evvetro.status_app.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.VideoLucu.StatusVideoLucu.R;
import com.evvetro.status_app.activity.MainActivity;
import com.evvetro.status_app.util.AdManager;
import com.evvetro.status_app.util.RequestSigner;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import app.feed.adapter.HomeCategoryAdapter;
import app.feed.core.rest.ApiClient;
import app.feed.core.rest.ApiService;
import app.feed.response.CategoryListResponse;
import app.status.common.interfaces.OnStatusClickListener;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** All categories (cat_list) in a grid; a tap opens that category's statuses (CategoryFragment). */
public class AllCategoryFragment extends Fragment {

    /**
     * Built with the click listener and used here for the network check, messages and logout.
     */
    private AdManager session;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private TextView noDataText;
    private OnStatusClickListener clickListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.paged_list_fragment, container, false);
        if (MainActivity.toolbar != null) {
            MainActivity.toolbar.setTitle(getString(R.string.category));
        }
        // The adapter passes the category's id and name, as on the home screen.
        clickListener = (page, position, categoryName, image, type, id, catId) -> {
            // The arguments carry id and category_name, which CategoryFragment reads as its cat_id
            // request field and as its toolbar title.
            CategoryFragment fragment = new CategoryFragment();
            Bundle bundle = new Bundle();
            bundle.putString("id", id);
            bundle.putString("category_name", categoryName);
            bundle.putString("type", "category");
            fragment.setArguments(bundle);
            // Replacing the main frame and adding the step to the back stack under the category
            // name means Back returns to this grid; commitAllowingStateLoss lets the commit run
            // even after the activity's state was saved.
            getParentFragmentManager().beginTransaction()
                    .replace(R.id.frameLayout_main, fragment, categoryName)
                    .addToBackStack(categoryName)
                    .commitAllowingStateLoss();
        };
        // clickListener must already be assigned here, since its current value is passed in.
        session = new AdManager(getActivity(), clickListener);
        progressBar = view.findViewById(R.id.progressBar_list);
        noDataText = view.findViewById(R.id.textView_noData_list);
        recyclerView = view.findViewById(R.id.recyclerView_list);
        // Three fixed columns; nested scrolling is off so the shared layout's outer scroll view
        // does the scrolling.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        recyclerView.setNestedScrollingEnabled(false);

        // When offline only a message appears; nothing retries the load later.
        if (session.isNetworkAvailable()) {
            loadCategories();
        } else {
            session.showMessage(getString(R.string.internet_connection));
        }
        return view;
    }

    private void loadCategories() {
        progressBar.setVisibility(View.VISIBLE);
        // Gson copies the RequestSigner's fields into a JSON object, which is extended with the
        // method name and then sent as one Base64 string.
        JsonObject params = (JsonObject) new Gson().toJsonTree(new RequestSigner(getActivity()));
        params.addProperty("method_name", "cat_list");
        ApiClient.getClient().create(ApiService.class).getCategories(RequestSigner.base64Encode(params.toString())).enqueue(new Callback<CategoryListResponse>() {
            @Override
            public void onResponse(Call<CategoryListResponse> call, Response<CategoryListResponse> response) {
                // If the fragment was detached meanwhile, no views or resources are touched, but
                // the progress bar is still hidden below.
                if (getActivity() != null) {
                    try {
                        CategoryListResponse body = response.body();
                        // A null body (for example on an HTTP error) throws here and reaches the
                        // catch, which shows the retry text; "1" is success, "2" ends the session,
                        // any other status shows the server's message.
                        if (body.getStatus().equals("1")) {
                            // An empty list shows the no-data text and sets no adapter.
                            if (body.getCategoryList().size() == 0) {
                                noDataText.setVisibility(View.VISIBLE);
                            } else {
                                // The same listener goes to the adapter, so taps reach the
                                // fragment swap above.
                                recyclerView.setAdapter(new HomeCategoryAdapter(getActivity(), body.getCategoryList(), "", clickListener));
                            }
                        } else if (body.getStatus().equals("2")) {
                            session.logout(body.getMessage());
                        } else {
                            noDataText.setVisibility(View.VISIBLE);
                            session.showMessage(body.getMessage());
                        }
                    } catch (Exception e) {
                        Log.d("exception_error", e.toString());
                        session.showMessage(getString(R.string.failed_try_again));
                    }
                }
                // Hidden on every response, attached or not.
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<CategoryListResponse> call, Throwable t) {
                Log.e("fail", t.toString());
                progressBar.setVisibility(View.GONE);
                if (getActivity() != null) {
                    // The message needs an attached fragment because getString uses its context.
                    session.showMessage(getString(R.string.failed_try_again));
                }
            }
        });
    }
}
