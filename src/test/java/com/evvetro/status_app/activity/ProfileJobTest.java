/*
 * Drives the app from its first screen into the profile screens and checks them against the rows
 * held by the inherited `server.store`. `startAtHome` goes through the welcome and splash screens
 * and stops once the home fragment is shown, and `openProfileTab` then taps the profile tab. Each
 * test calls `loggedIn` or not before starting, so that choice must come first. The tests cover
 * the own profile with its counts, lists and search, another user's `ProfileActivity` with follow
 * and unfollow, picking and removing a photo in edit profile, a guest's view, and a late failure
 * after the tab is left. `nextStarted` and `launchNext` each consume the next started activity.
 */
package com.evvetro.status_app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.VideoLucu.StatusVideoLucu.R;
import com.evvetro.status_app.AppTestSupport;
import com.evvetro.status_app.fragment.HomeMainFragment;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Job 11: profiles, from the profile tab and from the viewers. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobTest extends AppTestSupport {

    /** The app from its start, at the home tab. */
    private MainActivity startAtHome() throws Exception {
        // The returning-user flag must be set before `WelcomeActivity` is built. The first
        // `launchNext` then yields the splash screen and the second yields `MainActivity`, as
        // StartJobTest checks.
        returningUser();
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        launchNext();
        MainActivity main = (MainActivity) launchNext();
        // Taps made before the frame holds `HomeMainFragment` could act on an empty container, so
        // every test starts from this point.
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.frameLayout_main) instanceof HomeMainFragment);
        return main;
    }

    private MainActivity openProfileTab() throws Exception {
        MainActivity main = startAtHome();
        // There is no wait here, so callers wait for the texts they need before touching the
        // profile views.
        main.findViewById(R.id.profile).performClick();
        return main;
    }

    /**
     * The id must name a `TextView` or one of its subclasses, otherwise the cast throws.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Each call pops one intent from the application's queue of started activities. A second call
     * returns the following intent, or null when none is left.
     */
    private static Intent nextStarted() {
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Taps the first row of the first list under root. */
    private static void tapFirstRow(View root) {
        // `findViewById` returns the first match under root, so callers pass a narrowed root such
        // as the profile frame or a fragment's view. `findViewHolderForAdapterPosition(0)` is null
        // until the row is laid out, so callers first wait for the row's text.
        RecyclerView list = root.findViewById(R.id.recyclerView_list);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
    }

    @Test
    public void ownProfileShowsItsCountsStatusesListsAndSearch() throws Exception {
        // User 1 must be logged in before the app starts so that the profile tab loads that user's
        // own profile rather than the not-logged-in screen.
        loggedIn("1");
        MainActivity main = openProfileTab();
        waitFor(() -> texts(main).contains("Demo User"));
        waitFor(() -> texts(main).contains("Old draft"));
        // These counts are the ones the server's data holds for user 1: nine statuses, one
        // followed user and one follower.
        assertEquals("9", text(main, R.id.textView_video_pro));
        assertEquals("1", text(main, R.id.textView_following_pro));
        assertEquals("1", text(main, R.id.textView_followers_pro));

        // The lookup is scoped to the profile frame so the tap lands on the status list and not on
        // another `recyclerView_list`.
        tapFirstRow(main.findViewById(R.id.frameLayout_profile));
        Intent pager = nextStarted();
        assertEquals(OpenStatusActivity.class.getName(), pager.getComponent().getClassName());
        assertEquals("user_status_list", pager.getStringExtra("methodName"));

        main.findViewById(R.id.imageView_pro).performClick();
        Activity avatar = launchNext();
        assertTrue(avatar instanceof ViewImage);
        // The expected path comes from the API address with "api/" replaced by "media/u1.jpg". For
        // example, an address ending in /api/ gives one ending in /media/u1.jpg.
        assertEquals(server.apiUrl().replace("api/", "media/u1.jpg"), avatar.getIntent().getStringExtra("path"));
        main.findViewById(R.id.imageView_youtube_pro).performClick();
        // User 1 has no social links, so each link icon shows a message dialog instead of starting
        // an activity.
        assertTrue(dialogTexts().contains("This user has no YouTube link"));
        main.findViewById(R.id.imageView_instagram_pro).performClick();
        assertTrue(dialogTexts().contains("This user has no Instagram link"));

        main.findViewById(R.id.con_followings_pro).performClick();
        waitFor(() -> texts(main).contains("Maya Rivers"));
        assertEquals("Following", MainActivity.toolbar.getTitle());
        // Going back returns to the profile, which frees the followers row to be tapped next.
        main.onBackPressed();
        main.findViewById(R.id.con_follower_pro).performClick();
        waitFor(() -> texts(main).contains("Maya Rivers"));
        assertEquals("Followers", MainActivity.toolbar.getTitle());
        // The search item's action view is read from the shared static toolbar. `setQuery` with
        // `true` submits the query, which filters the followers to the matching user.
        SearchView search = (SearchView) MainActivity.toolbar.getMenu().findItem(R.id.search_profile).getActionView();
        search.setQuery("leo", true);
        waitFor(() -> texts(main).contains("Leo Park"));
        // One back press after searching leaves the followers list in place, as the unchanged
        // title shows.
        main.onBackPressed();
        assertEquals("Followers", MainActivity.toolbar.getTitle());
    }

    @Test
    public void anotherUsersProfileFromAListFollowsAndUnfollows() throws Exception {
        loggedIn("1");
        MainActivity main = openProfileTab();
        waitFor(() -> texts(main).contains("Demo User"));
        main.findViewById(R.id.con_followings_pro).performClick();
        waitFor(() -> texts(main).contains("Maya Rivers"));
        // The lookup is scoped to the view of the fragment tagged "Following" so the tap hits that
        // list's first row.
        tapFirstRow(main.getSupportFragmentManager().findFragmentByTag("Following").getView());
        Activity maya = launchNext();
        assertTrue(maya instanceof ProfileActivity);
        waitFor(() -> texts(maya).contains("Maya Rivers") && texts(maya).contains("Unfollow"));
        // The followed user starts with two followers, one of them user 1, which is why the button
        // reads Unfollow.
        assertEquals("2", text(maya, R.id.textView_followers_pro));

        // Unfollowing lowers the count from 2 to 1, flips the label, and deletes the follow row
        // from the store. Tapping again below restores both.
        maya.findViewById(R.id.button_follow_pro).performClick();
        waitFor(() -> text(maya, R.id.textView_followers_pro).equals("1"));
        assertEquals("Follow", text(maya, R.id.button_follow_pro));
        assertNull(server.store.find("follows", "follower_id", "1", "user_id", "2"));
        maya.findViewById(R.id.button_follow_pro).performClick();
        waitFor(() -> text(maya, R.id.textView_followers_pro).equals("2"));
        assertEquals("Unfollow", text(maya, R.id.button_follow_pro));

        // This user has both links, so the icons start activities: one with the link as its data
        // and one aimed at the app package.
        maya.findViewById(R.id.imageView_youtube_pro).performClick();
        assertEquals("https://www.youtube.com/@mayarivers", nextStarted().getDataString());
        maya.findViewById(R.id.imageView_instagram_pro).performClick();
        assertEquals("com.instagram.android", nextStarted().getPackage());
    }

    @Test
    public void editProfilePicksAndRemovesThePhoto() throws Exception {
        loggedIn("1");
        MainActivity main = openProfileTab();
        waitFor(() -> texts(main).contains("Edit profile"));
        // On one's own profile the follow button reads "Edit profile" and opens the edit form,
        // which is ready once the email shows.
        main.findViewById(R.id.button_follow_pro).performClick();
        waitFor(() -> texts(main).contains("demo@example.com"));
        main.findViewById(R.id.textView_photo_editProfile).performClick();
        // The photo dialog is posted to the main looper, so the looper is idled before the dialog
        // is looked up.
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(R.id.con_image_proImage).performClick();
        // A small file in the cache stands for the picked image. Its bytes only need to exist for
        // the upload to carry a file.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, 1, 2, 3});
        }
        // This answers the picker that the image option started, handing back the file's URI with
        // `RESULT_OK` the way a gallery would.
        Shadows.shadowOf(main).receiveResult(Shadows.shadowOf(main).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        ((EditText) main.findViewById(R.id.editText_name_editProfile)).setText("Demo Star");
        main.findViewById(R.id.button_save_editProfile).performClick();
        waitFor(() -> dialogTexts().contains("Profile updated"));
        waitFor(() -> texts(main).contains("Demo Star"));
        // A successful save pops the edit fragment, so no fragment with that tag remains.
        assertNull(main.getSupportFragmentManager().findFragmentByTag("Edit profile"));
        String image = server.store.find("users", "user_id", "1").get("user_image").getAsString();
        assertTrue(image.startsWith("uploads/"));
        // The stored path is relative, under "uploads/", and the saved preference is the media
        // base with that path appended.
        assertEquals(server.apiUrl().replace("api/", "media/") + image, prefs().getString("userImage", ""));

        // The confirmation dialog is closed before the edit form is reopened for the second half.
        ShadowDialog.getLatestDialog().dismiss();
        main.findViewById(R.id.button_follow_pro).performClick();
        waitFor(() -> texts(main).contains("demo@example.com"));
        main.findViewById(R.id.textView_photo_editProfile).performClick();
        ShadowLooper.idleMainLooper();
        // Choosing remove and then saving clears the stored image to an empty string rather than
        // leaving the old path.
        ShadowDialog.getLatestDialog().findViewById(R.id.con_remove_proImage).performClick();
        main.findViewById(R.id.button_save_editProfile).performClick();
        waitFor(() -> dialogTexts().contains("Profile updated"));
        assertEquals("", server.store.find("users", "user_id", "1").get("user_image").getAsString());
    }

    @Test
    public void guestSeesAnUploadersProfileAndIsOfferedLogin() throws Exception {
        MainActivity main = startAtHome();
        // The home list fills asynchronously, so both the list and its first laid-out row must
        // exist before the tap.
        waitFor(() -> main.findViewById(R.id.recyclerView_landscape_home) != null
                && ((RecyclerView) main.findViewById(R.id.recyclerView_landscape_home)).findViewHolderForAdapterPosition(0) != null);
        ((RecyclerView) main.findViewById(R.id.recyclerView_landscape_home)).findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity pager = launchNext();
        // The first child of `ViewPager2` is its internal `RecyclerView`, which is the only way to
        // reach the page views.
        RecyclerView pages = (RecyclerView) ((ViewPager2) pager.findViewById(R.id.viewPagerStatus)).getChildAt(0);
        waitFor(() -> pages.findViewHolderForAdapterPosition(0) != null);
        pages.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivUserAvatar).performClick();
        Activity uploader = launchNext();
        // The uploader's name is resolved from the store through the status id the pager was
        // given, so the test follows whichever status is first on the home list.
        String ownerId = server.store.find("statuses", "post_id", pager.getIntent().getStringExtra("passId")).get("user_id").getAsString();
        String owner = server.store.find("users", "user_id", ownerId).get("user_name").getAsString();
        waitFor(() -> texts(uploader).contains(owner));
        uploader.findViewById(R.id.button_follow_pro).performClick();
        // Following as a guest shows the login prompt dialog instead of calling the server.
        assertTrue(dialogTexts().contains("You have not logged in"));

        main.findViewById(R.id.profile).performClick();
        waitFor(() -> texts(main).contains("You have not logged in"));
        // The not-logged-in profile screen offers a button that starts `Login`.
        main.findViewById(R.id.button_not_login).performClick();
        assertEquals(Login.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void aProfileFailureAfterLeavingTheTabIsDropped() throws Exception {
        loggedIn("1");
        MainActivity main = startAtHome();
        // The inherited helper is given the tab to open and the tab to leave for. The check
        // afterwards is that home is still shown, so the profile failure that arrives later
        // neither replaces it nor crashes.
        leaveBeforeItFails(main, R.id.profile, R.id.home);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frameLayout_main) instanceof HomeMainFragment);
    }
}
