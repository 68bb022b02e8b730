/*
 * Opens VideosActivity, the related feed, from the single-status viewer's category button after
 * putting every status into one category. It then checks how each row type binds and what its
 * buttons do. row scrolls the feed's RecyclerView to a position and waits until that row's likes
 * text is filled. Because rows are recycled, the tests look rows up again after scrolling instead
 * of keeping old views. Effects are checked in the server's store rows and in the intents the app
 * starts.
 */
package com.evvetro.status_app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.VideoLucu.StatusVideoLucu.R;
import com.evvetro.status_app.AppTestSupport;
import com.evvetro.status_app.activity.CommentsActivity;
import com.evvetro.status_app.activity.Login;
import com.evvetro.status_app.activity.MainActivity;
import com.evvetro.status_app.service.DownloadIGService;
import com.google.gson.JsonObject;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/** Job 7: the related feed, opened from the category in the single-status viewer. */
@RunWith(RobolectricTestRunner.class)
public class RelatedFeedJobTest extends AppTestSupport {

    /** The feed of status 25's category, opened from the viewer's category button: all statuses are in that category. */
    private VideosActivity openFeed() throws Exception {
        // Every status row gets cat_id "1", so the feed for status 25's category holds every other
        // status.
        for (JsonObject status : server.store.rows("statuses")) {
            status.addProperty("cat_id", "1");
        }
        openSingleStatus("25", "video").findViewById(R.id.layoutCategory).performClick();
        // The category tap starts the feed, and launchNext returns that activity.
        return (VideosActivity) launchNext();
    }

