package com.evvetro.status_app.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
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

import java.util.ArrayList;
import java.util.List;

import app.feed.core.rest.ApiClient;
import app.feed.core.rest.ApiService;
import app.feed.response.SpinResponse;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The lucky spin that earns points (settings "earn points" row, home menu "lucky"): user_spin_info
 * shows the total and the spins left today, and Spin sends user_spin and shows the wheel segment
 * (spin_values of the app settings) that was won and the new total.
 */
public class Spinner extends AppCompatActivity {
    private AdManager sessionManager;
    private ProgressDialog progressDialog;
    private TextView totalText, leftText, resultText;
    private Button spinButton;
    private List<String> spinValues;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.spinner_activity);
        sessionManager = new AdManager(this);
        progressDialog = new ProgressDialog(this);
        MaterialToolbar toolbar = findViewById(R.id.toolbar_spinner);
        toolbar.setNavigationOnClickListener(v -> finish());
        totalText = findViewById(R.id.textView_total_spinner);
        leftText = findViewById(R.id.textView_left_spinner);
        resultText = findViewById(R.id.textView_result_spinner);
        spinButton = findViewById(R.id.button_spin);
        spinButton.setOnClickListener(v -> {
            if (sessionManager.isNetworkAvailable()) {
                callSpin("user_spin");
            } else {
                sessionManager.showMessage(getString(R.string.settings_no_internet));
            }
        });

        spinValues = AdState.appSettings != null ? AdState.appSettings.getSpinValues() : new ArrayList<>();
        ((TextView) findViewById(R.id.textView_values_spinner)).setText(getString(R.string.settings_spin_values, TextUtils.join(" · ", spinValues)));

        if (!sessionManager.isLoggedIn()) {
            sessionManager.showMessage(getString(R.string.settings_login_first));
        } else if (sessionManager.isNetworkAvailable()) {
            callSpin("user_spin_info");
        } else {
            sessionManager.showMessage(getString(R.string.settings_no_internet));
        }
    }

    /** user_spin_info or user_spin; both answer the total and the spins left. */
    private void callSpin(String methodName) {
        progressDialog.setMessage(getString(R.string.settings_loading));
        progressDialog.setCancelable(false);
        progressDialog.show();
        JsonObject params = (JsonObject) new Gson().toJsonTree(new RequestSigner(this));
        params.addProperty("user_id", sessionManager.getProfileId());
        params.addProperty("method_name", methodName);
        ApiClient.getClient().create(ApiService.class).userSpin(RequestSigner.base64Encode(params.toString())).enqueue(new Callback<SpinResponse>() {
            @Override
            public void onResponse(Call<SpinResponse> call, Response<SpinResponse> response) {
                progressDialog.dismiss();
                try {
                    SpinResponse body = response.body();
                    if (body.getStatus().equals("1")) {
                        if (body.getSuccess().equals("1")) {
                            showTotals(body);
                            if (methodName.equals("user_spin")) {
                                int index = Integer.parseInt(body.getSpinIndex());
                                String segment = index < spinValues.size() ? spinValues.get(index) : body.getWonPoints();
                                resultText.setText(getString(R.string.settings_spin_won, segment, body.getWonPoints()));
                            }
                        } else {
                            if (body.getSpinsLeft() != null) {
                                showTotals(body);
                            }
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
            public void onFailure(Call<SpinResponse> call, Throwable t) {
                Log.e("fail", t.toString());
                progressDialog.dismiss();
                sessionManager.showMessage(getString(R.string.settings_failed));
            }
        });
    }

    /** No spin left disables the button. */
    private void showTotals(SpinResponse body) {
        totalText.setText(getString(R.string.settings_total_points, body.getTotalPoints()));
        leftText.setText(getString(R.string.settings_spins_left, body.getSpinsLeft()));
        spinButton.setEnabled(!body.getSpinsLeft().equals("0"));
    }
}
