/*
 * Robolectric tests of the work details page as reached from the home page. A tap on a cell in the
 * rank or own-works list starts DetailsActivity. The tests first check that intent's extras: the
 * full list, the tapped position and a source type. They then launch the page from it to check the
 * likes and rival text of each page, the Instagram button and back. A missing or empty list must
 * make the page finish at once.
 */
package com.melnetor.beautycontest;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.camera.stylish.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class DetailsActivityTest extends ContestTestBase {

    /**
     * Kept by tapSecondRankWork so a test can go on tapping the same home page afterwards.
     */
    private HomePageActivity home;

    /** Taps the second rank work on the home page and returns the intent it starts. */
    private Intent tapSecondRankWork() throws Exception {
        // 2000000 likes outrank 1234, so ann's work sits at rank position 1, the cell tapped
        // below.
        server.addWork("other", "", 2000000, new byte[]{1});
        server.addWork("other", "ann", 1234, new byte[]{1});
        // get(1) is ann's work, the second added; 3 wins and 1 loss make 3 / 4 = 75% of rivals
        // defeated.
        server.works().get(1).wins = 3;
        server.works().get(1).losses = 1;
        home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        RecyclerView rank = home.findViewById(R.id.uo);
        // The list fills from the server off the main thread, so the cell is awaited before it is
        // clicked.
        waitFor(() -> rank.findViewHolderForAdapterPosition(1) != null);
        rank.findViewHolderForAdapterPosition(1).itemView.performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    private DetailsActivity details(Intent intent) {
        return Robolectric.buildActivity(DetailsActivity.class, intent).setup().get();
    }

    private static String text(DetailsActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void workTapInEitherGridOpensDetails() throws Exception {
        Intent intent = tapSecondRankWork();
        assertEquals(DetailsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(2, intent.getParcelableArrayListExtra("key_detailinfo").size());
        assertEquals(1, intent.getIntExtra("key_position", -1));
        // Type 0 marks a tap from the rank list; a tap on the own-works list below sends 1 and
        // only the one DEVICE work.
        assertEquals(0, intent.getIntExtra("key_type", -1));
        server.addWork(DEVICE, "me", 0, new byte[]{1});
        ((ViewGroup) home.findViewById(R.id.uj)).getChildAt(1).performClick();
        RecyclerView mine = home.findViewById(R.id.un);
        waitFor(() -> mine.findViewHolderForAdapterPosition(0) != null);
        mine.findViewHolderForAdapterPosition(0).itemView.performClick();
        intent = shadowOf(home).getNextStartedActivity();
        assertEquals(1, intent.getParcelableArrayListExtra("key_detailinfo").size());
        assertEquals(1, intent.getIntExtra("key_type", -1));
    }

    @Test
    public void detailsPageThroughWorks() throws Exception {
        DetailsActivity a = details(tapSecondRankWork());
        // 1234 likes show as 1.2K here and 2000000 as 2.0M after paging.
        assertEquals("Likes 1.2K", text(a, R.id.g2));
        assertEquals("Defeated 75% of rivals", text(a, R.id.g3));
        assertEquals("ann", text(a, R.id.g5));
        assertTrue(text(a, R.id.g6).matches("\\d{4}-\\d\\d-\\d\\d"));
        ((ViewPager) a.findViewById(R.id.viewpager_content)).setCurrentItem(0);
        assertEquals("Likes 2.0M", text(a, R.id.g2));
        assertEquals("Defeated 0% of rivals", text(a, R.id.g3));
        assertEquals("", text(a, R.id.g5));
    }

    @Test
    public void instagramButtonOpensProfileOrToastsAndBackFinishes() throws Exception {
        DetailsActivity a = details(tapSecondRankWork());
        a.findViewById(R.id.g9).performClick();
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://www.instagram.com/ann", view.getDataString());
        ((ViewPager) a.findViewById(R.id.viewpager_content)).setCurrentItem(0);
        a.findViewById(R.id.g9).performClick();
        assertEquals(a.getString(R.string.text_bct_no_instagram_alter),
                ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        a.findViewById(R.id.en).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void missingOrEmptyListFinishes() {
        Intent intent = new Intent();
        assertTrue(details(intent).isFinishing());
        intent.putParcelableArrayListExtra("key_detailinfo", new ArrayList<>());
        assertTrue(details(intent).isFinishing());
    }
}
