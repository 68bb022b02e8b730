/*
 * Opens the settings fragment from the home toolbar's settings item and checks each row's effect:
 * cache size and clearing, the notification switch, the share, rate and more-apps intents, and the
 * activity that each other row starts. It also checks the fragments that replace settings, the
 * dark-mode restart, the rows hidden from guests, and a profile failure that arrives after leaving
 * settings. `openSettings` stores `main` and returns the settings fragment's view. `tap` clicks a
 * view and pops the intent that the click started.
 */
package com.evvetro.status_app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.VideoLucu.StatusVideoLucu.R;
import com.evvetro.status_app.AppTestSupport;
import com.evvetro.status_app.fragment.ChangePasswordFragment;
import com.evvetro.status_app.fragment.HomeMainFragment;
import com.evvetro.status_app.fragment.RewardPointFragment;
import com.evvetro.status_app.util.AdState;

import java.io.File;
import java.io.RandomAccessFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Job 12: settings, from the home menu. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobTest extends AppTestSupport {

    /**
     * This is a field rather than a local so that the lambdas given to `waitFor` and the test
     * bodies can read the activity that `openSettings` created.
     */
    private MainActivity main;

    /** The settings screen, opened from the home toolbar's "settings" item. */
    private View openSettings() throws Exception {
        returningUser();
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        launchNext();
        main = (MainActivity) launchNext();
        // The settings item exists only after the toolbar menu is inflated, so this waits for both
        // the home fragment and the item.
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.frameLayout_main) instanceof HomeMainFragment
                && MainActivity.toolbar.getMenu().findItem(R.id.action_settings) != null);
        // Runs the menu item's action as a tap would, without needing the overflow menu to be
        // shown.
        MainActivity.toolbar.getMenu().performIdentifierAction(R.id.action_settings, 0);
        // The dark-mode switch marks the settings layout as inflated. The returned view scopes
        // later lookups to the settings fragment.
        waitFor(() -> main.findViewById(R.id.switch_dark_mode) != null);
        return main.getSupportFragmentManager().findFragmentById(R.id.frameLayout_main).getView();
    }

    private static Intent nextStarted() {
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Returns null when the click started no activity, which some assertions rely on.
     */
    private static Intent tap(View settings, int id) {
        settings.findViewById(id).performClick();
        return nextStarted();
    }

    @Test
    public void settingsSwitchesCacheSharingAndEveryRow() throws Exception {
        loggedIn("1");
        // The file's length is 3 * 1024 * 1024 / 2 = 1,572,864 bytes, which is 1.5 MB, so the size
        // row reads "Size 1.5 MB". After clearing, it reads 0.0.
        File cached = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "clip.tmp");
        try (RandomAccessFile file = new RandomAccessFile(cached, "rw")) {
            file.setLength(3 * 1024 * 1024 / 2);
        }
        View settings = openSettings();
        waitFor(() -> texts(settings).contains("Demo User"));
        TextView size = settings.findViewById(R.id.textView_size_setting);
        assertEquals("Size 1.5 MB", size.getText().toString());
        settings.findViewById(R.id.imageView_clear_setting).performClick();
        assertFalse(cached.exists());
        assertEquals("Size 0.0 MB", size.getText().toString());
        assertEquals("Locally cached data cleared", ShadowToast.getTextOfLatestToast());

        // Switching notifications off unsubscribes the push library and stores false under
        // "notification". The default of true in the read makes a missing key fail the check.
        settings.findViewById(R.id.switch_setting).performClick();
        assertFalse(com.onesignal.OneSignal.subscribed);
        assertFalse(prefs().getBoolean("notification", true));

        // Sharing starts a chooser, and the real `ACTION_SEND` intent travels inside it as
        // `EXTRA_INTENT`.
        Intent share = tap(settings, R.id.textView_shareApp_setting);
        Intent shared = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + main.getPackageName()));
        assertEquals("market://details?id=" + main.getPackageName(), tap(settings, R.id.textView_rateApp_setting).getDataString());
        assertEquals("https://play.google.com/store/apps", tap(settings, R.id.textView_moreApp_setting).getDataString());

        // `rows` and `screens` are parallel arrays: the row at index i must start the class at
        // index i. Adding a row without its class at the same index makes the loop fail.
        int[] rows = {R.id.textView_privacy_policy_setting, R.id.textView_aboutUs_setting, R.id.textView_language_setting,
                R.id.textView_contactUs_setting, R.id.textView_faq_setting, R.id.textView_point_setting,
                R.id.tv_reference_code, R.id.tv_earn_point, R.id.textView_deleteAccount_setting, R.id.imageView_pro};
        Class<?>[] screens = {PrivacyPolicy.class, AboutUs.class, Language.class, ContactUs.class, Faq.class,
                PointDetail.class, ReferenceCode.class, Spinner.class, DeleteAccount.class, ViewImage.class};
        for (int i = 0; i < rows.length; i++) {
            assertEquals(screens[i].getName(), tap(settings, rows[i]).getComponent().getClassName());
        }
        // The verification screen starts only after an asynchronous step, so this peeks until an
        // intent is queued and then pops it. Its "name" extra carries the loaded profile name.
        settings.findViewById(R.id.textView_verification_setting).performClick();
        waitFor(() -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent verification = nextStarted();
        assertEquals(AccountVerification.class.getName(), verification.getComponent().getClassName());
        assertEquals("Demo User", verification.getStringExtra("name"));

        // These rows replace the settings fragment in the main frame, and the back press restores
        // settings so that the retained settings view is live for the next tap.
        settings.findViewById(R.id.tv_reard).performClick();
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.frameLayout_main) instanceof RewardPointFragment);
        main.onBackPressed();
        settings.findViewById(R.id.textView_change_password).performClick();
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.frameLayout_main) instanceof ChangePasswordFragment);
        main.onBackPressed();

        // Dark mode restarts through `SplashScreen`. The following null shows that nothing else
        // was started, and the theme is saved under the key "them".
        assertEquals(SplashScreen.class.getName(), tap(settings, R.id.switch_dark_mode).getComponent().getClassName());
        assertNull(nextStarted());
        assertEquals("dark", prefs().getString("them", ""));
    }

    @Test
    public void aGuestHasNoAccountRowsAndIsOfferedLogin() throws Exception {
        // With no `loggedIn`, the account rows are hidden and the logout row leads to `Login`.
        View settings = openSettings();
        assertEquals(View.GONE, settings.findViewById(R.id.textView_verification_setting).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.textView_deleteAccount_setting).getVisibility());
        assertEquals(Login.class.getName(), tap(settings, R.id.tvLogOut).getComponent().getClassName());
    }

    @Test
    public void aProfileFailureAfterLeavingSettingsIsDropped() throws Exception {
        // The start is repeated inline because the API address must be changed after home has
        // loaded but before settings sends its profile request.
        loggedIn("1");
        returningUser();
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        launchNext();
        main = (MainActivity) launchNext();
        waitFor(() -> MainActivity.toolbar.getMenu().findItem(R.id.action_settings) != null);
        // Points the API at a local port that is expected to refuse the connection, so the profile
        // request from settings fails.
        AdState.apiUrl = "http://127.0.0.1:1/api/";
        MainActivity.toolbar.getMenu().performIdentifierAction(R.id.action_settings, 0);
        // Committing each fragment transaction at once makes settings open and be replaced by home
        // before the failure can arrive.
        main.getSupportFragmentManager().executePendingTransactions();
        main.findViewById(R.id.home).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        // The pause lets the failed request finish off the main thread, and idling the looper then
        // delivers its callback. The home fragment must still be in place afterwards.
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frameLayout_main) instanceof HomeMainFragment);
    }
}
