/*
 * Persists download records in the download table and keeps the in-memory list of jobs. The
 * constructor opens a writable database and reloads every row as a DownloadJob. Both saveRecord
 * and updateRecord key rows by url and file. DownloadJob.setState calls updateRecord on every
 * change, while queueJob is how a new auto-start job gets its row.
 */
package app.download.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evvanor.plugin.app.sdk.download.DownloadManager;

import java.util.ArrayList;
import java.util.List;

import app.account.storage.DownloadDbHelper;
import app.account.storage2.Logger2;

public class DownloadStore {

    public SQLiteDatabase database;

    public List<DownloadJob> jobs = new ArrayList<DownloadJob>();

    public DownloadManager manager;

    public DownloadStore(Context context, DownloadManager manager) {
        this.manager = manager;
        database = new DownloadDbHelper(context).getWritableDatabase();

        loadJobs(context);
    }

    /**
     * 把一条下载信息插入数据库
     */
    public final boolean saveRecord(DownloadRecord record) {
        Logger2.logObject("add to library -> " + record);

        if (database == null) {
            return false;
        }

        DownloadRecordMapper mapper = new DownloadRecordMapper();
        ContentValues values = mapper.toContentValues(record);
        String where = "url=? and file=? ";
        String[] args = new String[]{
                record.url, record.file
        };
        // 搜索是否已存在
        long returnedRowId = database.update("download", values, where, args);
        Logger2.logObject("update row_count -> " + returnedRowId);

        // Only an insert counts as success; when the update matched a row, the method returns
        // false.
        if (returnedRowId == 0) {
            returnedRowId = database.insert("download", null, values);
            Logger2.logObject("insert return row_id -> " + returnedRowId);

            // insert returns -1 on failure.
            if (returnedRowId != -1) {
                return true;
            }
        }
        return false;
    }

    public List<DownloadJob> getJobs() {
        return jobs;
    }

    /**
     * 读取数据库所有的下载信息到jobs
     */
    public final void loadJobs(Context context) {
        if (database == null) {
            return;
        }
        DownloadJob job;
        Cursor cursor = database.query("download", null,
                null, null, null, null, null);
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                // The record constructor adds the AutoStartJobListener for auto-start rows.
                job = new DownloadJob(context, manager, new DownloadRecordMapper().fromCursor(cursor));
                int state = job.getState();
                // Jobs saved while starting or mid-download come back as QUEUED, so restart calls
                // startDownload for them; the state is assigned directly, without notifying or
                // saving.
                if (state == DownloadJob.STATE_INITIAL
                        || state == DownloadJob.STATE_PRE_DOWNLOAD
                        || state == DownloadJob.STATE_DOWNLOADING) {
                    job.state = DownloadJob.STATE_QUEUED;
                }
                jobs.add(job);
                cursor.moveToNext();
            }
        }
        cursor.close();
    }

    public boolean queueJob(DownloadJob downloadJob) {
        Logger2.logObject("queueDownload-------------");

        // Default jobs are only added to the list; auto-start jobs are added only after saveRecord
        // inserts a new row, and the list itself is not checked for duplicates.
        if (downloadJob.getJobType() == DownloadJob.JOB_TYPE_DEFAULT || saveRecord(downloadJob.toRecord())) {
            jobs.add(downloadJob);
            return true;
        }
        return false;
    }

    public boolean updateRecord(DownloadRecord record) {
        if (database == null) {
            return false;
        }
        DownloadRecordMapper mapper = new DownloadRecordMapper();
        ContentValues values = mapper.toContentValues(record);
        String where = "url=? and file=? ";
        String[] args = new String[]{
                record.url, record.file
        };
        long returnedRowId = database.update("download", values, where, args);
        // True when at least one url+file row changed; no row is inserted when none matches.
        if(returnedRowId >= 1){
            return true;
        }
        return false;
    }


}
