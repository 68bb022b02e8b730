/*
 * Shows a user's profile screen. onCreateView reads the "type" and "id" arguments, binds the
 * views, registers on the event bus and calls loadProfile. loadProfile either shows a placeholder
 * or calls loadUserProfile, which posts a signed, base64-encoded request. On success it fills the
 * header, wires the click handlers and swaps in the child video list. followUser posts a follow
 * request and then reloads the profile through loadUserProfile. A StatusModel event hides the
 * content and runs loadProfile again, and the bus registration lasts from onCreateView to
 * onDestroyView.
 */
package com.evvetro.status_app.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.VideoLucu.StatusVideoLucu.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;
import com.evvetro.status_app.activity.Login;
import com.evvetro.status_app.activity.MainActivity;
import com.evvetro.status_app.activity.ViewImage;
import com.evvetro.status_app.util.AdManager;
import com.evvetro.status_app.util.EventBusHolder;
import com.evvetro.status_app.util.RequestSigner;
import com.evvetro.status_app.util.StatusModel;

import de.hdodenhof.circleimageview.CircleImageView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import app.feed.response.FollowResponse;
import app.status.api.model.UserProfileResponse;
import app.feed.core.rest.ApiClient;
import app.feed.core.rest.ApiService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.greenrobot.eventbus.Subscribe;

public class ProfileFragment extends Fragment {

    /**
     * userId is the profile being shown: it starts as the "id" argument and is replaced by
     * followUser. userType is the "type" argument; with no login, the value "user" shows the login
     * prompt instead of loading anything.
     */
    private String userId, userType;
    /**
     * Blocking dialog used only around followUser; profile loads use progressBar instead.
     */
    private ProgressDialog progressDialog;
    private Animation bounceAnimation;
    /**
     * Session helper used for network and login checks, the profile id, prefs, messages and count
     * formatting.
     */
    private AdManager session;
    private ConstraintLayout notLoginLayout, profileLayout, followingLayout, followerLayout;
    private ProgressBar progressBar;
    private CoordinatorLayout coordinatorLayout;
    private MaterialTextView notLoginText, nameText, videoCountText, followingCountText, followersCountText;
    private MaterialButton loginButton, followButton;
    private ImageView notLoginImage, loginTypeImage, youtubeImage, instagramImage;
    private CircleImageView avatarImage;

    /**
     * Picks what to load. With network and a login, the request carries the logged-in profile id
     * as user_id. Without a login, type "user" shows the login prompt and any other type loads
     * with an empty user_id. Without network, the no-data placeholder shows along with a message.
     */
    private void loadProfile() {
        // getActivity() is null once the fragment is detached, and then no request is started.
        if (getActivity() != null) {
            if (session.isNetworkAvailable()) {
                if (session.isLoggedIn()) {
                    loadUserProfile(session.getProfileId(), userId);
                } else {
                    if (userType.equals("user")) {
                        updateNotLoginView(true, true);
                    } else {
                        loadUserProfile("", userId);
                    }

                }
            } else {
                updateNotLoginView(true, false);
                session.showMessage(getResources().getString(R.string.internet_connection));
            }
        }
    }

