/*
 * Models one HTTP download of a URL into a local file, tracking its state, progress and listeners,
 * and saving the record through the manager's store on each state change. start completes at once
 * if the file already exists; otherwise it reuses an equal job (same url and file) that the
 * manager knows, or registers this one. startDownload then checks the SD card and enqueues an
 * SdCardCheckTask on the manager, whose run moves the job to DOWNLOADING and calls transfer.
 * restart picks the next step from the current state, and setState notifies listeners, saves the
 * record and, for auto-start jobs, tells the manager.
 */
package app.download.core;

import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import com.evvanor.plugin.app.sdk.download.DownloadManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.account.storage2.Logger2;
import app.account.storage2.SdCardHelper;

public class DownloadJob {

    public static final int MODE_EN = 1;

    /**
     * Job states, stored in the record's state column; on reload, DownloadStore.loadJobs turns
     * INITIAL, PRE_DOWNLOAD and DOWNLOADING into QUEUED.
     */
    public static final int STATE_INITIAL = 0;
    public static final int STATE_PRE_DOWNLOAD = 1;
    public static final int STATE_DOWNLOADING = 2;
    public static final int STATE_ERROR = 3;
    public static final int STATE_COMPLETE = 4;
    public static final int STATE_QUEUED = 5;
    public static final int STATE_CANCELED = 6;

    /**
     * Auto-start jobs get an AutoStartJobListener, are saved through queueJob in start and call
     * notifyAutoStartJobChanged on every state change; default jobs are handed to manager.addJob
     * instead.
     */
    public static final int JOB_TYPE_AUTO_START = 1;
    public static final int JOB_TYPE_DEFAULT = 2;

    public Context context;
    public int id;
    public int mode = MODE_EN;
    public String name;
    public String url;
    public File file;
    public long totalSize;
    public int state;
    public Object tag;
    public String label;
    public String packageName;
    public String iconUrl;

    public String eTag = "";
    public byte[] data;
    public int jobType;
    public DownloadManager manager;

    /**
     * Copy-on-write, so the loop in setState works on a snapshot and a listener added during
     * notification does not break it.
     */
    public List<JobListener> listeners = new CopyOnWriteArrayList<JobListener>();

    /**
     * Stays -1 until transfer gets a non-200 response, then holds that HTTP status code.
     */
    public int errorCode = -1;
    /**
     * Bytes written in the current transfer, reset to 0 when a transfer starts.
     */
    public long downloadedSize;
    public long bytesTransferred;

    /**
     * Task last enqueued by startDownload.
     */
    public SdCardCheckTask sdCardTask;

    /**
     * Rebuilds a job from a stored record, with category read into packageName and title into
     * label as toRecord writes them. Auto-start jobs get their listener here, so reloaded jobs
     * keep it.
     */
    public DownloadJob(Context context, DownloadManager manager, DownloadRecord record) {
        this.context = context;
        this.url = record.url;
        this.file = new File(record.file);
        this.mode = record.mode;
        this.state = record.state;
        this.id = record.id;
        this.name = record.name;
        this.data = record.data;
        this.jobType = record.jobType;
        this.downloadedSize = record.downloadedSize;
        this.totalSize = record.totalSize;
        this.eTag = record.eTag;
        this.manager = manager;
        this.packageName = record.category;
        this.label = record.title;
        this.iconUrl = record.iconUrl;
        if (jobType == JOB_TYPE_AUTO_START) {
            ensureAutoStartListener();
        }
    }

    /**
     * A fresh job starts INITIAL with totalSize -1 meaning unknown, default job type and the
     * shared manager from the application context; id, name and the display fields stay unset.
     */
    public DownloadJob(Context context, String url, File file, int mode) {
        this.context = context;
        this.url = url;
        this.file = file;
        this.mode = mode;

        this.state = STATE_INITIAL;
        this.downloadedSize = 0;
        this.totalSize = -1;
        this.jobType = JOB_TYPE_DEFAULT;

        manager = DownloadManager.getInstance(context.getApplicationContext());

    }

    /**
     * 只添加一个 AutoStartJobListener
     */
    public final void ensureAutoStartListener() {
        // Compares exact classes, so an instance of a subclass of AutoStartJobListener does not
        // count as already present.
        for (JobListener listener : listeners) {
            if (listener.getClass() == AutoStartJobListener.class) {
                return;
            }
        }
        addListener(new AutoStartJobListener(getContext()));
    }

