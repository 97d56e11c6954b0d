/*
 * Holds screen width, height and a density name, defaulting to mdpi.
 */
package com.ellavik.android.config;

public class ApplicationConfig {
    public int screenWidth;
    public int screenHeight;
    public String density = "mdpi";
}
