/*
 * Small static helpers for network, package and intent checks, with no shared state. is2GNetwork
 * reads the active connection and returns true only for a mobile link whose subtype is one of five
 * older radio types. openInstagram builds a web profile link and first asks isAppInstalled whether
 * the Instagram package exists, pinning the intent to that app only when it does. createIntent
 * builds a gallery pick intent.
 */
package com.melnetor.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;

public class CommonUtil {

    public enum TYPE {GALLERY}

    private static final String INSTAGRAM_PACKAGE = "com.instagram.android";

    /**
     * A missing connectivity manager, no active network or any non-mobile type such as Wi-Fi all
     * give false before the subtype is read.
     */
    public static boolean is2GNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return false;
        }
        // For example EDGE returns true here, while any mobile subtype not listed falls to false.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return true;
            default:
                return false;
        }
    }

    /**
     * Opens the profile in the Instagram app when it is installed, else in a browser.
     */
    public static void openInstagram(Context context, String instagramId) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.instagram.com/" + instagramId));
        if (isAppInstalled(context, INSTAGRAM_PACKAGE)) {
            intent.setPackage(INSTAGRAM_PACKAGE);
        }
        context.startActivity(intent);
    }

    /**
     * The type argument is not read, so every call returns the same pick intent over external
     * images.
     */
    public static Intent createIntent(TYPE type) {
        return new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // Flag 0 asks for no extra package details: only whether the lookup throws
            // NameNotFoundException matters.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
