/*
 * Wraps the inflated activity_videos layout and holds its FrameLayout root and its RecyclerView
 * for callers after inflate.
 */
package app.status.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.VideoLucu.StatusVideoLucu.R;

/**
 * Hand-written view binding for {@code R.layout.activity_videos}: one field per view the callers use.
 */
public final class ActivityVideosBinding {

    private final FrameLayout rootView;
    public final RecyclerView recyclerView;

    private ActivityVideosBinding(View root) {
        // The layout's root view must be a FrameLayout, or this cast throws ClassCastException.
        rootView = (FrameLayout) root;
        recyclerView = root.findViewById(R.id.recyclerView);
    }

    public FrameLayout getRoot() {
        return rootView;
    }

    public static ActivityVideosBinding inflate(LayoutInflater inflater) {
        // The layout is inflated without a parent, so the root's layout_ attributes apply only
        // once it is attached, as through setContentView(getRoot()).
        return new ActivityVideosBinding(inflater.inflate(R.layout.activity_videos, null, false));
    }
}
