/*
 * Translates lowercase English UI labels into Hindi through a static map that starts with fixed
 * entries and is extended by applyLanguage. applyLanguage sets the app locale and, only when the
 * default language is HINDI, adds each word from a raw JSON resource to that map. translate then
 * reads the map, so it sees the loaded words only after applyLanguage has run. The class also
 * seeds language preference flags once and builds a table of language colours.
 */
package com.ellavik.android.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.ellavik.android.config.ApplicationSettings;
import com.ellavik.android.data.LanguageResponse;
import com.ellavik.android.data.Word;
import com.myplexetisalat.aptv.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.HashMap;
import java.util.Locale;

public class LocalLanguageUtil {

    public enum LANGUAGE {
        ENGLISH, HINDI
    }

    /**
     * Keys are stored lowercased so translate matches regardless of case; words loaded from the
     * JSON replace seeded entries with the same key.
     */
    private static HashMap<String, String> translations = new HashMap<String, String>();

    static {
        translations.put("live tv","सीधा प्रसारण");
        translations.put("live","सीधा प्रसारण");
        translations.put("home","शुरू जगह");
        translations.put("free zone","मुक्त");
        translations.put("videos","वीडियो");
        translations.put("video","वीडियो");
        translations.put("comedy box","कॉमेडी बॉक्स");
        translations.put("ftv","एफटीवी");
        translations.put("movies","फिल्में");
        translations.put("loop","लूप");
        translations.put("comic box","कॉमिक बॉक्स");
        translations.put("web series","वेब सिरी\u095b");
    }


    /**
     * A null context does nothing; otherwise the JVM default locale is changed too, and the new
     * Configuration carries only the locale.
     */
    private static void setLocale(Context context, String localeCode){
        if(context != null){
            Locale appDefaultLocal = new Locale(localeCode);
            Locale.setDefault(appDefaultLocal);
            Configuration appConfiguration = new Configuration();
            appConfiguration.locale = appDefaultLocal;
            context.getResources().updateConfiguration(appConfiguration, context.getResources().getDisplayMetrics());
        }
    }

    /**
     * Seeding happens at most once: the changed-once flag is written last, so later calls skip it,
     * while a null context or empty key neither seeds nor sets the flag.
     */
    public static void initLanguagePreferences(Context context, String key){
        if(!TextUtils.isEmpty(key) && context != null){
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = prefs.edit();
            boolean changedOnce = prefs.getBoolean(context.getResources().getString(R.string.key_local_changed_once), false);
            if(!changedOnce){
                editor.putBoolean(context.getString(R.string.key_genere_selected_language) + "English", true).apply();
                editor.putBoolean(context.getString(R.string.key_genere_selected_language) + "Hindi", true).apply();
                editor.putBoolean(context.getString(R.string.key_genere_selected_language) + "Multi Language", true).apply();
                // If key is "English", "Hindi" or "Multi Language", this only rewrites a flag
                // already set above.
                editor.putBoolean(context.getString(R.string.key_genere_selected_language) +key, true).apply();
                editor.putBoolean(context.getResources().getString(R.string.key_local_changed_once), true).apply();
            }
        }
    }

    /**
     * A new map is built on each call, so callers may change it; a language not listed gives null
     * from get.
     */
    public static HashMap<String, String> getLanguageColors() {
        HashMap<String, String> languageColors = new HashMap<>();
        languageColors.put("Hindi", "#00796B");
        languageColors.put("Marathi", "#F5A816");
        languageColors.put("Bengali", "#FF5252");
        languageColors.put("Gujarati", "#C2986C");
        languageColors.put("Telugu", "#7986CB");
        languageColors.put("Kannada", "#009244");
        languageColors.put("Malayalam", "#90A4AE");
        languageColors.put("Punjabi", "#27A8DF");
        languageColors.put("Tamil", "#9C27B0");
        languageColors.put("Urdu", "#ED4136");

        return languageColors;
    }

    public static void applyLanguage(Context context){

        // Any non-HINDI language returns here without reading the file, so the map keeps the
        // seeded entries plus any words loaded by an earlier Hindi call, since it is never
        // cleared.
        if(ApplicationSettings.defaultLanguage == LANGUAGE.HINDI){
            setLocale(context, "hi");
        } else {
            setLocale(context, "en");
            return;
        }

        InputStream is = context.getResources().openRawResource(R.raw.hindi);
        Writer writer = new StringWriter();
        // The resource is copied in chunks of up to 1024 chars until read returns -1.
        char[] buffer = new char[1024];

        try {
            Reader reader = new BufferedReader(
                    new InputStreamReader(is, "UTF-8"));
            int n;
            while ((n = reader.read(buffer)) != -1) {
                writer.write(buffer, 0, n);
            }
        } catch (Exception exception){
            // Reading failed: skip loading the translations
            return;
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Reached only when the whole resource was read; a read error has already returned above.
        String file = writer.toString();
        try {
            LanguageResponse languageResponse = (LanguageResponse) Util.readJson(file, LanguageResponse.class);

            // Words with null or empty localString are skipped, and only the first local string is
            // kept.
            for (Word word:languageResponse.words
                 ) {
                if(word.localString != null && !word.localString.isEmpty()){
                    translations.put(word.text.toLowerCase(), word.localString.get(0).text);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null for a null token or language, for ENGLISH, and for unknown tokens, so callers
     * need their own fallback; for example, "Movies" with HINDI looks up "movies".
     */
    public static String translate(String token, LANGUAGE language){
        String result = null;
        if(token != null && language != null){
            switch (language){
                case HINDI:
                    result = translations.get(token.toLowerCase());
                    break;
                default:
                    break;
            }
        }

        return result;
    }
}
