/*
 * Drives the app as user 3 from the welcome screen to the status pager, taps download on statuses
 * of each type, then runs by hand the service the app started, since Robolectric only records a
 * started service. Files go to a per-test temporary folder; the tests check them on disk, in the
 * local download database and in the server's downloads table, then check that the downloads tab
 * lists them, drops a deleted one and searches.
 */
package com.evvetro.status_app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.view.MenuItem;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.VideoLucu.StatusVideoLucu.R;
import com.evvetro.status_app.AppTestSupport;
import com.evvetro.status_app.fragment.SearchFragment;
import com.evvetro.status_app.service.DownloadIGService;
import com.evvetro.status_app.service.DownloadVideoService;
import com.evvetro.status_app.util.AdManager;
import com.evvetro.status_app.util.AdState;
import com.evvetro.status_app.util.DownloadPaths;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import app.feed.item.StatusItem;
import app.status.common.database.DownloadDatabase;

/** Job 9: downloads from the status pager; job 10: the downloads tab. */
@RunWith(RobolectricTestRunner.class)
public class DownloadJobTest extends AppTestSupport {

    /**
     * A new folder for each test, so a file saved by one test cannot make another test's
     * already-downloaded check fire.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by openPager; downloadsTab and the search step read it, so they need openPager to have
     * run first.
     */
    private MainActivity main;

