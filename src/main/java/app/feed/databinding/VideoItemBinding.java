/*
 * Inflates the video-post row layout and exposes its views in final fields. These cover the
 * poster's avatar and name, a content frame holding the VideoView with a placeholder and a
 * progress view, and the action row. inflate builds the tree and adds it to the parent only when
 * asked. The private constructor then resolves every id once, so later reads of a field cost no
 * lookup.
 */
package app.feed.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.VideoLucu.StatusVideoLucu.R;

/**
 * Hand-written view binding for {@code R.layout.video_item}: one field per view the callers use.
 */
public final class VideoItemBinding {

    private final LinearLayout rootView;
    public final ImageView userImage;
    public final TextView userNameText;
    public final FrameLayout contentView;
    public final VideoView videoView;
    public final View placeholderView;
    public final ProgressBar loadingView;
    public final ImageView menuButton;
    public final TextView followButton;
    public final TextView titleText;
    public final ImageView likeButton;
    public final TextView likesText;
    public final ImageView commentButton;
    public final ImageView favoriteButton;
    public final ImageView downloadButton;
    public final TextView downloadsText;
    public final ImageView shareButton;
    public final ImageView repostButton;
    public final TextView viewsText;
    public final ImageView moreButton;

    /**
     * The root cast fails with ClassCastException unless the layout's root is a LinearLayout.
     * findViewById yields null for any id the layout lacks, and a view of the wrong class fails at
     * its assignment. placeholderView is typed View, so any view class fits there.
     */
    private VideoItemBinding(View root) {
        rootView = (LinearLayout) root;
        userImage = root.findViewById(R.id.userImage);
        userNameText = root.findViewById(R.id.userNameText);
        contentView = root.findViewById(R.id.contentView);
        videoView = root.findViewById(R.id.videoView);
        placeholderView = root.findViewById(R.id.placeholderView);
        loadingView = root.findViewById(R.id.loadingView);
        menuButton = root.findViewById(R.id.menuButton);
        followButton = root.findViewById(R.id.followButton);
        titleText = root.findViewById(R.id.titleText);
        likeButton = root.findViewById(R.id.likeButton);
        likesText = root.findViewById(R.id.likesText);
        commentButton = root.findViewById(R.id.commentButton);
        favoriteButton = root.findViewById(R.id.favoriteButton);
        downloadButton = root.findViewById(R.id.downloadButton);
        downloadsText = root.findViewById(R.id.downloadsText);
        shareButton = root.findViewById(R.id.shareButton);
        repostButton = root.findViewById(R.id.repostButton);
        viewsText = root.findViewById(R.id.viewsText);
        moreButton = root.findViewById(R.id.moreButton);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static VideoItemBinding inflate(LayoutInflater inflater) {
        // Equivalent to inflate(inflater, null, false): no parent, no attach.
        return inflate(inflater, null, false);
    }

    public static VideoItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The parent, when given, only supplies LayoutParams during inflation. Attaching happens
        // through addView, which needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.video_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new VideoItemBinding(root);
    }
}
