package com.evvetro.status_app.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import com.VideoLucu.StatusVideoLucu.R;
import com.evvetro.status_app.util.AdManager;
import com.evvetro.status_app.util.RequestSigner;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import app.feed.core.response.LanguageResponse;
import app.feed.core.rest.ApiClient;
import app.feed.core.rest.ApiService;
import app.feed.item.CategoryItem;
import app.feed.item.LanguageItem;
import app.feed.response.CategoryListResponse;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The "+" screen: the user picks the category (cat_list) and languages (get_language) of the new
 * status, then goes on to the video or the gif/image upload screen, which get them as the extras
 * cat_id and lang_ids.
 */
public class UploadStatus extends AppCompatActivity {

    private AdManager preferences;
    private Spinner categorySpinner;
    private LinearLayout languageLayout;
    private ProgressDialog progressDialog;
    private final List<CategoryItem> categories = new ArrayList<>();
    private final List<CheckBox> languageBoxes = new ArrayList<>();

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences = new AdManager(this);
        // Uploading needs an account: a guest is sent to login instead.
        if (!preferences.isLoggedIn()) {
            AdManager.adsTestMode = true;
            startActivity(new Intent(this, Login.class));
            finish();
            return;
        }
        setContentView(R.layout.upload_status_activity);
        ((MaterialToolbar) findViewById(R.id.toolbar_upload_status)).setNavigationOnClickListener(v -> finish());
        categorySpinner = findViewById(R.id.spinner_upload_category);
        languageLayout = findViewById(R.id.linearLayout_upload_languages);
        findViewById(R.id.button_upload_video).setOnClickListener(v -> openUpload(VideoPickHandler.class));
        findViewById(R.id.button_upload_gif).setOnClickListener(v -> openUpload(GIFUpload.class));
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.loading));
        progressDialog.setCancelable(false);

        if (preferences.isNetworkAvailable()) {
            loadCategories();
        } else {
            preferences.showMessage(getResources().getString(R.string.internet_connection));
        }
    }

    private void openUpload(Class<?> screen) {
        int position = categorySpinner.getSelectedItemPosition();
        if (position < 0 || position >= categories.size()) {
            preferences.showMessage(getResources().getString(R.string.upload_no_category));
            return;
        }
        List<String> langIds = new ArrayList<>();
        for (CheckBox box : languageBoxes) {
            if (box.isChecked()) {
                langIds.add((String) box.getTag());
            }
        }
        Intent intent = new Intent(this, screen);
        intent.putExtra("cat_id", categories.get(position).getCatId());
        intent.putExtra("lang_ids", TextUtils.join(",", langIds));
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The upload screen answers RESULT_OK once the upload is under way.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            finish();
        }
    }

    /** cat_list, then get_language. */
    private void loadCategories() {
        progressDialog.show();
        JsonObject params = (JsonObject) new Gson().toJsonTree(new RequestSigner(this));
        params.addProperty("method_name", "cat_list");
        ApiClient.getClient().create(ApiService.class).getCategories(RequestSigner.base64Encode(params.toString())).enqueue(new Callback<CategoryListResponse>() {
            @Override
            public void onResponse(Call<CategoryListResponse> call, Response<CategoryListResponse> response) {
                try {
                    CategoryListResponse model = response.body();
                    if (model.getStatus().equals("1")) {
                        List<String> names = new ArrayList<>();
                        for (CategoryItem item : model.getCategoryList()) {
                            categories.add(item);
                            names.add(item.getCategoryName());
                        }
                        ArrayAdapter<String> adapter = new ArrayAdapter<>(UploadStatus.this, android.R.layout.simple_spinner_item, names);
                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        categorySpinner.setAdapter(adapter);
                        loadLanguages();
                        return;
                    } else if (model.getStatus().equals("2")) {
                        preferences.logout(model.getMessage());
                    } else {
                        preferences.showMessage(model.getMessage());
                    }
                } catch (Exception e) {
                    Log.d("exception_error", e.toString());
                    preferences.showMessage(getResources().getString(R.string.failed_try_again));
                }
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<CategoryListResponse> call, Throwable t) {
                Log.e("fail", t.toString());
                progressDialog.dismiss();
                preferences.showMessage(getResources().getString(R.string.failed_try_again));
            }
        });
    }

    /** The user's saved languages come back ticked. */
    private void loadLanguages() {
        JsonObject params = (JsonObject) new Gson().toJsonTree(new RequestSigner(this));
        params.addProperty("lang_ids", preferences.getLanguageIds());
        params.addProperty("method_name", "get_language");
        ApiClient.getClient().create(ApiService.class).getLanguage(RequestSigner.base64Encode(params.toString())).enqueue(new Callback<LanguageResponse>() {
            @Override
            public void onResponse(Call<LanguageResponse> call, Response<LanguageResponse> response) {
                try {
                    LanguageResponse model = response.body();
                    if (model.getStatus().equals("1")) {
                        for (LanguageItem item : model.getLanguageList()) {
                            CheckBox box = new CheckBox(UploadStatus.this);
                            box.setText(item.getLanguageName());
                            box.setTag(item.getLanguageId());
                            box.setChecked("true".equals(item.getSelected()));
                            languageLayout.addView(box);
                            languageBoxes.add(box);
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
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<LanguageResponse> call, Throwable t) {
                Log.e("fail", t.toString());
                progressDialog.dismiss();
                preferences.showMessage(getResources().getString(R.string.failed_try_again));
            }
        });
    }
}
