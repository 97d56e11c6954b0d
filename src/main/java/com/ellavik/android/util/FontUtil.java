package com.ellavik.android.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Utility class to manage fonts in the application
 */
public class FontUtil {

    /**
     * These stay null until loadFonts runs, and until then the apply methods do nothing.
     */
    private static Typeface museoSans2Typeface;
    private static Typeface museoSans1Typeface;
    private static Typeface hindiTypeface;
    private static boolean fontsLoaded = false;

    /**
     * Load all fonts from assets
     * @param assets AssetManager from context
     */
    public static void loadFonts(AssetManager assets) {
        // Typeface for MuseoSans_2.otf
        museoSans2Typeface = loadTypeface(assets, "fonts/MuseoSans_2.otf");

        // Typeface for MuseoSans_1.otf
        museoSans1Typeface = loadTypeface(assets, "fonts/MuseoSans_1.otf");

        // Typeface for hin.ttf (Hindi language)
        hindiTypeface = loadTypeface(assets, "fonts/hin.ttf");

        fontsLoaded = true;
    }

    /**
     * Helper method to safely load a typeface
     */
    private static Typeface loadTypeface(AssetManager assets, String path) {
        try {
            // Missing or unreadable assets fall back to Typeface.DEFAULT. After loadFonts,
            // therefore, every typeface is non-null.
            return Typeface.createFromAsset(assets, path);
        } catch (Throwable ex) {
            ex.printStackTrace();
            return Typeface.DEFAULT;
        }
    }


    /**
     * Apply MuseoSans_2 font to TextView
     */
    public static void applyMuseoSans2(TextView textView) {
        if (textView != null && museoSans2Typeface != null) {
            textView.setTypeface(museoSans2Typeface);
        }
    }

    /**
     * Apply MuseoSans_1 font to TextView
     */
    public static void applyMuseoSans1(TextView textView) {
        if (textView != null && museoSans1Typeface != null) {
            textView.setTypeface(museoSans1Typeface);
        }
    }

    /**
     * Apply language-specific font to TextView based on selected language
     */
    public static void applyLanguageFont(TextView textView, LocalLanguageUtil.LANGUAGE language) {
        if (textView == null || language == null) {
            return;
        }

        // Only Hindi changes the typeface. Every other language keeps whatever typeface the view
        // already has.
        switch (language) {
            case HINDI:
                if (hindiTypeface != null) {
                    textView.setTypeface(hindiTypeface);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Recursively apply fonts to all TextViews in a view hierarchy
     * @param context Context; nothing is applied when it is null
     * @param rootView Root view to start applying fonts
     */
    public static void applyFontsRecursively(Context context, ViewGroup rootView) {
        // context is only null-checked and is not used otherwise.
        if (context == null || rootView == null) {
            return;
        }

        for (int i = 0; i < rootView.getChildCount(); i++) {
            View child = rootView.getChildAt(i);
            // ViewGroups are checked first so that nested layouts are walked. Every TextView
            // subclass, including Button and EditText, gets MuseoSans_1.
            if (child instanceof ViewGroup) {
                applyFontsRecursively(context, (ViewGroup) child);
            } else if (child instanceof TextView) {
                TextView textView = (TextView) child;
                applyMuseoSans1(textView);
            }
        }
    }
}
