// Backend stand-in: the paths of the app's notice, reminder and check-in jobs, from the Store.
package backend;

class MsgPaths {

    static void register(BackendServer s) {
    }
}
