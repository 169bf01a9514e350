/*
 * InitResult.parseJson fills it; the fields after needUpdate are set only when needUpdate is true.
 */
package com.evvanor.plugin.app.sdk.entry;

public class UpdateInfo {

    public boolean needUpdate;
    public int code;
    public String updateUrl;
    public String updateContent;
    public String updateVersionName;
    public String fileName;
}
