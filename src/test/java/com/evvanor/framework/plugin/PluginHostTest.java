package com.evvanor.framework.plugin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.view.LayoutInflater;

import com.evvanor.framework.plugin.core.manager.hook.base.delegate.RemoteService;
import com.evvanor.framework.plugin.core.manager.update.UpdatePluginManager;
import com.evvanor.framework.plugin.utils.Utils;

import host.plugin.loader.core.runtime.apk.manager.PluginManager;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PluginHostTest {

    private final Activity game = Robolectric.buildActivity(Activity.class).setup().get();

    private File cacheFile(String name) {
        File dir = new File(UpdatePluginManager.getCurrentCachePath(game));
        dir.mkdirs();
        return new File(dir, name);
    }

    @Test
    public void initGivesTheScreensTheirContextAndResources() {
        PluginApi api = PluginApi.getInstance();
        api.pluginApkInit(game);

        assertSame(game, api.getContext());
        assertSame(game, api.getStubContext());
        String pkg = api.getPackageInfo().packageName;
        assertEquals("com.evvanor.plugin.app", pkg);
        int layout = api.getResource().getIdentifier("dalvotor_real_name_add", "layout", pkg);
        assertNotNull(LayoutInflater.from(api.getContext()).inflate(layout, null));
    }

    @Test
    public void initInstallsANewerCachedPluginAndLoadsIt() throws Exception {
        Files.write(cacheFile("version.ini").toPath(), "3\n".getBytes());
        Files.write(cacheFile("qxyxsdk.apk").toPath(), new byte[]{1, 2, 3});

        PluginApi.getInstance().pluginApkInit(game);

        File installed = game.getFileStreamPath("qxyxsdk.apk");
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(installed.toPath()));
        assertEquals(3, Utils.getSharedPreferencesInt(game, "version"));
        assertTrue(PluginManager.getInstance(game).loaded.contains(installed));
    }

    @Test
    public void cachedPluginNotNewerThanInstalledIsNotCopied() throws Exception {
        Utils.setSharedPreferencesInt(game, "version", 3);
        Files.write(cacheFile("version.ini").toPath(), "3\n".getBytes());
        Files.write(cacheFile("qxyxsdk.apk").toPath(), new byte[]{1});

        assertFalse(UpdatePluginManager.checkVersionAndUpdate(game));
        assertFalse(game.getFileStreamPath("qxyxsdk.apk").exists());
    }

    @Test
    public void remoteServiceLoadsThePluginOfAnUnloadedComponent() {
        RemoteService service = Robolectric.buildService(RemoteService.class).create().get();
        File apk = new File("/data/other.apk");
        Intent intent = new Intent()
                .putExtra("target", new Intent().setComponent(new ComponentName("other.plugin", "other.plugin.S")))
                .putExtra("plugin_location", apk.getPath());

        service.onStartCommand(intent, 0, 1);

        assertTrue(PluginManager.getInstance(service).loaded.contains(apk));
    }
}
