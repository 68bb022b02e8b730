/*
 * Asks for confirmation when the delete button is tapped; only the positive button, and only with
 * a network, starts the request. deleteAccount sends the stored profile id and method
 * user_delete_account as base64 JSON, built on a serialized RequestSigner, through userAction. A
 * successful delete and a status "2" both go to AdManager.logout with the server message. Other
 * replies show that message, and exceptions or transport failures show the generic failed text.
 */
package com.evvetro.status_app.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.VideoLucu.StatusVideoLucu.R;
import com.evvetro.status_app.util.AdManager;
import com.evvetro.status_app.util.RequestSigner;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import app.feed.core.rest.ApiClient;
import app.feed.core.rest.ApiService;
import app.feed.response.ActionResponse;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Deletes the user's account after a confirmation (user_delete_account). On success AdManager's
 * logout clears the session and its dialog goes on to Login.
 */
public class DeleteAccount extends AppCompatActivity {
    private AdManager sessionManager;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.delete_account_activity);
        sessionManager = new AdManager(this);
        progressDialog = new ProgressDialog(this);
        MaterialToolbar toolbar = findViewById(R.id.toolbar_delete_account);
        toolbar.setNavigationOnClickListener(v -> finish());
        // The dialog is built anew on each tap. The negative button has no listener, so it only
        // closes the dialog.
        findViewById(R.id.button_delete_account).setOnClickListener(v -> new MaterialAlertDialogBuilder(this)
                .setMessage(R.string.settings_delete_confirm)
                .setPositiveButton(R.string.settings_delete, (dialog, which) -> {
                    // The network is checked when the user confirms, not when the delete button is
                    // tapped.
                    if (sessionManager.isNetworkAvailable()) {
                        deleteAccount();
                    } else {
                        sessionManager.showMessage(getString(R.string.settings_no_internet));
                    }
                })
                .setNegativeButton(R.string.settings_cancel, null)
                .show());
    }

    private void deleteAccount() {
        progressDialog.setMessage(getString(R.string.settings_loading));
        // Not cancelable, so the user cannot dismiss it while the request is pending; each
        // callback dismisses it first.
        progressDialog.setCancelable(false);
        progressDialog.show();
        JsonObject params = (JsonObject) new Gson().toJsonTree(new RequestSigner(this));
        // No login check is made here; whatever profile id AdManager holds is sent as is.
        params.addProperty("user_id", sessionManager.getProfileId());
        params.addProperty("method_name", "user_delete_account");
        ApiClient.getClient().create(ApiService.class).userAction(RequestSigner.base64Encode(params.toString())).enqueue(new Callback<ActionResponse>() {
            @Override
            public void onResponse(Call<ActionResponse> call, Response<ActionResponse> response) {
                progressDialog.dismiss();
                try {
                    ActionResponse body = response.body();
                    // Tracing the cases: status "1" with success "1" logs out, status "1" with any
                    // other success value only shows the message, and the user stays on this
                    // screen.
                    if (body.getStatus().equals("1")) {
                        if (body.getSuccess().equals("1")) {
                            sessionManager.logout(body.getMessage());
                        } else {
                            sessionManager.showMessage(body.getMessage());
                        }
                    } else if (body.getStatus().equals("2")) {
                        sessionManager.logout(body.getMessage());
                    } else {
                        sessionManager.showMessage(body.getMessage());
                    }
                } catch (Exception e) {
                    // Reached when the body or one of its fields is null, because equals is called
                    // on them.
                    Log.d("exception_error", e.toString());
                    sessionManager.showMessage(getString(R.string.settings_failed));
                }
            }

            @Override
            public void onFailure(Call<ActionResponse> call, Throwable t) {
                Log.e("fail", t.toString());
                progressDialog.dismiss();
                sessionManager.showMessage(getString(R.string.settings_failed));
            }
        });
    }
}
