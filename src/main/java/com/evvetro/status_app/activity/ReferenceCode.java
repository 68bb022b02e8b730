package com.evvetro.status_app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.VideoLucu.StatusVideoLucu.R;
import com.evvetro.status_app.util.AdManager;
import com.evvetro.status_app.util.AdState;
import com.evvetro.status_app.util.RequestSigner;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import app.feed.core.rest.ApiClient;
import app.feed.core.rest.ApiService;
import app.feed.item.PointItem;
import app.status.api.model.UserProfileResponse;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The user's own reference code (reference_code of user_profile), shared as text with ACTION_SEND;
 * the refer points come from points_list of the app settings.
 */
public class ReferenceCode extends AppCompatActivity {
    private AdManager sessionManager;
    private TextView codeText;
    private Button shareButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reference_code_activity);
        sessionManager = new AdManager(this);
        MaterialToolbar toolbar = findViewById(R.id.toolbar_reference_code);
        toolbar.setNavigationOnClickListener(v -> finish());
        codeText = findViewById(R.id.textView_code_reference_code);
        shareButton = findViewById(R.id.button_share_reference_code);
        shareButton.setOnClickListener(v -> shareCode(codeText.getText().toString()));

        if (AdState.appSettings != null) {
            for (PointItem item : AdState.appSettings.getPointsList()) {
                if ("refer".equals(item.getActivityType())) {
                    ((TextView) findViewById(R.id.textView_info_reference_code)).setText(getString(R.string.settings_refer_text, item.getPoints()));
                }
            }
        }

        if (!sessionManager.isLoggedIn()) {
            sessionManager.showMessage(getString(R.string.settings_login_first));
        } else if (sessionManager.isNetworkAvailable()) {
            loadCode();
        } else {
            sessionManager.showMessage(getString(R.string.settings_no_internet));
        }
    }

    private void loadCode() {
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
                            codeText.setText(body.getReferenceCode());
                            shareButton.setEnabled(body.getReferenceCode() != null && !body.getReferenceCode().isEmpty());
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

    private void shareCode(String code) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.settings_share_message, getString(R.string.app_name), code));
        startActivity(Intent.createChooser(shareIntent, getString(R.string.settings_share_code)));
    }
}
