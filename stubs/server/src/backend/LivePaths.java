// Backend stand-in: the paths of the app's live SDK server (the SDK's own paths) jobs, from the Store.
package backend;

class LivePaths {

    static void register(BackendServer s) {
    }
}
