package com.evvanor.plugin.app.sdk.download;

/**
 * @Decription: 下载方法监听
 */

public interface DownloadObserver {
    /**
     * @methodName: onDownloadChanged
     * @Description: 发出改变通知的方法
     * @param downloadManager 下载管理器
     */
    public void onDownloadChanged(DownloadManager downloadManager);
}
