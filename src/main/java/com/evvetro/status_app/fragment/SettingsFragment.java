/*
 * Builds the settings screen shown inside MainActivity and reacts to its rows. onCreateView
 * inflates the layout, reads the "type" and "id" arguments, creates the AdManager and progress
 * dialog, wires the rows to activities, fragments or stored preferences, and then calls
 * refreshProfile to fill the profile header. Profile and verification data come from two enqueued
 * Retrofit calls. Their payload is a Gson tree of RequestSigner plus method_name and user_id,
 * Base64-encoded, and their callbacks either update the views or route the user elsewhere. Theme
 * changes and logout commit a preference and then restart from another screen with finishAffinity.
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.VideoLucu.StatusVideoLucu.R;
import com.bumptech.glide.Glide;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textview.MaterialTextView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.evvetro.status_app.activity.AVStatus;
import com.evvetro.status_app.activity.AboutUs;
import com.evvetro.status_app.activity.AccountVerification;
import com.evvetro.status_app.activity.ContactUs;
import com.evvetro.status_app.activity.DeleteAccount;
import com.evvetro.status_app.activity.Faq;
import com.evvetro.status_app.activity.Language;
import com.evvetro.status_app.activity.Login;
import com.evvetro.status_app.activity.MainActivity;
import com.evvetro.status_app.activity.PointDetail;
import com.evvetro.status_app.activity.PrivacyPolicy;
import com.evvetro.status_app.activity.ReferenceCode;
import com.evvetro.status_app.activity.Spinner;
import com.evvetro.status_app.activity.SplashScreen;
import com.evvetro.status_app.activity.ViewImage;
import com.evvetro.status_app.util.AdManager;
import com.evvetro.status_app.util.RequestSigner;

import de.hdodenhof.circleimageview.CircleImageView;

import app.data.remote.model.StatusResponse;
import app.status.api.model.UserProfileResponse;
import app.feed.core.rest.ApiClient;
import app.feed.core.rest.ApiService;

import java.io.File;
import java.text.DecimalFormat;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fragment for the settings screen. Its view fields and sessionManager are assigned in
 * onCreateView and read by the helpers and callbacks, so those helpers depend on onCreateView
 * having run first.
 */
public class SettingsFragment extends Fragment {
    private ConstraintLayout profileLayout;
    private TextView userNameText, logoutText;
    private CircleImageView profileImage;
    private AdManager sessionManager;
    /**
     * userId comes from the "id" argument and userType from the "type" argument. userType starts
     * as "" so it is non-null until the arguments are read.
     */
    private String userId, userType = "";
    private ProgressDialog progressDialog;

    /**
     * Opens this app's store page. The market: URI is tried first, and when no installed activity
     * handles it, the ActivityNotFoundException branch opens the same package id on the web store
     * over http.
     */
    private void openPlayStore() {
        Uri uri = Uri.parse("market://details?id=" + getActivity().getApplication().getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // These flags keep the store page out of this task's history and let it open as a separate
        // document.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getActivity().getApplication().getPackageName())));
        }
    }

