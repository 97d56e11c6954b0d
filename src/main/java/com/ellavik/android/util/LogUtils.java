/*
 * Builds Android log tags by prefixing a class's simple name with "aptv_", shortening long names.
 */
package com.ellavik.android.util;

public class LogUtils {

    private static final int PREFIX_LENGTH = "aptv_".length();

    public static String getTag(final Class clazz) {
        // Tags cannot be longer than 23 characters long.
        final String simpleName = clazz.getSimpleName();
        // With a 5-char prefix, names over 18 chars are cut to 17, giving a 22-char tag.
        if (simpleName.length() > 23 - PREFIX_LENGTH) {
            return "aptv_" + simpleName.substring(0, 23 - PREFIX_LENGTH - 1);
        }
        return "aptv_" + simpleName;
    }
}
