package com.evvetro.status_app.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.VideoLucu.StatusVideoLucu.R;
import com.evvetro.status_app.util.AdManager;
import com.evvetro.status_app.util.AdState;
import com.evvetro.status_app.util.RequestSigner;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import app.feed.core.rest.ApiClient;
import app.feed.core.rest.ApiService;
import app.feed.item.PointItem;
import app.status.api.model.UserProfileResponse;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The points each activity earns (points_list of the app settings) and, for a logged-in user, the
 * user's total (total_points of user_profile).
 */
public class PointDetail extends AppCompatActivity {
    private AdManager sessionManager;
    private TextView totalText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.point_detail_activity);
        sessionManager = new AdManager(this);
        MaterialToolbar toolbar = findViewById(R.id.toolbar_point_detail);
        toolbar.setNavigationOnClickListener(v -> finish());
        totalText = findViewById(R.id.textView_total_point_detail);

        RecyclerView recyclerView = findViewById(R.id.recyclerView_point_detail);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        List<PointItem> points = AdState.appSettings != null ? AdState.appSettings.getPointsList() : new ArrayList<>();
        recyclerView.setAdapter(new PointAdapter(points));

        if (sessionManager.isLoggedIn()) {
            if (sessionManager.isNetworkAvailable()) {
                loadTotal();
            } else {
                sessionManager.showMessage(getString(R.string.settings_no_internet));
            }
        }
    }

    private void loadTotal() {
        JsonObject params = (JsonObject) new Gson().toJsonTree(new RequestSigner(this));
        params.addProperty("user_id", sessionManager.getProfileId());
        params.addProperty("method_name", "user_profile");
        ApiClient.getClient().create(ApiService.class).getUserProfile(RequestSigner.base64Encode(params.toString())).enqueue(new Callback<UserProfileResponse>() {
            @Override
            public void onResponse(Call<UserProfileResponse> call, Response<UserProfileResponse> response) {
                try {
                    UserProfileResponse body = response.body();
                    if (body.getStatus().equals("1")) {
                        if (body.getSuccess().equals("1")) {
                            totalText.setText(getString(R.string.settings_total_points, body.getTotalPoints()));
                            totalText.setVisibility(View.VISIBLE);
                        } else {
                            sessionManager.showMessage(body.getMessage());
                        }
                    } else if (body.getStatus().equals("2")) {
                        sessionManager.logout(body.getMessage());
                    } else {
                        sessionManager.showMessage(body.getMessage());
                    }
                } catch (Exception e) {
                    Log.d("exception_error", e.toString());
                    sessionManager.showMessage(getString(R.string.settings_failed));
                }
            }

            @Override
            public void onFailure(Call<UserProfileResponse> call, Throwable t) {
                Log.e("fail", t.toString());
                sessionManager.showMessage(getString(R.string.settings_failed));
            }
        });
    }

    /** One row per points_list entry: the activity's title and its points. */
    private class PointAdapter extends RecyclerView.Adapter<PointAdapter.ViewHolder> {
        private final List<PointItem> points;

        PointAdapter(List<PointItem> points) {
            this.points = points;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            PointItem item = points.get(position);
            holder.title.setText(item.getActivityTitle());
            holder.points.setText(getString(R.string.settings_points_value, item.getPoints()));
        }

        @Override
        public int getItemCount() {
            return points.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            final TextView title, points;

            ViewHolder(View view) {
                super(view);
                title = view.findViewById(android.R.id.text1);
                points = view.findViewById(android.R.id.text2);
            }
        }
    }
}