    /**
     * With visible false, this only hides the placeholder and isLogin is ignored. With visible
     * true, isLogin true shows a login prompt with the login button, and false shows a no-data
     * notice with the button hidden.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    private void updateNotLoginView(boolean visible, boolean isLogin) {
        if (visible) {
            if (isLogin) {
                loginButton.setVisibility(View.VISIBLE);
                notLoginText.setText(getResources().getString(R.string.you_have_not_login));
                notLoginImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_login_first));
            } else {
                loginButton.setVisibility(View.GONE);
                notLoginText.setText(getResources().getString(R.string.no_data_found));
                notLoginImage.setImageDrawable(getResources().getDrawable(R.drawable.no_data));
            }
            notLoginLayout.setVisibility(View.VISIBLE);
        } else {
            notLoginLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Sends a user_follow request in which userId is the follower and otherUserId is the user
     * being followed. The non-cancelable dialog is shown first and closed by one of the callbacks.
     */
    private void followUser(final String userId, final String otherUserId) {
        progressDialog.show();
        progressDialog.setMessage(getResources().getString(R.string.loading));
        progressDialog.setCancelable(false);
        if (getActivity() != null) {
            // The signer's fields are turned into a JSON object so the request fields can be added
            // beside them. The whole object is then base64-encoded as the single request argument.
            JsonObject parameters = (JsonObject) new Gson().toJsonTree(new RequestSigner(getActivity()));
            parameters.addProperty("method_name", "user_follow");
            parameters.addProperty("user_id", otherUserId);
            parameters.addProperty("follower_id", userId);

            ApiClient.getClient().create(ApiService.class).userFollow(RequestSigner.base64Encode(parameters.toString())).enqueue(new Callback<FollowResponse>() {
                @Override
                public void onResponse(Call<FollowResponse> call, Response<FollowResponse> response) {
                    if (getActivity() != null) {
                        try {
                            FollowResponse followResponse = response.body();
                            // Status "1" with success "1" means the follow went through. Status
                            // "2" logs the session out with the server message, and any other
                            // status only shows that message.
                            if (followResponse.getStatus().equals("1")) {
                                if (followResponse.getSuccess().equals("1")) {
                                    // A follow status of "1" means the caller now follows this
                                    // user, so the button offers unfollow.
                                    if (followResponse.getFollowStatus().equals("1")) {
                                        followButton.setText(getResources().getString(R.string.unfollow));
                                    } else {
                                        followButton.setText(getResources().getString(R.string.follow));
                                    }
                                    // The shown profile becomes otherUserId before the reload, so
                                    // loadUserProfile's id comparison is made against the followed
                                    // user.
                                    ProfileFragment.this.userId = otherUserId;
                                    loadUserProfile(userId, otherUserId);
                                } else {
                                    session.showMessage(followResponse.getMsg());
                                }
                            } else if (followResponse.getStatus().equals("2")) {
                                session.logout(followResponse.getMessage());
                            } else {
                                session.showMessage(followResponse.getMessage());
                            }
                        } catch (Exception e) {
                            Log.d("exception_error", e.toString());
                            session.showMessage(getResources().getString(R.string.failed_try_again));
                        }
                    }
                    // Dismissed outside the activity check, so the dialog closes on every response
                    // that reaches onResponse.
                    progressDialog.dismiss();
                }

                @Override
                public void onFailure(Call<FollowResponse> call, Throwable e) {
                    // Failures that arrive after the fragment is detached are ignored, since
                    // reading resources needs an attached fragment.
                    if (!isAdded()) return;
                    Log.e("fail", e.toString());
                    progressDialog.dismiss();
                    session.showMessage(getResources().getString(R.string.failed_try_again));
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters from the bus onCreateView registered on; without this a destroyed fragment would
        // keep receiving StatusModel events.
        EventBusHolder.getEventBus().unregister(this);
    }

    /**
     * Event bus handler for StatusModel. It sets the shared toolbar title, hides both the
     * placeholder and the profile content, then reloads; the event's own contents are not read.
     */
    @Subscribe
    public void getData(StatusModel statusModel) {
        Toolbar toolbar = MainActivity.toolbar;
        if (toolbar != null) {
            toolbar.setTitle(getResources().getString(R.string.profile));
        }
        updateNotLoginView(false, false);
        coordinatorLayout.setVisibility(View.GONE);
        loadProfile();
    }

    /**
     * Requests a profile and renders it. When userId equals the fragment's userId field the method
     * is user_profile; otherwise it is other_user_profile with other_user_id. For example, logged
     * in as "7" and viewing id "7" sends user_profile. Viewing "9" sends other_user_profile with
     * other_user_id "9".
     */
    public void loadUserProfile(final String userId, final String otherUserId) {
        if (getActivity() != null) {
            // Shown here and hidden again when the response or failure arrives.
            progressBar.setVisibility(View.VISIBLE);
            JsonObject parameters = (JsonObject) new Gson().toJsonTree(new RequestSigner(getActivity()));
            if (userId.equals(ProfileFragment.this.userId)) {
                parameters.addProperty("method_name", "user_profile");
            } else {
                parameters.addProperty("method_name", "other_user_profile");
                parameters.addProperty("other_user_id", otherUserId);
            }
            parameters.addProperty("user_id", userId);

            ApiClient.getClient().create(ApiService.class).userProfile(RequestSigner.base64Encode(parameters.toString())).enqueue(new Callback<UserProfileResponse>() {
                @SuppressLint("UseCompatLoadingForDrawables")
                @Override
                public void onResponse(Call<UserProfileResponse> call, Response<UserProfileResponse> response) {
                    if (getActivity() != null) {
                        try {
                            final UserProfileResponse userProfileResponse = response.body();
                            if (userProfileResponse.getStatus().equals("1")) {
                                if (userProfileResponse.getSuccess().equals("1")) {
                                    // The returned image is saved to prefs only for a user_profile
                                    // request; commit writes synchronously before the UI is
                                    // filled.
                                    if (userId.equals(ProfileFragment.this.userId)) {
                                        session.prefsEditor.putString(session.userImageKey, userProfileResponse.getUserImage());
                                        session.prefsEditor.commit();
                                    }
                                    if (session.isLoggedIn()) {
                                        // Equal ids mean the viewer is on their own profile. The
                                        // button then becomes edit profile, and a login-type badge
                                        // shows for the two recognised login types.
                                        if (userId.equals(otherUserId)) {
                                            followButton.setText(getResources().getString(R.string.edit_profile));
                                            if (session.getLoginType().equals("google")) {
                                                loginTypeImage.setVisibility(View.VISIBLE);
                                                loginTypeImage.setImageDrawable(getResources().getDrawable(R.drawable.google_user_pro));
                                            } else if (session.getLoginType().equals("facebook")) {
                                                loginTypeImage.setVisibility(View.VISIBLE);
                                                loginTypeImage.setImageDrawable(getResources().getDrawable(R.drawable.fb_user_pro));
                                            } else {
                                                loginTypeImage.setVisibility(View.GONE);
                                            }

                                        } else {
                                            // Here the follow state is the string "true", unlike
                                            // the "1" in the follow response.
                                            if (userProfileResponse.getFollowStatus().equals("true")) {
                                                followButton.setText(getResources().getString(R.string.unfollow));
                                            } else {
                                                followButton.setText(getResources().getString(R.string.follow));
                                            }
                                        }
                                    } else {
                                        // Logged-out viewers always see follow; tapping it only
                                        // shows the not-logged-in message.
                                        followButton.setText(getResources().getString(R.string.follow));
                                    }

                                    // Glide is bound to the application context, so the load is
                                    // not tied to this fragment's lifecycle; the placeholder shows
                                    // until the image arrives.
                                    com.bumptech.glide.Glide.with(getActivity().getApplicationContext()).load(userProfileResponse.getUserImage()).placeholder(R.drawable.ic_user_avatar).into(avatarImage);
                                    nameText.setText(userProfileResponse.getUserName());
                                    if (userProfileResponse.getIsVerified().equals("true")) {
                                        nameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_verified, 0);
                                    }

                                    // Counts arrive as strings and are parsed to double for
                                    // formatCount. A non-numeric value throws and lands in the
                                    // catch below, leaving the content hidden.
                                    followersCountText.setText(session.formatCount(Double.parseDouble((userProfileResponse.getTotalFollowers()))));
                                    followingCountText.setText(session.formatCount(Double.parseDouble((userProfileResponse.getTotalFollowing()))));
                                    videoCountText.setText(session.formatCount(Double.parseDouble((userProfileResponse.getTotalVideo()))));

                                    // Each listener captures this response, so clicks act on the
                                    // data of the latest successful load until the next load
                                    // replaces them.
                                    avatarImage.setOnClickListener(view -> startActivity(new Intent(getActivity(), ViewImage.class)
                                            .putExtra("path", userProfileResponse.getUserImage())));
                                    youtubeImage.setOnClickListener(v -> {
                                        youtubeImage.startAnimation(bounceAnimation);
                                        String youtubeUrl = userProfileResponse.getUserYoutubeUrl();
                                        // An empty link shows a message. Otherwise a VIEW intent
                                        // opens the link, and any failure to start it shows a
                                        // generic error.
                                        if (youtubeUrl.equals("")) {
                                            session.showMessage(getResources().getString(R.string.user_not_youtube_link));
                                        } else {
                                            try {
                                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                                intent.setData(Uri.parse(youtubeUrl));
                                                startActivity(intent);
                                            } catch (Exception e) {
                                                session.showMessage(getResources().getString(R.string.wrong));
                                            }
                                        }
                                    });
                                    instagramImage.setOnClickListener(v -> {
                                        instagramImage.startAnimation(bounceAnimation);
                                        String instagramUrl = userProfileResponse.getUserInstagramUrl();
                                        if (instagramUrl.equals("")) {
                                            session.showMessage(getResources().getString(R.string.user_not_instagram_link));
                                        } else {
                                            Uri uri = Uri.parse(instagramUrl);
                                            Intent likeIng = new Intent(Intent.ACTION_VIEW, uri);

                                            // The intent first targets that app's package. If no
                                            // such activity exists, the same URL is opened without
                                            // a package by whatever handler accepts it.
                                            likeIng.setPackage("com.instagram.android");

                                            try {
                                                startActivity(likeIng);
                                            } catch (ActivityNotFoundException e) {
                                                try {
                                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(instagramUrl)));
                                                } catch (Exception el) {
                                                    session.showMessage(getResources().getString(R.string.wrong));
                                                }

                                            }
                                        }
                                    });
                                    // Network and login are checked again at click time. On the
                                    // viewer's own profile, EditProfileFragment is added over the
                                    // main container with a back-stack entry; on any other
                                    // profile, followUser is sent.
                                    followButton.setOnClickListener(v -> {
                                        if (session.isNetworkAvailable()) {
                                            if (session.isLoggedIn()) {
                                                if (userId.equals(otherUserId)) {
                                                    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                                                    fragmentTransaction.add(R.id.frameLayout_main, new EditProfileFragment(), getResources().getString(R.string.edit_profile));
                                                    fragmentTransaction.addToBackStack(getResources().getString(R.string.edit_profile));
                                                    fragmentTransaction.commitAllowingStateLoss();
                                                } else {
                                                    followUser(userId, otherUserId);
                                                }
                                            } else {
                                                session.showMessage(getResources().getString(R.string.you_have_not_login));
                                            }
                                        } else {
                                            session.showMessage(getResources().getString(R.string.internet_connection));
                                        }
                                    });
                                    followingLayout.setOnClickListener(v -> {
                                        // The raw count string is compared to "0", so the list
                                        // opens only when the server reports at least one
                                        // following.
                                        if (!userProfileResponse.getTotalFollowing().equals("0")) {
                                            Fragment fragment = new UserListFragment();
                                            Bundle bundle = new Bundle();
                                            bundle.putString("type", "following");
                                            // The list uses the user id from the response, not the
                                            // fragment's userId field.
                                            bundle.putString("user_id", userProfileResponse.getUserId());
                                            bundle.putString("search", "");
                                            fragment.setArguments(bundle);

                                            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                                            fragmentTransaction.add(R.id.frameLayout_main, fragment, getResources().getString(R.string.following));
                                            fragmentTransaction.addToBackStack(getResources().getString(R.string.following));
                                            fragmentTransaction.commitAllowingStateLoss();
                                        } else {
                                            session.showMessage(getResources().getString(R.string.not_following));
                                        }
                                    });
                                    followerLayout.setOnClickListener(v -> {
                                        if (!userProfileResponse.getTotalFollowers().equals("0")) {
                                            Fragment fragment = new UserListFragment();
                                            Bundle bundle = new Bundle();
                                            bundle.putString("type", "follower");
                                            bundle.putString("user_id", userProfileResponse.getUserId());
                                            bundle.putString("search", "");
                                            fragment.setArguments(bundle);

                                            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                                            fragmentTransaction.add(R.id.frameLayout_main, fragment, getResources().getString(R.string.followers));
                                            fragmentTransaction.addToBackStack("sub");
                                            fragmentTransaction.commitAllowingStateLoss();
                                        } else {
                                            session.showMessage(getResources().getString(R.string.not_follower));
                                        }
                                    });

                                    // The video list always follows the fragment's current userId.
                                    // It uses replace in the child manager, so each reload swaps
                                    // the list instead of stacking another one.
                                    Fragment fragment = new VideoListFragment();
                                    Bundle bundle = new Bundle();
                                    bundle.putString("id", ProfileFragment.this.userId);
                                    fragment.setArguments(bundle);

                                    FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
                                    fragmentTransaction.replace(R.id.frameLayout_profile, fragment, getResources().getString(R.string.my_video));
                                    // commitAllowingStateLoss lets the swap run even if the
                                    // response arrives after state was saved, at the cost of that
                                    // transaction not being restored.
                                    fragmentTransaction.commitAllowingStateLoss();

                                    // Profile content becomes visible only after a load that
                                    // reaches this point without throwing.
                                    coordinatorLayout.setVisibility(View.VISIBLE);
                                } else {
                                    updateNotLoginView(true, false);
                                    session.showMessage(userProfileResponse.getMsg());
                                }
                            } else if (userProfileResponse.getStatus().equals("2")) {
                                session.logout(userProfileResponse.getMessage());
                            } else {
                                updateNotLoginView(true, false);
                                session.showMessage(userProfileResponse.getMessage());
                            }
                        } catch (Exception e) {
                            Log.d("exception_error", e.toString());
                            session.showMessage(getResources().getString(R.string.failed_try_again));
                        }
                    }
                    // Hidden on every response, including when the fragment is detached.
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onFailure(Call<UserProfileResponse> call, Throwable e) {
                    if (!isAdded()) return;
                    Log.e("fail", e.toString());
                    updateNotLoginView(true, false);
                    progressBar.setVisibility(View.GONE);
                    session.showMessage(getResources().getString(R.string.failed_try_again));
                }
            });
        }
    }

    /**
     * Replaces the toolbar menu with the profile menu, and the user search item is visible only
     * when logged in. Submitting a query adds a search_user UserListFragment for the logged-in
     * profile id over the main container. The query is used as both its tag and its back-stack
     * name.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        inflater.inflate(R.menu.profile_menu, menu);
        MenuItem searchItem = menu.findItem(R.id.search_profile);
        searchItem.setVisible(session.isLoggedIn());

        final SearchView searchView = (SearchView) searchItem.getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(final String query) {
                if (session.isNetworkAvailable()) {
                    if (session.isLoggedIn()) {
                        Fragment fragment = new UserListFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("type", "search_user");
                        bundle.putString("user_id", session.getProfileId());
                        bundle.putString("search", query);
                        fragment.setArguments(bundle);
                        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                        fragmentTransaction.add(R.id.frameLayout_main, fragment, query);
                        fragmentTransaction.addToBackStack(query);
                        fragmentTransaction.commitAllowingStateLoss();
                    } else {
                        session.showMessage(getResources().getString(R.string.you_have_not_login));
                    }
                } else {
                    session.showMessage(getResources().getString(R.string.internet_connection));
                }
                // Returning false lets the SearchView also run its default submit handling.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Returning true marks text changes as handled, so typing alone triggers nothing.
                return true;
            }
        });
        super.onCreateOptionsMenu(menu, inflater);
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // Order matters here: the arguments, session and views must all be set before loadProfile
        // runs. It reads session and userType, and its callbacks touch the views.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.profile_fragment_willdev, viewGroup, false);
        // Registered here and unregistered in onDestroyView.
        EventBusHolder.getEventBus().register(this);

        progressDialog = new ProgressDialog(getActivity());

        // The creator must supply arguments with "type" and "id"; getArguments is dereferenced
        // directly.
        userType = getArguments().getString("type");
        userId = getArguments().getString("id");

        bounceAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.bounce);
        session = new AdManager(getActivity());

        coordinatorLayout = (CoordinatorLayout) view.findViewById(R.id.coordinatorLayout_pro);

        notLoginLayout = (ConstraintLayout) view.findViewById(R.id.con_not_login);
        progressBar = (ProgressBar) view.findViewById(R.id.progressbar_profile);
        notLoginImage = (ImageView) view.findViewById(R.id.imageView_not_login);
        loginButton = (MaterialButton) view.findViewById(R.id.button_not_login);

        profileLayout = (ConstraintLayout) view.findViewById(R.id.constrainLayout_pro);
        notLoginText = (MaterialTextView) view.findViewById(R.id.textView_not_login);
        nameText = (MaterialTextView) view.findViewById(R.id.textView_name_pro);
        avatarImage = (CircleImageView) view.findViewById(R.id.imageView_pro);

        loginTypeImage = (ImageView) view.findViewById(R.id.imageView_loginType_pro);
        youtubeImage = (ImageView) view.findViewById(R.id.imageView_youtube_pro);
        instagramImage = (ImageView) view.findViewById(R.id.imageView_instagram_pro);
        followingLayout = (ConstraintLayout) view.findViewById(R.id.con_followings_pro);
        followerLayout = (ConstraintLayout) view.findViewById(R.id.con_follower_pro);
        videoCountText = (MaterialTextView) view.findViewById(R.id.textView_video_pro);
        followingCountText = (MaterialTextView) view.findViewById(R.id.textView_following_pro);
        followersCountText = (MaterialTextView) view.findViewById(R.id.textView_followers_pro);
        followButton = (MaterialButton) view.findViewById(R.id.button_follow_pro);

        // Every section starts hidden, and a load later reveals either the placeholder or the
        // content.
        progressBar.setVisibility(View.GONE);
        coordinatorLayout.setVisibility(View.GONE);
        notLoginLayout.setVisibility(View.GONE);
        loginTypeImage.setVisibility(View.GONE);

        updateNotLoginView(false, false);

        loginButton.setOnClickListener(view1 -> {
            startActivity(new Intent(getActivity(), Login.class));
            // finishAffinity closes this activity and the ones below it in the task, so the login
            // screen starts on its own.
            getActivity().finishAffinity();
        });

        // Consume clicks so they don't reach the views underneath
        profileLayout.setOnClickListener(view12 -> {

        });

        loadProfile();
        // Enables onCreateOptionsMenu so this fragment supplies the toolbar menu.
        setHasOptionsMenu(true);
        return view;
    }
}
