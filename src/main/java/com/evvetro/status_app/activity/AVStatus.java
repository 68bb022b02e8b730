/*
 * Fetches and shows the account-verification state. onCreate checks the network and calls
 * loadStatus. loadStatus shows a non-cancelable progress dialog, sends a signed profile_status
 * request and fills the name and status texts from the reply. The request body is the
 * RequestSigner fields plus user_id and method_name, sent as one Base64 string. A reply with
 * status "2" goes to AdManager.logout; any other failure ends in a showMessage call.
 */
package com.evvetro.status_app.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.VideoLucu.StatusVideoLucu.R;
import com.evvetro.status_app.util.AdManager;
import com.evvetro.status_app.util.RequestSigner;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import app.data.remote.model.StatusResponse;
import app.feed.core.rest.ApiClient;
import app.feed.core.rest.ApiService;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The account-verification state. SettingsFragment starts it without extras once profile_status
 * said a request exists ("0" pending, "1" verified, "2" rejected), so it asks profile_status again.
 */
public class AVStatus extends AppCompatActivity {
    private AdManager sessionManager;
    private ProgressDialog progressDialog;
    private TextView nameText, statusText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.av_status_activity);
        sessionManager = new AdManager(this);
        progressDialog = new ProgressDialog(this);
        MaterialToolbar toolbar = findViewById(R.id.toolbar_av_status);
        toolbar.setNavigationOnClickListener(v -> finish());
        nameText = findViewById(R.id.textView_name_av_status);
        statusText = findViewById(R.id.textView_av_status);

        // When offline, the dialog never appears, the text views keep their layout defaults, and
        // nothing retries later.
        if (sessionManager.isNetworkAvailable()) {
            loadStatus();
        } else {
            sessionManager.showMessage(getString(R.string.settings_no_internet));
        }
    }

    private void loadStatus() {
        progressDialog.setMessage(getString(R.string.settings_loading));
        // The dialog is non-cancelable, so only the callbacks below can close it.
        progressDialog.setCancelable(false);
        progressDialog.show();
        // Serializing the signer gives the base parameters as a JSON object; the two added keys
        // sit beside them before the whole object is Base64-encoded.
        JsonObject params = (JsonObject) new Gson().toJsonTree(new RequestSigner(this));
        params.addProperty("user_id", sessionManager.getProfileId());
        params.addProperty("method_name", "profile_status");
        ApiClient.getClient().create(ApiService.class).getProfileStatus(RequestSigner.base64Encode(params.toString())).enqueue(new Callback<StatusResponse>() {
            @Override
            public void onResponse(Call<StatusResponse> call, Response<StatusResponse> response) {
                // The dialog is dismissed before any parsing, so it closes even when the body is
                // null or malformed.
                progressDialog.dismiss();
                try {
                    // An HTTP error reply has a null body; the NullPointerException that follows
                    // falls to the catch below and shows the generic failure text.
                    StatusResponse body = response.body();
                    if (body.getStatus().equals("1")) {
                        if (body.getSuccess().equals("1")) {
                            nameText.setText(body.getName());
                            // A null verification status throws in this switch and lands in the
                            // catch; any other unknown value falls to default.
                            switch (body.getVerificationStatus()) {
                                case "0":
                                    statusText.setText(R.string.settings_av_pending);
                                    break;
                                case "1":
                                    statusText.setText(R.string.settings_av_verified);
                                    break;
                                case "2":
                                    statusText.setText(R.string.settings_av_rejected);
                                    break;
                                default:
                                    statusText.setText(R.string.settings_av_not_requested);
                                    break;
                            }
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
            public void onFailure(Call<StatusResponse> call, Throwable t) {
                // Network errors and replies that cannot be converted arrive here, not in
                // onResponse.
                Log.e("fail", t.toString());
                progressDialog.dismiss();
                sessionManager.showMessage(getString(R.string.settings_failed));
            }
        });
    }
}
