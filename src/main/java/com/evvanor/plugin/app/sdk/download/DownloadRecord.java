/*
 * Holds one download task as a plain mutable record with package-private fields, so other classes
 * in this package read and set them directly.
 */
package com.evvanor.plugin.app.sdk.download;

/**
 * @Decription: 任务记录 一个DownloadRecord对象代表一个任务的记录
 */

public class DownloadRecord {
    int id;
    String name;
    String url;
    long totalSize;
    long downloadedSize;
    String file;
    int state;
    byte[] image;
    int mode;
    String eTag;

    String attach1;
    String attach2;
    String attach3;
    int type;

    @Override
    public String toString() {
        // Leaves out image, the attach fields and type.
        return "DownloadRecord [id=" + id + ", name=" + name + ", url=" + url + ", file=" + file + ", totalSize="
                + totalSize + ", downloadedSize=" + downloadedSize + ", state=" + state + ", mode=" + mode + ", eTag="
                + eTag + "]";
    }

}
