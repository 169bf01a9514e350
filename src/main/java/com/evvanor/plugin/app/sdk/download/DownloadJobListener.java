package com.evvanor.plugin.app.sdk.download;

/**
 * Description:任务监听
 * 
 */

public interface DownloadJobListener {
    /**
     * @methodName: onDownloading
     * @Description: 用于监听下载任务的进度
     * @param downloadJob 下载任务
     * @param downloadedSize 已经下载的大小
     */
    void onDownloading(DownloadJob downloadJob, long downloadedSize);

    /**
     * @methodName: onDownloadStateChanged
     * @Description: 用于监听下载状态的变化
     * @param downloadJob 下载任务
     * @param state
     */
    void onDownloadStateChanged(DownloadJob downloadJob, int state);
}
