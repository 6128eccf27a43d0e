package com.stylish.stycam;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;

/**
 * Base of the app's activities: gives them the app config and a main-thread handler, and fills the
 * screen size in AppConfig.
 */
public class BaseActivity extends Activity {

    protected AppConfig appConfig = AppConfig.getInstance();
    protected final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set by an entry activity before super.onCreate: the screen is then measured afresh. Other
     * activities measure it only when nothing has yet.
     */
    protected boolean customInit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (customInit || AppConfig.screenWidth == 0) {
            DisplayMetrics dm = getResources().getDisplayMetrics();
            AppConfig.screenWidth = dm.widthPixels;
            AppConfig.screenHeight = dm.heightPixels;
        }
    }
}