    /**
     * A canceled job ignores every change. A repeat of the current state is ignored except for
     * COMPLETE and QUEUED, which notify and save again; for example restart on a complete job
     * whose file exists sets COMPLETE again so listeners hear it.
     */
    public void setState(int state) {
        if (this.state == STATE_CANCELED) {
            return;
        } else if (this.state == state && state != STATE_COMPLETE
                && state != STATE_QUEUED) {
            return;
        } else {
            this.state = state;
            if (listeners.size() > 0) {
                for (JobListener listener : listeners) {
                    listener.onStateChanged(this, state);
                }
            }
            // updateRecord only changes an existing url+file row, so a job that never got a row
            // through saveRecord is not stored here.
            manager.getStore().updateRecord(toRecord());//保存到数据库
            if (jobType == JOB_TYPE_AUTO_START) {
                manager.notifyAutoStartJobChanged();
            }
        }
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Without a mounted SD card the user is shown a toast and the state is left unchanged;
     * otherwise the job enters PRE_DOWNLOAD before its task is queued, so an equal job started
     * meanwhile takes the PRE_DOWNLOAD branch in start.
     */
    public final void startDownload() {
        if (!SdCardHelper.isSdCardMounted()) {
            Toast.makeText(context, "请挂载sd卡", Toast.LENGTH_LONG).show();
            return;
        } else {
            setState(STATE_PRE_DOWNLOAD);
            sdCardTask = new SdCardCheckTask(this.jobType, this.url, this.file);
            manager.enqueue(sdCardTask);
        }

    }

    /**
     * Runnable that the manager runs for one download; it keeps the jobType, url and file from
     * when it was enqueued, while transfer reads the outer job's fields.
     */
    public class SdCardCheckTask implements Runnable {
        public String url;
        public File file;
        public int jobType;

        public SdCardCheckTask(int jobType, String url, File file) {
            this.jobType = jobType;
            this.url = url;
            this.file = file;
        }

        /**
         * Two tasks for the same url and file are equal, and hashCode sums the same two hashes so
         * that equal tasks hash alike.
         */
        @Override
        public boolean equals(Object o) {
            if (o == null)
                return false;
            if (o instanceof SdCardCheckTask) {
                SdCardCheckTask job = (SdCardCheckTask) o;
                return url.equals(job.url) && file.equals(job.file);
            }
            return false;
        }

        @Override
        public int hashCode() {
            return url.hashCode() + file.hashCode();
        }

        @Override
        public void run() {
            // DOWNLOADING is set before the storage check; if storage is gone, the job drops back
            // to QUEUED without transferring, and restart will enqueue it again.
            setState(STATE_DOWNLOADING);
            if (!Environment.MEDIA_MOUNTED.equals(Environment
                    .getExternalStorageState())) {
                Logger2.logObject("sdcard not mount----------run");
                DownloadJob.this.setState(STATE_QUEUED);
                return;
            }
            transfer();
        }
    }

    /**
     * 下载到临时文件，完成后改名为 file；HTTP 错误或读写失败时为 ERROR
     */
    final void transfer() {
        // Writing to a sibling .tmp file means file only appears once complete, which start relies
        // on when it treats an existing file as COMPLETE.
        File part = new File(file.getPath() + ".tmp");
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Any status other than 200 is kept in errorCode and ends in ERROR without touching
            // the disk.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                errorCode = conn.getResponseCode();
                setState(STATE_ERROR);
                return;
            }
            // -1 when the server sends no length.
            totalSize = conn.getContentLengthLong();
            downloadedSize = 0;
            // The mkdirs result is not checked; a directory that cannot be created surfaces as an
            // IOException from FileOutputStream.
            file.getParentFile().mkdirs();
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buf = new byte[8192];
                for (int len; (len = in.read(buf)) != -1; ) {
                    out.write(buf, 0, len);
                    downloadedSize += len;
                }
            }
            // If the rename fails, control falls through to the ERROR state at the end, just as
            // after an IOException.
            if (part.renameTo(file)) {
                setState(STATE_COMPLETE);
                return;
            }
        } catch (IOException e) {
            Logger2.logObject("download " + url + " failed: " + e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        // Reached after an IOException or a failed rename; the non-200 path has already returned.
        setState(STATE_ERROR);
    }

    public void start() {

        if (file == null || url == null) {
            Logger2.logObject("file or url is null cancel start job ");
            return;
        }
        Logger2.logObject("downloadjob [ " + file + " ; " + url + " ] start");

        // An existing file counts as done with no check of its content; an auto-start job is still
        // handed to queueJob first.
        if (file.exists()) {
            if (jobType == JOB_TYPE_AUTO_START) {
                manager.getStore().queueJob(this);
            }
            setState(STATE_COMPLETE);
            return;
        }

        if (this.manager == null) {
            return;
        }

        // If an equal job by url and file is found, that job is driven and this instance only
        // lends its listeners, tag and mode.
        DownloadJob job = manager.findJob(this);
        if (job != null) {
            // A job in PRE_DOWNLOAD or DOWNLOADING just gains these listeners and, if set, the
            // tag. INITIAL and CANCELED match no case, so nothing happens.
            switch (job.getState()) {
                case STATE_PRE_DOWNLOAD:
                case STATE_DOWNLOADING:
                    if (listeners.size() > 0) {
                        for (JobListener listener : listeners) {
                            job.addListener(listener);
                        }
                    }
                    if (tag != null) {
                        job.setTag(this.tag);
                    }
                    break;
                case STATE_ERROR:
                case STATE_COMPLETE:
                case STATE_QUEUED: {
                    if (listeners.size() > 0) {
                        for (JobListener listener : listeners) {
                            job.addListener(listener);
                        }
                    }
                    // QUEUED is set directly, without listeners or a save, so restart takes its
                    // QUEUED branch and calls startDownload.
                    job.state = STATE_QUEUED;
                    job.setMode(this.mode);
                    job.setTag(this.tag);
                    job.restart();
                    break;
                }
            }

        } else {
            // saveRecord returns true only when it inserts a new row, so an auto-start job whose
            // url and file already have a row is not started here.
            if (jobType == JOB_TYPE_AUTO_START) {
                if (!manager.getStore().queueJob(this)) {
                    return;
                }
            } else {
                manager.addJob(this);
            }
            startDownload();
        }

    }

    /**
     * INITIAL or CANCELED go back through start, which also checks for an equal job; ERROR and
     * QUEUED reset to INITIAL and call startDownload directly; COMPLETE downloads again only if
     * the file is gone; PRE_DOWNLOAD and DOWNLOADING are left as they are.
     */
    public void restart() {
        Logger2.logObject("DownloadJob [ " + file + " ; " + url + " ] restart() with old state -> "
                + state + "mode" + mode);
        switch (state) {
            case STATE_INITIAL:
            case STATE_CANCELED:
                //if initial or cancel ,set to initial and start
                state = STATE_INITIAL;
                start();
                break;
            case STATE_ERROR:
                // The reset is assigned directly, so INITIAL is neither sent to listeners nor
                // saved before PRE_DOWNLOAD.
                state = STATE_INITIAL;
                startDownload();
                break;
            case STATE_COMPLETE:
                //if complete ,check file exists and start again
                if (file.exists()) {
                    setState(STATE_COMPLETE);
                } else {
                    state = STATE_INITIAL;
                    startDownload();
                }
                break;
            case STATE_QUEUED:
                //if queued ,pending again
                state = STATE_INITIAL;
                startDownload();
                break;
            case STATE_PRE_DOWNLOAD:
                break;
            case STATE_DOWNLOADING:
            default:
                break;
        }
    }

    public Context getContext() {
        return context;
    }

    /**
     * Does the reverse of the record constructor. file is stored as an absolute path, and together
     * with url it is the key that saveRecord and updateRecord match on.
     */
    public DownloadRecord toRecord() {
        DownloadRecord record = new DownloadRecord();
        record.id = id;
        record.name = name;
        record.mode = mode;
        record.url = url;
        record.file = file.getAbsolutePath();
        record.totalSize = totalSize;
        record.downloadedSize = downloadedSize;
        record.state = state;
        record.eTag = eTag;
        record.data = data;
        record.jobType = jobType;
        record.category = packageName;
        record.title = label;
        record.iconUrl = iconUrl;
        return record;
    }

    /**
     * 添加一个监听器
     */
    public void addListener(JobListener listener) {
        // Listeners already present by equals are skipped, so start can merge listeners into an
        // existing job without registering one twice.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public File getFile() {
        return file;
    }

    /**
     * A download's identity is its url plus file; id, name and state are ignored.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null)
            return false;
        if (o instanceof DownloadJob) {
            DownloadJob job = (DownloadJob) o;
            return job.url.equals(this.url) && file.equals(job.file);
        }
        return false;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getState() {
        return state;
    }

    /**
     * Sum of the url and file hashes, consistent with equals.
     */
    @Override
    public int hashCode() {
        return url.hashCode() + file.hashCode();
    }

    public int getJobType() {
        return jobType;
    }

    @Override
    public String toString() {
        return "DownloadJob [name=" + name + "]";
    }

}
