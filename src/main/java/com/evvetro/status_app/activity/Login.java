/*
 * Validates email and password, checks the network, and posts user_login through
 * ApiService.userLogin as base64 JSON built on a serialized RequestSigner. A successful reply
 * stores the login flag, profile id, login type and user image with one commit, then leaves.
 * Toolbar, back and success all leave through leave. leave finishes alone when returnToCaller is
 * set, and otherwise opens MainActivity first. returnToCaller comes from AdManager.adsTestMode on
 * first creation and from the saved state after a recreation.
 */
package com.evvetro.status_app.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.VideoLucu.StatusVideoLucu.R;
import com.evvetro.status_app.util.AdManager;
import com.evvetro.status_app.util.RequestSigner;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import app.feed.core.rest.ApiClient;
import app.feed.core.rest.ApiService;
import app.status.api.model.UserProfileResponse;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Email/password login (user_login, login_type "normal"). A guest prompt sets
 * AdManager.adsTestMode before starting it, and then a login (or back) returns to that screen; the
 * other callers finish their task first, so leaving opens MainActivity instead.
 */
public class Login extends AppCompatActivity {

    private AdManager session;
    private EditText emailEdit, passwordEdit;
    private ProgressDialog progressDialog;
    /**
     * Read only by leave to decide whether MainActivity is started. Set once in onCreate and
     * written out in onSaveInstanceState.
     */
    private boolean returnToCaller;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);
        session = new AdManager(this);
        // Read once: kept across a recreation, and cleared so a later start is not taken for one.
        returnToCaller = savedInstanceState != null ? savedInstanceState.getBoolean("return_to_caller") : AdManager.adsTestMode;
        AdManager.adsTestMode = false;
        progressDialog = new ProgressDialog(this);

        Toolbar toolbar = findViewById(R.id.toolbar_login);
        toolbar.setNavigationOnClickListener(v -> leave());
        emailEdit = findViewById(R.id.editText_email_login);
        passwordEdit = findViewById(R.id.editText_password_login);
        Button loginButton = findViewById(R.id.button_login);
        loginButton.setOnClickListener(v -> submit());
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Without this, a recreation would read adsTestMode, which is already reset to false, and
        // leave would open MainActivity instead of returning.
        outState.putBoolean("return_to_caller", returnToCaller);
    }

    @Override
    public void onBackPressed() {
        // super is not called. leave does the finishing itself, so back follows the same caller
        // rule as the toolbar arrow.
        leave();
    }

    private void leave() {
        if (!returnToCaller) {
            startActivity(new Intent(this, MainActivity.class));
        }
        finish();
    }

    private void submit() {
        String email = emailEdit.getText().toString().trim();
        // The password is not trimmed, so spaces stay part of it and only a truly empty one is
        // refused. The email is trimmed.
        String password = passwordEdit.getText().toString();
        if (email.isEmpty()) {
            // setError marks the field inline instead of showing a toast, and only the first empty
            // field is marked.
            emailEdit.setError(getString(R.string.login_enter_email));
        } else if (password.isEmpty()) {
            passwordEdit.setError(getString(R.string.login_enter_password));
        } else if (session.isNetworkAvailable()) {
            login(email, password);
        } else {
            session.showMessage(getString(R.string.login_no_internet));
        }
    }

    private void login(String email, String password) {
        progressDialog.setMessage(getString(R.string.login_loading));
        progressDialog.setCancelable(false);
        progressDialog.show();

        JsonObject params = (JsonObject) new Gson().toJsonTree(new RequestSigner(this));
        // The type is sent as "normal" and stored the same way under loginTypeKey after a success.
        params.addProperty("login_type", "normal");
        params.addProperty("user_email", email);
        params.addProperty("user_password", password);
        params.addProperty("method_name", "user_login");
        ApiClient.getClient().create(ApiService.class).userLogin(RequestSigner.base64Encode(params.toString())).enqueue(new Callback<UserProfileResponse>() {
            @Override
            public void onResponse(@NonNull Call<UserProfileResponse> call, @NonNull Response<UserProfileResponse> response) {
                progressDialog.dismiss();
                try {
                    UserProfileResponse user = response.body();
                    if (user.getStatus().equals("1")) {
                        // A refused login is read with getMsg, while the other replies are read
                        // with getMessage.
                        if (user.getSuccess().equals("1")) {
                            session.prefsEditor.putBoolean(session.prefLogin, true);
                            session.prefsEditor.putString(session.profileIdKey, user.getUserId());
                            session.prefsEditor.putString(session.loginTypeKey, "normal");
                            session.prefsEditor.putString(session.userImageKey, user.getUserImage());
                            // commit writes synchronously, so the stored login is saved before
                            // leave returns or starts MainActivity.
                            session.prefsEditor.commit();
                            leave();
                        } else {
                            session.showMessage(user.getMsg());
                        }
                    } else if (user.getStatus().equals("2")) {
                        // Status "2" hands the message to AdManager.logout, as the other screens
                        // do.
                        session.logout(user.getMessage());
                    } else {
                        session.showMessage(user.getMessage());
                    }
                } catch (Exception e) {
                    // A null body or null field throws into this catch, which shows the generic
                    // login failure.
                    Log.d("exception_error", e.toString());
                    session.showMessage(getString(R.string.login_failed));
                }
            }

            @Override
            public void onFailure(@NonNull Call<UserProfileResponse> call, @NonNull Throwable t) {
                Log.e("fail", t.toString());
                progressDialog.dismiss();
                session.showMessage(getString(R.string.login_failed));
            }
        });
    }
}
