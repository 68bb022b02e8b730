/*
 * Checks, on Robolectric's application context, that the download database keys its rows by post
 * id and status type together: one id under two types makes two rows, and deleting by id and type
 * removes only that pair.
 */
package app.status.common.database;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.feed.item.StatusItem;

@RunWith(RobolectricTestRunner.class)
public class DownloadDatabaseTest {

    /**
     * Builds an item through Gson from JSON holding only post_id and status_type, the two fields
     * the database keys on.
     */
    private static StatusItem status(String id, String type) {
        return new Gson().fromJson("{\"post_id\":\"" + id + "\",\"status_type\":\"" + type + "\"}", StatusItem.class);
    }

    @Test
    public void insertedStatusesAreListedAndDeletedByIdAndType() {
        DownloadDatabase database = new DownloadDatabase(RuntimeEnvironment.getApplication());
        database.open(RuntimeEnvironment.getApplication());
        database.insert(status("1", "video"));
        database.insert(status("1", "image"));
        database.insert(status("2", "video"));
        assertEquals(3, database.getDownloads().size());

        database.deleteDownload("1", "video");
        List<StatusItem> left = database.getDownloads();
        assertEquals(2, left.size());
        // The rows come back newest first: (1, image) was inserted before (2, video), yet (2,
        // video) is listed at index 0.
        assertEquals("2", left.get(0).getId());
        assertEquals("image", left.get(1).getType());
        database.close();
    }
}
