// Stand-in for the Zeus plugin framework's zeus.plugin.PluginConfig (the plugin ids the host
// depends on). The host loads nothing here, so it depends on none.
package zeus.plugin;

import java.util.ArrayList;
import java.util.List;

public class PluginConfig {
    public static List<String> mPluginIds = new ArrayList<String>();
}
