/*
 * Robolectric tests of the favourites tab: paging its grid by scroll, keeping it in step with
 * likes and favourite toggles made in other screens, retrying a page after an offline try, and the
 * guest prompt. Each test seeds favourite rows into the fake server's store, sets the login state,
 * then calls openFavourites, which walks from the welcome screen to the main one and opens the
 * tab. openFavourites also sets the main field that the test bodies and their lambdas read, so it
 * must run before anything touches main. row scrolls a position into view before reading it,
 * because RecyclerView only keeps holders for laid-out positions.
 */
package com.evvetro.status_app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.VideoLucu.StatusVideoLucu.R;
import com.evvetro.status_app.AppTestSupport;
import com.evvetro.status_app.fragment.VideosActivity;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Job 8: the favourites tab. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesJobTest extends AppTestSupport {

    /**
     * Set by openFavourites and read afterwards by the tests, including inside waitFor lambdas.
     */
    private MainActivity main;

    /**
     * returningUser runs before the welcome screen is built so the launch follows the
     * returning-user path. The first launchNext starts the screen after the welcome and the second
     * the main screen. The test waits for the home list before clicking the tab so the click lands
     * on a built main screen, then waits until the favourites grid exists.
     */
    private RecyclerView openFavourites() throws Exception {
        returningUser();
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        launchNext();
        main = (MainActivity) launchNext();
        waitFor(() -> main.findViewById(R.id.recyclerView_landscape_home) != null);
        main.findViewById(R.id.favorites).performClick();
        waitFor(() -> main.findViewById(R.id.recyclerView_fav) != null);
        return main.findViewById(R.id.recyclerView_fav);
    }

    /** The grid row at position, scrolled to. */
    private static View row(RecyclerView grid, int position) {
        // Scrolling first is needed because an off-screen position has no holder: reading position
        // 12 of the 13-item grid without it would give null.
        grid.scrollToPosition(position);
        waitFor(() -> grid.findViewHolderForAdapterPosition(position) != null);
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Seed plus loop give 13 favourites, so the first page holds 10 and the rest come only after a
     * scroll to the end. Grid position 1 is status 8 before the reload, and position 1 is status
     * 11 after it, once status 14 leads.
     */
    @Test
    public void favouritesPageAndFollowChangesMadeElsewhere() throws Exception {
        // user 1's favourites: 11, 8 and 2 from the seed, then ten older ones
        for (String id : new String[]{"1", "3", "4", "5", "6", "7", "9", "10", "12", "15"}) {
            JsonObject favourite = new JsonObject();
            favourite.addProperty("user_id", "1");
            favourite.addProperty("post_id", id);
            favourite.addProperty("time", "2024-04-01 11:00:00");
            server.store.add("favourites", null, favourite);
        }
        loggedIn("1");
        RecyclerView grid = openFavourites();
        // 10 is the page size: 13 favourites exist, but only one page arrives before any scroll.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 10);
        assertTrue(texts(main).contains("Laugh out loud"));

        // the first page fills more than the screen, so the next one waits for a scroll to the end
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // Two idle seconds with no scroll must not load more, so the count stays at 10.
        assertEquals(10, grid.getAdapter().getItemCount());
        grid.smoothScrollToPosition(9);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // 13 is the first page's 10 plus the 3 left over.
        waitFor(() -> grid.getAdapter().getItemCount() == 13);
        assertEquals("Sunset love", ((TextView) row(grid, 12).findViewById(R.id.textView_title)).getText().toString());

        // the related feed of status 20's category, from the viewer: 14, 8 and 2; liking and unfavouriting 8 shows in the grid
        openSingleStatus("20", "quote").findViewById(R.id.layoutCategory).performClick();
        // The category click starts the related feed, and launchNext makes it the live activity
        // while the main screen and its grid stay behind it.
        VideosActivity feed = (VideosActivity) launchNext();
        RecyclerView list = feed.findViewById(R.id.recyclerView);
        // Feed position 1 is status 8; waiting for its likes text means the row is bound with
        // server data before its buttons are tapped.
        waitFor(() -> list.findViewHolderForAdapterPosition(1) != null
                && ((TextView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.likesText)).length() > 0);
        View quote = list.findViewHolderForAdapterPosition(1).itemView;
        quote.findViewById(R.id.likeButton).performClick();
        // The grid behind the feed must take the like, showing 32 for status 8.
        waitFor(() -> ((TextView) row(grid, 1).findViewById(R.id.textView_likes)).getText().toString().equals("32"));
        quote.findViewById(R.id.favoriteButton).performClick();
        // Unfavouriting only hides the heart in the existing grid row; the row itself goes only
        // when the tab reloads below.
        waitFor(() -> row(grid, 1).findViewById(R.id.imageView_favourite).getVisibility() == View.GONE);

        // status 14 marked favourite there leads the tab once it reloads, and 8 is gone
        list.scrollToPosition(0);
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null
                && ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.likesText)).length() > 0);
        // Feed position 0 is status 14, marked favourite here.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.favoriteButton).performClick();
        // Waiting on the store makes sure the request reached the server before the feed is closed
        // and the tab reloads.
        waitFor(() -> server.store.find("favourites", "user_id", "1", "post_id", "14") != null);
        feed.finish();
        main.findViewById(R.id.favorites).performClick();
        // Clicking the tab again puts in a new grid, so the test waits for a different instance
        // and stops using the old one.
        waitFor(() -> main.findViewById(R.id.recyclerView_fav) != grid);
        RecyclerView reloaded = main.findViewById(R.id.recyclerView_fav);
        waitFor(() -> reloaded.getAdapter() != null && reloaded.getChildCount() > 0);
        assertEquals("Ocean waves", ((TextView) row(reloaded, 0).findViewById(R.id.textView_title)).getText().toString());
        assertFalse(texts(main).contains("Every morning is a new beginning."));

        // unfavouriting and liking 11 in the single-status viewer (a notification's launch) shows in the grid too
        ViewStatusActivity viewer = openSingleStatus("11", "gif");
        viewer.findViewById(R.id.imageViewFavourite).performClick();
        waitFor(() -> row(reloaded, 1).findViewById(R.id.imageView_favourite).getVisibility() == View.GONE);
        viewer.findViewById(R.id.imageViewLike).performClick();
        // The expected number comes from total, the server's base count plus like rows, so the
        // grid must show exactly what the server now reports.
        waitFor(() -> server.store.find("likes", "user_id", "1", "post_id", "11") != null && ((TextView) row(reloaded, 1)
                .findViewById(R.id.textView_likes)).getText().toString().equals(String.valueOf(OpenStatusJobTest.total(server.store, "11", "likes"))));
    }

    /** A finger drag up the grid: at its end the scroll state changes with no scrolling. */
    private static void drag(RecyclerView grid) {
        // All three events share t as their down time, as one gesture needs: down at the centre, a
        // move 200 pixels up 50 ms later, and the up at the moved point.
        long t = SystemClock.uptimeMillis();
        int x = grid.getWidth() / 2, y = grid.getHeight() / 2;
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y - 200, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y - 200, 0));
    }

    /**
     * The end-of-list scroll while offline must show only the message and ask for nothing; the
     * later drag must bring page 2 exactly once, giving 20 items.
     */
    @Test
    public void eachPageIsAskedOnceAndAgainAfterAnOfflineTry() throws Exception {
        // 24 favourites: pages of 10, 10 and 4
        for (JsonObject status : server.store.rows("statuses")) {
            // Every status except these four gets a favourite row for user 1.
            if (!List.of("2", "8", "11", "13").contains(status.get("post_id").getAsString())) {
                JsonObject favourite = new JsonObject();
                favourite.addProperty("user_id", "1");
                favourite.addProperty("post_id", status.get("post_id").getAsString());
                favourite.addProperty("time", "2024-04-01 11:00:00");
                server.store.add("favourites", null, favourite);
            }
        }
        loggedIn("1");
        RecyclerView grid = openFavourites();
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 10);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

        // offline at the end: only the message
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the connection can be restored after the offline step.
        NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network is what the app sees as no connection.
        Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        // A large distance reaches the end of the first page in one call.
        grid.smoothScrollBy(0, 100_000);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        waitFor(() -> dialogTexts().contains("Please check your internet connection"));
        ShadowDialog.getLatestDialog().dismiss();

        // online again, one drag at the end brings page 2, once
        Shadows.shadowOf(cm).setActiveNetworkInfo(online);
        // The grid already sits at its end, so the drag changes the scroll state without moving,
        // which is what must trigger the page-2 request.
        drag(grid);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        waitFor(() -> grid.getAdapter().getItemCount() >= 20);
        // Idling again before asserting exactly 20 shows no second request followed; another would
        // push the count past 20.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(20, grid.getAdapter().getItemCount());

        // favourites again, left before their request fails
        leaveBeforeItFails(main, R.id.favorites, R.id.home);
    }

    /**
     * No loggedIn call here, so the tab shows the guest prompt, and its button must start Login.
     */
    @Test
    public void aGuestIsOfferedLogin() throws Exception {
        openFavourites();
        waitFor(() -> texts(main).contains("You have not logged in"));
        main.findViewById(R.id.button_not_login).performClick();
        assertEquals(Login.class.getName(), Shadows.shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
