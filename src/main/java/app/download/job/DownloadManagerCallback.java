/*
 * Receives the DownloadManager once the manager is ready for use.
 */
package app.download.job;

import com.evvanor.plugin.app.sdk.download.DownloadManager;

public interface DownloadManagerCallback {

	public void onManagerReady(DownloadManager downloadManager);
}
