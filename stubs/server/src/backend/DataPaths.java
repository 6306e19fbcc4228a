// Backend stand-in: the paths of the app's data, statistics and sales-office jobs, from the Store.
package backend;

class DataPaths {

    static void register(BackendServer s) {
    }
}
