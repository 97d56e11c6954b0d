/*
 * Test helpers that start activities through Robolectric ActivityControllers and keep every
 * controller in a static list. close() uses that list to tear the activities down in reverse
 * order, and recreate() uses it to find an activity's controller. A launch begins at the package's
 * launcher intent once StandIn.server() is up, and follow() keeps starting each newly started
 * intent until a MainActivity appears. await() drives the main looper while polling a condition,
 * and views() and texts() walk only the shown views, depth first. The list and the bus are static,
 * so a test should call freshBus() before starting activities and close() when done.
 */
package com.ellavik.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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

/** What the area tests share: the app's start from its launcher, its activities as the system runs them, waiting on its threads and its shown views. */
public final class AppRun {
    /**
     * Every controller start() built, in start order; being static it lasts across tests until
     * close() empties it.
     */
    private static final List<ActivityController<?>> started = new ArrayList<>();

    private AppRun() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The launcher's intent, with the stand-in server up. */
    public static Intent launcherIntent() {
        StandIn.server();
        return app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
    }

    /**
     * The app's bus as a new process has it: screens that other tests left running (never paused) would still get this
     * test's events and act on their own stale app.
     */
    public static void freshBus() throws Exception {
        // Empties Otto's two private maps on the shared BusProvider instance by reflection;
        // getDeclaredField throws NoSuchFieldException if the Bus class on the classpath has no
        // field by either name.
        for (String table : new String[]{"handlersByType", "producersByType"}) {
            Field field = Bus.class.getDeclaredField(table);
            field.setAccessible(true);
            ((Map<?, ?>) field.get(BusProvider.getInstance())).clear();
        }
    }

    /** Starts the activity of the intent as the system would. */
    public static Activity start(Intent intent) throws Exception {
        // The intent must name an explicit component: getComponent() null gives a
        // NullPointerException, and a class that is not an Activity makes asSubclass throw
        // ClassCastException.
        return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        // Recorded before setup, so an activity whose setup throws is still in the list for
        // close().
        started.add(controller);
        // setup() takes the activity through create, start, postCreate, resume and visible, so the
        // returned activity is resumed.
        return controller.setup().get();
    }

    /** Pauses and destroys the activities started, last first: a resumed screen left behind stays on the app's static bus. */
    public static void close() {
        // Reverse order, so later screens are torn down before the screens that launched them.
        for (int i = started.size() - 1; i >= 0; i--)
            try {
                // A step that does not fit the activity's current state throws; the catch only
                // skips the rest of that one controller.
                started.get(i).pause().stop().destroy();
            } catch (RuntimeException alreadyGone) {
                // already finished by the app itself
            }
        // Emptied even when some teardown threw, so the next test starts with no controllers.
        started.clear();
    }

    /** The activity as the system recreates it from its saved state (a new instance; its fragments restored), resumed. */
    public static <T extends Activity> T recreate(T activity) {
        // Matching is by identity; after recreate the controller holds the new instance, so a
        // later call must pass that one.
        for (ActivityController<?> controller : started)
            if (controller.get() == activity)
                return (T) controller.recreate().get();
        throw new IllegalArgumentException("not started here: " + activity);
    }

    /** The intent the activity starts next, the looper stepping step ms at a time. */
    public static Intent nextStarted(Activity activity, long step) throws Exception {
        return await(step, () -> shadowOf(activity).getNextStartedActivity());
    }

    /** Starts the intent's activity and each one it starts in turn, up to MainActivity. */
    public static MainActivity follow(Intent intent, long step) throws Exception {
        Activity activity = start(intent);
        // Each step waits through nextStarted, so a screen that starts nothing makes this fail
        // with "timed out" instead of looping forever.
        while (!(activity instanceof MainActivity))
            activity = start(nextStarted(activity, step));
        return (MainActivity) activity;
    }

    /** Launcher -> AptvNew -> SplashActivty (service-guide sync) -> MainActivity, as the system starts each. */
    public static MainActivity home(long step) throws Exception {
        return follow(launcherIntent(), step);
    }

    /**
     * Runs the main looper (its clock step ms on each turn; 0: only what is due) until the value is there (not null, not
     * false), at most 10 s.
     */
    public static <T> T await(long step, Callable<T> condition) throws Exception {
        // 200 rounds, each with a 50 ms real sleep, allow about 10 s of wall time; with step 100
        // the looper clock can also advance up to 20 s.
        for (int i = 0; i < 200; i++) {
            if (step > 0)
                idle(step);
            else
                ShadowLooper.idleMainLooper();
            T value = condition.call();
            // Only null and Boolean.FALSE mean "not yet"; any other value, Boolean.TRUE or an
            // empty string included, is returned.
            if (value != null && !Boolean.FALSE.equals(value))
                return value;
            // The real sleep gives background threads time to post their results to the main
            // looper before the next idle.
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    /** Lets the main looper's clock run on by ms (delayed posts fall due). */
    public static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    /** The shown views of a type under root, in layout order. */
    public static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        collect(root, type, found);
        return found;
    }

    private static <T extends View> void collect(View view, Class<T> type, List<T> found) {
        // isShown is false when the view or any ancestor is not visible, so a hidden subtree is
        // skipped whole; a null root gives an empty list.
        if (view == null || !view.isShown())
            return;
        // Added before its children, so the list is in depth-first pre-order.
        if (type.isInstance(view))
            found.add(type.cast(view));
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), type, found);
    }

    /** The shown texts under root, each after " | ". */
    public static String texts(View root) {
        return texts(root, " | ");
    }

    /** The shown texts under root, each after the separator. */
    public static String texts(View root, String separator) {
        StringBuilder out = new StringBuilder();
        for (TextView view : views(root, TextView.class))
            if (view.getText().length() > 0)
                out.append(separator).append(view.getText());
        return out.toString();
    }
}
