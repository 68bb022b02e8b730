package com.evvetro.status_app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.VideoLucu.StatusVideoLucu.R;
import com.evvetro.status_app.AppTestSupport;
import com.evvetro.status_app.util.AdState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Job 16: the ad flows run through the stand-ins, which never fill, and every action goes on. */
@RunWith(RobolectricTestRunner.class)
public class AdsJobTest extends AppTestSupport {

    private Activity main;

    /** The ad counters live as long as the process, as in a freshly started app. */
    @Before
    public void freshCounters() {
        // JUnit runs this after the superclass's @Before, so it comes after freshProcess.
        AdState.adCounter = AdState.interstitialAdCount = AdState.rewardAdCount = AdState.swipeCount = 0;
    }

    private void home(String user) throws Exception {
        returningUser();
        loggedIn(user);
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        // The first launchNext() opens the screen WelcomeActivity started. The second opens the
        // main screen.
        launchNext();
        main = launchNext();
        // Waits for this title, which shows that the home feed has loaded.
        waitFor(() -> texts(main).contains("Quiet night"));
    }

    /** Taps the status with this title in the home grid. */
    private void tap(String title) {
        RecyclerView grid = main.findViewById(R.id.recyclerView_landscape_home);
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            // Rows that are not laid out have no view holder, so the title must be on a row
            // already on screen.
            View row = grid.findViewHolderForAdapterPosition(i).itemView;
            if (texts(row).contains(title)) {
                row.performClick();
                // The condition already holds, so this only idles the main looper once.
                waitFor(() -> true);
                return;
            }
        }
        throw new AssertionError(title);
    }

    private static View page(Activity pager) {
        RecyclerView pages = (RecyclerView) ((ViewPager2) pager.findViewById(R.id.viewPagerStatus)).getChildAt(0);
        int current = ((ViewPager2) pager.findViewById(R.id.viewPagerStatus)).getCurrentItem();
        waitFor(() -> pages.findViewHolderForAdapterPosition(current) != null);
        return pages.findViewHolderForAdapterPosition(current).itemView;
    }

    private static boolean dialogShown() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing();
    }

    private static int adFailures() {
        // Ads never fill here, so each entry under this tag counts one interstitial attempt.
        return ShadowLog.getLogsForTag("INTERSTITIAL").size();
    }

    private boolean liked(String user, String postId) {
        // Reads the server's likes table, not the app's UI.
        return !server.store.rows("likes", l -> l.get("user_id").getAsString().equals(user)
                && l.get("post_id").getAsString().equals(postId)).isEmpty();
    }

    @Test
    public void bannersShowAndEveryNthTapOrSwipeTriesAnInterstitialAndGoesOn() throws Exception {
        // Settings go in before home(), because the app reads them at start. Values are sent as
        // strings.
        server.store.settings().addProperty("ad_limit", "2");
        server.store.settings().addProperty("ad_interval", "1");
        home("2");
        ViewGroup banner = main.findViewById(R.id.wadahIklanMainActivity);
        assertTrue(banner.isShown() && banner.getChildCount() == 1);

        tap("Quiet night");
        // The first tap opens the pager with no ad attempt.
        assertEquals(OpenStatusActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, adFailures());
        // The second tap is the ad_limit-th: the interstitial does not fill and the pager opens.
        tap("Quiet night");
        assertEquals(1, adFailures());
        Activity pager = launchNext();
        assertTrue(texts(page(pager)).contains("Quiet night"));
        // The pager's banner container holds exactly one view.
        assertEquals(1, ((ViewGroup) pager.findViewById(R.id.wadahIklanOpenStatus)).getChildCount());

        // Every swipe is the ad_interval-th: an ad is tried, and the pager stays on the new page
        // with no loading dialog left.
        int before = adFailures();
        ViewPager2 pages = pager.findViewById(R.id.viewPagerStatus);
        // Moving to the next item stands in for a swipe.
        pages.setCurrentItem(pages.getCurrentItem() + 1);
        waitFor(() -> adFailures() > before);
        assertTrue(!texts(page(pager)).contains("Quiet night"));
        assertTrue(!dialogShown());
    }

    @Test
    public void likeInThePagerOffersAnAdAndLikesEitherWay() throws Exception {
        server.store.settings().addProperty("ad_interval", "1");
        server.store.settings().addProperty("video_like_ad", "true");
        home("2");
        tap("Quiet night");
        View status = page(launchNext());
        View like = status.findViewById(R.id.ivLike);

        // With an interval of 1 every like offers the choice. "Yes" tries a rewarded ad, which
        // does not fill, and the like goes on.
        like.performClick();
        assertTrue(dialogTexts().contains("Watch a short ad?"));
        ShadowDialog.getLatestDialog().findViewById(R.id.button_yes_viewAd).performClick();
        // Post 25 is the "Quiet night" status tapped above.
        waitFor(() -> liked("2", "25"));
        assertTrue(!dialogShown());
        // "No" tries an interstitial instead, and the unlike goes on as well.
        like.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_no_viewAd).performClick();
        waitFor(() -> !liked("2", "25"));
        assertTrue(!dialogShown());
        // Share always passes the gate: after the ad that does not fill, the share sheet opens.
        status.findViewById(R.id.btnShare).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_yes_viewAd).performClick();
        waitFor(() -> dialogShown() && ShadowDialog.getLatestDialog().findViewById(R.id.btnWhatsApp) != null);
    }

    @Test
    public void noOnThePagersAdDialogLikesWhenNoInterstitialIsSet() throws Exception {
        server.store.settings().addProperty("ad_interval", "1");
        server.store.settings().addProperty("video_like_ad", "true");
        // With the interstitial off, "No" skips the ad and the like goes straight through.
        server.store.settings().addProperty("interstitial_ad", "false");
        home("2");
        tap("Quiet night");
        page(launchNext()).findViewById(R.id.ivLike).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_no_viewAd).performClick();
        waitFor(() -> liked("2", "25"));
    }

    /** A vertical fling up over the viewer's status, to the next one, and its animation. */
    private static void swipeUp(ViewStatusActivity viewer) {
        View status = viewer.findViewById(R.id.statusLayout);
        long t = SystemClock.uptimeMillis();
        // Down at y 700, four moves of 100 px up to y 300, then up. That is a 400 px upward fling
        // over about 40 ms.
        status.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 700, 0));
        for (int step = 1; step <= 4; step++) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            t = SystemClock.uptimeMillis();
            status.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 300, 700 - 100 * step, 0));
        }
        t = SystemClock.uptimeMillis();
        status.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 300, 300, 0));
        // Two seconds lets the page animation finish.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    }

    /** The title or quote on the viewer's screen. */
    private static String shown(ViewStatusActivity viewer) {
        TextView quote = viewer.findViewById(R.id.textViewQuote);
        return quote.isShown() ? quote.getText().toString()
                : ((TextView) viewer.findViewById(R.id.textViewTitle)).getText().toString();
    }

    @Test
    public void viewerOffersAnAdBeforeLikeAndTriesOneEveryIntervalSwipes() throws Exception {
        // With ad_interval 2, the first swipe tries no ad and the second tries one.
        server.store.settings().addProperty("ad_limit", "1");
        server.store.settings().addProperty("ad_interval", "2");
        server.store.settings().addProperty("video_like_ad", "true");
        loggedIn("1");
        // Status 21, a video, opened as a notification would open it.
        ViewStatusActivity viewer = openSingleStatus("21", "video");

        viewer.findViewById(R.id.imageViewLike).performClick();
        assertTrue(dialogTexts().contains("Watch a short ad?"));
        ShadowDialog.getLatestDialog().findViewById(R.id.button_yes_viewAd).performClick();
        waitFor(() -> liked("1", "21"));
        assertTrue(!dialogShown());
        viewer.findViewById(R.id.imageViewLike).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_no_viewAd).performClick();
        waitFor(() -> !liked("1", "21"));
        assertTrue(!dialogShown());

        // The second swipe is the ad_interval-th: an ad is tried, and the viewer moves on. (A
        // swipe at the end of the loaded list loads the next page first.)
        int before = adFailures();
        swipeUp(viewer);
        // The first swipe loads more statuses. The second swipe must wait until loading has
        // finished.
        waitFor(() -> viewer.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        swipeUp(viewer);
        // Exactly one new failed attempt, and the viewer has moved off the status it showed.
        waitFor(() -> adFailures() == before + 1 && !shown(viewer).equals("Work hard"));
        assertTrue(!dialogShown());
    }
}
