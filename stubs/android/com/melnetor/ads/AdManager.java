// Stand-in for the ad network: no ads are fetched. A loaded slot binds a plain house ad into the
// builder's views, tells its listener onAdLoaded, and a click on it calls onAdClicked.
package com.melnetor.ads;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ufotosoft.ad.nativead.NativeAdBuilder;

import java.util.HashMap;
import java.util.Map;

public class AdManager {

    public interface AdListener {
        void onAdLoaded();

        void onAdClicked();
    }

    private static final long EXPIRY_MILLIS = 60 * 60 * 1000;
    /** Load time of each loaded slot. */
    private static final Map<Integer, Long> loadedSlots = new HashMap<Integer, Long>();

    public static synchronized boolean hasAd(int slot) {
        return loadedSlots.containsKey(slot);
    }

    public static synchronized boolean isAdExpired(int slot) {
        Long loadedAt = loadedSlots.get(slot);
        return loadedAt == null || System.currentTimeMillis() - loadedAt > EXPIRY_MILLIS;
    }

    public static synchronized void loadAd(Activity activity, int slot) {
        loadedSlots.put(slot, System.currentTimeMillis());
    }

    public static synchronized void setNativeAd(int slot, NativeAdBuilder builder, final AdListener listener) {
        if (!loadedSlots.containsKey(slot)) {
            return;
        }
        View root = builder.getRootView();
        ((TextView) root.findViewById(builder.getTitleId())).setText("Stylish Camera");
        ((TextView) root.findViewById(builder.getDescriptionId())).setText("New filters every week.");
        ((TextView) root.findViewById(builder.getActionId())).setText("Open");
        ((ImageView) root.findViewById(builder.getImageId())).setImageDrawable(new ColorDrawable(Color.rgb(0x1E, 0x88, 0xE5)));
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClicked();
            }
        });
        listener.onAdLoaded();
    }

    public static synchronized void destroyAd(int slot) {
        loadedSlots.remove(slot);
    }
}
