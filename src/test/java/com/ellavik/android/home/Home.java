package com.ellavik.android.home;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.ellavik.android.StandIn;
import com.ellavik.android.events.BusProvider;
import com.ellavik.android.ui.MainActivity;

import com.squareup.otto.Bus;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** What the home tests share: the app's start from its launcher, and waiting on the engine's threads. */
final class Home {
    private Home() {
    }

    /** The launcher's intent, on a bus as empty as a new process has it (screens other tests left resumed stay subscribed). */
    static Intent launcherIntent() throws Exception {
        Field handlers = Bus.class.getDeclaredField("handlersByType");
        handlers.setAccessible(true);
        ((Map<?, ?>) handlers.get(BusProvider.getInstance())).clear();
        StandIn.server();
        return RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
    }

    private static final List<ActivityController<?>> started = new ArrayList<>();

    /** Starts the activity of the intent as the system would. */
    static Activity start(Intent intent) throws Exception {
        return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        started.add(controller);
        return controller.setup().get();
    }

    /** Pauses and destroys what the test started: a resumed screen left behind stays on the app's static bus. */
    static void close() {
        for (ActivityController<?> controller : started) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException e) {
                // already finished by the app itself
            }
        }
        started.clear();
    }

    static Intent nextStarted(Activity activity) throws Exception {
        final Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Launcher -> AptvNew -> SplashActivty (service-guide sync) -> the home screen. */
    static MainActivity home() throws Exception {
        MainActivity main = (MainActivity) start(nextStarted(start(nextStarted(start(launcherIntent())))));
        idle(100);
        return main;
    }

    /** Runs the main looper, its clock keeping pace, until the condition holds (at most 10 s). */
    static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            if (condition.call())
                return;
            Thread.sleep(50);
            idle(50);
        }
        throw new AssertionError("timed out");
    }

    /** Lets the main looper's clock run on by ms (delayed posts fall due). */
    static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }
}
