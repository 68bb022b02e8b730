/*
 * When online at start, fetches the language list with get_language, sending the stored ids as
 * lang_ids. Items the reply marks "true" seed selectedLanguages. The adapter's callback then adds
 * or removes ids as the user ticks, without duplicates, and Save writes the list into AdManager's
 * preferences and closes. Save's visibility is set only once a successful reply arrives: hidden
 * for an empty list, shown otherwise. Offline, no request is made and only a message appears.
 */
package com.evvetro.status_app.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.VideoLucu.StatusVideoLucu.R;
import com.evvetro.status_app.util.AdManager;
import com.evvetro.status_app.util.RequestSigner;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import app.feed.core.adapter.LanguageAdapter;
import app.feed.core.response.LanguageResponse;
import app.feed.core.rest.ApiClient;
import app.feed.core.rest.ApiService;
import app.feed.item.LanguageItem;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The language choice as a screen (extra "type", "setting" from the settings): lists get_language
 * with the stored ids ticked, and Save stores the ticked ids, comma-joined, as language_ids.
 */
public class Language extends AppCompatActivity {
    private AdManager sessionManager;
    private ProgressBar progressBar;
    private RecyclerView recyclerView;
    private Button saveButton;
    /**
     * Holds the ticked language ids in tick order. It is the only state that saveLanguages reads.
     */
    private final List<String> selectedLanguages = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.language_activity);
        sessionManager = new AdManager(this);
        MaterialToolbar toolbar = findViewById(R.id.toolbar_language_setting);
        toolbar.setNavigationOnClickListener(v -> finish());
        progressBar = findViewById(R.id.progressBar_language_setting);
        recyclerView = findViewById(R.id.recyclerView_language_setting);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        saveButton = findViewById(R.id.button_language_setting);
        saveButton.setOnClickListener(v -> saveLanguages());

        // There is no retry on this screen; reopening it is the only way to load again.
        if (sessionManager.isNetworkAvailable()) {
            loadLanguages();
        } else {
            sessionManager.showMessage(getString(R.string.settings_no_internet));
        }
    }

    private void loadLanguages() {
        progressBar.setVisibility(View.VISIBLE);
        JsonObject params = (JsonObject) new Gson().toJsonTree(new RequestSigner(this));
        // The stored ids are sent with the request, and the reply's selected flags then decide the
        // initial ticks, not the local value.
        params.addProperty("lang_ids", sessionManager.getLanguageIds());
        params.addProperty("method_name", "get_language");
        ApiClient.getClient().create(ApiService.class).getLanguage(RequestSigner.base64Encode(params.toString())).enqueue(new Callback<LanguageResponse>() {
            @Override
            public void onResponse(Call<LanguageResponse> call, Response<LanguageResponse> response) {
                progressBar.setVisibility(View.GONE);
                try {
                    LanguageResponse body = response.body();
                    if (body.getStatus().equals("1")) {
                        List<LanguageItem> languages = body.getLanguageList();
                        for (LanguageItem language : languages) {
                            // Only the exact string "true" counts. Because the constant comes
                            // first, a null flag simply reads as false.
                            if ("true".equals(language.getSelected())) {
                                selectedLanguages.add(language.getLanguageId());
                            }
                        }
                        // The add branch checks contains first, so ticking the same id again keeps
                        // one copy. remove drops the entry that matches by equals.
                        recyclerView.setAdapter(new LanguageAdapter(Language.this, languages, (languageId, view, position, selected) -> {
                            if (selected) {
                                if (!selectedLanguages.contains(languageId)) {
                                    selectedLanguages.add(languageId);
                                }
                            } else {
                                selectedLanguages.remove(languageId);
                            }
                        }));
                        // Example: a reply of three languages with one marked "true" shows Save,
                        // and selectedLanguages starts as that single id.
                        saveButton.setVisibility(languages.isEmpty() ? View.GONE : View.VISIBLE);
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
            public void onFailure(Call<LanguageResponse> call, Throwable t) {
                Log.e("fail", t.toString());
                progressBar.setVisibility(View.GONE);
                sessionManager.showMessage(getString(R.string.settings_failed));
            }
        });
    }

    /** No tick saves "", which means every language. */
    private void saveLanguages() {
        // Joins the ids in tick order, so ["2","5"] is stored as "2,5". commit writes
        // synchronously, so the value is stored before finish.
        sessionManager.prefsEditor.putString(sessionManager.languageIdsKey, TextUtils.join(",", selectedLanguages));
        sessionManager.prefsEditor.commit();
        finish();
    }
}
