// Stand-in for the image library's URL resolver: a relative path is resolved against the contest
// server's address (string resource contest_server_url); an absolute URL is kept.
package com.ufotosoft.common.utils.image;

import android.content.Context;

import com.camera.stylish.R;

public class ImageUrlResolver {

    public static String resolve(String path, Context context) {
        if (path == null || path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        return context.getString(R.string.contest_server_url) + (path.startsWith("/") ? path.substring(1) : path);
    }
}
