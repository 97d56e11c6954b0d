/*
 * Starts one StandInServer on DEFAULT_PORT the first time it is asked and returns that same
 * instance to every later caller in the JVM.
 */
package com.ellavik.android;

import com.ellavik.standin.StandInServer;

import java.io.IOException;
import java.io.UncheckedIOException;

/** The stand-in server (stubs/server) on the port the app's settings name, started once for the test JVM. */
public final class StandIn {
    private static StandInServer server;

    private StandIn() {
    }

    public static synchronized StandInServer server() {
        // Synchronized, so concurrent first calls start only one server; a failed start leaves
        // server null, and the next call tries the port again.
        if (server == null) {
            try {
                server = new StandInServer(StandInServer.DEFAULT_PORT).start();
            } catch (IOException e) {
                throw new UncheckedIOException("port " + StandInServer.DEFAULT_PORT + " is taken: is another test run going?", e);
            }
        }
        return server;
    }
}
