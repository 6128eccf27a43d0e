package com.melnetor.util;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

public class UriUtil {

    /** The file path of a file uri; null for other uris. */
    public static String getPath(Context context, Uri uri) {
        return ContentResolver.SCHEME_FILE.equals(uri.getScheme()) ? uri.getPath() : null;
    }
}
