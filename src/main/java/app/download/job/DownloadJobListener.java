package app.download.job;

/**
 * Called once per listener on every state change that updateState accepts.
 */
public interface DownloadJobListener {
    /**
     * @param state the job's new state
     */
    public void onStateChanged(DownloadJob job, int state);
}
