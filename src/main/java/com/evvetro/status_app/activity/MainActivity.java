/*
 * Runs the app's main screen: a toolbar with three header modes, a bottom navigation bar that
 * swaps fragments in one container, and a startup request for server settings. onCreate wires the
 * views and listeners, then, when online, loadAppSettings stores the settings in the shared
 * AdState, loads a banner, may show an update dialog, and picks the first content from the launch
 * intent's type: reward points, a category, a single status fetched and opened in
 * ViewStatusActivity, or home. Each screen switch posts a blank VideoModel on the EventBus and
 * clears the back stack first. The activity stays registered on the bus from onCreate to
 * onDestroy, and it hides its toolbar for fullscreen signals from the bus or from AdManager.
 */
package com.evvetro.status_app.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.VideoLucu.StatusVideoLucu.R;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;
import com.evvetro.status_app.fragment.MyDownloadFragment;
import com.evvetro.status_app.fragment.FavouriteFragment;
import com.evvetro.status_app.fragment.HomeMainFragment;
import com.evvetro.status_app.fragment.ProfileFragment;
import com.evvetro.status_app.fragment.RewardPointFragment;
import com.evvetro.status_app.fragment.SettingsFragment;
import com.evvetro.status_app.fragment.CategoryFragment;
import com.evvetro.status_app.util.QueryModel;
import com.evvetro.status_app.util.VideoModel;
import com.evvetro.status_app.util.EventBusHolder;
import com.evvetro.status_app.util.AdManager;
import com.evvetro.status_app.util.AdState;
import com.evvetro.status_app.util.ItemMatcher;
import com.evvetro.status_app.util.RequestSigner;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import app.feed.detail.Status;
import app.feed.item.StatusItem;
import app.status.core.model.AppSettingsResponse;
import app.feed.core.rest.ApiClient;
import app.status.common.interfaces.ConsentListener;
import app.feed.core.rest.ApiService;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.Collections;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * StaticFieldLeak is suppressed for the static instance and toolbar fields, which hold this
 * activity and its views until the next onCreate overwrites them.
 */
@SuppressLint("StaticFieldLeak")
public class MainActivity extends AppCompatActivity {

    // Views
    public static MaterialToolbar toolbar;
    /**
     * The most recently created MainActivity; openSettings starts its transaction through this
     * reference rather than this.
     */
    public static MainActivity instance;
    LinearLayout backButton;
    ImageView iconView, logoView;
    TextView titleView;
    TextView appNameView;

    private String title;
    /**
     * Launch-intent extras, read only when the intent carries a "type" extra; they pick and fill
     * the first screen in loadAppSettings.
     */
    private String passId;
    private String statusType;
    /**
     * Starts empty, so a launch without a "type" extra falls to the home branch of the switch in
     * loadAppSettings; the reward and settings paths reset it to empty after use.
     */
    private String type = "";
    private AdManager adManager;
    private ProgressBar progressBar;
    /**
     * Armed by the first Back press on an empty back stack and cleared 2000 ms later; while it is
     * set, Back finishes the activity.
     */
    private boolean exitPending = false;
    /**
     * Set by showBackButton and cleared by each navigation tap, the back button's click and
     * onBackPressed; while true, Back restores the settings header.
     */
    boolean backVisible = false;

    @Override
    @SuppressLint("RestrictedApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Register EventBus subscriber
        EventBusHolder.getEventBus().register(this);

        // Define fullscreen callback
        ConsentListener callback =
                isFullscreen -> setToolbarVisible(isFullscreen);

        instance = MainActivity.this;

        // Initialize AdManager
        adManager =
                new AdManager(MainActivity.this, null, null, callback);
        // The AdManager is built before any view lookup because onCreate later uses it for the
        // network check, messages and profile id.
        adManager.applyRtlDirection();

        // Retrieve intent data
        if (getIntent().hasExtra("type")) {
            passId = getIntent().getStringExtra("id");
            type = getIntent().getStringExtra("type");
            statusType = getIntent().getStringExtra("status_type");
            title = getIntent().getStringExtra("title");
        }

        // Initialize toolbar and views
        toolbar = findViewById(R.id.toolbar_main);
        logoView = toolbar.findViewById(R.id.ivLogo);
        iconView = toolbar.findViewById(R.id.ivIcon);
        titleView = toolbar.findViewById(R.id.tvTitle);
        backButton = toolbar.findViewById(R.id.btnBack);
        appNameView = toolbar.findViewById(R.id.tvAppName);

        setSupportActionBar(toolbar);
        // The toolbar's own title (its only TextView child) stays hidden, whatever setTitle gives
        // it: tvAppName and tvTitle show the titles.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof TextView) toolbar.getChildAt(i).setVisibility(View.GONE);
        }
        // The header starts in app-name-and-logo mode, matching the home screen that
        // loadAppSettings normally shows first.
        showAppNameLogo();

