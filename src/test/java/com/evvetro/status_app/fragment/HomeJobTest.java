/*
 * Starts the app as a returning user and exercises the home tab of MainActivity. It covers the
 * slider, the category strip and the status grid, paging of the grid on scroll, and the taps that
 * open other screens or fragments. It also checks that the slider stops once the tab is left and
 * that search fails without a network. Each test must call openHome first, because it sets the
 * main field every helper reads; menu and search go through MainActivity's static toolbar.
 */
package com.evvetro.status_app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.MenuItem;

import androidx.appcompat.widget.SearchView;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.VideoLucu.StatusVideoLucu.R;
import com.evvetro.status_app.AppTestSupport;
import com.evvetro.status_app.activity.MainActivity;
import com.evvetro.status_app.activity.OpenStatusActivity;
import com.evvetro.status_app.activity.Spinner;
import com.evvetro.status_app.activity.WelcomeActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import app.feed.item.StatusItem;

/** Job 4: the home tab, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobTest extends AppTestSupport {

    /**
     * Set only by openHome and null until then, so every helper below needs that call to have run.
     */
    private MainActivity main;

    /** A returning user's start, up to the home tab with its first page of statuses. */
    private void openHome() throws Exception {
        returningUser();
        // The welcome screen is built first; the two launchNext calls then open the activity it
        // starts and the one after that, and the second must be MainActivity.
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        launchNext();
        main = (MainActivity) launchNext();
        // The grid counts as ready once it has an adapter, so tests can read item counts right
        // after openHome.
        waitFor(() -> grid() != null && grid().getAdapter() != null);
    }

    private RecyclerView grid() {
        return main.findViewById(R.id.recyclerView_landscape_home);
    }

    private RecyclerView categories() {
        return main.findViewById(R.id.recyclerView_home_main_fragment);
    }

    private Fragment shown() {
        return main.getSupportFragmentManager().findFragmentById(R.id.frameLayout_main);
    }

    private MenuItem menu(int id) {
        // The menu may be filled after the activity is up, so each lookup waits for the item
        // instead of reading it at once.
        waitFor(() -> MainActivity.toolbar.getMenu().findItem(id) != null);
        return MainActivity.toolbar.getMenu().findItem(id);
    }

    private void search(String query) {
        // The item is expanded first so its SearchView is shown; passing true to setQuery then
        // submits the query.
        menu(R.id.ic_search_lg).expandActionView();
        ((SearchView) menu(R.id.ic_search_lg).getActionView()).setQuery(query, true);
    }

    /** Scrolls the feed to its end and lets the delayed page request go out. */
    private void scrollToEnd() {
        NestedScrollView scroll = main.findViewById(R.id.nestedScrollView_home);
        // Scrolling by the content child's full height brings the end of the feed into view.
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        // Idling the main looper for one second runs the callbacks posted with a delay up to then,
        // which is when the page request goes out.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
    }

    @Test
    public void homeShowsSliderCategoriesAndTheFeedPagedOnScroll() throws Exception {
        openHome();
        assertTrue(texts(main).containsAll(List.of("Love is in the air", "Festival wishes", "Love", "Funny")));
        // Seven category entries are shown; the last one, at position 6, is the "All" entry tapped
        // in the next test.
        assertEquals(7, categories().getAdapter().getItemCount());
        assertEquals(10, grid().getAdapter().getItemCount());

        // 24 active statuses: pages of 10, 10 and 4, then an empty page ends the paging.
        for (int count : new int[]{20, 24, 24}) {
            scrollToEnd();
            // Both the adapter count and the bound child count are awaited; the third pass still
            // expects 24, which shows that the empty page adds no rows.
            waitFor(() -> grid().getAdapter().getItemCount() == count && grid().getChildCount() == count);
        }
    }

    @Test
    public void statusCategoriesSearchAndMenuOpenTheirScreens() throws Exception {
        openHome();
        // The intent is checked against itself: the serialized list's entry at the sent position
        // must carry the id sent as passId.
        grid().findViewHolderForAdapterPosition(3).itemView.performClick();
        waitFor(() -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        @SuppressWarnings("unchecked")
        StatusItem tapped = ((List<StatusItem>) intent.getSerializableExtra("subCategoryLists")).get(3);
        assertEquals(3, intent.getIntExtra("position", -1));
        assertEquals(tapped.getId(), intent.getStringExtra("passId"));
        Activity pager = launchNext();
        assertTrue(pager instanceof OpenStatusActivity);
        waitFor(() -> texts(pager).contains(tapped.getStatusTitle()));

        // Category 0 filters the grid: a status in it appears and a status from another category
        // goes away.
        categories().findViewHolderForAdapterPosition(0).itemView.performClick();
        waitFor(() -> texts(main).contains("Sunset love") && !texts(main).contains("Funny cat"));

        // Called only for its wait, so the menu is built before performIdentifierAction runs.
        menu(R.id.lucky);
        MainActivity.toolbar.getMenu().performIdentifierAction(R.id.lucky, 0);
        assertEquals(Spinner.class.getName(), Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity().getComponent().getClassName());
        MainActivity.toolbar.getMenu().performIdentifierAction(R.id.action_settings, 0);
        waitFor(() -> shown() instanceof SettingsFragment);
        // Back leaves settings before the search starts, so the search opens from the home
        // content.
        main.onBackPressed();

        search("dog");
        waitFor(() -> shown() instanceof SearchFragment && texts(main).contains("Silly dog"));

        main.findViewById(R.id.home).performClick();
        waitFor(() -> shown() instanceof HomeMainFragment && categories().getAdapter() != null);
        // Position 6 may be off screen, and findViewHolderForAdapterPosition gives null for rows
        // that are not laid out, so the strip is scrolled first.
        categories().scrollToPosition(6);
        waitFor(() -> texts(main).contains("All"));
        categories().findViewHolderForAdapterPosition(6).itemView.performClick();
        waitFor(() -> shown() instanceof AllCategoryFragment);
    }

    @Test
    public void leavingHomeStopsTheSlidesAndALateSliderFailureIsDropped() throws Exception {
        openHome();
        ViewPager slider = main.findViewById(R.id.slider_home);
        // A page past 0 shows that the slider's automatic paging has started before home is left.
        waitFor(() -> slider.getCurrentItem() > 0);
        main.findViewById(R.id.favorites).performClick();
        waitFor(() -> shown() instanceof FavouriteFragment);
        int page = slider.getCurrentItem();
        // Sleeping 3.5 s and then idling the looper gives any pending slide change time to run;
        // the page must stay the same after home is left.
        Thread.sleep(3500);
        ShadowLooper.idleMainLooper();
        assertEquals(page, slider.getCurrentItem());

        // home again, left before its slider request fails
        leaveBeforeItFails(main, R.id.home, R.id.favorites);
        // After home is left during its slider request, the favourites fragment must still be the
        // one shown.
        assertTrue(shown() instanceof FavouriteFragment);
    }

    @Test
    public void searchWithoutNetworkShowsTheInternetMessage() throws Exception {
        openHome();
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the connectivity check report the device as offline.
        Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        search("dog");
        waitFor(() -> dialogTexts().contains("Please check your internet connection"));
        // The search fragment never replaces home when the request cannot go out.
        assertTrue(shown() instanceof HomeMainFragment);
    }
}
