/*
 * Robolectric tests of the status pager opened by tapping a row in the home or favourites list:
 * the tapped status's actions, paging, guest redirects to login, per-status follow and download
 * buttons, and video errors. tapInList drives the app to a list and taps a title; row finds a list
 * child by text and page a pager page by position. total computes a count the way the server
 * reports it, answered tells when the API client has no request in flight, and install makes a
 * package look installed. freshProcess runs before each test to reset static ad and download state
 * and the saved file.
 */
package com.evvetro.status_app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.VideoLucu.StatusVideoLucu.R;
import com.evvetro.status_app.AppTestSupport;
import com.evvetro.status_app.service.DownloadVideoService;
import com.evvetro.status_app.util.AdManager;
import com.evvetro.status_app.util.AdState;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import app.feed.core.rest.ApiClient;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.Store;

/** Job 5: the status pager, opened from a status in home or favourites. */
@RunWith(RobolectricTestRunner.class)
public class OpenStatusJobTest extends AppTestSupport {

    /** As on a fresh install: ad counter 0, downloads allowed, none saved, no open permission request (tests share one process). */
    @Before
    public void freshProcess() throws ReflectiveOperationException {
        AdState.adCounter = 0;
        AdManager.downloadAllowed = true;
        // Deleting the saved file lets the download test prove its own run wrote it; when the file
        // is absent, delete just returns false.
        new File(AdState.downloadVideoPath, "21.mp4").delete();
        freshPermissionRequests();
    }

    /** Starts the app and taps the status with this title in the list of the given tab (0: home). */
    static Activity tapInList(int tab, int list, String title) throws Exception {
        returningUser();
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        launchNext();
        Activity main = launchNext();
        if (tab != 0) {
            ((BottomNavigationView) main.findViewById(R.id.bottomNav)).setSelectedItemId(tab);
        }
        // row is looked up again for the click instead of kept, since the list may be rebound
        // while data arrives; row returns null while the list is not yet inflated.
        waitFor(() -> row(main.findViewById(list), title) != null);
        row(main.findViewById(list), title).performClick();
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return main;
    }

