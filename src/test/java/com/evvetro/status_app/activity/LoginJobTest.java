/*
 * A Robolectric test of login reached from a guest's tap on "+": the upload screen finishes at
 * once and login starts, an empty email gives a field error, a wrong password gives a dialog and
 * leaves the login flag unset, and the right password stores the session in preferences and
 * finishes login. Because login only finishes, no new screen is started, and the same "+" on the
 * still-open main screen then opens the upload screen and keeps it open.
 */
package com.evvetro.status_app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.VideoLucu.StatusVideoLucu.R;
import com.evvetro.status_app.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 14: login from a guest prompt (the "+" of the main screen). */
@RunWith(RobolectricTestRunner.class)
public class LoginJobTest extends AppTestSupport {

    @Test
    public void aGuestLogsInAndReturnsToWhereTheyWereGoing() throws Exception {
        returningUser();
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        launchNext();
        Activity main = launchNext();
        main.findViewById(R.id.button_add).performClick();
        // launchNext builds the upload screen, which is expected to be finishing already, having
        // sent the guest on to login.
        assertTrue(launchNext().isFinishing()); // the upload screen sends a guest to login
        Activity login = launchNext();
        assertTrue(login instanceof Login);

        EditText email = login.findViewById(R.id.editText_email_login);
        EditText password = login.findViewById(R.id.editText_password_login);
        login.findViewById(R.id.button_login).performClick();
        assertEquals("Please enter your email", email.getError().toString());
        email.setText("demo@example.com");
        password.setText("wrong");
        login.findViewById(R.id.button_login).performClick();
        waitFor(() -> dialogTexts().contains("Wrong email or password"));
        // The failed attempt must leave the flag at its false default.
        assertFalse(prefs().getBoolean("pref_login", false));

        password.setText("demo123");
        login.findViewById(R.id.button_login).performClick();
        // Login finishing is the success signal; the preferences are read only after it.
        waitFor(login::isFinishing);
        assertTrue(prefs().getBoolean("pref_login", false));
        assertEquals("1", prefs().getString("profileId", null));
        assertEquals("normal", prefs().getString("loginType", null));
        assertTrue(prefs().getString("userImage", "").endsWith("/media/u1.jpg"));
        // Login only finished, so the main screen is shown again, and "+" now opens the upload screen.
        assertNull(launchNext());
        main.findViewById(R.id.button_add).performClick();
        Activity upload = launchNext();
        assertTrue(upload instanceof UploadStatus);
        assertFalse(upload.isFinishing());
    }
}