    /** The row at position, scrolled to and bound from its single_status. */
    private static View row(VideosActivity feed, int position) {
        RecyclerView list = feed.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter() != null);
        // Scrolling first lets the RecyclerView create and bind a holder for a position that is
        // not yet on screen.
        list.scrollToPosition(position);
        // A non-empty likes text marks the row as bound from its data, not just laid out.
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null
                && ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.likesText)).length() > 0);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void relatedFeedBindsEachTypeAndItsActionsReachTheServer() throws Exception {
        loggedIn("2");
        Application app = RuntimeEnvironment.getApplication();
        // Granting the storage permission up front lets the comment button's download go on
        // without a prompt.
        grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        VideosActivity feed = openFeed();

        // newest first without the opened status: 24 quote, 23 gif, 22 image, 21 video
        View quote = row(feed, 0);
        assertEquals("Some goodbyes stay forever.", text(quote, R.id.titleText));
        assertEquals("79", text(quote, R.id.likesText));
        // a viewer's view is counted on the server and shown
        waitFor(() -> text(row(feed, 0), R.id.viewsText).equals("952"));
        // The view must be stored as a views row for user 2 and post 24.
        assertNotNull(server.store.find("views", "user_id", "2", "post_id", "24"));
        View gif = row(feed, 1);
        assertEquals("Spring flowers", text(gif, R.id.titleText));
        View image = row(feed, 2);
        assertEquals("Sweet smile", text(image, R.id.titleText));
        assertEquals("Unfollow", text(image, R.id.followButton));
        View video = row(feed, 3);
        assertEquals("Work hard", text(video, R.id.titleText));
        assertEquals("Leo Park", text(video, R.id.userNameText));

        video.findViewById(R.id.likeButton).performClick();
        waitFor(() -> server.store.find("likes", "user_id", "2", "post_id", "21") != null);
        assertEquals("71", text(video, R.id.likesText));

        quote = row(feed, 0);
        quote.findViewById(R.id.favoriteButton).performClick();
        waitFor(() -> server.store.find("favourites", "user_id", "2", "post_id", "24") != null);

        image = row(feed, 2);
        // User 2 already follows the image's uploader, as the "Unfollow" label shows; after the
        // tap the label reads "Follow" and no follows row links user 2 to user 1.
        image.findViewById(R.id.followButton).performClick();
        waitFor(() -> text(row(feed, 2), R.id.followButton).equals("Follow"));
        assertEquals(null, server.store.find("follows", "follower_id", "2", "user_id", "1"));

        // the comment button downloads: the image goes to the download service and is counted
        image.findViewById(R.id.commentButton).performClick();
        waitFor(() -> server.store.find("downloads", "user_id", "2", "post_id", "22") != null);
        // getNextStartedService takes the service intent that the download started off the queue.
        Intent download = Shadows.shadowOf(app).getNextStartedService();
        assertEquals(DownloadIGService.class.getName(), download.getComponent().getClassName());
        // Only the URL's file name is checked, not its host.
        assertTrue(download.getStringExtra("downloadUrl").endsWith("i2.jpg"));

        // the picture opens the comments, the download button the options sheet
        image.findViewById(R.id.statusImage).performClick();
        Intent comments = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(CommentsActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals("22", comments.getStringExtra("postId"));
        quote = row(feed, 0);
        quote.findViewById(R.id.downloadButton).performClick();
        waitFor(() -> feed.getSupportFragmentManager().findFragmentByTag("Bottom Sheet Dialog Fragment") != null);
        Fragment sheet = feed.getSupportFragmentManager().findFragmentByTag("Bottom Sheet Dialog Fragment");
        assertTrue(sheet instanceof StatusOptionsBottomSheet);
        assertEquals("Some goodbyes stay forever.", sheet.getArguments().getString("url"));
        ((StatusOptionsBottomSheet) sheet).dismiss();

        // repost shares the quote's text to Twitter
        ComponentName twitter = new ComponentName("com.twitter.android", "com.twitter.android.Main");
        // Registering an activity with a MAIN/LAUNCHER filter for com.twitter.android makes the
        // package manager report that package as installed before the repost.
        Shadows.shadowOf(app.getPackageManager()).addActivityIfNotPresent(twitter);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        Shadows.shadowOf(app.getPackageManager()).addIntentFilterForActivity(twitter, launcher);
        quote.findViewById(R.id.repostButton).performClick();
        // The started intent carries the real share intent in EXTRA_INTENT, as a chooser intent
        // does.
        Intent share = Shadows.shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.twitter.android", share.getPackage());
        assertEquals("Some goodbyes stay forever.", share.getStringExtra(Intent.EXTRA_TEXT));

        // the last row asks for the next page, which is added below the first
        RecyclerView list = feed.findViewById(R.id.recyclerView);
        // Position 9 is the last row of the first page of ten, and reaching it triggers the next
        // page request.
        list.scrollToPosition(9);
        waitFor(() -> list.getAdapter().getItemCount() > 10);
        waitFor(() -> text(row(feed, 10), R.id.titleText).equals("Ocean waves"));
        // Row 0 is unchanged, so the second page was appended and did not replace the list.
        waitFor(() -> text(row(feed, 0), R.id.titleText).equals("Some goodbyes stay forever."));

        // the uploader's avatar closes the feed and shows the profile in the main screen
        waitFor(() -> text(row(feed, 14), R.id.titleText).equals("Mountain view"));
        View video9 = row(feed, 14);
        video9.findViewById(R.id.userImage).performClick();
        // The avatar tap finishes the feed at once, while the profile shows up in
        // MainActivity.instance only later.
        assertTrue(feed.isFinishing());
        waitFor(() -> texts(MainActivity.instance).contains("Leo Park"));
    }

    @Test
    public void whatsappGetsTheDownloadedFileAndNothingWhenTheAddressIsBad() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName whatsapp = new ComponentName("com.whatsapp", "com.whatsapp.Main");
        Shadows.shadowOf(app.getPackageManager()).addActivityIfNotPresent(whatsapp);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        Shadows.shadowOf(app.getPackageManager()).addIntentFilterForActivity(whatsapp, launcher);
        // Blanking status 22's image and status 17's video URL gives one image and one video with
        // no address, at feed positions 2 and 7.
        server.store.find("statuses", "post_id", "22").addProperty("status_image", "");
        server.store.find("statuses", "post_id", "17").addProperty("video_url", "");
        VideosActivity feed = openFeed();

        // an image and a video with no address share nothing
        for (int position : new int[]{2, 7}) {
            row(feed, position).findViewById(R.id.menuButton).performClick();
            // The menu button first shows a dialog; the check waits for it to close before
            // asserting that no activity was started.
            waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
            assertNull(Shadows.shadowOf(app).getNextStartedActivity());
        }

        // video 21 goes to WhatsApp as its downloaded file
        row(feed, 3).findViewById(R.id.menuButton).performClick();
        waitFor(() -> Shadows.shadowOf(app).peekNextStartedActivity() != null);
        Uri video = Shadows.shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_STREAM);
        // A file URI that points to a non-empty file shows that the video was downloaded before it
        // was shared.
        assertEquals("file", video.getScheme());
        assertTrue(new File(video.getPath()).length() > 0);
    }

    @Test
    public void aGuestsFavouriteGoesToLogin() throws Exception {
        VideosActivity feed = openFeed();
        row(feed, 0).findViewById(R.id.favoriteButton).performClick();
        assertEquals(Login.class.getName(), Shadows.shadowOf(feed).getNextStartedActivity().getComponent().getClassName());
        // The guest's tap opens Login, and the favourites table is expected to still hold 4 rows,
        // so no favourite was stored.
        assertEquals(4, server.store.rows("favourites").size());
    }
}