    /**
     * Only attached children are scanned, so the title must be on screen; the first child whose
     * texts contain it is returned, else null, also for a null list.
     */
    static View row(RecyclerView list, String text) {
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The pager's page at position, once laid out. */
    static View page(Activity pager, int position) {
        ViewPager2 statuses = pager.findViewById(R.id.viewPagerStatus);
        // The jump is not smooth, so the page is laid out without animation. ViewPager2 keeps its
        // pages in an inner RecyclerView, its first child, whose holders give the page views.
        statuses.setCurrentItem(position, false);
        RecyclerView pages = (RecyclerView) statuses.getChildAt(0);
        waitFor(() -> pages.findViewHolderForAdapterPosition(position) != null);
        return pages.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The status's count as the server gives it (base value plus the recorded rows). */
    static long total(Store store, String postId, String table) {
        // The status row's base column for the table plus the count of that table's rows for the
        // post; for example a base of 30 and two like rows give 32.
        return Store.num(Store.s(store.find("statuses", "post_id", postId), "base_" + table)) + store.count(table, "post_id", postId);
    }

    /** The app's API calls have all been answered (their callbacks are posted). */
    static boolean answered() {
        // The call factory of the app's client is cast to OkHttpClient to read its dispatcher;
        // zero running and zero queued calls means no request is still in flight.
        Dispatcher calls = ((OkHttpClient) ApiClient.getClient().callFactory()).dispatcher();
        return calls.runningCallsCount() + calls.queuedCallsCount() == 0;
    }

    static void install(String pkg) {
        // A launcher activity is registered for the package with the shadow package manager, so
        // the app's lookup for that package finds an app.
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    /**
     * Eleven comments with rising dates are added to status 21; the newest, Comment 11, is
     * expected at the top and Comment 1 at position 10.
     */
    @Test
    public void pagerActsOnTheStatusTappedInHome() throws Exception {
        for (int i = 1; i <= 11; i++) {
            server.store.add("comments", "comment_id", Store.row("user_id", "2", "post_id", "21",
                    "comment_text", "Comment " + i, "comment_date", "2024-06-" + (10 + i), "comment_time", "10:00"));
        }
        loggedIn("1");
        Activity main = tapInList(0, R.id.recyclerView_landscape_home, "Work hard");
        Activity pager = launchNext();
        ViewPager2 statuses = pager.findViewById(R.id.viewPagerStatus);
        // The pager opens at the tapped status's position, which need not be 0.
        int at = statuses.getCurrentItem();
        View row = page(pager, at);
        assertTrue(texts(row).contains("Work hard"));
        // Opening the page must record a view by user 1.
        waitFor(() -> server.store.find("views", "user_id", "1", "post_id", "21") != null);

        row.findViewById(R.id.ivLike).performClick();
        waitFor(() -> server.store.find("likes", "user_id", "1", "post_id", "21") != null
                && texts(row).contains(String.valueOf(total(server.store, "21", "likes"))));
        // The like icon must now come from the red heart resource.
        assertEquals(R.drawable.ic_heart_red, shadowOf(((ImageView) row.findViewById(R.id.ivLike)).getDrawable()).getCreatedFromResId());
        // The home grid behind takes the new counts.
        RecyclerView grid = main.findViewById(R.id.recyclerView_landscape_home);
        // The home grid behind must show the likes as a bare number and the views as a number
        // followed by " views".
        waitFor(() -> texts(row(grid, "Work hard")).containsAll(List.of(String.valueOf(total(server.store, "21", "likes")),
                total(server.store, "21", "views") + " views")));

        row.findViewById(R.id.btnFollow).performClick();
        waitFor(() -> row.findViewById(R.id.btnFollow).getVisibility() == View.GONE);
        // Following stores a follow row from user 1 to user 3.
        assertNotNull(server.store.find("follows", "follower_id", "1", "user_id", "3"));

        row.findViewById(R.id.ivComments).performClick();
        Dialog comments = ShadowDialog.getLatestDialog();
        RecyclerView commentList = comments.findViewById(R.id.recyclerView_comment);
        waitFor(() -> texts(commentList).contains("Comment 11"));
        commentList.scrollToPosition(9);
        // Position 10 may not be laid out after one scroll, so each poll scrolls again until the
        // oldest comment shows.
        waitFor(() -> { commentList.scrollToPosition(10); return texts(commentList).contains("Comment 1"); });
        ((EditText) comments.findViewById(R.id.editText_comment)).setText("Great clip");
        comments.findViewById(R.id.ivSend).performClick();
        // A sent comment is expected at the top, so each poll scrolls back to 0.
        waitFor(() -> { commentList.scrollToPosition(0); return texts(commentList).containsAll(List.of("Demo User", "Great clip")); });
        assertNotNull(server.store.find("comments", "post_id", "21", "comment_text", "Great clip"));
        comments.findViewById(R.id.imageView_close_comment).performClick();

        // With storage permission granted beforehand, the download proceeds without a permission
        // prompt.
        shadowOf(pager.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        row.findViewById(R.id.ivDownloads).performClick();
        waitFor(() -> server.store.find("downloads", "user_id", "1", "post_id", "21") != null);
        Intent download = shadowOf(pager.getApplication()).getNextStartedService();
        // Robolectric does not run started services itself, so the test builds the service from
        // the captured intent and runs one start command to write the file.
        Robolectric.buildService(DownloadVideoService.class, download).create().startCommand(0, 1);
        waitFor(() -> new File(AdState.downloadVideoPath, "21.mp4").exists());

        row.findViewById(R.id.btnShare).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnWhatsApp).performClick();
        // With nothing installed for the package, the share shows an install message instead of
        // starting anything.
        assertTrue(dialogTexts().contains("Please install WhatsApp"));
        install("com.whatsapp");
        row.findViewById(R.id.btnShare).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnWhatsApp).performClick();
        waitFor(() -> shadowOf(pager.getApplication()).peekNextStartedActivity() != null);
        Intent whatsApp = shadowOf(pager.getApplication()).getNextStartedActivity();
        assertEquals("com.whatsapp", whatsApp.getPackage());
        // The stream extra carries a file: URI, not a remote link.
        assertEquals("file", ((Uri) whatsApp.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());

        // Menu actions are driven by id through RoboMenuItem, without inflating a menu.
        pager.onOptionsItemSelected(new RoboMenuItem(R.id.btnCopyQuote));
        String videoUrl = ((ClipboardManager) pager.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(videoUrl.endsWith("/media/v1.mp4"));
        pager.onOptionsItemSelected(new RoboMenuItem(R.id.btnQuickShare));
        assertEquals(videoUrl, shadowOf(pager.getApplication()).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
        pager.onOptionsItemSelected(new RoboMenuItem(R.id.btnReport));
        Dialog report = ShadowDialog.getLatestDialog();
        RadioGroup options = report.findViewById(R.id.radioGroup_report_bottomSheet);
        // An option is chosen before sending, as the report is sent with one.
        options.getChildAt(0).performClick();
        ((EditText) report.findViewById(R.id.editText_report_bottomSheet)).setText("Not a status");
        report.findViewById(R.id.button_send_report_bottomSheet).performClick();
        waitFor(() -> !report.isShowing());
        assertNotNull(server.store.find("reports", "post_id", "21", "report_text", "Not a status"));

        // Every status of the home page shows, whatever its type; the last one loads the next page.
        Set<String> seen = new HashSet<>();
        // Jumping through positions 0 to 9 lays out every page of the first page of data; reaching
        // the last one must start the next-page load that brings the count to 20.
        for (int i = 0; i < 10; i++) {
            seen.addAll(texts(page(pager, i)));
        }
        assertTrue(seen.containsAll(List.of("Quiet night", "Some goodbyes stay forever.", "Spring flowers", "Sweet smile")));
        // That load must happen without a loading dialog.
        assertFalse(dialogTexts().contains(pager.getString(R.string.loading)));
        waitFor(() -> statuses.getAdapter().getItemCount() == 20);
        assertTrue(texts(page(pager, 10)).size() > 0);
    }

    @Test
    public void pagerSharesNoBrokenOrMissingVideo() throws Exception {
        // Status 21's video gets the URL from ViewStatusJobTest.droppingUrl and status 25 an empty
        // one; sharing either must fail with the retry message, start nothing and leave no cached
        // file.
        server.store.find("statuses", "post_id", "21").addProperty("video_url", ViewStatusJobTest.droppingUrl("v1.mp4"));
        server.store.find("statuses", "post_id", "25").addProperty("video_url", "");
        install("com.whatsapp");
        for (String title : List.of("Work hard", "Quiet night")) {
            tapInList(0, R.id.recyclerView_landscape_home, title);
            Activity pager = launchNext();
            page(pager, ((ViewPager2) pager.findViewById(R.id.viewPagerStatus)).getCurrentItem()).findViewById(R.id.btnShare).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.btnWhatsApp).performClick();
            waitFor(() -> dialogTexts().contains(pager.getString(R.string.failed_try_again)));
            assertNull(shadowOf(pager.getApplication()).getNextStartedActivity());
            assertFalse(new File(pager.getExternalCacheDir(), "file21.mp4").exists());
        }
    }

    @Test
    public void pagerFromFavouritesStopsAfterTheLastPage() throws Exception {
        loggedIn("1");
        tapInList(R.id.favorites, R.id.recyclerView_fav, "Morning motivation");
        Activity pager = launchNext();
        ViewPager2 statuses = pager.findViewById(R.id.viewPagerStatus);
        assertTrue(texts(page(pager, 2)).contains("Morning motivation"));
        // Waiting until no call is in flight makes the count check meaningful, since a pending
        // next-page request would otherwise go unseen.
        waitFor(OpenStatusJobTest::answered);
        page(pager, 0);
        page(pager, 2);
        waitFor(OpenStatusJobTest::answered);
        assertEquals(3, statuses.getAdapter().getItemCount());
        assertTrue(dialogTexts().isEmpty());
    }

    @Test
    public void guestsLikeAndCommentGoToLogin() throws Exception {
        tapInList(0, R.id.recyclerView_landscape_home, "Work hard");
        Activity pager = launchNext();
        View row = page(pager, ((ViewPager2) pager.findViewById(R.id.viewPagerStatus)).getCurrentItem());
        row.findViewById(R.id.ivLike).performClick();
        assertEquals(Login.class.getName(), shadowOf(pager.getApplication()).getNextStartedActivity().getComponent().getClassName());
        row.findViewById(R.id.ivComments).performClick();
        Dialog comments = ShadowDialog.getLatestDialog();
        ((EditText) comments.findViewById(R.id.editText_comment)).setText("Hello");
        comments.findViewById(R.id.ivSend).performClick();
        assertEquals(Login.class.getName(), shadowOf(pager.getApplication()).getNextStartedActivity().getComponent().getClassName());
        waitFor(OpenStatusJobTest::answered);
        assertEquals(0, server.store.count("likes", "post_id", "21") + server.store.count("comments", "post_id", "21"));
    }

    @Test
    public void eachPageShowsFollowAndDownloadForItsOwnStatus() throws Exception {
        loggedIn("1");
        tapInList(0, R.id.recyclerView_landscape_home, "Quiet night");
        Activity pager = launchNext();
        // user 1 follows user 2, so only Leo Park's statuses can be followed; quotes have no download
        for (int i = 0; i < 10; i++) {
            View page = page(pager, i);
            // A visible quote view is what marks a page as a quote here.
            boolean quote = page.findViewById(R.id.tvQuote).getVisibility() == View.VISIBLE;
            assertEquals(quote ? View.GONE : View.VISIBLE, page.findViewById(R.id.ivDownloads).getVisibility());
            if (quote) {
                assertEquals("", ((TextView) page.findViewById(R.id.tvTitle)).getText().toString());
            }
            // The follow button shows only on pages whose texts include that author's name.
            assertEquals(texts(page).contains("Leo Park") ? View.VISIBLE : View.GONE, page.findViewById(R.id.btnFollow).getVisibility());
        }
    }

    @Test
    public void aVideoThatCannotPlayFailsAloneAndThePagerStays() throws Exception {
        tapInList(0, R.id.recyclerView_landscape_home, "Work hard");
        Activity pager = launchNext();
        VideoView video = page(pager, ((ViewPager2) pager.findViewById(R.id.viewPagerStatus)).getCurrentItem()).findViewById(R.id.videoPlayer);
        shadowOf(video).getOnErrorListener().onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        assertEquals(pager.getString(R.string.video_error), ShadowToast.getTextOfLatestToast());
        assertFalse(pager.isFinishing());
    }
}
