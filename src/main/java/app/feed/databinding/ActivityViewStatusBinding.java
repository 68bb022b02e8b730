/*
 * Inflates the status-screen layout and looks up each needed child view once, so callers reach
 * views through final fields instead of repeated findViewById calls. inflate is the only way to
 * get an instance. It builds the view tree, then the private constructor casts the root and fills
 * every field from it. Nothing here attaches the tree; callers place getRoot() where they need it.
 * The binding holds no other state and does no listening or loading itself.
 */
package app.feed.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.VideoLucu.StatusVideoLucu.R;

/**
 * Hand-written view binding for {@code R.layout.activity_view_status}: one field per view the callers use.
 */
public final class ActivityViewStatusBinding {

    private final FrameLayout rootView;
    public final View viewSlideUp;
    public final View viewSlideDown;
    public final VideoView videoView;
    public final View videoCover;
    public final ImageView imageViewStatus;
    public final TextView textViewQuote;
    public final ProgressBar progressBar;
    public final ImageView imageViewLike;
    public final TextView textViewLikes;
    public final ImageView imageViewComment;
    public final TextView textViewComments;
    public final ImageView imageViewFavourite;
    public final ImageView imageViewDownload;
    public final TextView textViewDownloads;
    public final ImageView imageViewShare;
    public final ImageView imageViewMore;
    public final ImageView imageViewUser;
    public final TextView textViewUserName;
    public final LinearLayout layoutFollow;
    public final TextView textViewFollow;
    public final TextView textViewTitle;
    public final TextView textViewViews;
    public final LinearLayout layoutCategory;

    /**
     * Runs once per inflation. The cast requires the layout's root element to be a FrameLayout, or
     * it throws ClassCastException. Each lookup returns null when the id is absent from this tree.
     * A found view whose class does not fit the field's type throws ClassCastException at
     * assignment, so the layout and these field types must change together.
     */
    private ActivityViewStatusBinding(View root) {
        rootView = (FrameLayout) root;
        viewSlideUp = root.findViewById(R.id.viewSlideUp);
        viewSlideDown = root.findViewById(R.id.viewSlideDown);
        videoView = root.findViewById(R.id.videoView);
        videoCover = root.findViewById(R.id.videoCover);
        imageViewStatus = root.findViewById(R.id.imageViewStatus);
        textViewQuote = root.findViewById(R.id.textViewQuote);
        progressBar = root.findViewById(R.id.progressBar);
        imageViewLike = root.findViewById(R.id.imageViewLike);
        textViewLikes = root.findViewById(R.id.textViewLikes);
        imageViewComment = root.findViewById(R.id.imageViewComment);
        textViewComments = root.findViewById(R.id.textViewComments);
        imageViewFavourite = root.findViewById(R.id.imageViewFavourite);
        imageViewDownload = root.findViewById(R.id.imageViewDownload);
        textViewDownloads = root.findViewById(R.id.textViewDownloads);
        imageViewShare = root.findViewById(R.id.imageViewShare);
        imageViewMore = root.findViewById(R.id.imageViewMore);
        imageViewUser = root.findViewById(R.id.imageViewUser);
        textViewUserName = root.findViewById(R.id.textViewUserName);
        layoutFollow = root.findViewById(R.id.layoutFollow);
        textViewFollow = root.findViewById(R.id.textViewFollow);
        textViewTitle = root.findViewById(R.id.textViewTitle);
        textViewViews = root.findViewById(R.id.textViewViews);
        layoutCategory = root.findViewById(R.id.layoutCategory);
    }

    /**
     * Returns the same FrameLayout every time; it is the top of the tree that all the fields point
     * into.
     */
    public FrameLayout getRoot() {
        return rootView;
    }

    public static ActivityViewStatusBinding inflate(LayoutInflater inflater) {
        // No parent is given, so the root's layout_ attributes do not become LayoutParams until
        // the view is added somewhere; the tree is never attached here.
        return new ActivityViewStatusBinding(inflater.inflate(R.layout.activity_view_status, null, false));
    }
}
