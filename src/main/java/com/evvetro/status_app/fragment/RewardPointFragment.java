/*
 * Shows the signed-in user's reward point total and redeem threshold, takes a redeem request, and
 * lists the earlier requests. onCreateView wires the views and calls loadPoints when the user is
 * logged in and online. The response goes to showPoints, which stores totalPoints, minPoints and
 * currency in fields that redeem and the list rows read later. redeem checks the form against
 * those fields before sendRedeemRequest posts it, and a successful request clears the detail field
 * and loads the points again. Both requests share the one ProgressDialog built in onCreateView, so
 * no request may start before the view exists.
 */
package com.evvetro.status_app.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.VideoLucu.StatusVideoLucu.R;
import com.evvetro.status_app.activity.URHistoryActivity;
import com.evvetro.status_app.util.AdManager;
import com.evvetro.status_app.util.RequestSigner;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import app.feed.core.rest.ApiClient;
import app.feed.core.rest.ApiService;
import app.feed.item.RedeemItem;
import app.feed.response.ActionResponse;
import app.feed.response.RewardPointsResponse;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The user's reward points (user_reward_points): the total, the minimum to redeem, a redeem request
 * with a payment mode and detail (user_redeem_request) and the earlier requests, each opening its
 * point history in URHistoryActivity. Opened from the settings and by the "payment_withdraw"
 * launch; the argument "type" is the caller's type and changes nothing here.
 */
