// Backend stand-in: the paths of the app's customer (guest) jobs, from the Store.
package backend;

class GuestPaths {

    static void register(BackendServer s) {
    }
}
