/*
 * Callback interface that is handed a DownloadManager through onManagerReady.
 */
package app.download.core;

import com.evvanor.plugin.app.sdk.download.DownloadManager;

public interface ManagerCallback {
    void onManagerReady(DownloadManager mgr);
}
