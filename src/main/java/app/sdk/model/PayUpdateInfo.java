/*
 * Pay module update data; parse fills the version fields only when needUpdate is true.
 */
package app.sdk.model;

/**
 * 支付相关信息
 */
public class PayUpdateInfo {
    public boolean needUpdate;
    public int version;
    public String versionName;
    public String updateUrl;
    public String content;
    public String fileName;
}
