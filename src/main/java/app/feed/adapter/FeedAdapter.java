/*
 * Binds a RecyclerView feed in which each row fetches its full status from the server after
 * binding, rather than drawing the list entry directly. getItemViewType maps an item's type string
 * to one of three row kinds, and onCreateViewHolder inflates the matching binding.
 * onBindViewHolder then asks that holder to send a single_status request for the item's id. When
 * the reply arrives, the holder checks that it still shows the same item, wires its buttons to
 * FeedListener callbacks that carry the fetched Status, and fills icons, counters and media. The
 * AdManager supplies profile and language ids, login and dark-mode state, count formatting,
 * messages and logout.
 */
package app.feed.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.VideoLucu.StatusVideoLucu.R;

import com.bumptech.glide.Glide;
import com.evvetro.status_app.util.AdManager;
import com.evvetro.status_app.util.RequestSigner;

import app.feed.databinding.ImageItemBinding;
import app.feed.databinding.QuoteItemBinding;
import app.feed.databinding.VideoItemBinding;
import app.feed.detail.Status;
import app.feed.model.FeedItem;
import app.feed.core.rest.ApiClient;
import app.feed.core.rest.ApiService;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.List;

/**
 * The holders are inner classes so they can read items, helper, listener and activity directly;
 * per-row state lives only in each holder's binding and in the click listeners it installs.
 */
public class FeedAdapter extends RecyclerView.Adapter {
    /**
     * Kept as the caller's list rather than a copy, so later changes to it are seen by every read
     * by position, including the stale-reply checks in the holders; entries may be null.
     */
    private final List<FeedItem> items;
    /**
     * Source of the profile and language ids sent with each request, and of the login state, dark
     * mode, count formatting, messages and logout used when a reply is bound.
     */
    private final AdManager helper;
    /**
     * Receives every user action from the rows, plus the paging and view-count calls; the holders
     * flip icons locally and leave all other work to it.
     */
    private final FeedListener listener;
    /**
     * Used to build the request signer and to read the localized retry message shown on failures.
     */
    private final Activity activity;

    /**
     * Stores the four collaborators as given, with no null checks; the list must be non-null
     * before getItemCount is first called, since size is read on it directly.
     */
    public FeedAdapter(final Activity activity, final List<FeedItem> feedItems, final FeedListener listener, final AdManager helper) {
        this.listener = listener;
        this.helper = helper;
        this.items = feedItems;
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        // Null entries are counted too, so a null slot still gets a row; it is built as an image
        // row and left unbound.
        return this.items.size();
    }

    @Override
    public int getItemViewType(final int position) {
        // Maps type strings to view types: "quote" gives 1, "video" gives 0, and anything else
        // gives 2. For example, an item of type "gif" and a null slot both become image rows. The
        // null checks run before getType, so a null entry falls through to 2 instead of being
        // asked for its type.
        if (this.items != null && items.get(position) != null && this.items.get(position).getType().equals("quote")) {
            return 1;
        } else if (this.items != null && items.get(position) != null && this.items.get(position).getType().equals("video")) {
            return 0;
        } else {
            return 2;
        }
    }

    @Override
    @SuppressLint("UseCompatLoadingForDrawables")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // May be null; it is read before the null check so that the paging trigger below still
        // fires when the last row is a null entry.
        FeedItem item = items.get(position);

        // reaching the last item asks the listener for the next page
        if (position == items.size() - 1) {
            listener.onLoadMore();
        }
        // a null item has no status to load
        if (item == null) return;

        // Recomputed from the same item, so it matches the holder that onCreateViewHolder built
        // for this position, and the casts below hold.
        int type = getItemViewType(position);
        switch (type) {
            case 0:
                VideoViewHolder videoHolder = (VideoViewHolder) holder;
                // Only the id, type and profile id are sent; everything the row shows comes from
                // the reply, so a recycled row keeps its previous content until that reply lands.
                videoHolder.loadVideoStatus(item.getId(), helper.getProfileId(), item.getType());
                break;
            case 1:
                QuoteViewHolder quoteHolder = (QuoteViewHolder) holder;
                quoteHolder.loadQuoteStatus(item.getId(), helper.getProfileId(), item.getType());
                break;
            case 2:
                ImageViewHolder imageHolder = (ImageViewHolder) holder;
                // Type 2 is the catch-all, so any non-null item that is neither video nor quote is
                // fetched through the image path.
                imageHolder.loadImageStatus(item.getId(), helper.getProfileId(), item.getType());
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        // Switches on the value from getItemViewType; 1 has no case of its own and reaches
        // default, which builds the quote row. Rows are inflated with attachToRoot false because
        // RecyclerView attaches them itself.
        switch (viewType) {
            case 0:
                VideoItemBinding videoItemBinding = VideoItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
                return new VideoViewHolder(videoItemBinding);
            case 2:
                ImageItemBinding imageItemBinding = ImageItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
                return new ImageViewHolder(imageItemBinding);
            default:
                QuoteItemBinding quoteItemBinding = QuoteItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
                return new QuoteViewHolder(quoteItemBinding);
        }
    }

