package app.download.core;

import android.content.Context;

import app.account.storage2.SdCardHelper;

/**
 * The listener of auto-start (apk) jobs: installs the file once it is downloaded.
 */
public class AutoStartJobListener implements JobListener {

    public Context context;

    public AutoStartJobListener(Context context) {
        this.context = context;
    }

    @Override
    public void onStateChanged(DownloadJob job, int state) {
        if (state == DownloadJob.STATE_COMPLETE) {
            SdCardHelper.installApk(context, job.getFile());
        }
    }
}
