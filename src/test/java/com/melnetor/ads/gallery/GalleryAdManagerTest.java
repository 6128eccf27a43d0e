/*
 * Robolectric test of the gallery screen's ad footer, run with frames paused. It expects the
 * footer to start visible but shifted down and to slide to rest as the clock advances. A click
 * must log gallery_ad_banner_click, and destroying the activity must leave AdManager reporting no
 * ad for 106.
 */
package com.melnetor.ads.gallery;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.camera.stylish.R;
import com.melnetor.ads.AdManager;
import com.melnetor.gallery.GalleryActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GalleryAdManagerTest {

    @Test
    public void galleryFooterSlidesUpLogsClickAndFreesSlotOnDestroy() {
        ShadowChoreographer.setPaused(true); // frames run only as the clock moves
        ActivityController<GalleryActivity> gallery = Robolectric.buildActivity(GalleryActivity.class).setup();
        ViewGroup content = gallery.get().findViewById(android.R.id.content);
        // The ad is found as the first child of the layout's root, so moving it in the gallery
        // layout breaks this lookup.
        View ad = ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        View slider = ad.findViewById(R.id.rf);
        assertEquals(View.VISIBLE, ad.getVisibility());
        assertTrue(slider.getTranslationY() > 0);
        // Thirty steps of 20 ms advance 600 ms of clock, which must be long enough for the slide
        // to finish.
        for (int i = 0; i < 30; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        assertEquals(0f, slider.getTranslationY(), 0f);
        ad.performClick();
        assertTrue(ShadowLog.getLogsForTag("EventLogger").stream().anyMatch(l -> l.msg.equals("gallery_ad_banner_click")));
        gallery.destroy();
        assertFalse(AdManager.hasAd(106));
    }
}