        Typeface typeface = ResourcesCompat.getFont(
                this, R.font.maxwell_bold);
        appNameView.setTypeface(typeface);

        progressBar = findViewById(R.id.progressbar_main);

        ImageButton addButton = findViewById(R.id.button_add);
        addButton.setOnClickListener(view -> openUploadStatus());

        // Bottom navigation selection listener
        BottomNavigationView.OnNavigationItemSelectedListener
                selectionListener = new BottomNavigationView.OnNavigationItemSelectedListener() {
            // Every tab runs the same steps in order: post the blank title event, queue pops for
            // the whole back stack, replace the container with a new fragment tagged with a string
            // resource, then switch the header. Clearing backVisible first keeps a later Back
            // press from restoring the settings header over the new tab.
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                backVisible = false;

                switch (item.getItemId()) {
                    case R.id.home:
                        postBlankTitleEvent();
                        popAllFragments();
                        FragmentTransaction fragmentManager =
                                MainActivity.this.getSupportFragmentManager().beginTransaction();
                        fragmentManager.replace(R.id.frameLayout_main, new HomeMainFragment(),
                                getResources().getString(R.string.home));
                        // Home commits with commitAllowingStateLoss, which does not throw after
                        // the state is saved; the other tabs use commit, which throws
                        // IllegalStateException in that case.
                        fragmentManager.commitAllowingStateLoss();
                        showAppNameLogo();
                        break;
                    case R.id.downloads:
                        postBlankTitleEvent();
                        popAllFragments();
                        MyDownloadFragment downloadFragment = new MyDownloadFragment();
                        FragmentTransaction downloadManager =
                                MainActivity.this.getSupportFragmentManager().beginTransaction();
                        downloadManager.replace(R.id.frameLayout_main, downloadFragment,
                                getResources().getString(R.string.download));
                        downloadManager.commit();
                        showToolbarTitle(getString(R.string.my_download),
                                R.drawable.ic_download_nav);
                        break;
                    case R.id.favorites:
                        postBlankTitleEvent();
                        popAllFragments();
                        FavouriteFragment favouriteFragment = new FavouriteFragment();
                        FragmentTransaction favouriteManager =
                                MainActivity.this.getSupportFragmentManager().beginTransaction();
                        favouriteManager.replace(R.id.frameLayout_main, favouriteFragment,
                                getResources().getString(R.string.favorites));
                        favouriteManager.commit();
                        showToolbarTitle(getString(R.string.favorites),
                                R.drawable.ic_heart_nav);
                        break;
                    case R.id.profile:
                        postBlankTitleEvent();
                        popAllFragments();
                        ProfileFragment profileFragment = new ProfileFragment();
                        Bundle profileArgs = new Bundle();
                        profileArgs.putString("type", "user");
                        // The profile tab always shows the signed-in user: type "user" plus the id
                        // AdManager reports.
                        profileArgs.putString("id", adManager.getProfileId());
                        profileFragment.setArguments(profileArgs);
                        FragmentTransaction profileManager =
                                MainActivity.this.getSupportFragmentManager().beginTransaction();
                        profileManager.replace(R.id.frameLayout_main, profileFragment,
                                getResources().getString(R.string.profile));
                        profileManager.commit();
                        showToolbarTitle(getString(R.string.profile),
                                R.drawable.ic_profile);
                        break;
                }
                // Returning true lets the bar mark the tapped item as selected.
                return true;
            }
        };

        // Bottom navigation reselection listener
        BottomNavigationView.OnNavigationItemReselectedListener
                reselectionListener = new BottomNavigationView.OnNavigationItemReselectedListener() {
            // Reselecting the current tab runs the same branches as selecting it, so a second tap
            // rebuilds that tab with a fresh fragment and an empty back stack.
            @Override
            public void onNavigationItemReselected(MenuItem item) {
                backVisible = false;

                switch (item.getItemId()) {
                    case R.id.home:
                        postBlankTitleEvent();
                        popAllFragments();
                        FragmentTransaction reselectManager =
                                MainActivity.this.getSupportFragmentManager().beginTransaction();
                        reselectManager.replace(R.id.frameLayout_main, new HomeMainFragment(),
                                getResources().getString(R.string.home));
                        reselectManager.commitAllowingStateLoss();
                        showAppNameLogo();
                        break;
                    case R.id.downloads:
                        postBlankTitleEvent();
                        popAllFragments();
                        MyDownloadFragment downloadFragment = new MyDownloadFragment();
                        FragmentTransaction downloadManager =
                                MainActivity.this.getSupportFragmentManager().beginTransaction();
                        downloadManager.replace(R.id.frameLayout_main, downloadFragment,
                                getResources().getString(R.string.download));
                        downloadManager.commit();
                        showToolbarTitle(getString(R.string.my_download),
                                R.drawable.ic_download_nav);
                        break;
                    case R.id.favorites:
                        postBlankTitleEvent();
                        popAllFragments();
                        FavouriteFragment favouriteFragment = new FavouriteFragment();
                        FragmentTransaction favouriteManager =
                                MainActivity.this.getSupportFragmentManager().beginTransaction();
                        favouriteManager.replace(R.id.frameLayout_main, favouriteFragment,
                                getResources().getString(R.string.favorites));
                        favouriteManager.commit();
                        showToolbarTitle(getString(R.string.favorites),
                                R.drawable.ic_heart_nav);
                        break;
                    case R.id.profile:
                        postBlankTitleEvent();
                        popAllFragments();
                        ProfileFragment profileFragment = new ProfileFragment();
                        Bundle profileArgs = new Bundle();
                        profileArgs.putString("type", "user");
                        profileArgs.putString("id", adManager.getProfileId());
                        profileFragment.setArguments(profileArgs);
                        FragmentTransaction profileManager =
                                MainActivity.this.getSupportFragmentManager().beginTransaction();
                        profileManager.replace(R.id.frameLayout_main, profileFragment,
                                getResources().getString(R.string.profile));
                        profileManager.commit();
                        showToolbarTitle(getString(R.string.profile),
                                R.drawable.ic_profile);
                        break;
                }
            }
        };

        // Initialize bottom navigation
        BottomNavigationView bottomNav =
                findViewById(R.id.bottomNav);
        // A null tint list draws each menu icon in its own colors instead of the bar's tint.
        bottomNav.setItemIconTintList(null);
        bottomNav.setOnNavigationItemSelectedListener(selectionListener);
        bottomNav.setOnNavigationItemReselectedListener(reselectionListener);

        // Load app settings
        if (adManager.isNetworkAvailable()) {
            loadAppSettings();
        } else {
            adManager.showMessage(
                    getResources().getString(R.string.internet_connection));
            progressBar.setVisibility(View.GONE);
        }
    }

    // LIFECYCLE

    @Override
    protected void attachBaseContext(Context base) {
        // Wrapping the base context routes view inflation through ViewPump, so its registered
        // interceptors apply to every view this activity inflates.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(base));
    }

    @Override
    protected void onDestroy() {
        // Balances the register call in onCreate; without it the bus would keep delivering events
        // to the destroyed activity.
        EventBusHolder.getEventBus().unregister(this);
        super.onDestroy();
    }

    @Override
    @SuppressLint("SourceLockedOrientationActivity")
    protected void onPause() {
        // Leaving the activity undoes any fullscreen playback state: the title event is posted,
        // orientation goes back to portrait, the fullscreen window flag is cleared and the toolbar
        // is shown again, all before the superclass pause.
        postBlankTitleEvent();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setToolbarVisible(false);
        super.onPause();
    }

    @Override
    @SuppressLint("SourceLockedOrientationActivity")
    public void onBackPressed() {
        // The back-button header is shown over settings, so Back returns the header to the
        // settings title and icon before the press is handled.
        if (backVisible) {
            showToolbarTitle(getString(R.string.setting),
                    R.drawable.ic_settings_nav);
            backVisible = false;
        }

        // A second press inside the 2000 ms window falls through to the default handling, which
        // finishes the activity when the back stack is empty.
        if (exitPending) {
            super.onBackPressed();
            return;
        }

        // With entries on the back stack, the fragment at position count minus one in the
        // manager's fragment list is inspected; when it has a tag, ad consent is switched off, the
        // toolbar title is set to that tag and portrait, non-fullscreen mode is restored before
        // the default handling pops the stack.
        if (getSupportFragmentManager().getBackStackEntryCount() != 0) {
            Fragment currentFragment =
                    getSupportFragmentManager().getFragments().get(getSupportFragmentManager().getBackStackEntryCount() - 1);

            String fragmentTag = currentFragment.getTag();
            if (fragmentTag != null) {
                adManager.setAdConsent(false);
                // This writes the toolbar's own title, whose TextView onCreate hides, so the
                // visible header does not change here.
                toolbar.setTitle(fragmentTag);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                postBlankTitleEvent();
            }
            super.onBackPressed();
        } else {
            // First back press only arms the exit for two seconds
            exitPending = true;
            Toast.makeText(this,
                    getResources().getString(R.string.Please_click_BACK_again_to_exit),
                    Toast.LENGTH_SHORT).show();

            // The Handler is bound to the looper of the thread that handles Back, and the delayed
            // task disarms the exit, so two presses more than two seconds apart only show the
            // toast twice.
            Handler handler = new Handler();
            handler.postDelayed(() -> exitPending = false, 2000);
        }
    }

    // APP SETTINGS

    public void loadAppSettings() {
        progressBar.setVisibility(View.VISIBLE);

        // Gson serializes the RequestSigner's fields into a JSON object; the cast assumes it
        // yields an object tree, and method_name is added to pick the server action.
        Gson builder = new Gson();
        RequestSigner signer = new RequestSigner(MainActivity.this);
        JsonObject params = (JsonObject) builder.toJsonTree(signer);
        params.addProperty("method_name", "app_settings");

        ApiService service =
                ApiClient.getClient().create(ApiService.class);

        // The whole JSON text is Base64-encoded and sent as the single request argument.
        String encoded =
                RequestSigner.base64Encode(params.toString());

        service.getAppSettings(encoded).enqueue(new Callback<AppSettingsResponse>() {

            @Override
            public void onResponse(
                    Call<AppSettingsResponse> call,
                    Response<AppSettingsResponse> response) {
                try {
                    // The response body is published to the static AdState before any checks, so
                    // other code reading AdState.appSettings sees it even when the status checks
                    // below fail.
                    AdState.appSettings = response.body();

                    LinearLayout adContainerLayout =
                            MainActivity.this.findViewById(R.id.wadahIklanMainActivity);
                    adManager.loadBanner(adContainerLayout);

                    // A missing body, as an HTTP error status gives, makes this toString throw;
                    // the catch below then shows the retry message and no fragment is loaded.
                    Log.v("APPSETTINGS",
                            response.body().toString());

                    // The server gates startup twice: status "1" and versionStatus "1" must both
                    // hold, otherwise the matching server message is shown and no content fragment
                    // is loaded.
                    if (AdState.appSettings.getStatus().equals("1")) {
                        if (AdState.appSettings.getVersionStatus().equals("1")) {

                            // The update dialog needs update_enabled to be the string "true" and
                            // the server's version code to be greater than 13; for example,
                            // version code 14 shows it and 13 does not.
                            if (
                                    AdState.appSettings.getUpdateEnabled().equals("true") &&
                                            AdState.appSettings.getVersionCode() > 13
                            ) {
                                String updateTitle =
                                        AdState.appSettings.getUpdateTitle();
                                String updateUrl =
                                        AdState.appSettings.getUpdateUrl();
                                String cancelable =
                                        AdState.appSettings.getUpdateCancelable();
                                showUpdateDialog(updateTitle, updateUrl, cancelable);
                            }

                            // An empty string keeps the current interval; otherwise the parsed
                            // value fans out to all three intervals, for example "3" sets
                            // adInterval, interstitialInterval and rewardActionInterval to 3. Text
                            // that is not a number throws, and the catch then skips the rest,
                            // including the fragment choice.
                            if (!AdState.appSettings.getAdInterval().equals("")) {
                                AdState.adInterval = Integer.parseInt(
                                        AdState.appSettings.getAdInterval());
                                AdState.interstitialInterval = AdState.rewardActionInterval = AdState.adInterval;
                            }

                            // The ad limit follows the same rule: an empty string keeps the
                            // current limits, and "5" sets adLimit, rewardAdLimit and
                            // interstitialAdLimit to 5.
                            if (!AdState.appSettings.getAdLimit().equals("")) {
                                AdState.adLimit = Integer.parseInt(
                                        AdState.appSettings.getAdLimit());
                                AdState.rewardAdLimit = AdState.interstitialAdLimit = AdState.adLimit;
                            }
                            // The status pager's ad gates follow the same settings.
                            AdState.likeVideoAd = AdState.appSettings.isVideoLikeAd();
                            AdState.likeImageAd = AdState.appSettings.isImageLikeAd();
                            AdState.likeGifAd = AdState.appSettings.isGifLikeAd();
                            AdState.likeQuoteAd = AdState.appSettings.isQuoteLikeAd();
                            AdState.downloadVideoAd = AdState.appSettings.isVideoDownloadAd();
                            AdState.downloadImageAd = AdState.appSettings.isImageDownloadAd();
                            AdState.downloadGifAd = AdState.appSettings.isGifDownloadAd();

                            String currentType = type;

                            // Each case catches its own exception and shows the "wrong" toast, so
                            // a failure while opening the launch target does not reach the outer
                            // catch or its retry message.
                            switch (currentType) {
                                case "payment_withdraw":
                                    try {
                                        postBlankTitleEvent();
                                        popAllFragments();
                                        // The reward branch clears the back stack like a tab
                                        // switch, and the toolbar's own title is set even though
                                        // onCreate keeps that title view hidden.
                                        MainActivity.toolbar.setTitle(getResources()
                                                .getString(R.string.reward_point));

                                        RewardPointFragment rewardFragment =
                                                new RewardPointFragment();
                                        Bundle rewardArgs = new Bundle();
                                        rewardArgs.putString("type", type);
                                        rewardFragment.setArguments(rewardArgs);

                                        FragmentTransaction rewardManager =
                                                MainActivity.this.getSupportFragmentManager().beginTransaction();
                                        rewardManager.replace(R.id.frameLayout_main, rewardFragment,
                                                getResources().getString(R.string.reward_point));
                                        rewardManager.commit();

                                        // Clearing type here means a later openSettings passes an
                                        // empty type instead of "payment_withdraw".
                                        type = "";
                                    } catch (Exception e) {
                                        Toast.makeText(MainActivity.this,
                                                getResources().getString(R.string.wrong),
                                                Toast.LENGTH_SHORT).show();
                                    }
                                    break;
                                case "category":
                                    try {
                                        CategoryFragment categoryFragment =
                                                new CategoryFragment();
                                        Bundle categoryArgs = new Bundle();
                                        categoryArgs.putString("id", passId);
                                        categoryArgs.putString("category_name", title);
                                        categoryArgs.putString("type", "category");
                                        categoryFragment.setArguments(categoryArgs);

                                        FragmentTransaction categoryManager =
                                                MainActivity.this.getSupportFragmentManager().beginTransaction();
                                        // The category fragment is tagged with the launch title,
                                        // which is also passed as category_name, so the two match.
                                        categoryManager.replace(R.id.frameLayout_main, categoryFragment, title);
                                        categoryManager.commitAllowingStateLoss();
                                    } catch (Exception e) {
                                        Toast.makeText(MainActivity.this,
                                                getResources().getString(R.string.wrong),
                                                Toast.LENGTH_SHORT).show();
                                    }
                                    break;
                                case "single_status":
                                    try {
                                        Intent statusIntent =
                                                new Intent(MainActivity.this, ViewStatusActivity.class)
                                                        .putExtra("passId", passId)
                                                        .putExtra("type", statusType);
                                        // This branch adds no fragment to the container; it
                                        // fetches the status first and opens ViewStatusActivity
                                        // only when the fetch succeeds.
                                        openSingleStatus(statusIntent);
                                    } catch (Exception e) {
                                        Toast.makeText(MainActivity.this,
                                                getResources().getString(R.string.wrong),
                                                Toast.LENGTH_SHORT).show();
                                    }
                                    break;
                                default:
                                    try {
                                        HomeMainFragment homeFragment = new HomeMainFragment();
                                        FragmentTransaction homeManager =
                                                MainActivity.this.getSupportFragmentManager().beginTransaction();
                                        homeManager.replace(R.id.frameLayout_main, homeFragment,
                                                getResources().getString(R.string.home));
                                        homeManager.commitAllowingStateLoss();
                                    } catch (Exception e) {
                                        Toast.makeText(MainActivity.this,
                                                getResources().getString(R.string.wrong),
                                                Toast.LENGTH_SHORT).show();
                                    }
                                    break;
                            }
                        } else {
                            adManager.showMessage(AdState.appSettings.getVersionMessage());
                        }
                    } else {
                        adManager.showMessage(AdState.appSettings.getMessage());
                    }

                } catch (Exception ex) {
                    Log.d("exception_error", ex.toString());
                    adManager.showMessage(
                            getResources().getString(R.string.failed_try_again));
                }
                // Reached after both the normal path and the catch, so the spinner hides whatever
                // the response held.
                MainActivity.this.progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<AppSettingsResponse> call,
                                  Throwable throwable) {
                // Covers transport and parsing failures, where no settings are stored and no
                // content fragment is loaded.
                Log.e("fail", throwable.toString());
                MainActivity.this.progressBar.setVisibility(View.GONE);
                adManager.showMessage(
                        MainActivity.this.getResources().getString(R.string.failed_try_again));
            }
        });
    }

    /**
     * ViewStatusActivity shows a status out of a list, so the launched status is fetched
     * (single_status) and handed over as a one-item list; swiping past it pages on into the home
     * feed from its first page.
     */
    private void openSingleStatus(Intent statusIntent) {
        // The request carries the signer's fields plus the status id, the current profile id, the
        // status type, the language ids and method_name "single_status", encoded the same way as
        // the settings request.
        JsonObject params = (JsonObject) new Gson().toJsonTree(new RequestSigner(MainActivity.this));
        params.addProperty("status_id", passId);
        params.addProperty("user_id", adManager.getProfileId());
        params.addProperty("type", statusType);
        params.addProperty("lang_ids", adManager.getLanguageIds());
        params.addProperty("method_name", "single_status");
        ApiClient.getClient().create(ApiService.class).getSingleStatus(RequestSigner.base64Encode(params.toString())).enqueue(new Callback<Status>() {
            @Override
            public void onResponse(Call<Status> call, Response<Status> response) {
                try {
                    Status status = response.body();
                    // Both statusCode and success must equal "1"; otherwise the server's message
                    // is shown, and a missing body throws into the catch, which shows the retry
                    // message.
                    if (status.getStatusCode().equals("1") && status.getSuccess().equals("1")) {
                        // The fetched Status goes in as the only element of a StatusItem list, so
                        // position 0 is the launched status itself.
                        startActivity(statusIntent
                                .putExtra("subCategoryLists", new ArrayList<StatusItem>(Collections.singletonList(status)))
                                .putExtra("position", 0)
                                .putExtra("page", 0)
                                .putExtra("methodName", "home"));
                    } else {
                        adManager.showMessage(status.getMessage());
                    }
                } catch (Exception e) {
                    Log.d("exception_error", e.toString());
                    adManager.showMessage(getString(R.string.failed_try_again));
                }
            }

            @Override
            public void onFailure(Call<Status> call, Throwable throwable) {
                Log.e("fail", throwable.toString());
                adManager.showMessage(getString(R.string.failed_try_again));
            }
        });
    }

    // UI HELPERS

    public void popAllFragments() {
        // popBackStack only queues a pop, so the entry count read by the loop condition stays the
        // same while the loop runs and one pop is queued per entry; with 3 entries, 3 pops are
        // queued and run later.
        for (int i = 0; i < getSupportFragmentManager().getBackStackEntryCount(); i++) {
            getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * Settings is added over the current fragment and put on the back stack, so Back pops it and
     * shows what was below; the pops queued by popAllFragments run before this add because pending
     * transactions run in order.
     */
    public void openSettings() {
        postBlankTitleEvent();

        Fragment settingsFragment = new SettingsFragment();
        Bundle args = new Bundle();
        // The current type and the user's profile id go to the fragment, and type is then cleared,
        // so a type forwarded here reaches settings only once.
        args.putString("type", type);
        args.putString("id", adManager.getProfileId());

        popAllFragments();
        settingsFragment.setArguments(args);
        type = "";

        showToolbarTitle(getString(R.string.setting),
                R.drawable.ic_settings_nav);

        FragmentTransaction manager =
                MainActivity.instance.getSupportFragmentManager().beginTransaction();
        manager.add(R.id.frameLayout_main, settingsFragment,
                getResources().getString(R.string.setting));
        manager.addToBackStack(getResources().getString(R.string.setting));
        manager.commitAllowingStateLoss();
    }

    /**
     * The three header modes each set all five header views, so exactly one mode is visible at a
     * time: name and logo, title and icon, or the back button alone.
     */
    public void showAppNameLogo() {
        appNameView.setVisibility(View.VISIBLE);
        logoView.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.GONE);
        iconView.setVisibility(View.GONE);
        backButton.setVisibility(View.GONE);
    }

    /**
     * Switches to the title mode with the given text and drawable resource; backVisible is left as
     * it is, which callers manage themselves.
     */
    public void showToolbarTitle(String text, int iconRes) {
        backButton.setVisibility(View.GONE);
        appNameView.setVisibility(View.GONE);
        logoView.setVisibility(View.GONE);
        titleView.setVisibility(View.VISIBLE);
        iconView.setVisibility(View.VISIBLE);

        titleView.setText(text);
        iconView.setImageResource(iconRes);
    }

    /**
     * Shows only the back button and arms backVisible; its click reopens settings and then disarms
     * the flag, and openSettings does not read it, so the order is harmless.
     */
    public void showBackButton(String text) {
        appNameView.setVisibility(View.GONE);
        logoView.setVisibility(View.GONE);
        iconView.setVisibility(View.GONE);
        titleView.setVisibility(View.GONE);
        backButton.setVisibility(View.VISIBLE);
        backVisible = true;

        backButton.setOnClickListener(view -> {
            openSettings();
            backVisible = false;
        });
    }

    /**
     * The argument means fullscreen, not visible: true hides the toolbar and false shows it.
     */
    public void setToolbarVisible(boolean fullscreen) {
        if (fullscreen) {
            toolbar.setVisibility(View.GONE);
        } else {
            toolbar.setVisibility(View.VISIBLE);
        }
    }

    public void openUploadStatus() {
        Intent intent =
                new Intent(MainActivity.this, UploadStatus.class);
        startActivity(intent);
    }

    /**
     * The dialog is built from a layout with a transparent window background and full width, laid
     * out right to left when AdManager reports an RTL setting.
     */
    private void showUpdateDialog(
            String title, String updateUrl, String cancelable) {
        Dialog dialog = new Dialog(MainActivity.this);
        dialog.requestWindowFeature(1);
        dialog.setContentView(R.layout.
                dialog_update_app_willdev);
        // Back and outside taps never close the dialog; it closes only through its buttons.
        dialog.setCancelable(false);

        if (adManager.isRtl()) {
            dialog.getWindow()
                    .getDecorView()
                    .setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }

        dialog.getWindow()
                .setBackgroundDrawableResource(
                        android.R.color.transparent);
        dialog.getWindow().setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        MaterialTextView description =
                dialog.findViewById(
                        R.id.textView_description_dialog_update);
        MaterialButton updateButton =
                dialog.findViewById(
                        R.id.button_update_dialog_update);
        MaterialButton cancelButton =
                dialog.findViewById(
                        R.id.button_cancel_dialog_update);

        // The cancel button appears only when the server sends the string "true"; otherwise the
        // update button, which opens the URL and then dismisses the dialog, is the only way out.
        if (cancelable.equals("true")) {
            cancelButton.setVisibility(View.VISIBLE);
        } else {
            cancelButton.setVisibility(View.GONE);
        }

        // The parameter named title fills the dialog's description text view.
        description.setText(title);

        updateButton.setOnClickListener(view -> {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(updateUrl)));
            dialog.dismiss();
        });

        cancelButton.setOnClickListener(view ->
                dialog.dismiss());

        dialog.show();
    }

    // EVENT BUS

    public void postBlankTitleEvent() {
        VideoModel model = new VideoModel("");
        EventBusHolder.getEventBus().post(model);
    }

    @Subscribe
    public void getFullscreen(ItemMatcher event) {
        // Fullscreen signals from the bus use the same toolbar rule as the AdManager callback: a
        // match hides the toolbar.
        setToolbarVisible(event.matches());
    }

    @Subscribe
    public void getLogin(QueryModel event) {
        return;
    }
}
