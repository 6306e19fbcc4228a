// Stand-in for the Zeus plugin framework's zeus.plugin.PluginManifest (meta data of an installed
// plugin). No plugin is installed here, so the fields stay null.
package zeus.plugin;

public class PluginManifest {
    /** Lowest host version the plugin runs on. */
    public String minVersion;
    public String version;
    /** Class name of the plugin's main activity. */
    public String mainClass;
    /** Free text of the plugin; used as a class name too. */
    public String otherInfo;
}
