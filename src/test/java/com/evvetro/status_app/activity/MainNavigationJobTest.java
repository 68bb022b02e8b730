/*
 * Robolectric tests of the main screen's navigation: bottom-bar tabs with their toolbar titles, a
 * settings screen stacked from the home menu, the two-press back exit, and the launch types a
 * notification passes as splash-screen extras. openMain sets the stored state for a signed-in
 * returning user, starts the splash screen with the given extras and returns the main screen it
 * starts. shown reads whichever fragment sits in the main frame, and tab clicks a bar item, waits
 * until that fragment class is shown, then checks that the title is visible and matches.
 */
package com.evvetro.status_app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.VideoLucu.StatusVideoLucu.R;
import com.evvetro.status_app.AppTestSupport;
import com.evvetro.status_app.fragment.CategoryFragment;
import com.evvetro.status_app.fragment.FavouriteFragment;
import com.evvetro.status_app.fragment.HomeMainFragment;
import com.evvetro.status_app.fragment.MyDownloadFragment;
import com.evvetro.status_app.fragment.ProfileFragment;
import com.evvetro.status_app.fragment.RewardPointFragment;
import com.evvetro.status_app.fragment.SettingsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/** Job 3: the bottom bar, the back key and the launch types of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class MainNavigationJobTest extends AppTestSupport {

    /** Opens the app for a signed-in returning user, through a notification's extras when given. */
    private MainActivity openMain(Intent extras) throws Exception {
        // Stored state is set before the splash screen is built so it starts as for a signed-in
        // returning user.
        returningUser();
        loggedIn("1");
        Robolectric.buildActivity(SplashScreen.class, extras).setup();
        // The splash screen's next started activity is cast to the main screen, so a different
        // launch target would fail here.
        return (MainActivity) launchNext();
    }

    private static Fragment shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.frameLayout_main);
    }

    /**
     * Waiting on the fragment class before reading the title keeps the check from seeing the
     * previous tab's title.
     */
    private static void tab(MainActivity main, int id, String title, Class<? extends Fragment> screen) {
        main.findViewById(id).performClick();
        waitFor(() -> screen.isInstance(shown(main)));
        TextView shownTitle = main.findViewById(R.id.tvTitle);
        assertTrue(shownTitle.isShown());
        assertEquals(title, shownTitle.getText().toString());
    }

    @Test
    public void tabsOpenWithTheirTitlesAndBackPopsThenExits() throws Exception {
        MainActivity main = openMain(new Intent());
        waitFor(() -> shown(main) instanceof HomeMainFragment);
        tab(main, R.id.downloads, "My downloads", MyDownloadFragment.class);
        tab(main, R.id.favorites, "Favourites", FavouriteFragment.class);
        tab(main, R.id.profile, "Profile", ProfileFragment.class);
        main.findViewById(R.id.home).performClick();
        waitFor(() -> shown(main) instanceof HomeMainFragment);
        // Home shows no toolbar title, unlike the other tabs.
        assertFalse(main.findViewById(R.id.tvTitle).isShown());

        // The home menu's settings stack a screen on top; back takes it off again.
        waitFor(() -> MainActivity.toolbar.getMenu().findItem(R.id.action_settings) != null);
        MainActivity.toolbar.getMenu().performIdentifierAction(R.id.action_settings, 0);
        waitFor(() -> shown(main) instanceof SettingsFragment);
        main.onBackPressed();
        waitFor(() -> shown(main) instanceof HomeMainFragment);

        // The first back on home only warns with a toast and keeps the activity; the second, right
        // after, finishes it.
        main.onBackPressed();
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void launchTypesOpenTheirScreens() throws Exception {
        // Category extras must open the category fragment showing that category's statuses.
        MainActivity category = openMain(new Intent().putExtra("type", "category").putExtra("id", "2").putExtra("title", "Funny"));
        waitFor(() -> shown(category) instanceof CategoryFragment && texts(category).contains("Ocean waves"));

        MainActivity withdraw = openMain(new Intent().putExtra("type", "payment_withdraw"));
        waitFor(() -> shown(withdraw) instanceof RewardPointFragment);

        // single_status opens the viewer as a separate activity, so the test waits for a started
        // activity rather than a fragment.
        openMain(new Intent().putExtra("type", "single_status").putExtra("id", "3").putExtra("status_type", "gif"));
        waitFor(() -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Activity viewer = launchNext();
        assertTrue(viewer instanceof ViewStatusActivity);
        waitFor(() -> texts(viewer).contains("Funny cat"));
    }
}
