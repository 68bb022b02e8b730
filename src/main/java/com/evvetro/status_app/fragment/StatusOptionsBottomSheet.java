/*
 * Shows three actions for one status, read from the arguments id, url and status_type. Share sends
 * url as plain text through a chooser, and copy puts it on the clipboard; both then close the
 * sheet. Report closes the sheet and opens a separate form dialog over the activity. That form's
 * send button checks the message and option before sendReport posts status_report. The form and
 * its request hold the activity rather than the fragment, because the sheet is already closed when
 * they run.
 */
package com.evvetro.status_app.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.VideoLucu.StatusVideoLucu.R;
import com.evvetro.status_app.util.AdManager;
import com.evvetro.status_app.util.RequestSigner;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import app.feed.core.rest.ApiClient;
import app.feed.core.rest.ApiService;
import app.feed.response.ActionResponse;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The "more" sheet of a status (args id, url, status_type; url is the image, the video or the
 * quote text): share it, copy it, or report the status with status_report.
 */
public class StatusOptionsBottomSheet extends BottomSheetDialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.status_options_sheet, container, false);
        // Read once when the view is built; the three listeners capture these values.
        String id = getArguments().getString("id");
        String url = getArguments().getString("url");
        String statusType = getArguments().getString("status_type");

        view.findViewById(R.id.textView_share_statusOptions).setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, url);
            // A chooser asks the user to pick an app each time, even if a default app is set for
            // plain text.
            startActivity(Intent.createChooser(intent, getString(R.string.browse_share_with)));
            dismiss();
        });
        view.findViewById(R.id.textView_copy_statusOptions).setOnClickListener(v -> {
            ClipboardManager clipboard = (ClipboardManager) requireActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            // The clip label is fixed; only url is the text that gets pasted.
            clipboard.setPrimaryClip(ClipData.newPlainText("label", url));
            Toast.makeText(requireActivity(), getString(R.string.copied), Toast.LENGTH_SHORT).show();
            dismiss();
        });
        view.findViewById(R.id.textView_report_statusOptions).setOnClickListener(v -> {
            // The activity is kept in a local so that the form can still use it after dismiss
            // removes the sheet.
            Activity activity = requireActivity();
            dismiss();
            showReportDialog(activity, id, statusType);
        });
        return view;
    }

    /** The report form of the viewers (bottom_sheet_report_willdev), shown over the activity. */
    private static void showReportDialog(Activity activity, String postId, String statusType) {
        // A logged-out user gets a message and no form; login is checked only here, not again when
        // sending.
        AdManager session = new AdManager(activity);
        if (!session.isLoggedIn()) {
            session.showMessage(activity.getString(R.string.you_have_not_login));
            return;
        }
        // A plain Dialog tied to the activity, so it stays open after the sheet that opened it is
        // gone.
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.bottom_sheet_report_willdev);
        // A transparent window background lets the layout's own background show; the form fills
        // the width and wraps its height.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        RadioGroup options = dialog.findViewById(R.id.radioGroup_report_bottomSheet);
        EditText input = dialog.findViewById(R.id.editText_report_bottomSheet);
        Button send = dialog.findViewById(R.id.button_send_report_bottomSheet);
        // No option starts out selected, so the user has to pick one.
        options.clearCheck();

        send.setOnClickListener(v -> {
            // Clears any earlier error, so it appears again only if the message is still empty.
            input.setError(null);
            // Not trimmed, so a message made only of spaces passes the empty check.
            String message = input.getText().toString();
            // With nothing checked, getCheckedRadioButtonId gives -1 and findViewById finds no
            // view, which gives the null tested below.
            RadioButton checked = options.findViewById(options.getCheckedRadioButtonId());
            // Checks stop at the first failure: empty message, then no option, then no network.
            if (message.isEmpty()) {
                input.requestFocus();
                input.setError(activity.getString(R.string.please_enter_message));
            } else if (checked == null) {
                session.showMessage(activity.getString(R.string.please_select_option));
            } else if (!session.isNetworkAvailable()) {
                session.showMessage(activity.getString(R.string.internet_connection));
            } else {
                // The visible text of the chosen option is sent as the report type; the form stays
                // open until the server reports success.
                sendReport(activity, session, dialog, postId, statusType, checked.getText().toString(), message);
            }
        });
        dialog.show();
    }

    /**
     * Adds user, post, type and both report texts to the serialized RequestSigner fields, encodes
     * the JSON in base64 and sends it, with a non-cancelable progress dialog for this one call.
     */
    private static void sendReport(Activity activity, AdManager session, Dialog dialog, String postId,
                                   String statusType, String reportType, String message) {
        ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(activity.getString(R.string.loading));
        progressDialog.setCancelable(false);
        progressDialog.show();

        JsonObject params = (JsonObject) new Gson().toJsonTree(new RequestSigner(activity));
        params.addProperty("user_id", session.getProfileId());
        params.addProperty("post_id", postId);
        params.addProperty("type", statusType);
        params.addProperty("report_type", reportType);
        params.addProperty("report_text", message);
        params.addProperty("method_name", "status_report");
        ApiClient.getClient().create(ApiService.class).reportStatus(RequestSigner.base64Encode(params.toString())).enqueue(new Callback<ActionResponse>() {
            @Override
            public void onResponse(Call<ActionResponse> call, Response<ActionResponse> response) {
                // No attachment check here, because the callbacks only use the captured activity,
                // session and dialogs.
                progressDialog.dismiss();
                try {
                    ActionResponse body = response.body();
                    if (body.getStatus().equals("1")) {
                        // Only success closes the form, so after any failure the user can correct
                        // the input and send again.
                        if (body.getSuccess().equals("1")) {
                            dialog.dismiss();
                            Toast.makeText(activity, body.getMessage(), Toast.LENGTH_SHORT).show();
                        } else {
                            session.showMessage(body.getMessage());
                        }
                    } else if (body.getStatus().equals("2")) {
                        session.logout(body.getMessage());
                    } else {
                        session.showMessage(body.getMessage());
                    }
                } catch (Exception e) {
                    // A null body or a missing status ends here.
                    Log.d("exception_error", e.toString());
                    session.showMessage(activity.getString(R.string.failed_try_again));
                }
            }

            @Override
            public void onFailure(Call<ActionResponse> call, Throwable t) {
                Log.e("fail", t.toString());
                progressDialog.dismiss();
                session.showMessage(activity.getString(R.string.failed_try_again));
            }
        });
    }
}
