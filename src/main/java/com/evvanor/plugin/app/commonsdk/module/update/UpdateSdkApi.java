package com.evvanor.plugin.app.commonsdk.module.update;

import android.content.Context;

import com.evvanor.framework.plugin.core.manager.update.UpdatePluginManager;
import com.evvanor.plugin.app.sdk.api.ApiCallBack;
import com.evvanor.plugin.app.sdk.module.httpdns.ApiClient;
import com.evvanor.plugin.app.util.logutils.FLogger;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更新sdk
 * 
 */
public class UpdateSdkApi {

    /**
     * Asks for an SDK update. Only a response with code 0 and a url containing "http" reaches
     * downApk.
     */
    public void updateCheck(final Context context) {
        ApiClient.getInstance(context).updateSDK(context, new ApiCallBack() {
            @Override
            public void onFinish(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.optInt("code");
                    if (code != 0)
                        return;
                    JSONObject dataJson = jsonObject.optJSONObject("data");
                    String url = dataJson.optString("url");
                    // Dots are removed before parsing, so version "1.2.3" becomes 123.
                    String version = dataJson.optString("version").replace(".", "");
                    FLogger.d("下载的版本号：" + version);
                    int versionInt = Integer.parseInt(version);

                    if (url.contains("http") || url.contains("https")) {
                        downApk(url, versionInt, context);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    private void downApk(String url, final int version, Context context) {
        // Creates the plugin cache directory when it does not exist yet.
        File cacheDir = new File(UpdatePluginManager.getCurrentCachePath(context));
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
    }
}
