package com.platform.data;

public class ListBaseData {
    /**
     * Starts as HOMESCREEN; being public, any code may reassign it.
     */
    public ScreenType screenType = ScreenType.HOMESCREEN;
}
