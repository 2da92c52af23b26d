/*
 * Stores a download's URL, file name, save path and size in the download_song table. getSongByURL
 * rebuilds the DownloadData that save wrote, matching on the URL alone.
 */
package com.ralreno.oncon.data.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galdetec.download.services.DownloadData;

/** The downloads the app was asked for, so that one can be taken up again by its address. */
public class DownloadSongsHelper {
    public final SQLiteDatabase db;

    public DownloadSongsHelper(String username) {
        db = AppDatabase.of(username);
    }

    public DownloadData getSongByURL(String url) {
        try (Cursor c = db.rawQuery("SELECT file_name, save_path, size FROM download_song WHERE url = ?", new String[]{url})) {
            // When no row exists for the URL the method returns null, so callers must treat null
            // as never saved.
            if (!c.moveToNext()) {
                return null;
            }
            DownloadData data = new DownloadData();
            data.FileURL = url;
            data.fileName = c.getString(0);
            data.savePath = c.getString(1);
            // size is an INTEGER column and is read back as a long.
            data.fileSize = c.getLong(2);
            return data;
        }
    }

    public void save(DownloadData data) {
        ContentValues v = new ContentValues();
        v.put("url", data.FileURL);
        v.put("file_name", data.fileName);
        v.put("save_path", data.savePath);
        v.put("size", data.fileSize);
        // url is the key, so saving the same URL again replaces its name, path and size.
        db.insertWithOnConflict("download_song", null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
