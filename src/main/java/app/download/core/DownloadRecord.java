/*
 * Plain data holder for the persisted fields of a DownloadJob, filled by DownloadJob.toRecord and
 * read by its record constructor, with file kept as an absolute path string.
 */
package app.download.core;

public class DownloadRecord {

    public int id;
    public String name;
    public int mode;
    public String url;
    public String file;
    public long totalSize;
    public long downloadedSize;
    public int state;
    public String eTag;
    public byte[] data;
    public int jobType;
    public String title;
    public String category;
    public String iconUrl;

    @Override
    public String toString() {
        return "DownloadRecord [id=" + id + ", name=" + name + ", url=" + url
                + ", file=" + file + ", totalSize=" + totalSize
                + ", downloadedSize=" + downloadedSize + ", state=" + state
                + ", mode=" + mode + ", eTag=" + eTag + "]";
    }


}
