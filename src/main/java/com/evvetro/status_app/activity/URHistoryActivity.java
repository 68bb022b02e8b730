/*
 * Shows a user's redeem-points history for one redeem id as a vertical list. onCreate sets up the
 * views and, only when AdManager reports a network, calls loadRedeemHistory with the intent's
 * "redeem_id" extra and the stored user id. That method builds a JSON request from a RequestSigner
 * plus call-specific fields, base64-encodes it and sends it asynchronously. The callback then
 * fills the list, shows the empty layout, logs the user out or shows a message, depending on the
 * response's status string. The progress bar is shown when the request starts and hidden in both
 * callbacks.
 */
package com.evvetro.status_app.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.VideoLucu.StatusVideoLucu.R;
import com.evvetro.status_app.util.AdManager;
import com.evvetro.status_app.util.RequestSigner;

import app.feed.core.adapter.RedeemHistoryAdapter;
import app.feed.core.model.HistoryResponse;
import app.feed.core.rest.ApiClient;
import app.feed.core.rest.ApiService;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class URHistoryActivity extends AppCompatActivity {
    private LayoutAnimationController layoutAnimation;
    private RecyclerView recyclerView;
    private ConstraintLayout noDataLayout;
    private ProgressBar progressBar;

    private AdManager sessionHelper;
    private RedeemHistoryAdapter adapter;

    @Override
    protected void attachBaseContext(Context newBase) {
        // ViewPump wraps the base context so its view-inflation interceptors apply to this
        // activity's layouts.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recyclerview_activity_willdev);
        sessionHelper = new AdManager(this);
        // The extra is passed into the request as-is, so a missing extra is not caught here.
        String redeemId = getIntent().getStringExtra("redeem_id");
        layoutAnimation = AnimationUtils.loadLayoutAnimation(this, R.anim.layout_animation_fall_down);
        noDataLayout = findViewById(R.id.con_noDataFound);
        progressBar = findViewById(R.id.progressbar_sub_category);
        recyclerView = findViewById(R.id.recyclerView_sub_category);
        // Both start hidden: the progress bar appears only once a request starts, and the empty
        // layout only after a response.
        noDataLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);

        RecyclerView.LayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);

        ((TextView) findViewById(R.id.toolbar_layout).findViewById(R.id.btnBack)).setOnClickListener(v -> {
            finish();
        });


        if (sessionHelper.isNetworkAvailable()) {
            loadRedeemHistory(redeemId, sessionHelper.getUserId());
        } else {
            // Without a network no request is sent, so the list stays blank and the empty layout
            // stays hidden.
            sessionHelper.showMessage(getResources().getString(R.string.internet_connection));
        }
    }


    private void loadRedeemHistory(String redeem_id, String user_id) {
        progressBar.setVisibility(View.VISIBLE);
        // Base request fields come from the signer object, then the call-specific ones are added
        JsonObject params = (JsonObject) new Gson().toJsonTree(new RequestSigner(this));
        params.addProperty("user_id", user_id);
        params.addProperty("redeem_id", redeem_id);
        params.addProperty("method_name", "user_redeem_points_history");
        // The whole params object, including method_name, becomes one encoded string, and that
        // string is the only argument to getRedeemHistory.
        String sign = RequestSigner.base64Encode(params.toString());
        Call<HistoryResponse> call = ApiClient.getClient().create(ApiService.class).getRedeemHistory(sign);
        call.enqueue(new Callback<HistoryResponse>() {
                   @Override
                   public void onResponse(@NonNull Call<HistoryResponse> call, Response<HistoryResponse> response) {
                       // An error response gives a null body, so getStatus throws and control
                       // lands in the catch, which shows the retry message.
                       try {
                           HistoryResponse model = response.body();
                           // Status "1" is success, "2" triggers logout with the server's message,
                           // and any other value shows that message together with the empty
                           // layout.
                           if (model.getStatus().equals("1")) {
                               if (model.getData().size() == 0) {
                                   noDataLayout.setVisibility(View.VISIBLE);
                               } else {
                                   adapter = new RedeemHistoryAdapter(URHistoryActivity.this, model.getData());
                                   recyclerView.setAdapter(adapter);
                                   // The layout animation is set after the adapter, so the rows
                                   // animate when the list is next laid out.
                                   recyclerView.setLayoutAnimation(layoutAnimation);
                               }
                           } else if (model.getStatus().equals("2")) {
                               sessionHelper.logout(model.getMessage());
                           } else {
                               sessionHelper.showMessage(model.getMessage());
                               noDataLayout.setVisibility(View.VISIBLE);
                           }
                       } catch (Exception e) {
                           Log.d("exception_error", e.toString());
                           sessionHelper.showMessage(getResources().getString(R.string.failed_try_again));
                       }
                       // This sits outside the try, so the bar is hidden after success, server
                       // errors and caught exceptions alike.
                       progressBar.setVisibility(View.GONE);
                   }
                   @Override
                   public void onFailure(@NonNull Call<HistoryResponse> call, @NonNull Throwable t) {
                       // Reached when no HTTP response arrives, such as on a transport error, so
                       // there is no status to check.
                       Log.e("fail", t.toString());
                       progressBar.setVisibility(View.GONE);
                       sessionHelper.showMessage(getResources().getString(R.string.failed_try_again));
                   }
               }

        );
    }

}
