package com.melnetor.filter;

/**
 * Filter features; records when the share filters are unlocked.
 */
public class FilterManager {

    public static boolean shareFiltersUnlocked = false;

    public static void unlockShareFilters() {
        shareFiltersUnlocked = true;
    }
}
