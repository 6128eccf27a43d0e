/*
 * Robolectric tests of the contest home page against the server started by ContestTestBase. They
 * cover: the campaign header and likes-ordered rank list, leaving when there is no network, and
 * the slow-network alert. They also cover a cached campaign shown before storage permission is
 * granted, hiding the bar for a closed campaign, the empty-list banners, the own-works tab with
 * its delete mode, sharing, and the one-time reload flag. Lists fill from work on other threads,
 * so the helpers wait by idling the main looper.
 */
package com.melnetor.beautycontest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.camera.stylish.R;
import com.google.gson.Gson;
import com.melnetor.beautycontest.model.infos.CampaignInfo;
import com.melnetor.beautycontest.ui.widget.TwoLabelLayout;
import com.melnetor.util.PreferenceUtil;
import com.stylish.stycam.AppConfig;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomePageActivityTest extends ContestTestBase {

    /**
     * setup runs create, start and resume, so the page's start-up network and permission checks
     * have run when this returns.
     */
    private HomePageActivity start() {
        return Robolectric.buildActivity(HomePageActivity.class).setup().get();
    }

    private static String text(HomePageActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Waits until the list has bound a holder at that position, since an unbound one is null, then
     * returns its item view.
     */
    private static View cell(RecyclerView list, int position) throws InterruptedException {
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Waits for an end date in the header, showing the campaign has loaded, then opens tab 1 and
     * waits for exactly count items in the un list. A count that never arrives fails inside
     * waitFor.
     */
    private static RecyclerView openMeTab(HomePageActivity activity, int count) throws InterruptedException {
        waitFor(() -> text(activity, R.id.uk).startsWith("Ends on"));
        ((TwoLabelLayout) activity.findViewById(R.id.uj)).getChildAt(1).performClick();
        RecyclerView works = activity.findViewById(R.id.un);
        waitFor(() -> works.getAdapter() != null && works.getAdapter().getItemCount() == count);
        return works;
    }

    private static ConnectivityManager connectivity() {
        return (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void launcherShowsCampaignAndRankByLikes() throws Exception {
        server.addWork("other", "ann", 5, new byte[]{1});
        server.addWork(DEVICE, "me", 1234, new byte[]{1});
        HomePageActivity activity = start();
        assertEquals("Beauty Contest", text(activity, R.id.wu));
        TwoLabelLayout tabs = activity.findViewById(R.id.uj);
        assertEquals("Rank", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("Me", ((TextView) tabs.getChildAt(1)).getText().toString());
        RecyclerView rank = activity.findViewById(R.id.uo);
        // Both works appear in the rank list whatever their owner.
        waitFor(() -> rank.getAdapter() != null && rank.getAdapter().getItemCount() == 2);
        assertEquals("Ends on 2030-01-01", text(activity, R.id.uk));
        TextView winning = (TextView) ((android.view.ViewGroup) activity.findViewById(R.id.ui)).getChildAt(0);
        assertEquals("The winner gets a year of premium filters.", winning.getText().toString());
        // The first child of the ut bar is expected to be enabled with the campaign served here.
        assertTrue(((TwoLabelLayout) activity.findViewById(R.id.ut)).getChildAt(0).isEnabled());
        // 1234 likes show as 1.2K in cell 0 above the work with 5, so the order is by likes and
        // not by the order of adding.
        assertEquals("1.2K", ((TextView) cell(rank, 0).findViewById(R.id.g2)).getText().toString());
        assertEquals("5", ((TextView) cell(rank, 1).findViewById(R.id.g2)).getText().toString());
        // The campaign's banner from the server replaces the placeholder; Glide decodes it as RGB_565,
        // which turns banner.png's 0x3f51b5 into 0x3951b5.
        ImageView banner = activity.findViewById(R.id.uh);
        // The placeholder fades into the loaded image, so the drawable becomes a
        // TransitionDrawable whose layer 1 is the served image.
        waitFor(() -> banner.getDrawable() instanceof TransitionDrawable);
        Drawable served = ((TransitionDrawable) banner.getDrawable()).getDrawable(1);
        assertEquals(Color.rgb(0x39, 0x51, 0xb5), ((GlideBitmapDrawable) served).getBitmap().getPixel(1, 1));
    }

    @Test
    public void noNetworkToastsAndFinishes() {
        // Both Wi-Fi and mobile are set disconnected so neither reports a connection; the page
        // must toast and finish during setup.
        NetworkInfo off = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED);
        shadowOf(connectivity()).setNetworkInfo(ConnectivityManager.TYPE_WIFI, off);
        shadowOf(connectivity()).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, off);
        HomePageActivity activity = start();
        assertTrue(activity.isFinishing());
        assertEquals("Network error, please try again later.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void slowNetworkShowsTip() {
        // EDGE is among the subtypes CommonUtil.is2GNetwork treats as 2G; the page is expected to
        // show an alert on start.
        shadowOf(connectivity()).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE, true, NetworkInfo.State.CONNECTED));
        start();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void cachedCampaignShowsAtOnceAndPermissionResultLoads() throws Exception {
        // With write storage not held, PermissionUtil.checkPermission requests it with code 10,
        // the code asserted below.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The cached campaign's endTime shows as 2020-01-01 at once, before the server's campaign
        // replaces it with 2030-01-01.
        PreferenceUtil.putObject(RuntimeEnvironment.getApplication(), "CampaignInfo",
                new Gson().fromJson("{\"endTime\":1577836800,\"isEnable\":true}", CampaignInfo.class));
        server.addWork("other", "ann", 5, new byte[]{1});
        HomePageActivity activity = start();
        assertEquals("Ends on 2020-01-01", text(activity, R.id.uk));
        assertEquals(10, shadowOf(activity).getLastRequestedPermission().requestCode);
        RecyclerView rank = activity.findViewById(R.id.uo);
        assertNull(rank.getAdapter());
        // Empty arrays are enough: the test expects request code 10 alone to start the load.
        activity.onRequestPermissionsResult(10, new String[0], new int[0]);
        waitFor(() -> rank.getAdapter() != null && text(activity, R.id.uk).equals("Ends on 2030-01-01"));
    }

    @Test
    public void closedVotingFadesTheBarOut() throws Exception {
        // isEnable false makes the page hide the ut bar; one second of clock after the campaign
        // shows lets the fade end at GONE.
        server.setCampaign("{\"endTime\":1893456000,\"isEnable\":false}");
        HomePageActivity activity = start();
        View bar = activity.findViewById(R.id.ut);
        waitFor(() -> text(activity, R.id.uk).startsWith("Ends on"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void emptyServerShowsBanners() throws Exception {
        HomePageActivity activity = start();
        // With no works on the server the rank tab's uq banner shows; switching tabs must show ur
        // and hide uq.
        ImageView rankTabBanner = activity.findViewById(R.id.uq);
        waitFor(() -> rankTabBanner.getVisibility() == View.VISIBLE);
        ((TwoLabelLayout) activity.findViewById(R.id.uj)).getChildAt(1).performClick();
        ImageView meTabBanner = activity.findViewById(R.id.ur);
        waitFor(() -> meTabBanner.getVisibility() == View.VISIBLE && rankTabBanner.getVisibility() == View.GONE);
    }

    @Test
    public void meTabListsOwnWorksPageByPage() throws Exception {
        server.addWork("other", "ann", 5, new byte[]{1});
        // Eight works from this device and one from another: the own-works tab must list just the
        // eight.
        for (int i = 0; i < 8; i++) {
            server.addWork(DEVICE, "me", i, new byte[]{1});
        }
        HomePageActivity activity = start();
        openMeTab(activity, 8);
        // On the own-works tab the uk header changes from the end date to this text.
        assertEquals("My works in the contest", text(activity, R.id.uk));
    }

    @Test
    public void deleteModeDeletesSelectedWorks() throws Exception {
        for (int i = 0; i < 3; i++) {
            server.addWork(DEVICE, "me", i, new byte[]{1});
        }
        HomePageActivity activity = start();
        RecyclerView works = openMeTab(activity, 3);
        View delete = activity.findViewById(R.id.uu);
        // A long press enters delete mode, showing the uu button and the vc mark on the pressed
        // cell.
        cell(works, 0).performLongClick();
        assertEquals(View.VISIBLE, delete.getVisibility());
        assertEquals(View.VISIBLE, cell(works, 0).findViewById(R.id.vc).getVisibility());
        // This tap unselects cell 0, so the first OK has nothing to delete and the confirm dialog
        // stays open until dismissed.
        cell(works, 0).performClick();
        delete.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dialog_ok).performClick();
        assertTrue(dialog.isShowing());
        dialog.dismiss();
        cell(works, 0).performClick();
        cell(works, 1).performClick();
        delete.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        // With cells 0 and 1 selected, three works minus two leave one, both in the list and on
        // the server, and delete mode ends.
        waitFor(() -> works.getAdapter().getItemCount() == 1);
        assertEquals(1, server.works().size());
        assertEquals(View.GONE, delete.getVisibility());
        cell(works, 0).performLongClick();
        // Back in delete mode only leaves the mode; the page stays open.
        activity.onBackPressed();
        assertEquals(View.GONE, delete.getVisibility());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void shareNeedsOwnWorksAndSendsTheLink() throws Exception {
        HomePageActivity activity = start();
        // The um button refuses to share while the page knows of no own works.
        activity.findViewById(R.id.um).performClick();
        assertEquals("Join the contest before sharing.", ShadowToast.getTextOfLatestToast());
        server.addWork(DEVICE, "me", 1, new byte[]{1});
        openMeTab(activity, 1);
        // Installing this package gives the share grid an entry at position 0 that sends straight
        // to it.
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        shadowOf(activity.getPackageManager()).installPackage(facebook);
        activity.findViewById(R.id.ul).performClick();
        GridView grid = activity.findViewById(R.id.em);
        assertEquals(View.VISIBLE, grid.getVisibility());
        grid.performItemClick(null, 0, 0);
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.facebook.katana", sent.getPackage());
        // The shared text ends in a link carrying the language and this device's id, with no
        // subject set.
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith("?lang=en&deviceId=" + DEVICE));
        assertNull(sent.getStringExtra(Intent.EXTRA_SUBJECT));
        // Position 2 starts a chooser, whose wrapped intent carries the subject line.
        grid.performItemClick(null, 2, 2);
        Intent more = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Vote for me in the beauty contest!", more.getStringExtra(Intent.EXTRA_SUBJECT));
        activity.findViewById(R.id.el).performClick();
        assertEquals(View.GONE, grid.getVisibility());
    }

    @Test
    public void refreshFlagReloadsMeTabOnce() throws Exception {
        ActivityController<HomePageActivity> controller = Robolectric.buildActivity(HomePageActivity.class).setup();
        server.addWork(DEVICE, "me", 1, new byte[]{1});
        // The flag is set after setup, so only this pause and resume sees it; resume must clear
        // it, switch to tab 1 and load the one own work.
        AppConfig.needRefreshWorks = true;
        controller.pause().resume();
        assertFalse(AppConfig.needRefreshWorks);
        assertEquals(1, ((TwoLabelLayout) controller.get().findViewById(R.id.uj)).getType());
        RecyclerView works = controller.get().findViewById(R.id.un);
        waitFor(() -> works.getAdapter() != null && works.getAdapter().getItemCount() == 1);
    }
}
