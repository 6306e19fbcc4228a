// Stand-in for the Zeus plugin framework's zeus.plugin.PluginConfig (the plugin ids the host
// depends on): the app's one plugin, the field sign-in map (utils.PluginHelper fetches it).
package zeus.plugin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PluginConfig {
    public static List<String> mPluginIds = new ArrayList<String>(Arrays.asList("zeusplugin_mapsign"));
}
