package app.download.core;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * Maps a DownloadRecord to a row of the "download" table: data is image, jobType is type, and
 * title, category, iconUrl are attach1, attach2, attach3.
 */
public class DownloadRecordMapper extends GenericBase<DownloadRecord> {

    public DownloadRecord fromCursor(Cursor cursor) {
        DownloadRecord record = new DownloadRecord();
        record.id = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
        record.name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
        record.url = cursor.getString(cursor.getColumnIndexOrThrow("url"));
        record.file = cursor.getString(cursor.getColumnIndexOrThrow("file"));
        record.totalSize = cursor.getLong(cursor.getColumnIndexOrThrow("totalsize"));
        record.downloadedSize = cursor.getLong(cursor.getColumnIndexOrThrow("downloadedsize"));
        record.state = cursor.getInt(cursor.getColumnIndexOrThrow("state"));
        record.mode = cursor.getInt(cursor.getColumnIndexOrThrow("mode"));
        record.eTag = cursor.getString(cursor.getColumnIndexOrThrow("eTag"));
        record.data = cursor.getBlob(cursor.getColumnIndexOrThrow("image"));
        record.jobType = cursor.getInt(cursor.getColumnIndexOrThrow("type"));
        record.title = cursor.getString(cursor.getColumnIndexOrThrow("attach1"));
        record.category = cursor.getString(cursor.getColumnIndexOrThrow("attach2"));
        record.iconUrl = cursor.getString(cursor.getColumnIndexOrThrow("attach3"));
        return record;
    }

    public ContentValues toContentValues(DownloadRecord record) {
        ContentValues values = new ContentValues();
        values.put("id", record.id);
        values.put("name", record.name);
        values.put("url", record.url);
        values.put("file", record.file);
        values.put("totalsize", record.totalSize);
        values.put("downloadedsize", record.downloadedSize);
        values.put("state", record.state);
        values.put("mode", record.mode);
        values.put("eTag", record.eTag);
        values.put("image", record.data);
        values.put("type", record.jobType);
        values.put("attach1", record.title);
        values.put("attach2", record.category);
        values.put("attach3", record.iconUrl);
        return values;
    }
}
