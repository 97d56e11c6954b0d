package com.ellavik.android.data;

import java.io.Serializable;

/**
 * LanguageTitleData -
 * Used to hold a title in a given language
 */
public class LanguageTitleData implements Serializable {
    /**
     * Holder pairing a language with a title; both null until set.
     */
    public static final String TAG = "LanguageNameData";
    public String language;
    public String title;

    private static final long serialVersionUID = -3114232287673574578L;

}
