/*
 * Checks MainActivity's options menu, its back-button path to the exit dialog, and the end of its
 * periodic refresh. Home.home gives a running MainActivity. menu inflates the activity's items
 * into a bare Menu, and select clicks an item through the shadow and returns the intent that click
 * asked for. HomeScreenTest's find, explorer and cards locate views and fragments, and Home.await
 * runs the looper until a fragment change has landed. DevMainActivity changes only the package
 * name its application context reports, which decides whether the debug entry is kept. close tears
 * AppRun down after each test.
 */
package com.ellavik.android.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.ellavik.android.AppRun;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Handler;
import android.os.Process;
import android.view.Menu;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import com.ellavik.android.debug.DebugActivity;
import com.ellavik.android.engine.data.sessiondata.sessionData;
import com.ellavik.android.ui.ContactUsActivity;
import com.ellavik.android.ui.MainActivity;
import com.ellavik.android.ui.PackagesActivity;
import com.ellavik.android.ui.SettingsActivity;
import com.ellavik.android.ui.fragment.CardDetailFragment;
import com.ellavik.android.ui.fragment.CardStackFragment;
import com.ellavik.android.ui.views.OTPWebView;
import com.myplexetisalat.aptv.R;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MenuAndExitTest {

    @After
    public void close() {
        AppRun.close();
    }

    /** Job: the options menu opens packs, settings, contact us, the about box and the privacy policy page; no debug entry outside dev builds. */
    @Test
    public void optionsMenuOpensItsScreens() throws Exception {
        MainActivity main = Home.home();
        Menu menu = menu(main);
        // In a build whose package name lacks "dev", these entries do not come out of
        // onCreateOptionsMenu, so findItem returns null for each.
        assertNull(menu.findItem(R.id.menu_debug));
        assertNull(menu.findItem(R.id.menu_balanceenquiry));
        assertNull(menu.findItem(R.id.menu_favourites));

        assertEquals(PackagesActivity.class.getName(), select(main, R.id.menu_packages).getComponent().getClassName());
        assertEquals(SettingsActivity.class.getName(), select(main, R.id.menu_settings).getComponent().getClassName());
        assertEquals(ContactUsActivity.class.getName(), select(main, R.id.menu_contactus).getComponent().getClassName());
        // About opens a dialog, not an activity, so it is checked through ShadowDialog and the
        // prefix of the dialog's title rather than through select.
        shadowOf(main).clickMenuItem(R.id.menu_about);
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_title)).getText().toString().startsWith("APTV"));

        Intent privacy = select(main, R.id.menu_privacypolicy);
        assertEquals(OTPWebView.class.getName(), privacy.getComponent().getClassName());
        // The privacy intent is actually started as OTPWebView to see what it loads. The WebView
        // is found in the decor view, and its shadow records the last URL it was asked to load.
        OTPWebView page = AppRun.start(OTPWebView.class, privacy);
        ShadowWebView web = shadowOf(HomeScreenTest.find(page.getWindow().getDecorView(), android.webkit.WebView.class));
        assertEquals("http://127.0.0.1:18080/PortalB/pages/privacyPolicy.jsp", web.getLastLoadedUrl());
    }

    /** A dev build (package name with "dev") keeps the debug entry, which opens the debug screen. */
    @Test
    public void devBuildMenuOpensTheDebugScreen() throws Exception {
        // DevMainActivity is started in place of MainActivity; the only difference is the "dev"
        // package name its application context reports.
        MainActivity dev = AppRun.start(DevMainActivity.class, null);
        assertNotNull(menu(dev).findItem(R.id.menu_debug));
        assertEquals(DebugActivity.class.getName(), select(dev, R.id.menu_debug).getComponent().getClassName());
    }

    /** Back leaves the card stack, then the details, then asks before exiting; Yes clears the session and ends the process. */
    @Test
    public void backStepsOutThenTheExitDialogShutsTheEngineDown() throws Exception {
        MainActivity main = Home.home();
        // The first Spinner in the decor view is the category selector whose selected item is read
        // back later.
        Spinner categories = HomeScreenTest.find(main.getWindow().getDecorView(), Spinner.class);
        // Selecting position 0 puts a CardStackFragment into content_card_detail, and the await
        // waits for that transaction to commit.
        categories.setSelection(0);
        Home.await(() -> main.getSupportFragmentManager().findFragmentById(R.id.content_card_detail) instanceof CardStackFragment);
        // The first back press pops the card stack and leaves the spinner on "Live TV".
        main.onBackPressed();
        Home.await(() -> main.getSupportFragmentManager().findFragmentById(R.id.content_card_detail) == null);
        assertEquals("Live TV", categories.getSelectedItem());

        // Waits until the News explorer exists and holds cards, so that its details_card view is
        // there to click.
        Home.await(() -> HomeScreenTest.explorer(main, "News") != null && !HomeScreenTest.cards(main, "News").isEmpty());
        HomeScreenTest.explorer(main, "News").getView().findViewById(R.id.details_card).performClick();
        Home.await(() -> main.getSupportFragmentManager().findFragmentById(R.id.content_card_detail) instanceof CardDetailFragment);
        main.onBackPressed();
        Home.await(() -> main.getSupportFragmentManager().findFragmentById(R.id.content_card_detail) == null);

        // With no fragment left in content_card_detail, back opens the exit dialog instead of
        // finishing the activity. Cancel closes the dialog and keeps the activity running.
        main.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertEquals("Do you really want to exit app?", ((TextView) exit.findViewById(R.id.tipText)).getText().toString());
        exit.findViewById(R.id.cancelButton).performClick();
        assertFalse(main.isFinishing());

        main.onBackPressed();
        // The marker put into sessionMap is gone after OK, which shows that confirming the exit
        // clears the session before the process is killed.
        sessionData.getInstance().sessionMap.put("t-home", "before exit");
        ShadowDialog.getLatestDialog().findViewById(R.id.okButton).performClick();
        assertTrue(main.isFinishing());
        assertNull(sessionData.getInstance().sessionMap.get("t-home"));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    /** The home screen's now-playing refresh reposts itself every 15 minutes until the screen is destroyed, not after. */
    @Test
    public void theNowPlayingRefreshEndsWithTheHomeScreen() throws Exception {
        MainActivity main = Home.home();
        // uiHandler is private, so it is read through reflection, and the test depends on that
        // exact field name.
        Field field = MainActivity.class.getDeclaredField("uiHandler");
        field.setAccessible(true);
        Handler refresh = (Handler) field.get(main);
        // A message with what 2 is queued while the screen is alive. After AppRun.close destroys
        // the activity none is left, so the refresh stops reposting once the screen is gone.
        assertTrue(refresh.hasMessages(2));
        AppRun.close();
        assertFalse(refresh.hasMessages(2));
    }

    /** MainActivity as a dev build sees it: its application context answers a package name holding "dev". */
    public static class DevMainActivity extends MainActivity {
        @Override
        public Context getApplicationContext() {
            // Each call wraps the real application context in a new ContextWrapper. Only
            // getPackageName changes; every other call goes to the base context.
            return new ContextWrapper(super.getApplicationContext()) {
                @Override
                public String getPackageName() {
                    return "com.myplexetisalat.aptv.dev";
                }
            };
        }
    }

    /**
     * The PopupMenu serves only as a source of an empty Menu. Calling onCreateOptionsMenu on it
     * shows exactly which items the activity adds.
     */
    static Menu menu(MainActivity main) {
        Menu menu = new PopupMenu(main, main.getWindow().getDecorView()).getMenu();
        main.onCreateOptionsMenu(menu);
        return menu;
    }

    /**
     * clickMenuItem runs the activity's item handler. getNextStartedActivity pops the recorded
     * intent, so each call sees only the intent its own click started, or null if the click
     * started none.
     */
    static Intent select(MainActivity main, int item) {
        shadowOf(main).clickMenuItem(item);
        return shadowOf(main).getNextStartedActivity();
    }
}
