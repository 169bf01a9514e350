package app.download.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.evvanor.plugin.app.sdk.download.DownloadManager;

import app.account.storage.DownloadDbHelper;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.server.FileRoutes;
import stub.server.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadJobTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final File file = new File(context.getExternalFilesDir(null), "icons/a.png");
    private SdkServer server;

    @Before
    public void setUp() {
        DownloadManager.instance = null;
        server = SdkServer.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void tearDown() {
        server.stop();
        if (DownloadManager.instance != null) {
            DownloadManager.instance.getStore().database.close();
            DownloadManager.instance = null;
        }
    }

    /** Until the job's task has run to its end (it leaves the worker queue after its last save). */
    public static void awaitEnd(DownloadJob job) throws InterruptedException {
        for (int i = 0; i < 250 && !job.manager.workerQueues.stream().allMatch(q -> q.isEmpty()); i++) {
            Thread.sleep(20);
        }
    }

    @Test
    public void withoutStorageNothingStarts() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        DownloadJob job = new DownloadJob(context, FileRoutes.put(server, "a.png", new byte[]{1}), file, 0);

        job.start();

        assertEquals("请挂载sd卡", ShadowToast.getTextOfLatestToast());
        assertEquals(DownloadJob.STATE_INITIAL, job.getState());
        assertFalse(file.exists());
    }

    @Test
    public void httpErrorEndsInErrorWithoutAFile() throws Exception {
        DownloadJob job = new DownloadJob(context, server.url + "files/missing.png", file, 0);

        job.start();
        awaitEnd(job);

        assertEquals(DownloadJob.STATE_ERROR, job.getState());
        assertEquals(404, job.errorCode);
        assertFalse(file.exists());
    }

    @Test
    public void jobInterruptedInTheTableIsResumedAndRecorded() throws Exception {
        String url = FileRoutes.put(server, "a.png", new byte[]{7, 8});
        SQLiteDatabase db = new DownloadDbHelper(context).getWritableDatabase();
        ContentValues row = new ContentValues();
        row.put("url", url);
        row.put("file", file.getAbsolutePath());
        row.put("state", DownloadJob.STATE_DOWNLOADING);
        row.put("type", DownloadJob.JOB_TYPE_DEFAULT);
        db.insert("download", null, row);

        new DownloadJob(context, url, file, 0).start();
        DownloadJob stored = DownloadManager.getInstance(context).getStore().getJobs().get(0);
        awaitEnd(stored);

        assertEquals(DownloadJob.STATE_COMPLETE, stored.getState());
        assertArrayEquals(new byte[]{7, 8}, Files.readAllBytes(file.toPath()));
        try (Cursor c = db.rawQuery("select state, downloadedsize from download where url=?", new String[]{url})) {
            c.moveToFirst();
            assertEquals(DownloadJob.STATE_COMPLETE, c.getInt(0));
            assertEquals(2, c.getLong(1));
        }
    }
}
