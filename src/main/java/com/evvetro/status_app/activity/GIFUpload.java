/*
 * Lets the user pick an image after a storage-permission check, copies it to a cache file and
 * previews it with Glide. The pick arrives in onActivityResult, which sets imageFile and
 * statusType, and upload reads both, so a pick must succeed before upload passes its checks.
 * upload posts a multipart request with two parts: a text/plain part holding the base64 JSON, and
 * the file itself. The JSON holds the RequestSigner fields plus user id, category, language ids,
 * title, tags, status type and method name. On success it posts a StatusEvent, shows a toast, sets
 * RESULT_OK and finishes; status "2" logs out.
 */
package com.evvetro.status_app.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.VideoLucu.StatusVideoLucu.R;
import com.bumptech.glide.Glide;
import com.evvetro.status_app.util.AdManager;
import com.evvetro.status_app.util.EventBusHolder;
import com.evvetro.status_app.util.RequestSigner;
import com.evvetro.status_app.util.StatusEvent;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.karumi.dexter.Dexter;

import java.io.File;

import app.feed.core.rest.ApiClient;
import app.feed.core.rest.ApiService;
import app.feed.response.ActionResponse;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * GIF/image upload screen (from UploadStatus, with the extras cat_id and lang_ids): the user picks
 * the file, gives a title and tags, and user_image_upload sends it as the image_local part.
 */
public class GIFUpload extends AppCompatActivity {

    AdManager preferences;
    private ImageView imageView;
    private EditText titleEdit, tagsEdit;
    private ProgressDialog progressDialog;
    /**
     * Null until a pick has been copied, and set back to null when a copy fails. A failed pick
     * therefore blocks upload instead of letting an earlier file be sent.
     */
    private File imageFile;
    /**
     * Set together with imageFile to "gif" or "image", and sent as status_type.
     */
    private String statusType;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump so its inflation interceptors apply to this
        // screen's views.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gif_upload_activity);
        preferences = new AdManager(this);
        ((MaterialToolbar) findViewById(R.id.toolbar_gif_upload)).setNavigationOnClickListener(v -> finish());
        imageView = findViewById(R.id.imageView_gif_upload);
        titleEdit = findViewById(R.id.editText_gif_upload_title);
        tagsEdit = findViewById(R.id.editText_gif_upload_tags);
        progressDialog = new ProgressDialog(this);
        // Message and cancelability are set once here, because upload only shows and dismisses the
        // dialog.
        progressDialog.setMessage(getResources().getString(R.string.loading));
        progressDialog.setCancelable(false);
        // Dexter checks READ_EXTERNAL_STORAGE on every tap. GifPermissionListener takes over from
        // there, and its result comes back in onActivityResult.
        findViewById(R.id.button_gif_upload_pick).setOnClickListener(v ->
                Dexter.withContext(this).withPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                        .withListener(new GifPermissionListener(this)).check());
        findViewById(R.id.button_gif_upload).setOnClickListener(v -> upload());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 109 is GifPermissionListener's request code.
        if (requestCode == 109 && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Uri uri = data.getData();
            String type = getContentResolver().getType(uri);
            // The resolver's MIME type wins, and the URI's ending decides only when there is no
            // type. For example, a type of image/png gives a .jpg name and status "image". A
            // typeless URI ending in .GIF counts as a GIF because it is lowercased first.
            boolean gif = type != null ? type.equals("image/gif") : uri.toString().toLowerCase().endsWith(".gif");
            try {
                // The millisecond time keeps the names of successive picks distinct. Every non-GIF
                // file gets a .jpg name, and copyToCache may throw, which the catch turns into a
                // message.
                imageFile = VideoPickHandler.copyToCache(this, uri, "upload_" + System.currentTimeMillis() + (gif ? ".gif" : ".jpg"));
                statusType = gif ? "gif" : "image";
                Glide.with(this).load(imageFile).into(imageView);
            } catch (Exception e) {
                Log.d("exception_error", e.toString());
                imageFile = null;
                preferences.showMessage(getResources().getString(R.string.upload_file_error));
            }
        }
    }

    private void upload() {
        String title = titleEdit.getText().toString().trim();
        // The checks run in the order file, title, network, and each returns after its own
        // message. Tags may be empty.
        if (imageFile == null) {
            preferences.showMessage(getResources().getString(R.string.upload_no_file));
            return;
        }
        if (title.isEmpty()) {
            preferences.showMessage(getResources().getString(R.string.upload_no_title));
            return;
        }
        if (!preferences.isNetworkAvailable()) {
            preferences.showMessage(getResources().getString(R.string.internet_connection));
            return;
        }
        progressDialog.show();
        JsonObject params = (JsonObject) new Gson().toJsonTree(new RequestSigner(this));
        params.addProperty("user_id", preferences.getProfileId());
        // cat_id and lang_ids come straight from the starting intent. A missing extra gives null,
        // which addProperty stores as JSON null.
        params.addProperty("cat_id", getIntent().getStringExtra("cat_id"));
        params.addProperty("lang_ids", getIntent().getStringExtra("lang_ids"));
        params.addProperty("image_title", title);
        params.addProperty("image_tags", tagsEdit.getText().toString().trim());
        params.addProperty("status_type", statusType);
        params.addProperty("method_name", "user_image_upload");
        // The parameters travel as a plain-text form part beside the file instead of as the single
        // encoded argument that userAction takes.
        RequestBody data = RequestBody.create(MediaType.parse("text/plain"), RequestSigner.base64Encode(params.toString()));
        MultipartBody.Part image = MultipartBody.Part.createFormData("image_local", imageFile.getName(),
                RequestBody.create(MediaType.parse("image/*"), imageFile));
        ApiClient.getClient().create(ApiService.class).uploadFile(data, image).enqueue(new Callback<ActionResponse>() {
            @Override
            public void onResponse(Call<ActionResponse> call, Response<ActionResponse> response) {
                progressDialog.dismiss();
                try {
                    ActionResponse model = response.body();
                    if (model.getStatus().equals("1")) {
                        // Only status "1" with success "1" closes the screen. A refusal keeps the
                        // form and the picked file, so the user can send again.
                        if (model.getSuccess().equals("1")) {
                            // The same signal as VideoUploadService's: the own statuses list reloads.
                            EventBusHolder.getEventBus().post(new StatusEvent(""));
                            Toast.makeText(GIFUpload.this, model.getMessage(), Toast.LENGTH_SHORT).show();
                            // Sets RESULT_OK for a caller that is waiting on a result, before the
                            // screen closes.
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            preferences.showMessage(model.getMessage());
                        }
                    } else if (model.getStatus().equals("2")) {
                        preferences.logout(model.getMessage());
                    } else {
                        preferences.showMessage(model.getMessage());
                    }
                } catch (Exception e) {
                    Log.d("exception_error", e.toString());
                    preferences.showMessage(getResources().getString(R.string.failed_try_again));
                }
            }

            @Override
            public void onFailure(Call<ActionResponse> call, Throwable t) {
                Log.e("fail", t.toString());
                progressDialog.dismiss();
                preferences.showMessage(getResources().getString(R.string.failed_try_again));
            }
        });
    }
}