    /**
     * Asks the server for the account's verification state and routes on it. The non-cancelable
     * progress dialog blocks the screen until a callback dismisses it.
     */
    private void checkProfileStatus(String user_id) {
        if (getActivity() != null) {
            progressDialog.show();
            progressDialog.setMessage(getResources().getString(R.string.loading));
            progressDialog.setCancelable(false);
            // The request starts as the JSON tree of a new RequestSigner's fields, then gets
            // user_id and method_name added. The whole object string is Base64-encoded before
            // being passed to getProfileStatus.
            JsonObject params = (JsonObject) new Gson().toJsonTree(new RequestSigner(getActivity()));
            params.addProperty("user_id", user_id);
            params.addProperty("method_name", "profile_status");
            ApiClient.getClient().create(ApiService.class).getProfileStatus(RequestSigner.base64Encode(params.toString())).enqueue(new Callback<StatusResponse>() {
                @Override
                public void onFailure(Call<StatusResponse> call, Throwable t) {
                    // Callbacks can arrive after the fragment has left its activity, and
                    // getResources would then throw IllegalStateException, so the handler returns
                    // first.
                    if (!isAdded()) return;
                    Log.e("fail", t.toString());
                    progressDialog.dismiss();
                    sessionManager.showMessage(getResources().getString(R.string.failed_try_again));
                }

                @Override
                public void onResponse(Call<StatusResponse> call, Response<StatusResponse> response) {
                    if (!isAdded()) return;
                    try {
                        // A null body makes getStatus throw NullPointerException, which the catch
                        // below turns into the generic failure message.
                        StatusResponse statusResponse = response.body();
                        // Status "2" goes through logout and every other status goes
                        // through showMessage. Only status "1" with success "1" opens a screen.
                        if (statusResponse.getStatus().equals("1")) {
                            if (statusResponse.getSuccess().equals("1")) {
                                // Verification states "0", "1" and "2" all open AVStatus, and "3"
                                // opens AccountVerification with the server's name in the "name"
                                // extra. Any other value just lets the dialog close without
                                // navigating.
                                switch (statusResponse.getVerificationStatus()) {
                                    case "0":
                                    case "1":
                                    case "2":
                                        startActivity(new Intent(getActivity(), AVStatus.class));
                                        break;
                                    case "3":
                                        startActivity(new Intent(getActivity(), AccountVerification.class).putExtra("name", statusResponse.getName()));
                                        break;
                                    default:
                                        break;
                                }
                            } else {
                                sessionManager.showMessage(statusResponse.getResultMessage());
                            }
                        } else if (statusResponse.getStatus().equals("2")) {
                            sessionManager.logout(statusResponse.getMessage());
                        } else {
                            sessionManager.showMessage(statusResponse.getMessage());
                        }
                    } catch (Exception e) {
                        Log.d("exception_error", e.toString());
                        sessionManager.showMessage(getResources().getString(R.string.failed_try_again));
                    }
                    // This runs after both the handled path and the catch, so the non-cancelable
                    // dialog is always dismissed once a response reaches the attached screen.
                    progressDialog.dismiss();
                }
            });
        }
    }

