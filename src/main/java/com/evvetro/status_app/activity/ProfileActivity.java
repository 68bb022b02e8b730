package com.evvetro.status_app.activity;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.VideoLucu.StatusVideoLucu.R;
import com.evvetro.status_app.fragment.ProfileFragment;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

/**
 * Shows a user's profile (ProfileFragment) for the "type" and "id" extras, e.g. "other_user" and
 * the uploader's id. The frame carries MainActivity's frame id, so the fragment's follower,
 * following and edit screens open over it here too.
 */
public class ProfileActivity extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_activity);
        Toolbar toolbar = findViewById(R.id.toolbar_profile_activity);
        toolbar.setTitle(R.string.profile_activity_title);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        if (savedInstanceState == null) {
            ProfileFragment fragment = new ProfileFragment();
            Bundle args = new Bundle();
            args.putString("type", getIntent().getStringExtra("type"));
            args.putString("id", getIntent().getStringExtra("id"));
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.frameLayout_main, fragment)
                    .commit();
        }
    }
}
