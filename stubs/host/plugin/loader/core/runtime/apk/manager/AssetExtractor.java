// Stand-in for the host loader's asset extractor: copies the bundled plug-in out of the host's assets and compares plug-in versions (first line of a version file) with the installed one.
package host.plugin.loader.core.runtime.apk.manager;

import android.content.Context;

import com.evvanor.framework.plugin.utils.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

public class AssetExtractor {
    // 打包的插件版本比已安装的新时需要解压，并记下该版本
    public static boolean shouldExtract(Context context, String key, String versionPath) {
        int version;
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(versionPath)))) {
            version = Integer.parseInt(reader.readLine().trim());
        } catch (IOException | RuntimeException e) {
            return false;
        }
        if (version <= Utils.getSharedPreferencesInt(context, key)) {
            return false;
        }
        Utils.setSharedPreferencesInt(context, key, version);
        return true;
    }

    public static void extractAsset(Context context, String assetPath, String outName) throws IOException {
        try (InputStream in = context.getAssets().open(assetPath);
             OutputStream out = context.openFileOutput(outName, Context.MODE_PRIVATE)) {
            byte[] buf = new byte[8192];
            for (int len; (len = in.read(buf)) != -1; ) {
                out.write(buf, 0, len);
            }
        }
    }

    public static boolean needsUpdate(Context context, int version) {
        return version > Utils.getSharedPreferencesInt(context, "version");
    }
}