    /**
     * Row for video statuses. After a successful fetch it shows the poster's avatar and name,
     * plays the video in a loop and wires every action button to the listener.
     */
    public class VideoViewHolder extends RecyclerView.ViewHolder {
        /**
         * Reused across recycles, so views set for one status stay as they are until a later reply
         * overwrites them.
         */
        VideoItemBinding binding;

        public VideoViewHolder(VideoItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        /**
         * Builds the request from the serialized RequestSigner fields plus status id, user id,
         * type, language ids and the single_status method name. It base64-encodes the JSON text
         * and queues the call; the result arrives later through the callback, after
         * onBindViewHolder has returned.
         */
        private void loadVideoStatus(String statusId, String userId, String type)
        {
            // A new service proxy is created from the shared client on every load.
            ApiService service = ApiClient.getClient().create(ApiService.class);
            // The signer is first turned into a JSON tree so that the status fields can be added
            // to the same object before it is encoded.
            JsonObject requestParams = (JsonObject) new Gson().toJsonTree(new RequestSigner(activity));
            requestParams.addProperty("status_id",statusId);
            requestParams.addProperty("user_id",userId);
            requestParams.addProperty("type",type);
            requestParams.addProperty("lang_ids", helper.getLanguageIds());
            requestParams.addProperty("method_name", "single_status");
            // The reply is matched to the row by the position check at the top of onResponse, not
            // by the call itself, because the row may be recycled while the call is in flight.
            service.getSingleStatus(RequestSigner.base64Encode(requestParams.toString())).enqueue(new Callback<Status>() {
                @Override
                public void onFailure(Call<Status> call, Throwable t) {
                    Log.e("fail", t.toString());
                    helper.showMessage(activity.getString(R.string.failed_try_again));
                }

                @SuppressLint("UseCompatLoadingForDrawables")
                @Override
                public void onResponse(Call<Status> call, Response<Status> response) {
                    // A reply that comes after the row was bound to another item is not shown in it.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION || items.get(getAdapterPosition()) == null
                            || !items.get(getAdapterPosition()).getId().equals(statusId)) return;
                    try {
                        // Retrofit gives a null body for HTTP error replies; the next line then
                        // throws, and the catch below shows the retry message.
                        Status currentStatus = response.body();

                        // Only status code "1" with success "1" binds the row. Success other than
                        // "1" shows the reply's message, code "2" passes its status message to
                        // helper.logout, and any other code just shows the status message.
                        if (currentStatus.getStatusCode().equals("1")) {
                            if (currentStatus.getSuccess().equals("1")) {

                                // Glide shows the avatar placeholder until the user image loads
                                // into the view.
                                Glide.with(binding.userImage.getContext())
                                        .load(currentStatus.getUserImage())
                                        .placeholder(R.drawable.ic_user_avatar)
                                        .into(binding.userImage);

                                binding.userNameText.setText(currentStatus.getUserName());

                                // Each successful reply installs new click listeners that capture
                                // this reply's Status. They replace those from an earlier bind of
                                // the recycled row, so taps act on the status now shown.
                                binding.likeButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Only the exact string "false" counts as not liked; any
                                        // other value, such as "true", takes the unlike branch.
                                        if (currentStatus.getAlreadyLiked().equals("false")) {
                                            currentStatus.setAlreadyLiked("true");
                                            // The shown count is the total plus or minus one, and
                                            // it becomes the total, so the next tap starts from it.
                                            // With a total of "10", a like shows 11 and an unlike
                                            // then shows 10 again.
                                            binding.likesText.setText(helper.formatCount(Double.parseDouble(currentStatus.getTotalLikes()) + 1));
                                            currentStatus.setLikeCount(String.valueOf(Double.parseDouble(currentStatus.getTotalLikes()) + 1));
                                            binding.likeButton.setImageDrawable(binding.likeButton.getRootView().getResources().getDrawable(R.drawable.ic_heart_red));
                                        } else {
                                            currentStatus.setAlreadyLiked("false");
                                            binding.likesText.setText(helper.formatCount(Double.parseDouble(currentStatus.getTotalLikes()) - 1));
                                            currentStatus.setLikeCount(String.valueOf(Double.parseDouble(currentStatus.getTotalLikes()) - 1));
                                            // Dark mode picks the white icon and light mode the
                                            // gray one; the same choice is made for every unset
                                            // like and favourite icon in this file.
                                            if (helper.isDarkMode()){
                                                binding.likeButton.setImageDrawable(binding.likeButton.getRootView().getResources().getDrawable(R.drawable.like_white));
                                            } else {
                                                binding.likeButton.setImageDrawable(binding.likeButton.getRootView().getResources().getDrawable(R.drawable.ic_heart_gray));
                                            }
                                        }

                                        // Called after the flag, icon and count have already
                                        // changed locally, so the listener receives the Status in
                                        // the state the user chose, together with the views to
                                        // adjust.
                                        listener.onLikeToggle(currentStatus, binding.likeButton, binding.likesText);
                                    }
                                });

                                binding.favoriteButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Same rule as the like button: only "false" flips to
                                        // favourite, and anything else flips back. No favourite
                                        // count is shown, so only the icon changes.
                                        if (currentStatus.getAlreadyFavourite().equals("false")) {
                                            currentStatus.setAlreadyFavourite ("true");
                                            binding.favoriteButton.setImageDrawable(binding.favoriteButton.getRootView().getResources().getDrawable(R.drawable.ic_fav_hov));
                                        } else {
                                            currentStatus.setAlreadyFavourite ("false");
                                            if (helper.isDarkMode()){
                                                binding.favoriteButton.setImageDrawable(binding.favoriteButton.getRootView().getResources().getDrawable(R.drawable.fav_white_ic));
                                            } else {
                                                binding.favoriteButton.setImageDrawable(binding.favoriteButton.getRootView().getResources().getDrawable(R.drawable.ic_fav));
                                            }
                                        }

                                        listener.onFavoriteToggle(currentStatus, binding.favoriteButton);
                                    }
                                });

                                // The holder leaves the follow label to the listener and passes it
                                // the button; bindVideoStatus later replaces this listener with
                                // one that captures the same Status.
                                binding.followButton.setOnClickListener(view -> {
                                    listener.onFollowToggle(currentStatus, binding.followButton);
                                });

                                binding.commentButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        listener.onComment(currentStatus);
                                    }
                                });

                                // Tapping the content area calls onSave, not a play or pause
                                // action.
                                binding.contentView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        listener.onSave(currentStatus);
                                    }
                                });

                                binding.menuButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        listener.onOpenMenu(currentStatus);
                                    }
                                });

                                binding.repostButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        listener.onRepost(currentStatus);
                                    }
                                });

                                binding.moreButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        listener.onMoreClick(currentStatus);
                                    }
                                });

                                binding.shareButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        listener.onShare(currentStatus);
                                    }
                                });

                                binding.downloadButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        listener.onDownload(currentStatus);
                                    }
                                });

                                // The avatar and the name both call onUserClick; only video rows
                                // wire these two views.
                                binding.userImage.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        listener.onUserClick(currentStatus);
                                    }
                                });

                                binding.userNameText.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        listener.onUserClick(currentStatus);
                                    }
                                });

                                // Media and counters are bound last, after all the listeners, and
                                // only for statusType "video". Any exception they raise, such as
                                // from an unparsable count, ends in the catch below.
                                if (currentStatus.getStatusType().equals("video")) {
                                    bindVideo(currentStatus);
                                    bindVideoStatus(currentStatus);
                                } else if (currentStatus.getStatusType().equals("quote")){
                                }
                            } else {
                                helper.showMessage(currentStatus.getMessage());
                            }
                        } else if (currentStatus.getStatusCode().equals("2")) {
                            helper.logout(currentStatus.getStatusMessage());
                        } else {
                            helper.showMessage(currentStatus.getStatusMessage());
                        }
                    } catch (Exception e) {
                        // Any exception in parsing or binding is logged and shown as the retry
                        // message. Listeners installed before the failure stay on the row.
                        Log.d("exception_error", e.toString());
                        helper.showMessage(activity.getString(R.string.failed_try_again));
                    }
                }
            });
        }

        /**
         * Sets the icon states, follow label and counters from the fetched Status. When the user
         * is logged in, a flag shows as set only if it equals "true", so a null flag shows as
         * unset. When logged out, all three show their unset form whatever the flags say.
         */
        private void bindVideoStatus(Status item) {
            if (helper.isLoggedIn()) {
                if (item.getAlreadyFavourite() != null && item.getAlreadyFavourite().equals("true")) {
                    binding.favoriteButton.setImageDrawable(binding.favoriteButton.getRootView().getResources().getDrawable(R.drawable.ic_fav_hov));
                } else {
                    if (helper.isDarkMode()){
                        binding.favoriteButton.setImageDrawable(binding.favoriteButton.getRootView().getResources().getDrawable(R.drawable.fav_white_ic));
                    } else {
                        binding.favoriteButton.setImageDrawable(binding.favoriteButton.getRootView().getResources().getDrawable(R.drawable.ic_fav));
                    }
                }

                if (item.getAlreadyLiked() != null && item.getAlreadyLiked().equals("true")) {
                    binding.likeButton.setImageDrawable(binding.likeButton.getRootView().getResources().getDrawable(R.drawable.ic_heart_red));
                } else {
                    if (helper.isDarkMode()){
                        binding.likeButton.setImageDrawable(binding.likeButton.getRootView().getResources().getDrawable(R.drawable.like_white));
                    } else {
                        binding.likeButton.setImageDrawable(binding.likeButton.getRootView().getResources().getDrawable(R.drawable.ic_heart_gray));
                    }

                }

                if (item.getAlreadyFollowing() != null && item.getAlreadyFollowing().equals("true")) {
                    binding.followButton.setText(binding.followButton.getRootView().getResources().getString(R.string.unfollow));
                } else {
                    binding.followButton.setText(binding.followButton.getRootView().getResources().getString(R.string.follow));
                }
            } else {
                // Logged-out rows always show the follow label, even if the reply marks the poster
                // as followed.
                binding.followButton.setText(binding.followButton.getRootView().getResources().getString(R.string.follow));
                if (helper.isDarkMode()){
                    binding.favoriteButton.setImageDrawable(binding.favoriteButton.getRootView().getResources().getDrawable(R.drawable.fav_white_ic));
                    binding.likeButton.setImageDrawable(binding.likeButton.getRootView().getResources().getDrawable(R.drawable.like_white));
                } else {
                    binding.favoriteButton.setImageDrawable(binding.favoriteButton.getRootView().getResources().getDrawable(R.drawable.ic_fav));
                    binding.likeButton.setImageDrawable(binding.likeButton.getRootView().getResources().getDrawable(R.drawable.ic_heart_gray));
                }
            }

            // Replaces the follow listener set in onResponse; both capture the same Status object,
            // so a tap behaves the same either way.
            binding.followButton.setOnClickListener(view -> listener.onFollowToggle(item, binding.followButton));

            binding.titleText.setText(item.getTitle());
            // Views and likes are parsed as doubles and formatted by the helper; for example,
            // "1500" is passed as 1500.0. A null or non-numeric total throws out to the caller's
            // catch.
            binding.viewsText.setText(helper.formatCount(Double.parseDouble(item.getTotalViews())));
            binding.likesText.setText(helper.formatCount(Double.parseDouble(item.getTotalLikes())));

            // Downloads are optional: a null total leaves the label as it was, which on a recycled
            // row is the previous status's count.
            if (item.getTotalDownloads() != null) {
                binding.downloadsText.setText(helper.formatCount(Double.parseDouble(item.getTotalDownloads())));
            }
        }

        /**
         * Starts playback of the status video, or asks for another page when the reply has no
         * video URL.
         */
        void bindVideo(Status item) {
            if (item.getVideoUrl() != null) {
                Log.d("VideosActivity", "onResponse: " + item.getVideoUrl());
                // VideoView prepares the stream asynchronously after setVideoPath; the loading and
                // placeholder views stay visible until the prepared callback hides them.
                binding.videoView.setVideoPath(item.getVideoUrl());
                binding.videoView.setOnPreparedListener(mediaPlayer -> {
                    binding.loadingView.setVisibility(View.GONE);
                    binding.placeholderView.setVisibility(View.GONE);
                    mediaPlayer.start();
                });
                // the video restarts when it ends, and each finished run is reported
                binding.videoView.setOnCompletionListener(mediaPlayer -> {
                    mediaPlayer.start();
                    // A video that plays through three times reports three view updates, each
                    // passing this row's views label to the listener.
                    listener.onViewCountUpdate(item, binding.viewsText);
                });
            } else {
                // A status without a video URL triggers another page load instead of playback, and
                // the row keeps its previous media.
                listener.onLoadMore();
            }
        }
    }

    /**
     * Row for every status that is neither video nor quote. It wires the buttons for any
     * successful reply and draws media only for "image" and "gif" statuses.
     */
    public class ImageViewHolder extends RecyclerView.ViewHolder {
        ImageItemBinding binding;

        public ImageViewHolder(ImageItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        /**
         * Sends the same single_status request as the video row; only the handling of the reply
         * differs.
         */
        private void loadImageStatus(String statusId, String userId, String type)
        {
            ApiService service = ApiClient.getClient().create(ApiService.class);
            JsonObject requestParams = (JsonObject) new Gson().toJsonTree(new RequestSigner(activity));
            requestParams.addProperty("status_id",statusId);
            requestParams.addProperty("user_id",userId);
            requestParams.addProperty("type",type);
            requestParams.addProperty("lang_ids", helper.getLanguageIds());
            requestParams.addProperty("method_name", "single_status");
            service.getSingleStatus(RequestSigner.base64Encode(requestParams.toString())).enqueue(new Callback<Status>() {
                @Override
                public void onFailure(Call<Status> call, Throwable t) {
                    Log.e("fail", t.toString());
                    helper.showMessage(activity.getString(R.string.failed_try_again));
                }

                @SuppressLint("UseCompatLoadingForDrawables")
                @Override
                public void onResponse(Call<Status> call, Response<Status> response) {
                    // A reply that comes after the row was bound to another item is not shown in it.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION || items.get(getAdapterPosition()) == null
                            || !items.get(getAdapterPosition()).getId().equals(statusId)) return;
                    try {
                        Status currentStatus = response.body();

                        if (currentStatus.getStatusCode().equals("1")) {
                            if (currentStatus.getSuccess().equals("1")) {

                                // There is no avatar or name binding here and no onUserClick
                                // wiring; the like handler follows the same add-or-subtract rule
                                // on the total as the video row.
                                binding.likeButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if (currentStatus.getAlreadyLiked().equals("false")) {
                                            currentStatus.setAlreadyLiked("true");
                                            binding.likesText.setText(helper.formatCount(Double.parseDouble(currentStatus.getTotalLikes()) + 1));
                                            currentStatus.setLikeCount(String.valueOf(Double.parseDouble(currentStatus.getTotalLikes()) + 1));
                                            binding.likeButton.setImageDrawable(binding.likeButton.getRootView().getResources().getDrawable(R.drawable.ic_heart_red));
                                        } else {
                                            currentStatus.setAlreadyLiked("false");
                                            binding.likesText.setText(helper.formatCount(Double.parseDouble(currentStatus.getTotalLikes()) - 1));
                                            currentStatus.setLikeCount(String.valueOf(Double.parseDouble(currentStatus.getTotalLikes()) - 1));
                                            if (helper.isDarkMode()){
                                                binding.likeButton.setImageDrawable(binding.likeButton.getRootView().getResources().getDrawable(R.drawable.like_white));
                                            } else {
                                                binding.likeButton.setImageDrawable(binding.likeButton.getRootView().getResources().getDrawable(R.drawable.ic_heart_gray));
                                            }
                                        }

                                        listener.onLikeToggle(currentStatus, binding.likeButton, binding.likesText);
                                    }
                                });

                                binding.favoriteButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if (currentStatus.getAlreadyFavourite().equals("false")) {
                                            currentStatus.setAlreadyFavourite ("true");
                                            binding.favoriteButton.setImageDrawable(binding.favoriteButton.getRootView().getResources().getDrawable(R.drawable.ic_fav_hov));
                                        } else {
                                            currentStatus.setAlreadyFavourite ("false");
                                            if (helper.isDarkMode()){
                                                binding.favoriteButton.setImageDrawable(binding.favoriteButton.getRootView().getResources().getDrawable(R.drawable.fav_white_ic));
                                            } else {
                                                binding.favoriteButton.setImageDrawable(binding.favoriteButton.getRootView().getResources().getDrawable(R.drawable.ic_fav));
                                            }
                                        }

                                        listener.onFavoriteToggle(currentStatus, binding.favoriteButton);
                                    }
                                });

                                binding.followButton.setOnClickListener(view -> listener.onFollowToggle(currentStatus, binding.followButton));

                                binding.commentButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        listener.onComment(currentStatus);
                                    }
                                });

                                // The picture itself is the onSave target here, where the video
                                // and quote rows use their content view.
                                binding.statusImage.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        listener.onSave(currentStatus);
                                    }
                                });

                                binding.menuButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        listener.onOpenMenu(currentStatus);
                                    }
                                });

                                binding.repostButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        listener.onRepost(currentStatus);
                                    }
                                });

                                binding.moreButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        listener.onMoreClick(currentStatus);
                                    }
                                });

                                binding.shareButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        listener.onShare(currentStatus);
                                    }
                                });

                                binding.downloadButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        listener.onDownload(currentStatus);
                                    }
                                });

                                // Status types "image" and "gif" bind the picture and counters. Other
                                // types keep the recycled row's old content.
                                if (currentStatus.getStatusType().equals("image") || currentStatus.getStatusType().equals("gif")) {
                                    bindImage(currentStatus);
                                    bindImageStatus(currentStatus);
                                }
                            } else {
                                helper.showMessage(currentStatus.getMessage());
                            }
                        } else if (currentStatus.getStatusCode().equals("2")) {
                            helper.logout(currentStatus.getStatusMessage());
                        } else {
                            helper.showMessage(currentStatus.getStatusMessage());
                        }
                    } catch (Exception e) {
                        Log.d("exception_error", e.toString());
                        helper.showMessage(activity.getString(R.string.failed_try_again));
                    }
                }
            });
        }

        /**
         * Follows the same rules as the video row: a flag counts as set only when it equals
         * "true", logged-out users see unset icons and the follow label, and the counters come
         * from the totals.
         */
        private void bindImageStatus(Status item) {
            if (helper.isLoggedIn()) {
                if (item.getAlreadyFavourite() != null && item.getAlreadyFavourite().equals("true")) {
                    binding.favoriteButton.setImageDrawable(binding.favoriteButton.getRootView().getResources().getDrawable(R.drawable.ic_fav_hov));
                } else {
                    if (helper.isDarkMode()){
                        binding.favoriteButton.setImageDrawable(binding.favoriteButton.getRootView().getResources().getDrawable(R.drawable.fav_white_ic));
                    } else {
                        binding.favoriteButton.setImageDrawable(binding.favoriteButton.getRootView().getResources().getDrawable(R.drawable.ic_fav));
                    }
                }

                if (item.getAlreadyLiked() != null && item.getAlreadyLiked().equals("true")) {
                    binding.likeButton.setImageDrawable(binding.likeButton.getRootView().getResources().getDrawable(R.drawable.ic_heart_red));
                } else {
                    if (helper.isDarkMode()){
                        binding.likeButton.setImageDrawable(binding.likeButton.getRootView().getResources().getDrawable(R.drawable.like_white));
                    } else {
                        binding.likeButton.setImageDrawable(binding.likeButton.getRootView().getResources().getDrawable(R.drawable.ic_heart_gray));
                    }
                }

                if (item.getAlreadyFollowing() != null && item.getAlreadyFollowing().equals("true")) {
                    binding.followButton.setText(binding.followButton.getRootView().getResources().getString(R.string.unfollow));
                } else {
                    binding.followButton.setText(binding.followButton.getRootView().getResources().getString(R.string.follow));
                }
            } else {
                binding.followButton.setText(binding.followButton.getRootView().getResources().getString(R.string.follow));
                if (helper.isDarkMode()){
                    binding.favoriteButton.setImageDrawable(binding.favoriteButton.getRootView().getResources().getDrawable(R.drawable.fav_white_ic));
                    binding.likeButton.setImageDrawable(binding.likeButton.getRootView().getResources().getDrawable(R.drawable.like_white));
                } else {
                    binding.favoriteButton.setImageDrawable(binding.favoriteButton.getRootView().getResources().getDrawable(R.drawable.ic_fav));
                    binding.likeButton.setImageDrawable(binding.likeButton.getRootView().getResources().getDrawable(R.drawable.ic_heart_gray));
                }
            }

            // Captures the loaded item, replacing the follow listener set when the row was loaded.
            binding.followButton.setOnClickListener(view -> listener.onFollowToggle(item, binding.followButton));
            binding.titleText.setText(item.getTitle());
            // This runs after bindImage has already called onViewCountUpdate, so if the listener
            // writes the views label synchronously, this line overwrites it with the fetched
            // total.
            binding.viewsText.setText(helper.formatCount(Double.parseDouble(item.getTotalViews())));
            binding.likesText.setText(helper.formatCount(Double.parseDouble(item.getTotalLikes())));

            // As in the video row, a null downloads total leaves the label's previous text.
            if (item.getTotalDownloads() != null) {
                binding.downloadsText.setText(helper.formatCount(Double.parseDouble(item.getTotalDownloads())));
            }
        }

        /**
         * Loads the status picture, decoding it as an animated GIF when the type is "gif" and as a
         * still image otherwise, then reports a view.
         */
        void bindImage(Status item) {
            if (item.getStatusType().equals("gif")) {
                // The builder is held as a raw RequestBuilder, so the result of placeholder is
                // cast back to RequestBuilder before into is called.
                com.bumptech.glide.RequestBuilder glideRequest = Glide.with(this.binding.statusImage.getRootView()
                        .getContext())
                        .asGif();
                glideRequest.load(item.getImageUrl());
                ((com.bumptech.glide.RequestBuilder) glideRequest.placeholder(R.drawable.placeholder))
                        .into(this.binding.statusImage);
            } else {
                Glide.with(this.binding.statusImage.getRootView().getContext()).load(item.getImageUrl()).placeholder(R.drawable.placeholder).into(this.binding.statusImage);
            }
            // Called on every successful image bind, so binding the same row again reports another
            // view.
            listener.onViewCountUpdate(item, binding.viewsText);
        }
    }

    /**
     * Row for quote statuses; the quote text takes its background colour and font from the fetched
     * Status.
     */
    public class QuoteViewHolder extends RecyclerView.ViewHolder {
        private final QuoteItemBinding binding;

        public QuoteViewHolder(QuoteItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        /**
         * Sends the same request as the other rows; the reply is drawn only when its statusType is
         * "quote".
         */
        private void loadQuoteStatus(String statusId, String userId, String type)
        {
            ApiService service = ApiClient.getClient().create(ApiService.class);
            JsonObject requestParams = (JsonObject) new Gson().toJsonTree(new RequestSigner(activity));
            requestParams.addProperty("status_id",statusId);
            requestParams.addProperty("user_id",userId);
            requestParams.addProperty("type",type);
            requestParams.addProperty("lang_ids", helper.getLanguageIds());
            requestParams.addProperty("method_name", "single_status");
            service.getSingleStatus(RequestSigner.base64Encode(requestParams.toString())).enqueue(new Callback<Status>() {
                @Override
                public void onFailure(Call<Status> call, Throwable t) {
                    Log.e("fail", t.toString());
                    helper.showMessage(activity.getString(R.string.failed_try_again));
                }

                @SuppressLint("UseCompatLoadingForDrawables")
                @Override
                public void onResponse(Call<Status> call, Response<Status> response) {
                    // A reply that comes after the row was bound to another item is not shown in it.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION || items.get(getAdapterPosition()) == null
                            || !items.get(getAdapterPosition()).getId().equals(statusId)) return;
                    try {
                        Status currentStatus = response.body();

                        if (currentStatus.getStatusCode().equals("1")) {
                            if (currentStatus.getSuccess().equals("1")) {

                                binding.likeButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if (currentStatus.getAlreadyLiked().equals("false")) {
                                            currentStatus.setAlreadyLiked("true");
                                            binding.likesText.setText(helper.formatCount(Double.parseDouble(currentStatus.getTotalLikes()) + 1));
                                            currentStatus.setLikeCount(String.valueOf(Double.parseDouble(currentStatus.getTotalLikes()) + 1));
                                            binding.likeButton.setImageDrawable(binding.likeButton.getRootView().getResources().getDrawable(R.drawable.ic_heart_red));
                                        } else {
                                            currentStatus.setAlreadyLiked("false");
                                            binding.likesText.setText(helper.formatCount(Double.parseDouble(currentStatus.getTotalLikes()) - 1));
                                            currentStatus.setLikeCount(String.valueOf(Double.parseDouble(currentStatus.getTotalLikes()) - 1));
                                            if (helper.isDarkMode()){
                                                binding.likeButton.setImageDrawable(binding.likeButton.getRootView().getResources().getDrawable(R.drawable.like_white));
                                            } else {
                                                binding.likeButton.setImageDrawable(binding.likeButton.getRootView().getResources().getDrawable(R.drawable.ic_heart_gray));
                                            }
                                        }

                                        listener.onLikeToggle(currentStatus, binding.likeButton, binding.likesText);
                                    }
                                });

                                binding.favoriteButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if (currentStatus.getAlreadyFavourite().equals("false")) {
                                            currentStatus.setAlreadyFavourite ("true");
                                            binding.favoriteButton.setImageDrawable(binding.favoriteButton.getRootView().getResources().getDrawable(R.drawable.ic_fav_hov));
                                        } else {
                                            currentStatus.setAlreadyFavourite ("false");
                                            if (helper.isDarkMode()){
                                                binding.favoriteButton.setImageDrawable(binding.favoriteButton.getRootView().getResources().getDrawable(R.drawable.fav_white_ic));
                                            } else {
                                                binding.favoriteButton.setImageDrawable(binding.favoriteButton.getRootView().getResources().getDrawable(R.drawable.ic_fav));
                                            }
                                        }

                                        listener.onFavoriteToggle(currentStatus, binding.favoriteButton);
                                    }
                                });

                                binding.followButton.setOnClickListener(view -> listener.onFollowToggle(currentStatus, binding.followButton));

                                binding.commentButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        listener.onComment(currentStatus);
                                    }
                                });

                                // The content view is the onSave target, as in the video row.
                                binding.contentView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        listener.onSave(currentStatus);
                                    }
                                });

                                binding.menuButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        listener.onOpenMenu(currentStatus);
                                    }
                                });

                                binding.repostButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        listener.onRepost(currentStatus);
                                    }
                                });

                                binding.moreButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        listener.onMoreClick(currentStatus);
                                    }
                                });

                                binding.shareButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        listener.onShare(currentStatus);
                                    }
                                });

                                binding.downloadButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        listener.onDownload(currentStatus);
                                    }
                                });

                                // Other status types get their buttons wired but keep the text,
                                // colours and counters from the row's previous content.
                                if (currentStatus.getStatusType().equals("quote")) {
                                    bindQuote(currentStatus);
                                }
                            } else {
                                helper.showMessage(currentStatus.getMessage());
                            }
                        } else if (currentStatus.getStatusCode().equals("2")) {
                            helper.logout(currentStatus.getStatusMessage());
                        } else {
                            helper.showMessage(currentStatus.getStatusMessage());
                        }
                    } catch (Exception e) {
                        Log.d("exception_error", e.toString());
                        helper.showMessage(activity.getString(R.string.failed_try_again));
                    }
                }
            });
        }

        /**
         * Sets the icons and follow label as the other rows do, reports a view, then styles the
         * quote and fills the counters. Here the flags are compared without null checks, so a
         * missing flag throws into the caller's catch, and the retry message shows instead of the
         * rest of the row.
         */
        private void bindQuote(Status item) {
            if (helper.isLoggedIn()) {
                if (item.getAlreadyFavourite().equals("true")) {
                    binding.favoriteButton.setImageDrawable(binding.favoriteButton.getRootView().getResources().getDrawable(R.drawable.ic_fav_hov));
                } else {
                    if (helper.isDarkMode()){
                        binding.favoriteButton.setImageDrawable(binding.favoriteButton.getRootView().getResources().getDrawable(R.drawable.fav_white_ic));
                    } else {
                        binding.favoriteButton.setImageDrawable(binding.favoriteButton.getRootView().getResources().getDrawable(R.drawable.ic_fav));
                    }
                }

                if (item.getAlreadyLiked().equals("true")) {
                    binding.likeButton.setImageDrawable(binding.likeButton.getRootView().getResources().getDrawable(R.drawable.ic_heart_red));
                } else {
                    if (helper.isDarkMode()){
                        binding.likeButton.setImageDrawable(binding.likeButton.getRootView().getResources().getDrawable(R.drawable.like_white));
                    } else {
                        binding.likeButton.setImageDrawable(binding.likeButton.getRootView().getResources().getDrawable(R.drawable.ic_heart_gray));
                    }
                }

                if (item.getAlreadyFollowing().equals("true")) {
                    binding.followButton.setText(binding.followButton.getRootView().getResources().getString(R.string.unfollow));
                } else {
                    binding.followButton.setText(binding.followButton.getRootView().getResources().getString(R.string.follow));
                }
            } else {
                binding.followButton.setText(binding.followButton.getRootView().getResources().getString(R.string.follow));
                if (helper.isDarkMode()){
                    binding.favoriteButton.setImageDrawable(binding.favoriteButton.getRootView().getResources().getDrawable(R.drawable.fav_white_ic));
                    binding.likeButton.setImageDrawable(binding.likeButton.getRootView().getResources().getDrawable(R.drawable.like_white));
                } else {
                    binding.favoriteButton.setImageDrawable(binding.favoriteButton.getRootView().getResources().getDrawable(R.drawable.ic_fav));
                    binding.likeButton.setImageDrawable(binding.likeButton.getRootView().getResources().getDrawable(R.drawable.ic_heart_gray));
                }
            }

            // The view is reported before the counters are written, so the views label is set from
            // the fetched total right after this call.
            listener.onViewCountUpdate(item, binding.viewsText);

            binding.followButton.setOnClickListener(view -> listener.onFollowToggle(item, binding.followButton));

            // quote colour and font come from the status itself
            binding.quoteText.setBackgroundColor(Color.parseColor(item.getBackgroundColor()));
            // The colour string must be a form Color.parseColor accepts, such as "#RRGGBB";
            // otherwise it throws before the font loads. The font file is looked up under
            // text_font/ in the app's assets by the name the reply sends, so "a.ttf" loads
            // text_font/a.ttf. A missing file makes createFromAsset throw into the caller's catch.
            Typeface typeface = Typeface.createFromAsset(binding.quoteText.getRootView().getResources().getAssets(),
                    "text_font/" + item.getFontName());
            binding.quoteText.setTypeface(typeface);

            binding.titleText.setText(item.getTitle());
            binding.viewsText.setText(helper.formatCount(Double.parseDouble(item.getTotalViews())));
            binding.likesText.setText(helper.formatCount(Double.parseDouble(item.getTotalLikes())));
            // Downloads are parsed here without a null check, so a null total throws into the
            // caller's catch after the other labels have already been set.
            binding.downloadsText.setText(helper.formatCount(Double.parseDouble(item.getTotalDownloads())));
        }
    }

    /**
     * Callbacks the host implements; every one except onLoadMore receives the fetched Status, so
     * the host works on the same object that the row's buttons change.
     */
    public interface FeedListener {
        /**
         * Called after the row has already flipped the like flag, icon and count; the views are
         * passed so that the host can adjust them again.
         */
        void onLikeToggle(Status item, ImageView likeButton, TextView likesLabel);
        /**
         * Called after the favourite flag and icon have been flipped locally.
         */
        void onFavoriteToggle(Status item, ImageView favoriteButton);
        /**
         * The row never changes the follow label on a tap; the host receives the button so it can
         * update the label.
         */
        void onFollowToggle(Status item, TextView followButton);
        void onComment(Status item);
        void onSave(Status item);
        void onShare(Status item);
        void onMoreClick(Status item);
        void onOpenMenu(Status item);
        void onDownload(Status item);
        void onRepost(Status item);
        void onUserClick(Status item);
        /**
         * Called each time a video finishes a loop and on each image or quote bind, with that
         * row's views label.
         */
        void onViewCountUpdate(Status item, TextView viewCountLabel);
        /**
         * Called when the last position is bound and when a video reply has no URL, so it can run
         * more than once for the same page.
         */
        void onLoadMore();
    }
}
