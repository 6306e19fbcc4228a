/*
 * Starts one BackendServer per Robolectric sandbox and points the app at it through the system
 * properties that AppContext and the SDKs read. When an outside server URL was given and no server
 * runs in this JVM, that URL is used as is. Between tests, the running server's store is reset
 * from the seed file; a new AppContext instance marks a new test. add writes records into the
 * store, and waitFor spins the main looper until a condition holds.
 */
package com.welronia.guestmgr.testing;

import android.os.Looper;

import com.welronia.guestmgr.AppContext;

import java.nio.file.Paths;
import java.util.concurrent.Callable;

import backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/** Shared by the tests: the backend stand-in, started once per run, and the app pointed at it. */
public final class Backend {

    /**
     * The server started by this copy of the class, and the AppContext that last called start.
     */
    private static BackendServer server;
    private static Object app;
    /** set once a test started a stand-in in this JVM */
    private static final String IN_PROCESS = "backend.inProcess";

    private Backend() {
    }

    public static synchronized BackendServer start() throws Exception {
        // Robolectric loads this class once per sandbox (a NATIVE-graphics test has its own): a stand-in
        // that another sandbox's copy started is not a given one, so this copy starts its own
        if (System.getProperty(AppContext.SETTING_SERVER) == null || server != null || System.getProperty(IN_PROCESS) != null) {
            if (server == null) {
                // Port 0 lets the system choose a free port, which url() then reports.
                server = BackendServer.start(0);
                System.setProperty(IN_PROCESS, "true");
            } else if (app != AppContext.getInstance()) {
                // a new test: the store starts again from the seed
                server.store().reset(Paths.get(System.getProperty("backend.seed", "stubs/server/seed.json")));
            }
            // Recorded so that further calls within the same test do not reset the store again.
            app = AppContext.getInstance();
            System.setProperty(AppContext.SETTING_SERVER, server.url());
        }
        // the web (h5) pages' server is the same stand-in, named by its host name so that pages are told apart from requests
        System.setProperty(AppContext.SETTING_WEB, System.getProperty(AppContext.SETTING_SERVER).replace("127.0.0.1", "localhost"));
        // the live SDK's own server (com.bralefen HttpConstant) is answered by the same stand-in
        System.setProperty("bralefen.server", System.getProperty(AppContext.SETTING_SERVER));
        System.setProperty("easemob.server", System.getProperty(AppContext.SETTING_SERVER));
        return server;
    }

    /** Stores a record of text fields (name, value, name, value...) in the stand-in's table, as the app's writes would. */
    public static com.google.gson.JsonObject add(String table, String... fieldsAndValues) throws Exception {
        com.google.gson.JsonObject o = new com.google.gson.JsonObject();
        // Reads names and values two at a time; an odd count leaves the last name without a value
        // and throws.
        for (int i = 0; i < fieldsAndValues.length; i += 2) o.addProperty(fieldsAndValues[i], fieldsAndValues[i + 1]);
        // start() makes sure the server runs and returns it, so records can be added before any
        // launch.
        return start().store().add(table, o);
    }

    /** Runs the main looper until the condition holds (requests run on background threads). */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        // The condition is checked before each idle, so one that already holds returns at once;
        // after 15 s of wall clock the wait fails.
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
