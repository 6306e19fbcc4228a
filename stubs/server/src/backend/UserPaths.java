// Backend stand-in: the paths of the app's account jobs, from the Store.
package backend;

class UserPaths {

    static void register(BackendServer s) {
    }
}
