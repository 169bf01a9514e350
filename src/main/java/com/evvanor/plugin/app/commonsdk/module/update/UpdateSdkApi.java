/*
 * Asks SdkApi for settings and, when the reply code is 0, reads a url and version from its JSON
 * data. If UpdatePluginManager says this version needs an update, downApk shows a dialog,
 * downloads the package into the current cache path, and after the download callback writes the
 * version beside it. Parse failures end the check quietly.
 */
package com.evvanor.plugin.app.commonsdk.module.update;

import android.content.Context;
import android.view.View;

import com.evvanor.framework.plugin.core.manager.update.UpdatePluginManager;
import com.evvanor.framework.plugin.msg.commonsdk.ResultInfoCallBack;
import com.evvanor.framework.plugin.msg.commonsdk.model.CommonResultInfo;
import com.evvanor.plugin.app.sdk.ui.dialog.UpdateDialog;

import app.net.http.HttpRequest;
import app.net.http.StringCallback;
import app.sdk.http.SdkApi;
import app.util.log.Logger2;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更新sdk
 * 
 */
public class UpdateSdkApi {

    public void checkUpdate(final Context context) {
        SdkApi.getInstance(context).requestSettings(new ResultInfoCallBack() {
            @Override
            public void onFinish(CommonResultInfo result) {
                try {
                    int code = result.code;
                    if (code != 0)
                        return;
                    JSONObject dataJson = new JSONObject(result.data);
                    String url = dataJson.optString("url");
                    // Dots are removed before parsing, so "2.1.0" becomes "210" and then 210; an
                    // empty or non-numeric version throws NumberFormatException, caught below, and
                    // nothing is downloaded.
                    String version = dataJson.optString("version").replace(".", "");
                    Logger2.log("下载的版本号：" + version);
                    int versionInt = Integer.parseInt(version);

                    // Any url containing the text http passes, which already covers https.
                    if (url.contains("http") || url.contains("https")) {
                        downApk(url, versionInt, context);
                    }
                } catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    private void downApk(String url, final int version, Context context) {
        // The cache directory is made before the version check, so it can exist even when no
        // update follows.
        final File cacheDir = new File(UpdatePluginManager.getCurrentCachePath(context));
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        if (!UpdatePluginManager.checkLocalNetVersionNeedUpdate(context, version)) {
            return;
        }
        final UpdateDialog dialog = new UpdateDialog(context, "发现新版本", "正在下载更新，下次启动游戏时生效");
        dialog.setBtOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        // 下载到宿主读取的缓存目录，写入 version.ini 后由宿主在下次启动时导入
        new HttpRequest().download(url, new File(cacheDir, "qxyxsdk.apk").getPath(), new StringCallback() {
            @Override
            public void onResult(String result) {
                try {
                    // Written only once the download callback runs, holding the digits-only
                    // version, e.g. 210.
                    FileWriter writer = new FileWriter(new File(cacheDir, "version.ini"));
                    writer.write("" + version);
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                dialog.setProgress(100);
            }
        });
    }
}
