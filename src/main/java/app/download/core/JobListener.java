/*
 * Callback that DownloadJob.setState invokes on each listener, passing the job and its new state.
 */
package app.download.core;

public interface JobListener {
    public void onStateChanged(DownloadJob job, int state);
}
