package com.evvanor.plugin.app.sdk;

import static org.junit.Assert.assertArrayEquals;

import android.content.Context;
import android.os.Environment;

import com.evvanor.plugin.app.sdk.download.DownloadManager;

import app.account.storage2.SdCardHelper;
import app.download.core.DownloadJobTest;
import app.sdk.model.InitResult;

import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import stub.server.FileRoutes;
import stub.server.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class MenuIconCacheTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final SdkServer server = SdkServer.start();

    @After
    public void tearDown() {
        server.stop();
        DownloadManager.instance = null;
    }

    @Test
    public void cacheResourcesDownloadsEachMenuIcon() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        DownloadManager.instance = null;
        JSONObject menu = new JSONObject().put("id", "1").put("name", "m").put("view", 1)
                .put("icon", FileRoutes.put(server, "m1.png", new byte[]{1}))
                .put("icon2", FileRoutes.put(server, "m2.png", new byte[]{2}));
        server.config.put("menu", new JSONArray().put(menu));
        DalvotorService.initResponse = InitResult.parse(SdkServer.envelope(server.config));

        DalvotorService.cacheResources(context);
        DownloadJobTest.awaitEnd(DownloadManager.getInstance(context).tasks.get(0));

        assertArrayEquals(new byte[]{1}, Files.readAllBytes(SdCardHelper.getCacheFile(1, menu.getString("icon")).toPath()));
        assertArrayEquals(new byte[]{2}, Files.readAllBytes(SdCardHelper.getCacheFile(1, menu.getString("icon2")).toPath()));
    }
}
