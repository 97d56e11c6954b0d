package com.ellavik.android.data;

import java.io.Serializable;

/**
 * LanguageDescriptionData -
 * Used to hold a description in a given language
 */
public class LanguageDescriptionData  implements Serializable{
    public static final String TAG = "LanguageNameData";
    public String language;
    public String description;

    /**
     * Same serialVersionUID as the other Language*Data classes; each still serializes under its
     * own class name.
     */
    private static final long serialVersionUID = -3114232287673574578L;

}
