/*
 * Builds a plain-text send intent carrying the link and an optional subject, then aims it at the
 * given package or falls back to a chooser.
 */
package com.melnetor.event;

import android.app.Activity;
import android.content.Intent;

import com.melnetor.util.CommonUtil;

/**
 * Sends a link to one app (by its package name) or, for "more" and for a missing app, through the
 * system chooser.
 */
public class ShareManager {

    public static final String SHARE_FACEBOOK = "com.facebook.katana";
    public static final String SHARE_WHATSAPP = "com.whatsapp";
    public static final String SHARE_MORE = "more";

    /**
     * Created eagerly; the class holds no state.
     */
    private static final ShareManager instance = new ShareManager();

    public static ShareManager getInstance() {
        return instance;
    }

    public void share(Activity activity, ShareInfo info, String target) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, info.url);
        if (info.title != null) {
            intent.putExtra(Intent.EXTRA_SUBJECT, info.title);
        }
        // SHARE_MORE always goes to the chooser; any other target goes straight to its app only
        // when CommonUtil reports that package installed.
        if (!SHARE_MORE.equals(target) && CommonUtil.isAppInstalled(activity, target)) {
            intent.setPackage(target);
            activity.startActivity(intent);
        } else {
            // The chooser title is info.title, which may be null.
            activity.startActivity(Intent.createChooser(intent, info.title));
        }
    }
}