public class RewardPointFragment extends Fragment {
    /**
     * Built in onCreateView from the activity; every step below uses it for login state, the
     * network check, the profile id, messages and logout.
     */
    private AdManager sessionManager;
    /**
     * One dialog reused by both requests: showProgress opens it and each callback dismisses it
     * first, before checking whether the fragment is still attached.
     */
    private ProgressDialog progressDialog;
    private TextView totalText, minText, noDataText;
    private Spinner paymentModeSpinner;
    private EditText paymentDetailEdit;
    private RecyclerView recyclerView;
    /**
     * Parsed from the server's strings in showPoints; both hold 0 until the first successful load.
     */
    private int totalPoints, minPoints;
    /**
     * Currency label from the last load, used in the minimum line and in every redeem row.
     */
    private String currency = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.reward_point_fragment, container, false);
        sessionManager = new AdManager(getActivity());
        progressDialog = new ProgressDialog(getActivity());
        totalText = view.findViewById(R.id.textView_total_reward_point);
        minText = view.findViewById(R.id.textView_min_reward_point);
        noDataText = view.findViewById(R.id.textView_no_data_reward_point);
        paymentModeSpinner = view.findViewById(R.id.spinner_payment_mode_reward_point);
        paymentDetailEdit = view.findViewById(R.id.editText_payment_detail_reward_point);
        recyclerView = view.findViewById(R.id.recyclerView_reward_point);
        // Without a layout manager the RecyclerView lays out no rows.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The button works before any data arrives; redeem itself checks for a payment mode, so an
        // empty spinner only shows a message.
        view.findViewById(R.id.button_redeem_reward_point).setOnClickListener(v -> redeem());

        // Login is checked before the network, so a logged-out user who is offline sees the login
        // message; in both failure cases no request is sent and the form stays empty.
        if (!sessionManager.isLoggedIn()) {
            sessionManager.showMessage(getString(R.string.settings_login_first));
        } else if (sessionManager.isNetworkAvailable()) {
            loadPoints();
        } else {
            sessionManager.showMessage(getString(R.string.settings_no_internet));
        }
        return view;
    }

    /**
     * Fetches the points, the payment modes and the earlier requests in one call. The request JSON
     * starts from the serialized RequestSigner fields, gains user_id and method_name, and is sent
     * base64-encoded.
     */
    private void loadPoints() {
        showProgress();
        JsonObject params = (JsonObject) new Gson().toJsonTree(new RequestSigner(getActivity()));
        params.addProperty("user_id", sessionManager.getProfileId());
        params.addProperty("method_name", "user_reward_points");
        ApiClient.getClient().create(ApiService.class).rewardPoints(RequestSigner.base64Encode(params.toString())).enqueue(new Callback<RewardPointsResponse>() {
            @Override
            public void onResponse(Call<RewardPointsResponse> call, Response<RewardPointsResponse> response) {
                // Dismissed before the attachment check, so the dialog is closed even when the
                // response is then dropped.
                progressDialog.dismiss();
                // A detached fragment cannot call getString or update its views, so the response
                // is ignored.
                if (getActivity() == null) {
                    return;
                }
                // A null body, a missing status, or a point count that is not a number throws
                // inside this block and ends in the generic failure message.
                try {
                    RewardPointsResponse body = response.body();
                    // Status 1 means the call was handled, and success tells whether points came
                    // back; status 2 logs the user out with the server's message; any other status
                    // only shows the message.
                    if (body.getStatus().equals("1")) {
                        if (body.getSuccess().equals("1")) {
                            showPoints(body);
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
            public void onFailure(Call<RewardPointsResponse> call, Throwable t) {
                Log.e("fail", t.toString());
                progressDialog.dismiss();
                if (getActivity() != null) {
                    sessionManager.showMessage(getString(R.string.settings_failed));
                }
            }
        });
    }

    /**
     * Stores the numbers that redeem compares, then fills the views. For a total of "120" and a
     * minimum of "100", totalPoints becomes 120 and minPoints 100, so redeem lets a request
     * through.
     */
    private void showPoints(RewardPointsResponse body) {
        totalPoints = Integer.parseInt(body.getTotalPoints());
        minPoints = Integer.parseInt(body.getMinRedeemPoints());
        currency = body.getCurrency();
        totalText.setText(getString(R.string.settings_total_points, body.getTotalPoints()));
        // The minimum line also shows what a point is worth in the currency, taken from
        // getPointValue.
        minText.setText(getString(R.string.settings_min_points, body.getMinRedeemPoints(), body.getPointValue(), currency));
        // A new adapter on each load replaces the payment modes; if the list is empty the spinner
        // has no selected item and redeem stops there.
        paymentModeSpinner.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, body.getPaymentModes()));
        // The empty text is visible when the server returned no requests and hidden otherwise.
        noDataText.setVisibility(body.getRedeemList().isEmpty() ? View.VISIBLE : View.GONE);
        // A new adapter on each load, so the reload after a redeem shows the whole new request
        // list.
        recyclerView.setAdapter(new RedeemAdapter(body.getRedeemList()));
    }

    /**
     * The checks run in order and stop at the first failure: login, a selected payment mode, a
     * non-blank detail, enough points, then the network. With 80 points and a minimum of 100, the
     * user is told that 100 are needed and nothing is sent.
     */
    private void redeem() {
        // Trimmed, so a detail made only of spaces counts as empty.
        String detail = paymentDetailEdit.getText().toString().trim();
        if (!sessionManager.isLoggedIn()) {
            sessionManager.showMessage(getString(R.string.settings_login_first));
        } else if (paymentModeSpinner.getSelectedItem() == null) {
            sessionManager.showMessage(getString(R.string.settings_no_payment_mode));
        } else if (detail.isEmpty()) {
            sessionManager.showMessage(getString(R.string.settings_enter_payment_detail));
        } else if (totalPoints < minPoints) {
            sessionManager.showMessage(getString(R.string.settings_not_enough_points, String.valueOf(minPoints)));
        } else if (!sessionManager.isNetworkAvailable()) {
            sessionManager.showMessage(getString(R.string.settings_no_internet));
        } else {
            sendRedeemRequest(paymentModeSpinner.getSelectedItem().toString(), detail);
        }
    }

    /**
     * Posts user_redeem_request through userAction, with the JSON built and encoded the same way
     * as in loadPoints.
     */
    private void sendRedeemRequest(String paymentMode, String paymentDetail) {
        showProgress();
        JsonObject params = (JsonObject) new Gson().toJsonTree(new RequestSigner(getActivity()));
        params.addProperty("user_id", sessionManager.getProfileId());
        params.addProperty("payment_mode", paymentMode);
        params.addProperty("payment_detail", paymentDetail);
        params.addProperty("method_name", "user_redeem_request");
        ApiClient.getClient().create(ApiService.class).userAction(RequestSigner.base64Encode(params.toString())).enqueue(new Callback<ActionResponse>() {
            @Override
            public void onResponse(Call<ActionResponse> call, Response<ActionResponse> response) {
                progressDialog.dismiss();
                if (getActivity() == null) {
                    return;
                }
                try {
                    ActionResponse body = response.body();
                    // With status 1 the server's message is shown whether or not the request
                    // succeeded; only success 1 clears the detail and reloads, which refreshes the
                    // total and the request list.
                    if (body.getStatus().equals("1")) {
                        sessionManager.showMessage(body.getMessage());
                        if (body.getSuccess().equals("1")) {
                            paymentDetailEdit.setText("");
                            // loadPoints opens the shared dialog again right after this callback
                            // dismissed it.
                            loadPoints();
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
            public void onFailure(Call<ActionResponse> call, Throwable t) {
                Log.e("fail", t.toString());
                progressDialog.dismiss();
                if (getActivity() != null) {
                    sessionManager.showMessage(getString(R.string.settings_failed));
                }
            }
        });
    }

    /**
     * Not cancelable, so the form can't be used while a request is pending; in this file only the
     * request callbacks dismiss it.
     */
    private void showProgress() {
        progressDialog.setMessage(getString(R.string.settings_loading));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /** The redeem requests, newest first; a tap opens the request's point history. */
    private class RedeemAdapter extends RecyclerView.Adapter<RedeemAdapter.ViewHolder> {
        /**
         * Never null once the constructor has run, so getItemCount always has a list to measure.
         */
        private final List<RedeemItem> redeems;

        RedeemAdapter(List<RedeemItem> redeems) {
            this.redeems = redeems != null ? redeems : new ArrayList<>();
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Uses the platform two-line row; ViewHolder reads its text1 and text2.
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            RedeemItem item = redeems.get(position);
            // The title shows the points, their amount in the fragment's current currency, and the
            // request's status; the second line shows the payment mode, the detail and the request
            // date.
            holder.title.setText(getString(R.string.settings_redeem_row, item.getRedeemPoints(), item.getRedeemAmount(), currency, item.getRedeemStatus()));
            holder.detail.setText(getString(R.string.settings_redeem_row_detail, item.getPaymentMode(), item.getPaymentDetail(), item.getRequestDate()));
            // The lambda captures this row's item, so each row opens the history of its own
            // request, passed as the redeem_id extra.
            holder.itemView.setOnClickListener(v -> startActivity(new Intent(getActivity(), URHistoryActivity.class).putExtra("redeem_id", item.getRedeemId())));
        }

        @Override
        public int getItemCount() {
            return redeems.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            final TextView title, detail;

            ViewHolder(View view) {
                super(view);
                title = view.findViewById(android.R.id.text1);
                detail = view.findViewById(android.R.id.text2);
            }
        }
    }
}
