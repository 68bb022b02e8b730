/*
 * Lets a logged-in user change their password through the server's user_change_password method.
 * The button calls submit, which checks login, a non-empty old password, a non-empty new password,
 * a matching confirmation and the network, in that order. Only the first failing check's message
 * is shown. When every check passes, changePassword shows a non-cancelable progress dialog, builds
 * the signed JSON with user_id and both passwords, Base64-encodes it and enqueues userAction. Both
 * callbacks dismiss the dialog.
 */
package com.evvetro.status_app.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.VideoLucu.StatusVideoLucu.R;
import com.evvetro.status_app.util.AdManager;
import com.evvetro.status_app.util.RequestSigner;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import app.feed.core.rest.ApiClient;
import app.feed.core.rest.ApiService;
import app.feed.response.ActionResponse;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** Changes the user's password (user_change_password); added over the settings by SettingsFragment. */
public class ChangePasswordFragment extends Fragment {
    /**
     * Gives the login state, the profile id, the messages and the logout used below.
     */
    private AdManager sessionManager;
    /**
     * One dialog per view; it stays modal while a request runs, which keeps the button from being
     * pressed again.
     */
    private ProgressDialog progressDialog;
    private EditText oldEdit, newEdit, confirmEdit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.change_password_fragment, container, false);
        sessionManager = new AdManager(getActivity());
        progressDialog = new ProgressDialog(getActivity());
        oldEdit = view.findViewById(R.id.editText_old_change_password);
        newEdit = view.findViewById(R.id.editText_new_change_password);
        confirmEdit = view.findViewById(R.id.editText_confirm_change_password);
        view.findViewById(R.id.button_change_password).setOnClickListener(v -> submit());
        return view;
    }

    private void submit() {
        // The values are not trimmed, so spaces count as characters; a password of only spaces
        // passes the empty checks.
        String oldPassword = oldEdit.getText().toString();
        String newPassword = newEdit.getText().toString();
        // Example: logged in, old "a", new "b", confirm "c" gives the mismatch message and sends
        // nothing.
        if (!sessionManager.isLoggedIn()) {
            sessionManager.showMessage(getString(R.string.settings_login_first));
        } else if (oldPassword.isEmpty()) {
            sessionManager.showMessage(getString(R.string.settings_enter_old_password));
        } else if (newPassword.isEmpty()) {
            sessionManager.showMessage(getString(R.string.settings_enter_new_password));
        } else if (!newPassword.equals(confirmEdit.getText().toString())) {
            sessionManager.showMessage(getString(R.string.settings_password_mismatch));
        } else if (!sessionManager.isNetworkAvailable()) {
            sessionManager.showMessage(getString(R.string.settings_no_internet));
        } else {
            changePassword(oldPassword, newPassword);
        }
    }

    private void changePassword(String oldPassword, String newPassword) {
        // Non-cancelable, so Back cannot close it; only a callback dismisses it.
        progressDialog.setMessage(getString(R.string.settings_loading));
        progressDialog.setCancelable(false);
        progressDialog.show();
        JsonObject params = (JsonObject) new Gson().toJsonTree(new RequestSigner(getActivity()));
        params.addProperty("user_id", sessionManager.getProfileId());
        params.addProperty("old_password", oldPassword);
        params.addProperty("new_password", newPassword);
        params.addProperty("method_name", "user_change_password");
        // The JSON text is Base64-encoded and sent as a single value.
        ApiClient.getClient().create(ApiService.class).userAction(RequestSigner.base64Encode(params.toString())).enqueue(new Callback<ActionResponse>() {
            @Override
            public void onResponse(Call<ActionResponse> call, Response<ActionResponse> response) {
                // Dismissed before the detached check, so the dialog never stays up.
                progressDialog.dismiss();
                if (getActivity() == null) {
                    return;
                }
                try {
                    ActionResponse body = response.body();
                    // With status "1" the server's message is shown whether or not success is "1";
                    // only success "1" clears the three fields.
                    if (body.getStatus().equals("1")) {
                        if (body.getSuccess().equals("1")) {
                            oldEdit.setText("");
                            newEdit.setText("");
                            confirmEdit.setText("");
                        }
                        sessionManager.showMessage(body.getMessage());
                    } else if (body.getStatus().equals("2")) {
                        // Status "2" ends the local session with the server's message.
                        sessionManager.logout(body.getMessage());
                    } else {
                        sessionManager.showMessage(body.getMessage());
                    }
                } catch (Exception e) {
                    // A null body lands here as an exception and shows the generic failure text.
                    Log.d("exception_error", e.toString());
                    sessionManager.showMessage(getString(R.string.settings_failed));
                }
            }

            @Override
            public void onFailure(Call<ActionResponse> call, Throwable t) {
                Log.e("fail", t.toString());
                progressDialog.dismiss();
                // The message needs an attached fragment because getString uses its context.
                if (getActivity() != null) {
                    sessionManager.showMessage(getString(R.string.settings_failed));
                }
            }
        });
    }
}
