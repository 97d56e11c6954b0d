package com.ellavik.android.settings;

import static com.ellavik.android.AppRun.app;
import static com.ellavik.android.AppRun.idle;
import static com.ellavik.android.settings.Settings.tap;
import static com.ellavik.android.settings.Settings.texts;
import static com.ellavik.android.settings.Settings.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.ellavik.android.AppRun;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;

import com.ellavik.android.StandIn;
import com.ellavik.android.config.ApplicationSettings;
import com.ellavik.android.ui.AppApplication;
import com.ellavik.android.ui.MainActivity;
import com.ellavik.android.ui.SettingsActivity;
import com.ellavik.android.ui.fragment.LanguagesFragment;
import com.ellavik.android.ui.views.CustomTextView;
import com.ellavik.android.util.LocalLanguageUtil;
import com.ellavik.android.util.SharedPrefUtils;
import com.google.android.gcm.GCMRegistrar;
import com.myplexetisalat.aptv.R;

import java.util.Locale;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * JUnit runs this after every test, failed ones included, so the statics a test changes do not
     * leak into the next test. Those include the operator type, analyticsEnabled, the default
     * language and the Locale.
     */
    @After
    public void restoreStatics() throws Exception {
        Settings.restore();
    }

    /** Job 1: home menu -> Settings -> Hindi -> Apply: saved, applied, the restarted home shows Hindi tabs; English brings it back. */
    @Test
    public void appLanguageIsSavedAppliedAndShownByTheRestartedHome() throws Exception {
        MainActivity main = Settings.home();
        // The assertions wrap each label in '|' so that a whole label is matched, not just part of
        // a longer one.
        assertTrue(texts(main.getWindow().getDecorView()).contains("|News|"));
        RoboMenu menu = new RoboMenu(main);
        // A RoboMenu is not filled by itself, so the options menu is built by hand before its
        // items are looked up.
        main.onCreateOptionsMenu(menu);
        assertNull("the debug screen is for dev builds", menu.findItem(R.id.menu_debug));
        assertEquals("Settings", menu.findItem(R.id.menu_settings).getTitle().toString());
        // The menu click only fires an intent. Settings.started is then asked for the
        // SettingsActivity intent, and AppRun.start brings that activity up.
        shadowOf(main).clickMenuItem(R.id.menu_settings);
        Activity settings = AppRun.start(Settings.started(SettingsActivity.class));
        assertTrue(texts(settings.getWindow().getDecorView()).startsWith("|Languages|Notifications|"));

        ((Spinner) settings.findViewById(R.id.spinner_languages)).setSelection(0);
        settings.findViewById(R.id.language_apply).performClick();
        Map<String, String> hit = Settings.lastHit();
        // The hit's &ec, &ea and &el fields (event category, action and label) are joined with
        // '/', giving for example "Localisation/display settings/HINDI".
        assertEquals("Localisation/display settings/HINDI", hit.get("&ec") + "/" + hit.get("&ea") + "/" + hit.get("&el"));
        // The language change is checked only after this idle period, so the saved preference, the
        // Locale and the finish are all expected by then.
        idle(1000);

        assertEquals("HINDI", Settings.pref(app().getString(R.string.key_selected_language)));
        assertEquals(LocalLanguageUtil.LANGUAGE.HINDI, ApplicationSettings.defaultLanguage);
        assertEquals("hi", Locale.getDefault().getLanguage());
        assertTrue(settings.isFinishing());
        Intent restart = Settings.started(MainActivity.class);
        // Masking with the two flags ignores any other flags on the intent, while still requiring
        // both CLEAR_TASK and NEW_TASK to be set.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK,
                restart.getFlags() & (Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK));
        String shown = texts(AppRun.start(restart).getWindow().getDecorView());
        // The shown text is passed as the failure message, so a mismatch prints what the restarted
        // home really displayed.
        assertTrue(shown, shown.contains("|समाचार|खेल|"));
        // A fresh CustomTextView checks that text set in code is also translated while Hindi is
        // active.
        CustomTextView text = new CustomTextView(app());
        text.setText("Schedule");
        assertEquals("कार्यक्रम सूची", text.getText().toString());

        // A new settings screen switches back to English (index 1), which shows that the change
        // can be reversed.
        settings = Settings.settings();
        ((Spinner) settings.findViewById(R.id.spinner_languages)).setSelection(1);
        settings.findViewById(R.id.language_apply).performClick();
        idle(1000);
        assertEquals("ENGLISH", Settings.pref(app().getString(R.string.key_selected_language)));
        assertEquals("en", Locale.getDefault().getLanguage());
        shown = texts(AppRun.start(Settings.started(MainActivity.class)).getWindow().getDecorView());
        assertTrue(shown, shown.contains("|News|Sports|"));
    }

    /** The progress button applies the same choice once its 1.5 s animation ends. */
    @Test
    public void progressButtonAppliesTheLanguageWhenItsAnimationEnds() throws Exception {
        Activity settings = Settings.settings();
        ((Spinner) settings.findViewById(R.id.spinner_languages)).setSelection(1);
        settings.findViewById(R.id.circularButton1).performClick();
        // 2600 ms covers the 1500 ms animation with room to spare before the preference is read.
        idle(2600);
        assertEquals("ENGLISH", Settings.pref(app().getString(R.string.key_selected_language)));
        Settings.started(MainActivity.class);
        assertTrue(settings.isFinishing());
    }

    /** Content languages: each checkbox is saved; "All Languages" sets and clears every row. */
    @Test
    public void contentLanguageCheckboxesAreSavedAndAllLanguagesSetsEveryRow() throws Exception {
        Activity settings = Settings.settings();
        // Row 0 is "All Languages" and row 2 is Bengali. Each row's checkbox has the same id, so
        // it is found inside that row.
        ListView list = (ListView) Settings.page(settings, LanguagesFragment.class).findViewById(R.id.listView1);
        CheckBox all = (CheckBox) list.getChildAt(0).findViewById(R.id.checkBox1);
        CheckBox bengali = (CheckBox) list.getChildAt(2).findViewById(R.id.checkBox1);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app());
        // Each language is stored under this key with the language name appended, for example key
        // + "Bengali".
        String key = app().getString(R.string.key_genere_selected_language);

        bengali.performClick();
        // With false as the default, the check passes only if true was really stored.
        assertTrue(prefs.getBoolean(key + "Bengali", false));
        assertFalse(prefs.getBoolean(key + "Urdu", false));

        all.performClick();
        // Lets work queued by the click run before the other rows and preferences are read.
        idle(0);
        for (String language : new String[] {"All Languages", "Assamee", "English", "Hindi", "Urdu"}) {
            assertTrue(language, prefs.getBoolean(key + language, false));
        }
        assertTrue(((CheckBox) list.getChildAt(1).findViewById(R.id.checkBox1)).isChecked());

        all.performClick();
        idle(0);
        // Here the default is true, so the check passes only if false was stored, not merely
        // because the key is absent.
        assertFalse(prefs.getBoolean(key + "Bengali", true));
        assertFalse(prefs.getBoolean(key + "Urdu", true));
        assertFalse(((CheckBox) list.getChildAt(2).findViewById(R.id.checkBox1)).isChecked());
    }

    /** Notifications switch: confirm first; "No" reverts, "Yes" registers (ON) or unregisters (OFF) the GCM id. */
    @Test
    public void notificationSwitchConfirmsThenRegistersOrUnregisters() throws Exception {
        Settings.session();
        Activity settings = Settings.settings();
        Switch notifications = (Switch) settings.findViewById(R.id.notifiactions);
        String id = GCMRegistrar.getRegistrationId(app());
        assertFalse(notifications.isChecked());

        tap(notifications);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("Do you want to turn ON Notifications|Yes|No"));
        // The right button is "No": the switch stays off and nothing is registered.
        dialog.findViewById(R.id.dialog_right_btn).performClick();
        assertFalse(notifications.isChecked());

        tap(notifications);
        // The left button is "Yes", which starts registration.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_left_btn).performClick();
        // Both outcomes are polled with waitFor rather than after a fixed idle. The status string
        // must match the app's exact spelling.
        waitFor(() -> StandIn.server().registeredPushIds().contains(id));
        waitFor(() -> "Registraion is Successful".equals(Settings.pushStatus()));
        assertTrue(notifications.isChecked());

        tap(notifications);
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("turn OFF"));
        // Confirming OFF must remove the id from the server and store false under
        // notification_on_off.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_left_btn).performClick();
        waitFor(() -> "DeRegistraion is Successful".equals(Settings.pushStatus()));
        assertFalse(StandIn.server().registeredPushIds().contains(id));
        assertFalse(SharedPrefUtils.getBoolean(app(), app().getString(R.string.notification_on_off)));
    }

    /** Autoplay switch: saved under key_playOrNot and handed to the flag the mini player reads before it plays. */
    @Test
    public void autoplaySwitchIsSavedForTheMiniPlayer() throws Exception {
        Activity settings = Settings.settings();
        Switch autoplay = (Switch) settings.findViewById(R.id.autoplay);
        // Autoplay starts on. Reading with a default of true below means the check passes only if
        // false was stored.
        assertTrue(autoplay.isChecked());
        autoplay.performClick();
        assertFalse(SharedPrefUtils.getBooleanWithDefault(app(), app().getString(R.string.key_playOrNot), true));
        // The same toggle also clears ApplicationSettings.analyticsEnabled.
        assertFalse(ApplicationSettings.analyticsEnabled);

        // The flag is forced back to true and the application's onCreate is run again, so the
        // value must come from the saved preference and not from the click.
        ApplicationSettings.analyticsEnabled = true;
        app().onCreate();
        assertFalse("the next start reads it back", ApplicationSettings.analyticsEnabled);
    }

    /** Tabs follow the operator: TIGO, MOBILINK and MYPLEXQATAR get the notifications page alone. */
    @Test
    public void singlePageOperatorsGetOnlyTheNotificationsTab() throws Exception {
        // The operator type is set before the screen is created, because the tab layout is chosen
        // from it.
        AppApplication.operatorType = AppApplication.OPERATOR_TYPES.TIGO;
        Activity settings = Settings.settings();
        // "Notifications" appears twice, once as the only tab and once as the page heading,
        // followed by "Autoplay". The language spinner is absent, so findViewById gives null.
        assertTrue(texts(settings.getWindow().getDecorView()).startsWith("|Notifications|Notifications|Autoplay|"));
        assertEquals(null, settings.findViewById(R.id.spinner_languages));
    }
}
