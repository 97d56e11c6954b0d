/*
 * Holds app-wide static switches and the default language, plus a check that tells a dev build
 * from its package name.
 */
package com.ellavik.android.config;

import android.content.Context;

import com.ellavik.android.util.LocalLanguageUtil;

public class ApplicationSettings {
    public static boolean analyticsEnabled = true;
    public static boolean forceOffline = false;
    public static boolean cacheEnabled = true;
    public static LocalLanguageUtil.LANGUAGE defaultLanguage = LocalLanguageUtil.LANGUAGE.ENGLISH;

    /**
     * Returns true only when context is non-null and its package name contains "dev", matched
     * case-sensitively; a null context gives false.
     */
    public static boolean isDevBuild(Context context) {
        if((context != null) && context.getPackageName().contains("dev")) return true;
        return false;
    }
}
