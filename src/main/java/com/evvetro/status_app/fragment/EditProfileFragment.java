/*
 * Loads the logged-in user's profile into editable fields, lets the user pick or remove a photo
 * and saves everything back. onCreateView registers the fragment on the shared EventBus, and
 * onDestroyView unregisters it. It also sets up the views and dialog, then calls loadProfile if
 * online. Tapping the avatar or the photo text opens ProfilePhotoFragment as a child dialog; a
 * ProfileImageEvent on the bus then sets imagePath or removeImage. saveProfile checks the name and
 * email, then sends the signed Base64 JSON as a text part plus an optional image part. On success
 * it stores the new image URL in preferences, posts a StatusModel event and pops this screen.
 */
package com.evvetro.status_app.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.VideoLucu.StatusVideoLucu.R;
import com.bumptech.glide.Glide;
import com.evvetro.status_app.activity.MainActivity;
import com.evvetro.status_app.util.AdManager;
import com.evvetro.status_app.util.EventBusHolder;
import com.evvetro.status_app.util.ProfileImageEvent;
import com.evvetro.status_app.util.RequestSigner;
import com.evvetro.status_app.util.StatusModel;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.Subscribe;

import java.io.File;

import app.feed.core.rest.ApiClient;
import app.feed.core.rest.ApiService;
import app.status.api.model.UserProfileResponse;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Edits the logged-in user's profile: loads it with user_profile, takes a new photo (or its
 * removal) from ProfilePhotoFragment and saves with user_profile_update (multipart).
 */
public class EditProfileFragment extends Fragment {

