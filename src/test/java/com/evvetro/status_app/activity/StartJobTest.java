/*
 * Checks the first launch: a new user gets the welcome slides, a returning user passes through
 * `SplashScreen` to `MainActivity` and sees the newest active status from the server, and a
 * "version_status" of "0" makes the app show the server's version message in a dialog.
 */
package com.evvetro.status_app.activity;

import static com.evvetro.status_app.AppTestSupport.launchNext;
import static com.evvetro.status_app.AppTestSupport.texts;
import static com.evvetro.status_app.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.viewpager.widget.ViewPager;

import com.VideoLucu.StatusVideoLucu.R;
import com.evvetro.status_app.AppTestSupport;
import com.google.gson.JsonObject;

import java.util.Comparator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 1: the start, from the launcher screen. */
@RunWith(RobolectricTestRunner.class)
public class StartJobTest extends AppTestSupport {

    @Test
    public void newUserSeesTheThreeWelcomeSlides() {
        // Without `returningUser`, the welcome screen stays on its three slides with a Skip
        // control.
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ViewPager slides = welcome.findViewById(R.id.view_pager);
        assertEquals(3, slides.getAdapter().getCount());
        assertTrue(texts(welcome).contains("Skip"));
    }

    @Test
    public void returningUserReachesTheHomeTabWithTheServersStatuses() throws Exception {
        returningUser();
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        assertTrue(launchNext() instanceof SplashScreen);
        Activity main = launchNext();
        assertTrue(main instanceof MainActivity);

        // The newest title is computed from the store: only active rows are kept, and the maximum
        // is taken by the raw "created" string, so the order follows that text.
        String newest = server.store.rows("statuses", s -> s.get("active").getAsString().equals("true")).stream()
                .max(Comparator.comparing((JsonObject s) -> s.get("created").getAsString()))
                .get().get("status_title").getAsString();
        waitFor(() -> texts(main).contains(newest));
    }

    @Test
    public void settingsThatAreNotCurrentShowTheServersMessage() throws Exception {
        // The setting is changed before the app starts so that the splash screen already reads the
        // changed value.
        server.store.settings().addProperty("version_status", "0");
        returningUser();
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        launchNext();
        launchNext();
        waitFor(() -> dialogTexts().contains(server.store.setting("version_message")));
    }
}
