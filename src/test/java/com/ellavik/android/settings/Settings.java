/*
 * Helpers shared by the settings tests. They start screens in three ways: session starts only the
 * launcher, home goes on through to MainActivity, and settings builds its intent with CLEAR_TOP.
 * They also find a fragment's view, wait by running the main looper through AppRun.await, read
 * shared preferences and the newest analytics hit, and tap views with real touch events. restore
 * is called from each test's @After to put back statics that Robolectric keeps between tests.
 */
package com.ellavik.android.settings;

import static com.ellavik.android.AppRun.app;
import static com.ellavik.android.AppRun.idle;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;

import com.ellavik.android.AppRun;
import com.ellavik.android.config.ApplicationSettings;
import com.ellavik.android.ui.MainActivity;
import com.ellavik.android.ui.SettingsActivity;
import com.ellavik.android.util.Analytics;
import com.ellavik.android.util.Common;
import com.ellavik.android.util.LocalLanguageUtil;
import com.ellavik.android.util.SharedPrefUtils;
import com.myplexetisalat.aptv.R;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;

import org.robolectric.shadows.ShadowLooper;

/** What the settings tests share: the app's start, the screens' intents, taps, and the statics a test must hand back. */
final class Settings {
    private Settings() {
    }

    /** The launcher's activity only: it sets up the session (hosts, push URLs) as every start does. */
    static Activity session() throws Exception {
        return AppRun.start(AppRun.launcherIntent());
    }

    /** Launcher -> AptvNew -> SplashActivty -> MainActivity. */
    static MainActivity home() throws Exception {
        MainActivity main = AppRun.home(0);
        idle(100);
        return main;
    }

    /** The settings screen from the intent the home menu builds (Util.startActivityClearTop). */
    static Activity settings() throws Exception {
        Activity settings = AppRun.start(new Intent(app(), SettingsActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        idle(100);
        return settings;
    }

    /** The view of the settings page (fragment) of the given type. */
    static View page(Activity activity, Class<?> type) {
        // Only the support fragment manager is searched, so the activity must be a
        // FragmentActivity; the first fragment of the type wins.
        for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        // No match fails the test with the class's simple name.
        throw new AssertionError("no " + type.getSimpleName());
    }

    static Intent started(Class<?> type) throws Exception {
        return waitFor(() -> {
            // Each poll takes the next started intent off the application's queue, so intents for
            // other classes are used up and dropped while waiting.
            Intent intent = shadowOf(app()).getNextStartedActivity();
            // Returning null keeps waitFor polling.
            return intent != null && intent.getComponent().getClassName().equals(type.getName()) ? intent : null;
        });
    }

    static String pref(String key) {
        return SharedPrefUtils.getString(app(), key);
    }

    static Map<String, String> lastHit() {
        List<Map<String, String>> hits = Analytics.getInstance().tracker.hits;
        // The last entry in tracker.hits is taken as the newest; with no hits recorded, get throws
        // IndexOutOfBoundsException.
        return hits.get(hits.size() - 1);
    }

    static String pushStatus() {
        // The status text is read from the package-named preferences under the
        // SettingScreenNotificationSelection string; it is null when none was saved.
        return app().getSharedPreferences(app().getPackageName(), 0).getString(app().getString(R.string.SettingScreenNotificationSelection), null);
    }

    /** Runs the main looper until the value is there (not null, not false), at most 10 s. */
    static <T> T waitFor(Callable<T> condition) throws Exception {
        return AppRun.await(0, condition);
    }

    /** A finger's tap: down and up in the view's middle. */
    static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        // Both events share one down time and the up comes 50 ms later, both at the view's middle:
        // a 200×80 view is touched at (100, 40).
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, view.getHeight() / 2f, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, view.getWidth() / 2f, view.getHeight() / 2f, 0));
        // Idling runs any click handling the touch posts before the caller asserts.
        ShadowLooper.idleMainLooper();
    }

    static String texts(View view) {
        // The "|" separator is what the expected strings in DebugScreenTest are written with.
        return AppRun.texts(view, "|");
    }

    /** Statics outlive a test in Robolectric's class loader: hand back those the settings change. */
    static void restore() throws Exception {
        // The language, locale, analytics switch and session id go back to what the tests assume,
        // so a test that changed them cannot affect the next one.
        ApplicationSettings.defaultLanguage = LocalLanguageUtil.LANGUAGE.ENGLISH;
        Locale.setDefault(Locale.US);
        ApplicationSettings.analyticsEnabled = true;
        Common.currentSessionId = app().getString(R.string.approach);
        // The private static preferences field of SharedPrefUtils is set to null through
        // reflection, so no value kept in it carries into the next test.
        Field preferences = SharedPrefUtils.class.getDeclaredField("preferences");
        preferences.setAccessible(true);
        preferences.set(null, null);
    }
}
