// Stand-in for the Zeus plugin framework's zeus.plugin.ZeusPlugin (one plugin of the host). The
// host loads nothing here, so installing always fails and the plugin stays not installed.
package zeus.plugin;

public class ZeusPlugin {

    private final String mPluginId;
    private final PluginManifest mManifest = new PluginManifest();

    ZeusPlugin(String pluginId) {
        mPluginId = pluginId;
    }

    /** The installed plugin's manifest; with nothing installed its fields are null. */
    public PluginManifest getPluginMeta() {
        return mManifest;
    }

    /** Installs the apk copied to PluginUtil.getZipPath(id); the host loads nothing: false. */
    public boolean install() {
        return false;
    }

    public void uninstall() {
    }
}
