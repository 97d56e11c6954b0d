/*
 * Static helpers that all the home tests share, passing through to AppRun: home() empties the bus,
 * runs the start-up chain and idles before it returns the MainActivity, and the other helpers wait
 * on the looper or read the next started activity.
 */
package com.ellavik.android.home;

import android.app.Activity;
import android.content.Intent;

import com.ellavik.android.AppRun;
import com.ellavik.android.ui.MainActivity;

import java.util.concurrent.Callable;

/** What the home tests share: the app's start from its launcher, and waiting on the engine's threads. */
final class Home {
    private Home() {
    }

    /** The launcher's intent, on a bus as empty as a new process has it (screens other tests left resumed stay subscribed). */
    static Intent launcherIntent() throws Exception {
        AppRun.freshBus();
        return AppRun.launcherIntent();
    }

    /**
     * Returns the intent that the given activity started, which lets a test step through the
     * start-up chain one activity at a time.
     */
    static Intent nextStarted(Activity activity) throws Exception {
        return AppRun.nextStarted(activity, 50);
    }

    /** Launcher -> AptvNew -> SplashActivty (service-guide sync) -> the home screen. */
    static MainActivity home() throws Exception {
        AppRun.freshBus();
        MainActivity main = AppRun.home(50);
        AppRun.idle(100);
        return main;
    }

    /** Runs the main looper, its clock keeping pace, until the condition holds (at most 10 s). */
    static void await(Callable<Boolean> condition) throws Exception {
        AppRun.await(50, condition);
    }
}
