package com.ellavik.android.data;

import java.io.Serializable;

/**
 * LanguageNameData -
 * Used to hold a name in a given language
 */
public class LanguageNameData implements Serializable {
    /**
     * Holder pairing a language with a name; both null until set.
     */
    public static final String TAG = "LanguageNameData";
    public String language;
    public String name;

    private static final long serialVersionUID = -3114232287673574578L;

}