    /**
     * Builds "\n<recommendation>\n\n<store URL with this package id>" and hands it to a chooser
     * titled with choose_one. Any exception, such as a null activity, is caught so the tap does
     * nothing.
     */
    private void shareApp() {
        try {
            String shareMessage = "\n" + getResources().getString(R.string.Let_me_recommend_you_this_application) + "\n\n";
            shareMessage = shareMessage + "https://play.google.com/store/apps/details?id=" + getActivity().getApplication().getPackageName();

            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
            startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.choose_one)));
        } catch (Exception e) {
        }
    }

    /**
     * Picks which profile to load. A logged-in session loads by the stored session user id, and a
     * guest loads with an empty id unless userType is "user", in which case nothing is requested.
     * Without network only the message is shown.
     */
    private void refreshProfile() {
        if (getActivity() != null) {
            if (sessionManager.isNetworkAvailable()) {
                if (sessionManager.isLogin()) {
                    loadUserProfile(sessionManager.getUserId(), userId);
                } else if (!userType.equals("user")) {
                    loadUserProfile("", userId);
                }
            } else {
                sessionManager.showMessage(getResources().getString(R.string.internet_connection));
            }
        }
    }

    /**
     * Maps the switch to "dark" or "light"; it never writes "system", though the label switch in
     * onCreateView accepts it. commit writes synchronously, so the value is stored before
     * SplashScreen starts.
     */
    private void toggleTheme(SwitchMaterial switchDarkMode) {
        String theme = switchDarkMode.isChecked() ? "dark" : "light";
        sessionManager.prefsEditor.putString(sessionManager.themeKey, theme);
        sessionManager.prefsEditor.commit();
        startActivity(new Intent(getActivity(), SplashScreen.class));
        getActivity().finishAffinity();
    }

    /**
     * Divides the byte count by 1,048,576. For example, 3,145,728 bytes gives 3.0 and 524,288
     * bytes gives 0.5.
     */
    private static double getFileSizeMb(File file) {
        return (double) file.length() / (1024 * 1024);
    }

    private void updateDarkModeSwitch(SwitchMaterial switchDarkMode) {
        switchDarkMode.setChecked(sessionManager.isDarkMode());
    }

    /**
     * Opens the URL held in the play_more_app string resource with ACTION_VIEW.
     */
    private void openMoreApps() {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.play_more_app))));
    }

    /**
     * Fetches a profile by other_user_id and fills the header from it, building the request like
     * checkProfileStatus but with method_name "user_profile". Only status "1" with success "1"
     * changes anything; other values leave the header unchanged and show no message.
     */
    public void loadUserProfile(String other_user_id, String externalUser) {
        if (getActivity() != null) {
            JsonObject params = (JsonObject) new Gson().toJsonTree(new RequestSigner(getActivity()));
            params.addProperty("method_name", "user_profile");
            params.addProperty("user_id", other_user_id);
            ApiClient.getClient().create(ApiService.class).getUserProfile(RequestSigner.base64Encode(params.toString())).enqueue(new Callback<UserProfileResponse>() {
                @Override
                public void onFailure(Call<UserProfileResponse> call, Throwable t) {
                    if (!isAdded()) return;
                    Log.e("fail", t.toString());
                    sessionManager.showMessage(getResources().getString(R.string.failed_try_again));
                }

                @SuppressLint("UseCompatLoadingForDrawables")
                @Override
                public void onResponse(Call<UserProfileResponse> call, Response<UserProfileResponse> response) {
                    if (getActivity() != null) {
                        try {
                            UserProfileResponse peopleResponse = response.body();
                            if (peopleResponse.getStatus().equals("1")) {
                                if (peopleResponse.getSuccess().equals("1")) {
                                    // Cache the image only when the requested profile is this screen's user
                                    if (other_user_id.equals(userId)) {
                                        sessionManager.prefsEditor.putString(sessionManager.userImageKey, peopleResponse.getUserImage());
                                        sessionManager.prefsEditor.commit();
                                    }
                                    sessionManager.isLogin();
                                    // The header layout follows the local login flag, not the
                                    // response. Logged in shows the fetched image, name and a
                                    // logout action, and otherwise the guest name, default avatar
                                    // and a login action appear.
                                    if (sessionManager.isLogin()) {
                                        Glide.with(getActivity().getApplicationContext()).load(peopleResponse.getUserImage())
                                                .placeholder(R.drawable.ic_user_avatar)
                                                .into(profileImage);
                                        userNameText.setText(peopleResponse.getUserName());

                                        // The verified badge is added only when getIsVerified is
                                        // exactly the string "true"; other values leave the
                                        // drawables as they were.
                                        if (peopleResponse.getIsVerified().equals("true")) {
                                            userNameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_verified, 0);
                                        }
                                        // The lambda captures peopleResponse, so the viewer opens
                                        // the image URL from this particular response.
                                        profileImage.setOnClickListener(view -> startActivity(new Intent(getActivity(), ViewImage.class).putExtra("path", peopleResponse.getUserImage())));
                                        logoutText.setText(getString(R.string.logout));
                                        logoutText.setOnClickListener(view -> showLogoutDialog());
                                    } else {
                                        userNameText.setText(getString(R.string.guest));
                                        profileImage.setImageResource(R.drawable.ic_user_avatar);
                                        logoutText.setText(getString(R.string.login));
                                        // Login is started and finishAffinity closes the current
                                        // screens, so back does not return to settings as a guest.
                                        logoutText.setOnClickListener(view -> {
                                            startActivity(new Intent(getActivity(), Login.class));
                                            getActivity().finishAffinity();
                                        });
                                    }
                                }
                            }
                        } catch (Exception e) {
                            Log.d("exception_error", e.toString());
                            sessionManager.showMessage(getResources().getString(R.string.failed_try_again));
                        }
                    }
                }
            });
        }
    }

    /**
     * Clears items contributed by the host or earlier fragments before calling super, so settings
     * shows an empty options menu.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        super.onCreateOptionsMenu(menu, inflater);
    }

    @SuppressLint({"SetTextI18n", "NonConstantResourceId"})
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false; the fragment manager adds the returned view to
        // container itself.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.setting_fragment_willdev, container, false);

        profileLayout = view.findViewById(R.id.profile_layout);
        userNameText = view.findViewById(R.id.tvUserName);
        profileImage = view.findViewById(R.id.imageView_pro);

        // toolbar is a static MainActivity field that may be null. The next statement casts the
        // host to MainActivity, so this fragment only works when hosted by it.
        if (MainActivity.toolbar != null) {
            MainActivity.toolbar.setTitle(getResources().getString(R.string.setting));
        }

        ((MainActivity) getActivity()).showToolbarTitle(getString(R.string.setting), R.drawable.ic_settings_nav);

        // Both are created here, before any listener or refreshProfile can use them.
        sessionManager = new AdManager(getActivity());
        progressDialog = new ProgressDialog(getActivity());
        SwitchMaterial switchCompat = view.findViewById(R.id.switch_setting);
        SwitchMaterial switchDarkMode = view.findViewById(R.id.switch_dark_mode);
        TextView shareAppText = view.findViewById(R.id.textView_shareApp_setting);
        TextView rateAppText = view.findViewById(R.id.textView_rateApp_setting);
        TextView moreAppText = view.findViewById(R.id.textView_moreApp_setting);
        TextView privacyText = view.findViewById(R.id.textView_privacy_policy_setting);
        TextView aboutUsText = view.findViewById(R.id.textView_aboutUs_setting);
        TextView languageText = view.findViewById(R.id.textView_language_setting);
        TextView contactUsText = view.findViewById(R.id.textView_contactUs_setting);
        TextView faqText = view.findViewById(R.id.textView_faq_setting);
        TextView pointText = view.findViewById(R.id.textView_point_setting);
        TextView verificationText = view.findViewById(R.id.textView_verification_setting);
        TextView deleteAccountText = view.findViewById(R.id.textView_deleteAccount_setting);
        TextView themeText = view.findViewById(R.id.textView_themType_setting);
        TextView reference_code = view.findViewById(R.id.tv_reference_code);
        TextView earn_point = view.findViewById(R.id.tv_earn_point);
        TextView reward_text = view.findViewById(R.id.tv_reard);
        TextView tv_change_password = view.findViewById(R.id.textView_change_password);
        logoutText = view.findViewById(R.id.tvLogOut);
        ConstraintLayout relProfileSetting = view.findViewById(R.id.rel_profile_setting);
        MaterialTextView sizeText = view.findViewById(R.id.textView_size_setting);
        ImageView clearCacheImage = view.findViewById(R.id.imageView_clear_setting);
        ImageView themeImage = view.findViewById(R.id.imageView_them_setting);

        // The arguments bundle must exist and carry "type" and "id"; with no bundle this line
        // throws NullPointerException.
        userType = getArguments().getString("type");
        userId = getArguments().getString("id");

        // The switch is set from the stored theme before the listener is attached. Attaching first
        // would make this setChecked call toggleTheme and restart the app on every open.
        updateDarkModeSwitch(switchDarkMode);
        // A tap flips the switch, and the check-change listener calls toggleTheme once. The call
        // restarts the app from the splash screen and finishes every activity in the task.
        switchDarkMode.setOnCheckedChangeListener((compoundButton, b) -> toggleTheme(switchDarkMode));

        reference_code.setOnClickListener(v-> startActivity(new Intent(requireContext(), ReferenceCode.class)));
        earn_point.setOnClickListener(v-> startActivity(new Intent(requireContext(), Spinner.class)));

        // Opens RewardPointFragment with the current userType under "type". add keeps this
        // fragment underneath instead of replacing it, and the back-stack entry lets back remove
        // the reward screen. commitAllowingStateLoss lets the commit run after the activity saved
        // its state, and the transaction may be lost if that state is restored.
        reward_text.setOnClickListener(v -> {
            Fragment fragment = new RewardPointFragment();

            Bundle bundle = new Bundle();
            bundle.putString("type", userType);
            fragment.setArguments(
                    bundle
            );

            ((MainActivity) getActivity()).showBackButton(getString(R.string.reward_point));

            FragmentTransaction transaction = MainActivity.instance.getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.frameLayout_main, fragment, getResources().getString(R.string.reward_point));
            transaction.addToBackStack(getResources().getString(R.string.reward_point));
            transaction.commitAllowingStateLoss();
        });

        // Same add-and-back-stack pattern as the reward row, with ChangePasswordFragment and no
        // arguments.
        tv_change_password.setOnClickListener(v -> {
            Fragment fragment = new ChangePasswordFragment();

            ((MainActivity) getActivity()).showBackButton(getString(R.string.change_password));

            FragmentTransaction transaction = MainActivity.instance.getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.frameLayout_main, fragment, getResources().getString(R.string.change_password));
            transaction.addToBackStack(getResources().getString(R.string.change_password));
            transaction.commitAllowingStateLoss();
        });


        // The theme row icon mirrors isDarkMode. Glide is given the application context, so the
        // load is not tied to this fragment's lifecycle.
        if (sessionManager.isDarkMode()) {
            Glide.with(getActivity().getApplicationContext())
                    .load(R.drawable.mode_dark)
                    .placeholder(R.drawable.placeholder)
                    .into(themeImage);
        } else {
            Glide.with(getActivity().getApplicationContext())
                    .load(R.drawable.mode_icon)
                    .placeholder(R.drawable.placeholder)
                    .into(themeImage);
        }

        // Sets the label for the stored theme mode; an unknown value leaves the layout's default
        // text.
        String theme = sessionManager.getThemeMode();
        switch (theme) {
            case "system":
                themeText.setText(getResources().getString(R.string.system_default));
                break;
            case "light":
                themeText.setText(getResources().getString(R.string.light));
                break;
            case "dark":
                themeText.setText(getResources().getString(R.string.dark));
                break;
            default:
                break;
        }

        // The delete-account and verification rows are shown only to logged-in users, and their
        // click handlers still check isLogin.
        if (sessionManager.isLogin()) {
            deleteAccountText.setVisibility(View.VISIBLE);
            verificationText.setVisibility(View.VISIBLE);
        } else {
            deleteAccountText.setVisibility(View.GONE);
            verificationText.setVisibility(View.GONE);
        }

        // Total size of the external cache directory in MB
        String dirPath = getActivity().getExternalCacheDir().getAbsolutePath();
        // Sums the direct children of the external cache directory without descending into
        // subdirectories. For example, files of 1,048,576 and 2,621,440 bytes give 1.0 + 2.5 = 3.5
        // MB.
        double dirSizeInMb = 0;
        try {
            File dir = new File(dirPath);
            if (dir.isDirectory()) {
                for (String child : dir.list()) {
                    File file = new File(dirPath + "/" + child);
                    double size = getFileSizeMb(file);
                    dirSizeInMb += size;
                }
            }
        } catch (Exception e) {
            sizeText.setText("Size 0.0 " + getResources().getString(R.string.mb));
        }

        // "##.##" keeps at most two fractional digits with half-even rounding, so 12.3456 shows as
        // "12.35" and 3.5 shows as "3.5".
        sizeText.setText(getResources().getString(R.string.size) + " " + new DecimalFormat("##.##").format(dirSizeInMb) + " " + getResources().getString(R.string.mb));
        // Deletes each direct child of the external cache directory, then shows the toast and
        // resets the label to 0.0 without measuring again.
        clearCacheImage.setOnClickListener(view5 -> {
            String deletePath = getActivity().getExternalCacheDir().getAbsolutePath();
            File dir = new File(deletePath);
            if (dir.isDirectory()) {
                String[] children = dir.list();
                for (String value : children) {
                    new File(dir, value).delete();
                }
                Toast.makeText(getActivity(), getResources().getString(R.string.locally_cached_data), Toast.LENGTH_SHORT).show();
                sizeText.setText(getResources().getString(R.string.size) + " 0.0" + " " + getResources().getString(R.string.mb));
            }
        });

        // Notifications default to on when the key was never written. The value is set before the
        // listener so OneSignal is called only on a real toggle.
        switchCompat.setChecked(sessionManager.prefs.getBoolean(sessionManager.notificationKey, true));
        switchCompat.setOnCheckedChangeListener((compoundButton, b) -> {
            // Each toggle updates the OneSignal subscription and stores the same boolean, keeping
            // the switch and the push subscription aligned.
            com.onesignal.OneSignal.setSubscription(b);
            sessionManager.prefsEditor.putBoolean(sessionManager.notificationKey, b);
            sessionManager.prefsEditor.commit();
        });

        shareAppText.setOnClickListener(view15 -> shareApp());
        rateAppText.setOnClickListener(view16 -> openPlayStore());
        moreAppText.setOnClickListener(view19 -> openMoreApps());
        aboutUsText.setOnClickListener(view17 -> startActivity(new Intent(getActivity(), AboutUs.class)));
        privacyText.setOnClickListener(view19 -> startActivity(new Intent(getActivity(), PrivacyPolicy.class)));
        languageText.setOnClickListener(view18 -> startActivity(new Intent(getActivity(), Language.class).putExtra("type", "setting")));
        contactUsText.setOnClickListener(view19 -> startActivity(new Intent(getActivity(), ContactUs.class)));
        faqText.setOnClickListener(view13 -> startActivity(new Intent(getActivity(), Faq.class)));
        pointText.setOnClickListener(view23 -> startActivity(new Intent(getActivity(), PointDetail.class)));
        // Verification needs both network and login; checkProfileStatus then shows the progress
        // dialog and routes on the server's answer.
        verificationText.setOnClickListener(view21 -> {
            if (sessionManager.isNetworkAvailable()) {
                if (sessionManager.isLogin()) {
                    checkProfileStatus(sessionManager.getUserId());
                } else {
                    sessionManager.showMessage(getResources().getString(R.string.you_have_not_login));
                }
            } else {
                sessionManager.showMessage(getResources().getString(R.string.internet_connection));
            }
        });

        deleteAccountText.setOnClickListener(view22 -> {
            if (sessionManager.isLogin()) {
                startActivity(new Intent(getActivity(), DeleteAccount.class));
            } else {
                sessionManager.showMessage(getResources().getString(R.string.you_have_not_login));
            }
        });

        // Runs last so the views, sessionManager and arguments it reads are all set.
        // setHasOptionsMenu(false) then tells the host this fragment adds no menu items.
        refreshProfile();
        setHasOptionsMenu(false);
        return view;
   }

    /**
     * Asks before logging out. The dialog cannot be closed by back or an outside tap, only by its
     * two buttons.
     */
    public void showLogoutDialog() {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(requireContext(), R.style.DialogTitleTextStyle);
        builder.setCancelable(false);
        builder.setMessage(getResources().getString(R.string.logout_message));
        builder.setPositiveButton(getResources().getString(R.string.logout), (dialog, which) -> {
            // The user_id tag is sent while the id is still stored, before the login flag is
            // cleared.
            com.onesignal.OneSignal.sendTag("user_id", sessionManager.getUserId());
            // Each login type ends the same way: prefLogin is set false and committed, Login is
            // started, and finishAffinity closes the current screens. Google waits for the signOut
            // task to complete first, through a listener tied to the activity, and Facebook calls
            // logOut directly before it.
            if (sessionManager.getLoginType().equals("google")) {
                GoogleSignInOptions.Builder g = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN);
                g.requestEmail();
                GoogleSignInOptions gso = g.build();
                GoogleSignIn.getClient(requireActivity(), gso).signOut().addOnCompleteListener(requireActivity(), task -> {
                    sessionManager.prefsEditor.putBoolean(sessionManager.prefLogin, false);
                    sessionManager.prefsEditor.commit();
                    startActivity(new Intent(requireActivity(), Login.class));
                    requireActivity().finishAffinity();
                });
            } else if (sessionManager.getLoginType().equals("facebook")) {
                com.facebook.login.LoginManager.getInstance().logOut();
                sessionManager.prefsEditor.putBoolean(sessionManager.prefLogin, false);
                sessionManager.prefsEditor.commit();
                startActivity(new Intent(requireActivity(), Login.class));
                requireActivity().finishAffinity();
            } else {
                sessionManager.prefsEditor.putBoolean(sessionManager.prefLogin, false);
                sessionManager.prefsEditor.commit();
                startActivity(new Intent(requireActivity(), Login.class));
                requireActivity().finishAffinity();
            }
        });
        // The cancel action has no body, because a button click closes the dialog by itself.
        builder.setNegativeButton(getResources().getString(R.string.cancel), (dialog, which) -> {

        });
        builder.create().show();
    }
}
