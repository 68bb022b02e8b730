package com.evvetro.status_app.activity;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.text.HtmlCompat;

import com.VideoLucu.StatusVideoLucu.R;
import com.evvetro.status_app.util.AdState;
import com.google.android.material.appbar.MaterialToolbar;

/**
 * Shows the about-us HTML of the app settings (AdState.appSettings). PrivacyPolicy and Faq are the
 * same page with another title and text.
 */
public class AboutUs extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_us_activity);
        MaterialToolbar toolbar = findViewById(R.id.toolbar_about_us);
        toolbar.setTitle(getPageTitle());
        toolbar.setNavigationOnClickListener(v -> finish());

        // Without settings (or with an empty text) the layout's "no data" text stays.
        String html = AdState.appSettings != null ? getPageText() : null;
        if (html != null && !html.isEmpty()) {
            TextView textView = findViewById(R.id.textView_about_us);
            textView.setText(HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY));
            // Needed for links in the HTML to respond to taps.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * Subclasses override this and getPageText to show another page in the same layout.
     */
    protected int getPageTitle() {
        return R.string.settings_about_us;
    }

    protected String getPageText() {
        // Called only after onCreate has checked that appSettings is not null.
        return AdState.appSettings.getAboutUs();
    }
}
