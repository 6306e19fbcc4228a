// Backend stand-in: the paths of the app's building, post, commission and team jobs, from the Store.
package backend;

class ProjectPaths {

    static void register(BackendServer s) {
    }
}
