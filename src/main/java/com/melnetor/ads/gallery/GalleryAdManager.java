/*
 * Builds the gallery's native-ad banner view, has AdManager fill ad slot 106 into it, and slides
 * it in once an ad arrives. The constructor inflates the view hidden and calls loadAd unless the
 * app is ad-free. The load callback reveals the view on the UI thread and starts showAdAnimated.
 * Callers take the view through getAdView and release the slot with onDestroy.
 */
package com.melnetor.ads.gallery;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.melnetor.ads.AdManager;
import com.melnetor.stat.EventLogger;
import com.melnetor.util.DisplayUtil;
import com.camera.stylish.R;
import com.stylish.stycam.AppConfig;
import com.ufotosoft.ad.nativead.NativeAdBuilder;

public class GalleryAdManager {

    private Activity activity;
    private View adView = null;
    private View adContainer = null;

    // Only the very first load may reuse an already loaded, unexpired ad
    private static boolean firstLoad = true;


    public GalleryAdManager(Activity activity) {
        this.activity = activity;
        adView = LayoutInflater.from(this.activity).inflate(R.layout.cn, null);
        adContainer = adView.findViewById(R.id.rf);
        // Only onAdLoaded makes the view visible, so an ad-free user never sees an empty banner.
        adView.setVisibility(View.GONE);

        if (AppConfig.getInstance().isAdFree())
            return;
        loadAd();
    }

    private void loadAd() {
        NativeAdBuilder nativeAdBuilder = new NativeAdBuilder.Builder(adView)
                .titleId(com.facebook.R.id.title)
                .imageId(com.facebook.R.id.image)
                .descriptionId(R.id.le)
                .actionId(com.melnetor.makeup.R.id.action)
                .adChoiceContainerId(R.id.ri)
                .build();

        // A new request is made unless this is the first load for the whole process and slot 106
        // already holds an unexpired ad; setNativeAd below then binds whichever ad the slot holds.
        if (!firstLoad || !AdManager.hasAd(106) || AdManager.isAdExpired(106)) {
            AdManager.loadAd(activity, 106);
        }
        AdManager.setNativeAd(106, nativeAdBuilder, new AdManager.AdListener() {
            @Override
            public void onAdLoaded() {
                // Visibility and animation are posted to the UI thread because Android views may
                // only be changed there.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adView.setVisibility(View.VISIBLE);
                        showAdAnimated();
                    }
                });
            }

            @Override
            public void onAdClicked() {
                EventLogger.onEvent(activity.getApplicationContext(), "gallery_ad_banner_click");
                EventLogger.onEvent(activity.getApplicationContext(), "gallery_camerabutton_ad_click");
            }
        });
        firstLoad = false;
    }

    private void showAdAnimated() {
        EventLogger.onEvent(activity.getApplicationContext(), "gallery_camerabutton_ad_show");
        if (adContainer != null) {
            // The container starts 200dp below its laid-out position and translationY animates
            // back to 0 over 500 ms, so the ad slides up into place.
            PropertyValuesHolder translationY = PropertyValuesHolder.ofFloat("translationY", DisplayUtil.dipToPx(this.activity, 200.0F), 0);

            ObjectAnimator slideAnimator = ObjectAnimator.ofPropertyValuesHolder(adContainer, translationY).setDuration(500);
            slideAnimator.start();
        }
    }

    public View getAdView() {
        // A view that still has a parent cannot be added to another one, so a previous
        // RelativeLayout parent is emptied first.
        if (adView.getParent() != null && adView.getParent() instanceof RelativeLayout) {
            ((RelativeLayout) adView.getParent()).removeAllViews();
        }
        return adView;
    }

    public void onDestroy() {
        AdManager.destroyAd(106);
    }

}