    @Before
    public void downloadFolders() {
        // Both classes are set because DownloadPaths copied AdState's strings once, when it was
        // loaded, and would keep the old folder after AdState changes.
        AdState.downloadVideoPath = DownloadPaths.videoPath = folder.getRoot() + "/Video/";
        AdState.downloadImagePath = DownloadPaths.imagePath = folder.getRoot() + "/Image/";
        AdManager.downloadAllowed = true;
        grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Home for user 3, up to the status pager opened at the grid's first status. */
    private Activity openPager() throws Exception {
        returningUser();
        loggedIn("3");
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        launchNext();
        // Welcome starts one screen and that one starts MainActivity, hence two launchNext calls.
        main = (MainActivity) launchNext();
        waitFor(() -> main.findViewById(R.id.recyclerView_landscape_home) != null);
        RecyclerView grid = main.findViewById(R.id.recyclerView_landscape_home);
        // The feed arrives on other threads, so the grid can exist before its adapter or first row
        // is bound; tapping earlier would hit a null holder.
        waitFor(() -> grid.getAdapter() != null && grid.findViewHolderForAdapterPosition(0) != null);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        waitFor(() -> Shadows.shadowOf(app).peekNextStartedActivity() != null);
        return launchNext();
    }

    /** Swipes the pager to its first status of the type that is not user 3's and taps download. */
    @SuppressWarnings("unchecked")
    private StatusItem tapDownload(Activity pager, String type) {
        List<StatusItem> list = (List<StatusItem>) pager.getIntent().getSerializableExtra("subCategoryLists");
        int position = 0;
        // Skips other types and statuses user 3 posted; if none match, position runs past the end
        // and get throws IndexOutOfBoundsException.
        while (!list.get(position).getStatusType().equals(type) || list.get(position).getUserId().equals("3")) {
            position++;
        }
        // An effectively final copy for the lambda below, since position changes in the loop.
        int shown = position;
        ViewPager2 statuses = pager.findViewById(R.id.viewPagerStatus);
        // false jumps without smooth scrolling, so the target page can bind with no animation to
        // run.
        statuses.setCurrentItem(shown, false);
        // ViewPager2 holds its pages in a RecyclerView as its first child; a page's holder stays
        // null until it is laid out.
        RecyclerView pages = (RecyclerView) statuses.getChildAt(0);
        waitFor(() -> pages.findViewHolderForAdapterPosition(shown) != null);
        pages.findViewHolderForAdapterPosition(shown).itemView.findViewById(R.id.ivDownloads).performClick();
        return list.get(shown);
    }

    /** Downloads the status as tapDownload picks it, running the service the app starts. */
    private StatusItem download(Activity pager, String type, Class<? extends Service> service) {
        StatusItem item = tapDownload(pager, type);
        // The tap starts a service instead of writing the file; the test waits for that start,
        // checks the service class, then creates it and delivers one start command with start id
        // 1.
        waitFor(() -> Shadows.shadowOf(app).peekNextStartedService() != null);
        Intent intent = Shadows.shadowOf(app).getNextStartedService();
        assertEquals(service.getName(), intent.getComponent().getClassName());
        Robolectric.buildService(service, intent).create().startCommand(0, 1);
        return item;
    }

    private List<String> recorded() {
        List<String> ids = new ArrayList<>();
        DownloadDatabase database = new DownloadDatabase(app);
        for (StatusItem item : database.getDownloads()) {
            ids.add(item.getId());
        }
        database.close();
        return ids;
    }

    @Test
    public void videoImageAndGifAreSavedRecordedAndCounted() throws Exception {
        Activity pager = openPager();
        StatusItem video = download(pager, "video", DownloadVideoService.class);
        StatusItem gif = download(pager, "gif", DownloadIGService.class);
        StatusItem image = download(pager, "image", DownloadIGService.class);
        // A video lands as its id plus .mp4 in the video folder; gif and image both go to the
        // image folder, as .gif and .jpg.
        for (File file : new File[]{new File(DownloadPaths.videoPath, video.getId() + ".mp4"),
                new File(DownloadPaths.imagePath, gif.getId() + ".gif"), new File(DownloadPaths.imagePath, image.getId() + ".jpg")}) {
            // Length rather than existence, so a file created but not yet written does not count.
            waitFor(() -> file.length() > 0);
        }
        // Newest first: downloaded as video, gif, image, listed as image, gif, video.
        assertEquals(List.of(image.getId(), gif.getId(), video.getId()), recorded());
        for (StatusItem item : new StatusItem[]{video, gif, image}) {
            // Each download must also reach the backend as a row for user 3 and that post.
            waitFor(() -> server.store.find("downloads", "user_id", "3", "post_id", item.getId()) != null);
        }

        // a video already on disk is not fetched again
        tapDownload(pager, "video");
        // This tap shows the message instead of starting a service, so no new service start is
        // queued.
        waitFor(() -> dialogTexts().contains("You have already downloaded this status"));
        assertNull(Shadows.shadowOf(app).peekNextStartedService());
    }

    /**
     * shownBefore is the list from an earlier visit, or null on the first; waiting for a different
     * view makes sure the tab was rebuilt and the old list is not read.
     */
    private RecyclerView downloadsTab(RecyclerView shownBefore) {
        main.findViewById(R.id.downloads).performClick();
        waitFor(() -> main.findViewById(R.id.recyclerView_sub_category) != null
                && main.findViewById(R.id.recyclerView_sub_category) != shownBefore);
        RecyclerView list = main.findViewById(R.id.recyclerView_sub_category);
        // Waits until every adapter item has a child view, so texts sees all rows.
        waitFor(() -> list.getAdapter() != null && list.getChildCount() == list.getAdapter().getItemCount());
        return list;
    }

    @Test
    public void downloadsTabListsWhatIsOnDiskAndSearches() throws Exception {
        Activity pager = openPager();
        StatusItem video = download(pager, "video", DownloadVideoService.class);
        StatusItem image = download(pager, "image", DownloadIGService.class);
        File picture = new File(DownloadPaths.imagePath, image.getId() + ".jpg");
        waitFor(() -> picture.exists() && new File(DownloadPaths.videoPath, video.getId() + ".mp4").exists());
        pager.finish();

        RecyclerView list = downloadsTab(null);
        assertEquals(2, list.getAdapter().getItemCount());
        assertTrue(texts(main).containsAll(List.of(video.getStatusTitle(), image.getStatusTitle())));

        // a deleted file drops its row from the tab and from the database
        assertTrue(picture.delete());
        list = downloadsTab(list);
        assertEquals(1, list.getAdapter().getItemCount());
        // recorded reads the database again, so this shows the record was removed, not only hidden
        // from the list.
        assertEquals(List.of(video.getId()), recorded());

        // toolbar is a static field of MainActivity, so it is read from the class.
        MenuItem search = MainActivity.toolbar.getMenu().findItem(R.id.ic_searchView);
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("love", true);
        // The query is submitted; passing needs a SearchFragment in the main frame that shows
        // "Sunset love" for "love".
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.frameLayout_main) instanceof SearchFragment
                && texts(main).contains("Sunset love"));
    }
}
