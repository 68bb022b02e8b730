/*
 * Keeps a local SQLite table of downloaded statuses. insert stores a StatusItem as Gson JSON,
 * getDownloads parses each row back, and deleteDownload removes a row by its two-part key. All
 * three go through database(), which opens the writable connection on first use or after it was
 * closed, so open need not be called first.
 */
package app.status.common.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import app.feed.item.StatusItem;

/** The statuses the user downloaded, one row per (post_id, status_type), the item kept as its API JSON. */
public class DownloadDatabase extends SQLiteOpenHelper {

    private static final String TABLE = "downloads";

    private final Gson gson = new Gson();
    private SQLiteDatabase db;

    public DownloadDatabase(Context context) {
        super(context, "downloads.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The composite primary key allows one row per post_id and status_type pair; inserting the
        // same pair again conflicts, and that conflict triggers the REPLACE in insert.
        db.execSQL("CREATE TABLE " + TABLE + " (post_id TEXT NOT NULL, status_type TEXT NOT NULL,"
                + " item TEXT NOT NULL, PRIMARY KEY (post_id, status_type))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void open(Context context) {
        db = getWritableDatabase();
    }

    private SQLiteDatabase database() {
        if (db == null || !db.isOpen()) {
            db = getWritableDatabase();
        }
        return db;
    }

    /** Records a download; a status downloaded again replaces its row and moves to the top. */
    public void insert(StatusItem item) {
        ContentValues values = new ContentValues();
        values.put("post_id", item.getId());
        values.put("status_type", item.getStatusType());
        values.put("item", gson.toJson(item));
        // CONFLICT_REPLACE deletes the old row and inserts a new one with a fresh rowid. For
        // example, with A=1 and B=2, downloading A again gives A=3, so A sorts first under rowid
        // DESC.
        database().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** All downloads, newest first. */
    public List<StatusItem> getDownloads() {
        List<StatusItem> items = new ArrayList<>();
        try (Cursor cursor = database().query(TABLE, new String[]{"item"}, null, null, null, null,
                "rowid DESC")) {
            while (cursor.moveToNext()) {
                items.add(gson.fromJson(cursor.getString(0), StatusItem.class));
            }
        }
        return items;
    }

    public void deleteDownload(String id, String type) {
        // Both key parts must match; an unknown pair deletes nothing and raises no error.
        database().delete(TABLE, "post_id = ? AND status_type = ?", new String[]{id, type});
    }
}
