/*
 * Drives the vote screen against the contest server that the base class provides. Each test seeds
 * works with server.addWork and reaches VoteActivity through the home page's bottom bar, as a user
 * would. It then waits with waitFor for the pair to load and checks both the screen and the
 * server's own counters.
 */
package com.melnetor.beautycontest;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.camera.stylish.R;
import com.melnetor.beautycontest.model.infos.DetailWorkInfo;
import com.melnetor.beautycontest.voteview.VoteViewManager;

import contest.ContestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VoteActivityTest extends ContestTestBase {

    /** Opens the vote page through the home page's bottom bar. */
    private VoteActivity openVote() {
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        ((ViewGroup) home.findViewById(R.id.ut)).getChildAt(0).performClick();
        // Robolectric records the started intent rather than creating the activity, so the intent
        // is taken from the shadow and the activity is built by hand with that same intent.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(VoteActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(VoteActivity.class, intent).setup().get();
    }

    @Test
    public void tappingLeftWorkCountsVoteAndLoadsNewPair() throws Exception {
        // Two works that each start at one like, so a counted vote lifts the tapped work to two.
        server.addWork("a", "", 1, new byte[]{1});
        server.addWork("b", "", 1, new byte[]{1});
        VoteActivity vote = openVote();
        waitFor(() -> VoteViewManager.getPair().size() == 2);
        assertEquals(View.VISIBLE, vote.findViewById(R.id.vote_left).getVisibility());
        assertEquals(View.GONE, vote.findViewById(R.id.vote_message).getVisibility());
        List<DetailWorkInfo> pair = VoteViewManager.getPair();
        // The server gives ids from 1 upward in order, and works() lists them sorted by id. With
        // nothing deleted, id minus one indexes that list.
        ContestServer.Work left = server.works().get(pair.get(0).getWorkId() - 1);
        vote.findViewById(R.id.vote_left).performClick();
        vote.findViewById(R.id.vote_left).performClick(); // a second tap before the next pair: no vote
        waitFor(() -> VoteViewManager.getPair().size() == 2);
        // Exactly one vote must count. Likes go from 1 to 2, and the work won 1 of its 1 duels, so
        // defeatPercent is 1 * 100 / 1 = 100.
        assertEquals(2, left.likes);
        assertEquals(100, left.defeatPercent());
        // A fresh home page loads the ranking again. The server sorts by likes, highest first, so
        // the voted work (2 likes against 1) must be row 0 and show "2".
        RecyclerView rank = Robolectric.buildActivity(HomePageActivity.class).setup().get().findViewById(R.id.uo);
        waitFor(() -> rank.findViewHolderForAdapterPosition(0) != null);
        assertEquals("2", ((TextView) rank.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.g2)).getText().toString());
    }

    @Test
    public void fewerThanTwoWorksShowsMessage() throws Exception {
        // With one work the server's pair reply holds just that one. The screen must answer it
        // with the message and hide the vote views.
        server.addWork("a", "", 1, new byte[]{1});
        VoteActivity vote = openVote();
        waitFor(() -> vote.findViewById(R.id.vote_message).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, vote.findViewById(R.id.vote_left).getVisibility());
    }
}
