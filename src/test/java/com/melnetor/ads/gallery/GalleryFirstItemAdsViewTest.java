/*
 * Robolectric test of the gallery first-item ad view. It checks that construction inflates all six
 * child views. It also checks that setting an AdChoices view twice leaves exactly one in its
 * container, 10 dp high, with its text shrunk to 2 dp.
 */
package com.melnetor.ads.gallery;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.AdChoicesView;
import com.melnetor.util.DisplayUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GalleryFirstItemAdsViewTest {

    @Test
    public void inflatesViewsAndHoldsOneSizedAdChoice() {
        Activity c = Robolectric.buildActivity(Activity.class).setup().get();
        GalleryFirstItemAdsView v = new GalleryFirstItemAdsView(c, null);
        for (Object o : new Object[]{v.getImage(), v.getAdChoiceImage(), v.getTitle(), v.getDescription(), v.getAction(), v.getNativeContentAdView()})
            assertNotNull(o);
        TextView text = null;
        // Two rounds make the second setAdChoice replace the first, and text ends up holding the
        // second round's TextView.
        for (int i = 0; i < 2; i++) {
            AdChoicesView ad = new AdChoicesView(c);
            ad.setLayoutParams(new ViewGroup.LayoutParams(-2, -2));
            ad.addView(text = new TextView(c));
            v.setAdChoice(ad);
        }
        RelativeLayout box = v.getAdChoiceContainer();
        assertEquals(1, box.getChildCount());
        assertSame(text.getParent(), box.getChildAt(0));
        // Sizes are compared through dipToPx, so the check holds at whatever density the test
        // screen has.
        assertEquals(DisplayUtil.dipToPx(c, 10), box.getChildAt(0).getLayoutParams().height);
        assertEquals(DisplayUtil.dipToPx(c, 2), text.getTextSize(), 0.01);
    }
}
