/*
 * Collects a full name and a message and submits them as a user_account_verification request.
 * submit checks the trimmed fields and the network in order, then sendRequest shows a blocking
 * progress dialog and posts the signed, Base64-encoded parameters. A successful reply disables the
 * send button. The server message is shown for each reply, except that status "2" logs the user
 * out instead.
 */
package com.evvetro.status_app.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.VideoLucu.StatusVideoLucu.R;
import com.evvetro.status_app.util.AdManager;
import com.evvetro.status_app.util.RequestSigner;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import app.feed.core.rest.ApiClient;
import app.feed.core.rest.ApiService;
import app.feed.response.ActionResponse;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The verification request form (extra "name": the user's name from profile_status, prefilled as
 * the full name): sends user_account_verification with the name and the user's message.
 */
public class AccountVerification extends AppCompatActivity {
    private AdManager sessionManager;
    private ProgressDialog progressDialog;
    private EditText nameEdit, messageEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_verification_activity);
        sessionManager = new AdManager(this);
        progressDialog = new ProgressDialog(this);
        MaterialToolbar toolbar = findViewById(R.id.toolbar_account_verification);
        toolbar.setNavigationOnClickListener(v -> finish());
        nameEdit = findViewById(R.id.editText_name_account_verification);
        messageEdit = findViewById(R.id.editText_message_account_verification);
        // Without a "name" extra this becomes setText(null), which leaves the field empty for the
        // user to fill.
        nameEdit.setText(getIntent().getStringExtra("name"));
        findViewById(R.id.button_account_verification).setOnClickListener(v -> submit());
    }

    private void submit() {
        // Trimming makes whitespace-only input count as empty, so "   " fails the checks below.
        String name = nameEdit.getText().toString().trim();
        String message = messageEdit.getText().toString().trim();
        // The checks run in this order and stop at the first failure: empty name, then empty
        // message, then no network. A request is sent only when all three pass.
        if (name.isEmpty()) {
            sessionManager.showMessage(getString(R.string.settings_enter_full_name));
        } else if (message.isEmpty()) {
            sessionManager.showMessage(getString(R.string.settings_enter_message));
        } else if (!sessionManager.isNetworkAvailable()) {
            sessionManager.showMessage(getString(R.string.settings_no_internet));
        } else {
            sendRequest(name, message);
        }
    }

    /**
     * Retrofit's Android callback executor delivers the reply to these callbacks on the main
     * thread, so they can touch views directly.
     */
    private void sendRequest(String name, String message) {
        progressDialog.setMessage(getString(R.string.settings_loading));
        progressDialog.setCancelable(false);
        progressDialog.show();
        JsonObject params = (JsonObject) new Gson().toJsonTree(new RequestSigner(this));
        params.addProperty("user_id", sessionManager.getProfileId());
        // The typed name is sent as full_name, and it may differ from the prefilled one.
        params.addProperty("full_name", name);
        params.addProperty("user_message", message);
        params.addProperty("method_name", "user_account_verification");
        ApiClient.getClient().create(ApiService.class).userAction(RequestSigner.base64Encode(params.toString())).enqueue(new Callback<ActionResponse>() {
            @Override
            public void onResponse(Call<ActionResponse> call, Response<ActionResponse> response) {
                // The dialog is dismissed first, so it closes whatever the body holds; a null body
                // throws below and is caught.
                progressDialog.dismiss();
                try {
                    ActionResponse body = response.body();
                    // Under status "1" the server message is shown in both branches. Only success
                    // "1" also disables the button, so a refused request can be edited and resent.
                    if (body.getStatus().equals("1")) {
                        if (body.getSuccess().equals("1")) {
                            // The request is stored; sending it again is not needed.
                            findViewById(R.id.button_account_verification).setEnabled(false);
                        }
                        sessionManager.showMessage(body.getMessage());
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
            public void onFailure(Call<ActionResponse> call, Throwable t) {
                Log.e("fail", t.toString());
                progressDialog.dismiss();
                sessionManager.showMessage(getString(R.string.settings_failed));
            }
        });
    }
}
