package com.melnetor.beautycontest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import android.support.v7.widget.RecyclerView;

import com.camera.stylish.R;
import com.melnetor.beautycontest.ui.widget.TwoLabelLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomePageActivityTest extends ContestTestBase {

    @Test
    public void launcherShowsTitleTabsAndCampaign() throws Exception {
        server.addWork("other", "ann", 5, new byte[]{1});
        server.addWork(DEVICE, "me", 9, new byte[]{1});
        HomePageActivity activity = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        assertEquals("Beauty Contest", ((TextView) activity.findViewById(R.id.wu)).getText().toString());
        TwoLabelLayout tabs = activity.findViewById(R.id.uj);
        assertEquals("Rank", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("Me", ((TextView) tabs.getChildAt(1)).getText().toString());
        RecyclerView rank = activity.findViewById(R.id.uo);
        waitFor(() -> rank.getAdapter() != null && rank.getAdapter().getItemCount() == 2);
        assertTrue(((TextView) activity.findViewById(R.id.uk)).getText().toString().startsWith("Ends on 2030-"));
        assertEquals(View.VISIBLE, rank.getVisibility());
    }
}