    /**
     * Kept from requireActivity so the callbacks can still call getString after the fragment is
     * detached, when the fragment's own getString would throw.
     */
    private Activity activity;
    private AdManager session;
    private ProgressDialog progressDialog;
    private ImageView avatarImage;
    private EditText nameInput, emailInput, phoneInput, youtubeInput, instagramInput;
    /**
     * Local path of a newly picked image; null means no image part is uploaded.
     */
    private String imagePath;
    /**
     * Set when the user chose removal and sent as "true" or "false"; picking and removing each
     * clear the other's state.
     */
    private boolean removeImage = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.edit_profile_fragment, container, false);
        // Registered once per view and unregistered in onDestroyView, since EventBus throws when
        // an object registers twice.
        EventBusHolder.getEventBus().register(this);
        activity = requireActivity();
        session = new AdManager(activity);
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(getString(R.string.loading));
        progressDialog.setCancelable(false);
        if (MainActivity.toolbar != null) {
            MainActivity.toolbar.setTitle(getString(R.string.edit_profile));
        }

        avatarImage = view.findViewById(R.id.imageView_editProfile);
        nameInput = view.findViewById(R.id.editText_name_editProfile);
        emailInput = view.findViewById(R.id.editText_email_editProfile);
        phoneInput = view.findViewById(R.id.editText_phone_editProfile);
        youtubeInput = view.findViewById(R.id.editText_youtube_editProfile);
        instagramInput = view.findViewById(R.id.editText_instagram_editProfile);

        // Shown with the child fragment manager so the dialog belongs to this fragment.
        View.OnClickListener pickPhoto = v -> new ProfilePhotoFragment().show(getChildFragmentManager(), "profile_photo");
        avatarImage.setOnClickListener(pickPhoto);
        view.findViewById(R.id.textView_photo_editProfile).setOnClickListener(pickPhoto);
        view.findViewById(R.id.button_save_editProfile).setOnClickListener(v -> saveProfile());

        // When offline, the fields stay empty and no load is retried.
        if (session.isNetworkAvailable()) {
            loadProfile();
        } else {
            session.showMessage(getString(R.string.internet_connection));
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBusHolder.getEventBus().unregister(this);
    }

    /**
     * With the default thread mode this runs on the posting thread and updates views directly.
     */
    @Subscribe
    public void onProfileImage(ProfileImageEvent event) {
        // isPicked is tested first, so an event that is both picked and removed counts as picked;
        // an event that is neither changes nothing.
        if (event.isPicked()) {
            imagePath = event.getImagePath();
            removeImage = false;
            // Shows the local file as a preview, with the avatar drawable while it loads.
            Glide.with(this).load(new File(imagePath)).placeholder(R.drawable.ic_user_avatar).into(avatarImage);
        } else if (event.isRemoved()) {
            imagePath = null;
            removeImage = true;
            // Only local state changes here; the server drops the photo when the save sends
            // remove_image "true".
            avatarImage.setImageResource(R.drawable.ic_user_avatar);
        }
    }

    private void loadProfile() {
        progressDialog.show();
        JsonObject params = (JsonObject) new Gson().toJsonTree(new RequestSigner(getActivity()));
        params.addProperty("user_id", session.getProfileId());
        params.addProperty("method_name", "user_profile");
        ApiClient.getClient().create(ApiService.class).getUserProfile(RequestSigner.base64Encode(params.toString())).enqueue(new Callback<UserProfileResponse>() {
            @Override
            public void onResponse(Call<UserProfileResponse> call, Response<UserProfileResponse> response) {
                // Dismissed before the detached check so the dialog never stays up.
                progressDialog.dismiss();
                if (getActivity() == null) {
                    return;
                }
                try {
                    UserProfileResponse body = response.body();
                    if (body.getStatus().equals("1")) {
                        // Fields are filled only when both status and success are "1"; otherwise
                        // the server's message is shown.
                        if (body.getSuccess().equals("1")) {
                            nameInput.setText(body.getUserName());
                            emailInput.setText(body.getUserEmail());
                            phoneInput.setText(body.getUserPhone());
                            youtubeInput.setText(body.getUserYoutubeUrl());
                            instagramInput.setText(body.getUserInstagramUrl());
                            // Glide is bound to this fragment, so the load follows the fragment's
                            // lifecycle.
                            Glide.with(EditProfileFragment.this).load(body.getUserImage()).placeholder(R.drawable.ic_user_avatar).into(avatarImage);
                        } else {
                            session.showMessage(body.getMessage());
                        }
                    } else if (body.getStatus().equals("2")) {
                        session.logout(body.getMessage());
                    } else {
                        session.showMessage(body.getMessage());
                    }
                } catch (Exception e) {
                    Log.d("exception_error", e.toString());
                    session.showMessage(getString(R.string.failed_try_again));
                }
            }

            @Override
            public void onFailure(Call<UserProfileResponse> call, Throwable t) {
                Log.e("fail", t.toString());
                progressDialog.dismiss();
                // Uses the stored activity for the string, so this works even when the fragment is
                // detached.
                session.showMessage(activity.getString(R.string.failed_try_again));
            }
        });
    }

    private void saveProfile() {
        // Name and email are trimmed and checked; phone and the two links are trimmed and may be
        // empty.
        String name = nameInput.getText().toString().trim();
        String email = emailInput.getText().toString().trim();
        // Old errors are cleared first, so a corrected field loses its error mark.
        nameInput.setError(null);
        emailInput.setError(null);
        if (name.isEmpty()) {
            nameInput.requestFocus();
            nameInput.setError(getString(R.string.browse_enter_name));
            return;
        }
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            emailInput.requestFocus();
            emailInput.setError(getString(R.string.browse_enter_email));
            return;
        }
        if (!session.isNetworkAvailable()) {
            session.showMessage(getString(R.string.internet_connection));
            return;
        }
        progressDialog.show();
        JsonObject params = (JsonObject) new Gson().toJsonTree(new RequestSigner(getActivity()));
        params.addProperty("user_id", session.getProfileId());
        params.addProperty("user_name", name);
        params.addProperty("user_email", email);
        params.addProperty("user_phone", phoneInput.getText().toString().trim());
        params.addProperty("user_youtube_url", youtubeInput.getText().toString().trim());
        params.addProperty("user_instagram_url", instagramInput.getText().toString().trim());
        // Sent even when no photo action was taken, as "false".
        params.addProperty("remove_image", removeImage ? "true" : "false");
        params.addProperty("method_name", "user_profile_update");
        // The whole request is one Base64 string in a text/plain part beside the file part.
        RequestBody data = RequestBody.create(MediaType.parse("text/plain"), RequestSigner.base64Encode(params.toString()));
        // Stays null when no new photo was picked, so only the data part is built.
        MultipartBody.Part image = null;
        if (imagePath != null) {
            File file = new File(imagePath);
            image = MultipartBody.Part.createFormData("user_image", file.getName(),
                    RequestBody.create(MediaType.parse("image/*"), file));
        }
        ApiClient.getClient().create(ApiService.class).updateProfile(data, image).enqueue(new Callback<UserProfileResponse>() {
            @Override
            public void onResponse(Call<UserProfileResponse> call, Response<UserProfileResponse> response) {
                progressDialog.dismiss();
                try {
                    UserProfileResponse body = response.body();
                    if (body.getStatus().equals("1")) {
                        if (body.getSuccess().equals("1")) {
                            // Stores the returned image URL under the session's image key for
                            // other screens; commit writes it synchronously.
                            session.prefsEditor.putString(session.userImageKey, body.getUserImage());
                            session.prefsEditor.commit();
                            // ProfileFragment reloads on this event.
                            EventBusHolder.getEventBus().post(new StatusModel(""));
                            // getParentFragmentManager throws when the fragment is detached, so
                            // the pop happens only while it is added.
                            if (isAdded()) {
                                getParentFragmentManager().popBackStack();
                            }
                        }
                        // Shown for both success values; a failed save keeps the screen open with
                        // the entered data.
                        session.showMessage(body.getMessage());
                    } else if (body.getStatus().equals("2")) {
                        session.logout(body.getMessage());
                    } else {
                        session.showMessage(body.getMessage());
                    }
                } catch (Exception e) {
                    Log.d("exception_error", e.toString());
                    // A null body reaches here and shows the retry text through the stored
                    // activity.
                    session.showMessage(activity.getString(R.string.failed_try_again));
                }
            }

            @Override
            public void onFailure(Call<UserProfileResponse> call, Throwable t) {
                Log.e("fail", t.toString());
                progressDialog.dismiss();
                session.showMessage(activity.getString(R.string.failed_try_again));
            }
        });
    }
}
