/*
 * Reaches the settings fragment from the app's start, as a logged-in user or as a guest, and
 * checks the screens its rows open and the account actions. Each test must call openSettings
 * first: it sets main and waits until the header's Login or Logout action is wired. open and next
 * then take each activity the app starts, while clickAndSee and confirm drive the app's dialogs.
 * Expected values are read back from server.store where possible, such as settings HTML, point
 * rows, users and redeems, so the checks follow the store's data rather than fixed numbers.
 */
package com.evvetro.status_app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.text.HtmlCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.VideoLucu.StatusVideoLucu.R;
import com.evvetro.status_app.AppTestSupport;
import com.evvetro.status_app.activity.AVStatus;
import com.evvetro.status_app.activity.Login;
import com.evvetro.status_app.activity.MainActivity;
import com.evvetro.status_app.activity.URHistoryActivity;
import com.evvetro.status_app.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import server.Store;

/**
 * Job 13, the screens the settings rows open, and job 14 from the settings (a guest's login,
 * logout, a status "2" answer), reached from the app's start.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensJobTest extends AppTestSupport {

    /**
     * Set by openSettings; added() reads fragments through its fragment manager.
     */
    private MainActivity main;

    /** From the launcher through the home tab's menu "settings", as a logged-in user or a guest (null). */
    private View openSettings(String userId) throws Exception {
        returningUser();
        // A null userId skips loggedIn, so the session stays a guest's.
        if (userId != null) {
            loggedIn(userId);
        }
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        launchNext();
        main = (MainActivity) launchNext();
        Toolbar toolbar = main.findViewById(R.id.toolbar_main);
        // The toolbar menu is filled after start, so the settings item is awaited before it is
        // invoked.
        waitFor(() -> toolbar.getMenu().findItem(R.id.action_settings) != null);
        toolbar.getMenu().performIdentifierAction(R.id.action_settings, 0);
        // The settings fragment is looked up by its tag "Settings".
        View settings = added("Settings");
        // The header's Login or Logout action is set once user_profile has answered.
        waitFor(() -> settings.findViewById(R.id.tvLogOut).hasOnClickListeners());
        return settings;
    }

    /** Taps the row and opens the screen it starts (some ask the server first). */
    private static Activity open(View settings, int row) throws Exception {
        settings.findViewById(row).performClick();
        // Some rows start their screen only after a server answer, so next waits for a started
        // activity instead of launching right away.
        return next();
    }

    /** Opens the screen the app starts next, once it has started one. */
    private static Activity next() throws Exception {
        // peekNextStartedActivity leaves the intent queued, so launchNext can still start it.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return launchNext();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void type(View root, int id, String value) {
        ((EditText) root.findViewById(id)).setText(value);
    }

    private View added(String tag) {
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag(tag) != null);
        // The wait only guarantees that the fragment is added; its view is returned as it is at
        // that moment.
        return main.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    /** Clicks the button and waits for the message the app shows in its dialog. */
    private static void clickAndSee(View button, String message) {
        button.performClick();
        // All dialogs shown so far are searched, so the message is found whichever dialog shows
        // it, but that dialog must still be showing.
        waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing()
                && texts(d.getWindow().getDecorView()).contains(message)));
    }

    /** Taps OK (or the confirming button) in the dialog shown last. */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private String html(String key) {
        // Converts the stored HTML to plain text in legacy mode, so it can be compared with the
        // text the screen shows.
        return HtmlCompat.fromHtml(server.store.setting(key), HtmlCompat.FROM_HTML_MODE_LEGACY).toString();
    }

    @Test
    public void readOnlyScreensShowTheServersData() throws Exception {
        // An empty faq setting makes that page have no content, for the check two lines below.
        server.store.settings().addProperty("faq", "");
        View settings = openSettings("1");

        assertEquals(html("about_us"), text(open(settings, R.id.textView_aboutUs_setting), R.id.textView_about_us));
        assertEquals(html("privacy_policy"), text(open(settings, R.id.textView_privacy_policy_setting), R.id.textView_about_us));
        // An empty page keeps the layout's text.
        assertEquals("No data found", text(open(settings, R.id.textView_faq_setting), R.id.textView_about_us));

        Activity points = open(settings, R.id.textView_point_setting);
        // The expected total is the sum of user 1's unredeemed point rows in the store, not a
        // fixed number.
        waitFor(() -> text(points, R.id.textView_total_point_detail).equals("Your points: " + unredeemedPoints("1")));
        assertTrue(texts(points).containsAll(List.of("Refer a friend", "20 points")));

        Activity code = open(settings, R.id.tv_reference_code);
        waitFor(() -> text(code, R.id.textView_code_reference_code).equals("DEMO01"));
        assertTrue(text(code, R.id.textView_info_reference_code).contains("20 points"));
        code.findViewById(R.id.button_share_reference_code).performClick();
        // The share intent is read from EXTRA_INTENT of the started intent, and its text must
        // contain the reference code.
        Intent share = shadowOf(code).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("DEMO01"));
    }

    @Test
    public void inputScreensSendTheUsersInputAndShowTheAnswer() throws Exception {
        View settings = openSettings("1");

        Activity contact = open(settings, R.id.textView_contactUs_setting);
        View form = contact.getWindow().getDecorView();
        // Each click shows the first check that fails: with nothing filled in, the name is
        // reported; once name, email and subject are set, the missing message is reported.
        clickAndSee(form.findViewById(R.id.button_contact_us), "Please enter your name");
        type(form, R.id.editText_name_contact_us, "Demo");
        type(form, R.id.editText_email_contact_us, "demo@example.com");
        type(form, R.id.editText_subject_contact_us, "Hello");
        clickAndSee(form.findViewById(R.id.button_contact_us), "Please enter a message");
        type(form, R.id.editText_message_contact_us, "Nice app");
        clickAndSee(form.findViewById(R.id.button_contact_us), "Message sent");
        // The contact row stored for user 1 holds the message that was sent.
        assertEquals("Nice app", Store.s(server.store.find("contacts", "user_id", "1"), "contact_message"));

        Activity language = open(settings, R.id.textView_language_setting);
        RecyclerView languages = language.findViewById(R.id.recyclerView_language_setting);
        waitFor(() -> texts(languages).contains("Hindi"));
        ((CheckBox) languages.getChildAt(1)).performClick();
        language.findViewById(R.id.button_language_setting).performClick();
        assertEquals("2", prefs().getString("language_ids", null));
        // Saving also finishes the language screen.
        assertTrue(language.isFinishing());

        settings.findViewById(R.id.textView_change_password).performClick();
        View password = added("Change password");
        View change = password.findViewById(R.id.button_change_password);
        // The clicks step through the checks in order: an empty old password, then a new password
        // with no matching confirmation, then a wrong old password; with the old password
        // "demo123" the change goes through and the store holds "new123".
        clickAndSee(change, "Please enter your old password");
        type(password, R.id.editText_old_change_password, "wrong");
        type(password, R.id.editText_new_change_password, "new123");
        clickAndSee(change, "The new passwords do not match");
        type(password, R.id.editText_confirm_change_password, "new123");
        clickAndSee(change, "Old password is wrong");
        type(password, R.id.editText_old_change_password, "demo123");
        clickAndSee(change, "Password changed");
        assertEquals("new123", Store.s(server.store.find("users", "user_id", "1"), "user_password"));
    }

    @Test
    public void accountVerificationItsStatusAndDeletion() throws Exception {
        View settings = openSettings("1");

        // Never requested: the form, with the user's name filled in.
        Activity request = open(settings, R.id.textView_verification_setting);
        assertEquals("Demo User", text(request, R.id.editText_name_account_verification));
        View send = request.findViewById(R.id.button_account_verification);
        clickAndSee(send, "Please enter a message");
        type(request.getWindow().getDecorView(), R.id.editText_message_account_verification, "It is me");
        clickAndSee(send, "Verification request sent");
        // After the request the user's verification_status is "0", which the next visit shows as
        // pending on AVStatus.
        assertEquals("0", Store.s(server.store.find("users", "user_id", "1"), "verification_status"));

        // Requested: the status screen.
        Activity status = open(settings, R.id.textView_verification_setting);
        assertTrue(status instanceof AVStatus);
        waitFor(() -> text(status, R.id.textView_av_status).equals("Your verification request is pending."));
        assertEquals("Demo User", text(status, R.id.textView_name_av_status));

        Activity delete = open(settings, R.id.textView_deleteAccount_setting);
        delete.findViewById(R.id.button_delete_account).performClick();
        // The first confirm accepts the deletion prompt; the second closes the "Account deleted"
        // message, after which Login starts.
        confirm();
        waitFor(() -> dialogTexts().contains("Account deleted"));
        // The login flag is cleared and the user row removed before the message is dismissed.
        assertFalse(prefs().getBoolean("pref_login", true));
        assertEquals(null, server.store.find("users", "user_id", "1"));
        confirm();
        assertTrue(next() instanceof Login);
    }

    @Test
    @Config(qualifiers = "h800dp")
    public void rewardPointsAreEarnedRedeemedAndTheirHistoryShown() throws Exception {
        // A daily limit of 1 lets a single spin use up the day's spins and disable the button.
        server.store.settings().addProperty("spin_daily_limit", "1");
        View settings = openSettings("1");

        Activity spin = open(settings, R.id.tv_earn_point);
        waitFor(() -> text(spin, R.id.textView_left_spinner).equals("Spins left today: 1"));
        long before = unredeemedPoints("1");
        assertEquals("Your points: " + before, text(spin, R.id.textView_total_spinner));
        spin.findViewById(R.id.button_spin).performClick();
        waitFor(() -> text(spin, R.id.textView_left_spinner).equals("Spins left today: 0"));
        assertFalse(spin.findViewById(R.id.button_spin).isEnabled());
        assertEquals("Your points: " + unredeemedPoints("1"), text(spin, R.id.textView_total_spinner));
        // The win is the new unredeemed total minus the total before the spin: for example, 40
        // before and 55 after must read "you won 15 points".
        assertTrue(text(spin, R.id.textView_result_spinner).endsWith("you won " + (unredeemedPoints("1") - before) + " points"));

        // A 100-point upload row with an empty redeem_id counts as unredeemed, so it adds to the
        // total that is redeemed next.
        server.store.add("points", "point_id", Store.row("user_id", "1", "activity_type", "upload",
                "activity_title", "Big upload", "points", "100", "date", "2024-05-01", "time", "10:00", "redeem_id", ""));
        // The total is captured before redeeming, because the request row later shows this same
        // figure.
        String total = String.valueOf(unredeemedPoints("1"));
        settings.findViewById(R.id.tv_reard).performClick();
        View reward = added("Reward points");
        waitFor(() -> text(reward, R.id.textView_total_reward_point).equals("Your points: " + total));
        // No redeem requests exist yet, so the list shows its no-data text.
        assertEquals("No data found", text(reward, R.id.textView_no_data_reward_point));
        View redeem = reward.findViewById(R.id.button_redeem_reward_point);
        clickAndSee(redeem, "Please enter the payment detail");
        type(reward, R.id.editText_payment_detail_reward_point, "demo@pay.example");
        clickAndSee(redeem, "Redeem request sent");
        RecyclerView requests = reward.findViewById(R.id.recyclerView_reward_point);
        // After the redeem every point counts as redeemed, so the total reads 0.
        waitFor(() -> text(reward, R.id.textView_total_reward_point).equals("Your points: 0"));
        waitFor(() -> requests.getChildCount() == 1);
        String amount = Store.s(server.store.find("redeems", "user_id", "1"), "redeem_amount");
        // The first line of the request row joins the points, the amount from the store's redeem
        // row and the state with " · ", and the second line begins with the payment method and
        // detail.
        assertEquals(total + " points · " + amount + " USD · pending", texts(requests).get(0));
        assertTrue(texts(requests).get(1).startsWith("PayPal · demo@pay.example"));
        type(reward, R.id.editText_payment_detail_reward_point, "demo@pay.example");
        // With 0 points left, a second request is refused by the 100-point minimum.
        clickAndSee(redeem, "You need at least 100 points to redeem");

        // Tapping the request row opens its history, which lists the point rows, including the
        // added upload and the registration entry.
        requests.getChildAt(0).performClick();
        Activity history = next();
        assertTrue(history instanceof URHistoryActivity);
        waitFor(() -> texts(history).contains("Big upload"));
        assertTrue(texts(history).contains("Registration"));
    }

    @Test
    public void aGuestLogsInFromTheSettingsAndGoesOnToTheMainScreen() throws Exception {
        View settings = openSettings(null);
        assertEquals("Guest", text(settings, R.id.tvUserName));
        assertEquals("Login", text(settings, R.id.tvLogOut));
        Activity login = open(settings, R.id.tvLogOut);
        // Opening Login from the settings finishes this MainActivity, so a successful login starts
        // a new one.
        assertTrue(main.isFinishing());
        type(login.getWindow().getDecorView(), R.id.editText_email_login, "maya@example.com");
        type(login.getWindow().getDecorView(), R.id.editText_password_login, "maya123");
        login.findViewById(R.id.button_login).performClick();
        assertTrue(next() instanceof MainActivity);
        // Logging in with the second account's credentials stores profileId "2" and sets
        // pref_login.
        assertEquals("2", prefs().getString("profileId", null));
        assertTrue(prefs().getBoolean("pref_login", false));
    }

    @Test
    public void logoutFromTheSettingsEndsTheSession() throws Exception {
        View settings = openSettings("1");
        settings.findViewById(R.id.tvLogOut).performClick();
        // confirm accepts the logout prompt before Login is started.
        confirm();
        assertTrue(next() instanceof Login);
        assertFalse(prefs().getBoolean("pref_login", true));
        assertTrue(main.isFinishing());
    }

    @Test
    public void anAnswerOfStatusTwoEndsTheSession() throws Exception {
        View settings = openSettings("1");
        // With user 1 removed from the store, the points screen's request gets the status "2"
        // answer, which clears the login and shows the message.
        server.store.remove("users", u -> Store.s(u, "user_id").equals("1"));
        open(settings, R.id.textView_point_setting);
        waitFor(() -> dialogTexts().contains("Your account is no longer available. Please log in again."));
        assertFalse(prefs().getBoolean("pref_login", true));
        confirm();
        assertTrue(next() instanceof Login);
    }

    private long unredeemedPoints(String userId) {
        // Sums the points of the user's rows whose redeem_id is empty; a points value that is not
        // a number would make Long.parseLong throw.
        return server.store.rows("points", p -> Store.s(p, "user_id").equals(userId) && Store.s(p, "redeem_id").isEmpty())
                .stream().mapToLong(p -> Long.parseLong(Store.s(p, "points"))).sum();
    }
}
