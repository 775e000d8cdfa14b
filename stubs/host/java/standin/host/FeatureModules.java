/*
 * Stand-in for Play feature delivery on the phone (not the real one): the on-demand lock module
 * (yalesupport) counts as installed, as Play leaves it once downloaded. Its code is already in the
 * app; its resources (package id 0x7e, built by tools/android-res.sh beside the app's resources
 * apk) join the app's resources as an installed split's do. Not part of the app.
 */
package standin.host;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.InputStream;
import java.util.Properties;

public final class FeatureModules {
    private FeatureModules() {
    }

    public static void install(Context app, String module) throws Exception {
        Properties config = new Properties();
        try (InputStream in = FeatureModules.class.getResourceAsStream("/com/android/tools/test_config.properties")) {
            config.load(in);
        }
        File apk = new File(new File(config.getProperty("android_resource_apk")).getParentFile(), module + ".ap_");
        AssetManager.class.getMethod("addAssetPath", String.class).invoke(app.getAssets(), apk.getAbsolutePath());
    }
}
