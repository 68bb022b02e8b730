package com.evvetro.status_app.activity;

import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.VideoLucu.StatusVideoLucu.R;
import com.bumptech.glide.Glide;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

/** Shows the image at the "path" extra (a URL or a file path) full screen; a tap closes it. */
public class ViewImage extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        // Routes this activity's layout inflation through ViewPump, so its interceptors apply to
        // these views.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_image_activity);
        ImageView imageView = findViewById(R.id.imageView_view_image);
        Glide.with(this).load(getIntent().getStringExtra("path")).into(imageView);
        // Tapping anywhere on the image finishes the activity.
        imageView.setOnClickListener(v -> finish());
    }
}
