package com.stylish.stycam;

/**
 * App-wide settings: the screen size (filled by BaseActivity), the works-refresh flag, the
 * purchase state and the remote feature flags.
 */
public class AppConfig {

    public static int screenWidth = 0;
    public static int screenHeight = 0;
    /** Set to make the home page reload the "me" tab once on its next resume. */
    public static boolean needRefreshWorks = false;

    private static final AppConfig instance = new AppConfig();

    public static AppConfig getInstance() {
        return instance;
    }

    /** The ad-free purchase: nothing in this app grants it. */
    public boolean isAdFree() {
        return false;
    }

    /** Remote feature flags: none are set in this app. */
    public boolean isEnabled(String name) {
        return false;
    }
}
