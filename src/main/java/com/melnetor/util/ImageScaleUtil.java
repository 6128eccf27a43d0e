package com.melnetor.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.RectF;

public class ImageScaleUtil {

    /**
     * The image's rect fitted into the box with its aspect ratio kept, centred in the box.
     */
    public static RectF getFitRect(float boxWidth, float boxHeight, float imageWidth, float imageHeight) {
        float scale = Math.min(boxWidth / imageWidth, boxHeight / imageHeight);
        float width = imageWidth * scale;
        float height = imageHeight * scale;
        float left = (boxWidth - width) / 2;
        float top = (boxHeight - height) / 2;
        return new RectF(left, top, left + width, top + height);
    }

    /** The file's image size; an empty rect when there is no readable image. */
    public static Rect getImageSize(String path) {
        BitmapFactory.Options options = boundsOptions();
        if (path != null) {
            BitmapFactory.decodeFile(path, options);
        }
        return new Rect(0, 0, Math.max(options.outWidth, 0), Math.max(options.outHeight, 0));
    }

    public static Rect getImageSize(Resources resources, int resId) {
        BitmapFactory.Options options = boundsOptions();
        BitmapFactory.decodeResource(resources, resId, options);
        return new Rect(0, 0, options.outWidth, options.outHeight);
    }

    /**
     * Decodes the file, halving its size until it fits maxWidth x maxHeight.
     */
    public static Bitmap decodeScaled(String path, int maxWidth, int maxHeight) {
        Rect size = getImageSize(path);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (size.width() / options.inSampleSize > maxWidth || size.height() / options.inSampleSize > maxHeight) {
            options.inSampleSize *= 2;
        }
        return BitmapFactory.decodeFile(path, options);
    }

    private static BitmapFactory.Options boundsOptions() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        return options;
    }
}
