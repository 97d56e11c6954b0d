/*
 * Gives the net tests one way to launch the app, read the next started intent and wait on the
 * engine's threads, each a thin call into AppRun with its first argument fixed at 0.
 */
package com.ellavik.android.net;

import android.app.Activity;
import android.content.Intent;

import com.ellavik.android.AppRun;

import java.net.ServerSocket;
import java.util.concurrent.Callable;

/** What the net tests share: the app's own start (it points the session at the stand-in) and waiting on the engine's threads. */
final class Net {
    private Net() {
    }

    /** Launches the app from its launcher intent: AptvNew fills the session (hosts from the manifest) and asks for SplashActivty. */
    static Activity launch() throws Exception {
        return AppRun.start(AppRun.launcherIntent());
    }

    static Intent nextStarted(Activity activity) throws Exception {
        return AppRun.nextStarted(activity, 0);
    }

    /** Runs the main looper until the condition holds (at most 10 s). */
    static void await(Callable<Boolean> condition) throws Exception {
        AppRun.await(0, condition);
    }

    /** A port of 127.0.0.1 where nothing listens. */
    static int closedPort() throws Exception {
        // Binding to port 0 lets the system pick a free port. The try closes the socket at once,
        // so a connection to that port is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }
}
