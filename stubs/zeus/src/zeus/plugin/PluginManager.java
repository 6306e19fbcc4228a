// Stand-in for the Zeus plugin framework's zeus.plugin.PluginManager (the plugin host). The host
// loads nothing here: no plugin is ever installed or loaded, and plugin classes resolve through
// the app's own class loader.
package zeus.plugin;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public class PluginManager {

    /** The application context; set by init(). */
    public static Context mBaseContext;

    /** Class loader that plugin classes are loaded through: with no plugin loaded, the app's own. */
    public static ClassLoader mNowClassLoader = PluginManager.class.getClassLoader();

    private static final Map<String, ZeusPlugin> sPlugins = new HashMap<String, ZeusPlugin>();

    /** Called once from the Application's onCreate. */
    public static void init(Application application) {
        mBaseContext = application;
    }

    public static synchronized ZeusPlugin getPlugin(String pluginId) {
        ZeusPlugin plugin = sPlugins.get(pluginId);
        if (plugin == null) {
            plugin = new ZeusPlugin(pluginId);
            sPlugins.put(pluginId, plugin);
        }
        return plugin;
    }

    public static boolean isInstall(String pluginId) {
        return false;
    }

    public static boolean isLoaded(String pluginId) {
        return false;
    }

    /** Loads the newest installed version; none is installed here. */
    public static void loadLastVersionPlugin(String pluginId) {
    }

    /** Drops the installed version; returns whether one was removed (never, here). */
    public static boolean unInstalledPlugin(String pluginId) {
        return false;
    }

    /** Starts an activity from the host context, outside any activity task. */
    public static void startActivity(Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mBaseContext.startActivity(intent);
    }
}
