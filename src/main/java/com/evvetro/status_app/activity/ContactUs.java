/*
 * Collects name, email, subject and message, checks each in that order and then the network, and
 * sends them as one base64-encoded JSON payload through ApiService.userAction. The payload starts
 * from the fields of a RequestSigner serialized by Gson, and the form values and method_name are
 * added to it. The reply is handled in the callback. Status "1" shows the server message and, on
 * success, also clears subject and message. Status "2" goes to AdManager.logout, and any other
 * reply shows the server text. The progress dialog is shown before the call and dismissed first in
 * both callbacks.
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

/** Sends the user's message to the app's team (user_contact_us); guests may send too. */
public class ContactUs extends AppCompatActivity {
    /**
     * Serves as the session here: it shows messages, checks the network, reports login state and
     * the profile id, and logs out.
     */
    private AdManager sessionManager;
    private ProgressDialog progressDialog;
    /**
     * Kept as fields because the response callback clears subject and message after a success,
     * while name and email stay filled.
     */
    private EditText nameEdit, emailEdit, subjectEdit, messageEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_us_activity);
        sessionManager = new AdManager(this);
        progressDialog = new ProgressDialog(this);
        MaterialToolbar toolbar = findViewById(R.id.toolbar_contact_us);
        toolbar.setNavigationOnClickListener(v -> finish());
        nameEdit = findViewById(R.id.editText_name_contact_us);
        emailEdit = findViewById(R.id.editText_email_contact_us);
        subjectEdit = findViewById(R.id.editText_subject_contact_us);
        messageEdit = findViewById(R.id.editText_message_contact_us);
        findViewById(R.id.button_contact_us).setOnClickListener(v -> submit());
    }

    /**
     * Stops at the first empty field, so one tap shows only one message. Trimming makes a field
     * holding only spaces count as empty.
     */
    private void submit() {
        String name = nameEdit.getText().toString().trim();
        String email = emailEdit.getText().toString().trim();
        String subject = subjectEdit.getText().toString().trim();
        String message = messageEdit.getText().toString().trim();
        if (name.isEmpty()) {
            sessionManager.showMessage(getString(R.string.settings_enter_name));
        } else if (email.isEmpty()) {
            sessionManager.showMessage(getString(R.string.settings_enter_email));
        } else if (subject.isEmpty()) {
            sessionManager.showMessage(getString(R.string.settings_enter_subject));
        } else if (message.isEmpty()) {
            sessionManager.showMessage(getString(R.string.settings_enter_message));
        } else if (!sessionManager.isNetworkAvailable()) {
            sessionManager.showMessage(getString(R.string.settings_no_internet));
        } else {
            sendMessage(name, email, subject, message);
        }
    }

    private void sendMessage(String name, String email, String subject, String message) {
        progressDialog.setMessage(getString(R.string.settings_loading));
        progressDialog.setCancelable(false);
        progressDialog.show();
        // Gson turns the RequestSigner into a JSON tree, and the cast relies on it serializing as
        // an object. The keys below are added to that same object.
        JsonObject params = (JsonObject) new Gson().toJsonTree(new RequestSigner(this));
        // Guests send an empty user_id, so the message still goes out without a profile.
        params.addProperty("user_id", sessionManager.isLoggedIn() ? sessionManager.getProfileId() : "");
        params.addProperty("user_name", name);
        params.addProperty("user_email", email);
        params.addProperty("contact_subject", subject);
        params.addProperty("contact_message", message);
        params.addProperty("method_name", "user_contact_us");
        // The whole JSON text is base64-encoded before it is passed on. enqueue runs the call
        // asynchronously, and Retrofit delivers the callbacks on the main thread.
        ApiClient.getClient().create(ApiService.class).userAction(RequestSigner.base64Encode(params.toString())).enqueue(new Callback<ActionResponse>() {
            @Override
            public void onResponse(Call<ActionResponse> call, Response<ActionResponse> response) {
                progressDialog.dismiss();
                try {
                    // A null body or null status throws here, and the catch below then shows the
                    // generic failure text.
                    ActionResponse body = response.body();
                    if (body.getStatus().equals("1")) {
                        // Only success "1" clears subject and message. With any other success
                        // value the form stays as typed, and the server message is shown either
                        // way.
                        if (body.getSuccess().equals("1")) {
                            subjectEdit.setText("");
                            messageEdit.setText("");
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
