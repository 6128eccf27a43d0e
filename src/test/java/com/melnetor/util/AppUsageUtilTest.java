/*
 * Exercises the static helpers of AppUsageUtil against a bare Robolectric activity. They cover the
 * rate dialog's star and feedback flow, a progress dialog around a task run off the main thread,
 * and launch, capture and filter counters kept in SharedPreferences. They also cover collage
 * unlocks and their side effects, count formatting, and the network check. The fields a and d hold
 * the current activity and the dialog that rate() opened last. v and click look views up in d, so
 * rate() must run before either of them. Tests read the prefs files by name to see what the
 * helpers wrote.
 */
package com.melnetor.util;

import static org.junit.Assert.*;
import static com.melnetor.util.AppUsageUtil.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.*;
import android.os.*;
import android.view.View;
import android.widget.*;

import com.camera.stylish.R;
import com.melnetor.filter.FilterManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

import java.text.SimpleDateFormat;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class AppUsageUtilTest {
    /**
     * Rebuilt before every test by setUp, and passed to each helper as its context.
     */
    Activity a;
    /**
     * Set only by rate(), so v and click always act on the dialog opened most recently.
     */
    Dialog d;

    @Before
    public void setUp() {
        a = Robolectric.buildActivity(Activity.class).setup().get();
    }

    Dialog rate() {
        showRateDialog(a, false);
        // ShadowDialog gives the most recently shown dialog, so each rate() call moves d to the
        // new one.
        return d = ShadowDialog.getLatestDialog();
    }

    View v(int id) {
        return d.findViewById(id);
    }

    void click(int... ids) {
        for (int id : ids) v(id).performClick();
    }

    String log() {
        // The tag's entries are flattened into one string so that contains can find event names
        // and key=value pairs.
        return ShadowLog.getLogsForTag("EventLogger").toString();
    }

    @Test
    public void rateDialogLowStarsFeedbackSubmitLogsOptions() {
        rate();
        // The five star views from first to last. Tapping index n must fill stars 0 to n and empty
        // the rest.
        int[] stars = {R.id.ls, R.id.lt, R.id.lu, R.id.lv, R.id.lw};
        for (int n = 0; n < 5; n++) {
            click(stars[n]);
            for (int i = 0; i < 5; i++)
                assertEquals(i <= n ? R.drawable.zb : R.drawable.za, shadowOf(((ImageView) v(stars[i])).getDrawable()).getCreatedFromResId());
            // Up to three stars the button reads Feedback and lo shows. From four stars on, it
            // reads Rate us and lp shows instead. For example, n = 2 is the third star and still
            // gives Feedback.
            assertEquals(n < 3 ? "Feedback" : "Rate us", ((TextView) v(R.id.ly)).getText().toString());
            assertEquals(n < 3 ? View.VISIBLE : View.INVISIBLE, v(R.id.lo).getVisibility());
            assertEquals(n < 3 ? View.INVISIBLE : View.VISIBLE, v(R.id.lp).getVisibility());
        }
        // A fresh dialog has no star chosen, so tapping the button at that point must keep the
        // feedback panel lz hidden.
        rate();
        click(R.id.ly);
        assertEquals(View.GONE, v(R.id.lz).getVisibility());
        // Second star, then the button opens the feedback options. m4 is tapped twice, and the log
        // check below expects option 3 at 0 and options 1, 2, 4 and 5 at 1.
        click(R.id.lt, R.id.ly, R.id.m0, R.id.m2, R.id.m4, R.id.m6, R.id.m8, R.id.m4);
        assertEquals(View.VISIBLE, v(R.id.lz).getVisibility());
        assertEquals(View.INVISIBLE, v(R.id.lk).getVisibility());
        // ma submits the feedback. The dialog must close and log the submit event along with one
        // entry per option.
        click(R.id.ma);
        assertFalse(d.isShowing());
        String s = log();
        assertTrue(s, s.contains("evaluate_dialog_submit_click"));
        for (int i = 1; i <= 5; i++) assertTrue(s, s.contains("feedback_name" + i + (i == 3 ? "=0" : "=1")));
    }

    @Test
    public void rateDialogHighStarsOpenStoreOrToastCancelCloses() {
        rate();
        // With no store app installed, four stars and the button must start an intent whose data
        // is the market: details link for this package.
        click(R.id.lv, R.id.ly);
        assertEquals("market://details?id=" + a.getPackageName(), shadowOf(a).getNextStartedActivity().getDataString());
        assertFalse(d.isShowing());
        // Once com.android.vending is installed, the next high rating must start an intent aimed
        // at that package.
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        shadowOf(a.getPackageManager()).installPackage(store);
        rate();
        click(R.id.lw, R.id.ly);
        assertEquals(store.packageName, shadowOf(a).getNextStartedActivity().getComponent().getPackageName());
        assertFalse(d.isShowing());
        // With checkActivities(true), Robolectric's startActivity throws when no activity resolves
        // the intent. The store launch then fails, so the dialog must stay open and show a toast.
        shadowOf(a.getApplication()).checkActivities(true);
        rate();
        click(R.id.lw, R.id.ly);
        assertTrue(d.isShowing());
        assertEquals("No app store is installed.", ShadowToast.getTextOfLatestToast());
        // lx closes the dialog without any rating.
        click(R.id.lx);
        assertFalse(d.isShowing());
    }

    @Test
    public void progressDialogWhileTaskRunsOnWorker() throws Exception {
        // The array gives the lambda a slot it can write to.
        Thread[] worker = new Thread[1];
        Object gate = new Object();
        // The test holds gate until the call returns and the dialog is checked. The task blocks on
        // its first line meanwhile, so the dialog is checked while the task is certainly
        // unfinished.
        synchronized (gate) {
            showProgressAndRun(a, () -> {
                synchronized (gate) { worker[0] = Thread.currentThread(); }
            }, new Handler(Looper.getMainLooper()));
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
        }
        // Up to 200 rounds of 20 ms, about four seconds, pumping the main looper so that work
        // posted to the given main-thread handler can run and close the dialog.
        for (int i = 0; i < 200 && ShadowDialog.getLatestDialog().isShowing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(worker[0]);
        // The task must have run on a thread other than the main looper's.
        assertNotSame(Looper.getMainLooper().getThread(), worker[0]);
    }

    @Test
    public void filterLaunchDayRules() {
        SharedPreferences p = a.getSharedPreferences("isFilterUnlocked", 0);
        // The first call must start the total count at 1.
        recordFilterLaunch(a, null);
        assertEquals(1, p.getInt("launchFilterCount", 0));
        // Each round sets the last launch hours[i] hours back. The expected daily counts show the
        // rule: 25 hours adds a day (1 to 2), 23 hours leaves it (2), 49 hours resets it to 1, and
        // 25 hours again gives 2. The total rises on every call, reaching 1 + 4 = 5.
        int[] hours = {25, 23, 49, 25}, perDay = {2, 2, 1, 2};
        for (int i = 0; i < 4; i++) {
            p.edit().putLong("lastFilterLaunchTime", System.currentTimeMillis() - hours[i] * 3600000L).apply();
            recordFilterLaunch(a, null);
            assertEquals(perDay[i], p.getInt("launchFilterCountByDay", 0));
        }
        assertEquals(5, p.getInt("launchFilterCount", 0));
        // Once the filter is unlocked, a call must change neither the total nor the last launch
        // time.
        p.edit().putBoolean("isFilterUnlocked", true).putLong("lastFilterLaunchTime", 1).apply();
        recordFilterLaunch(a, null);
        assertEquals(5, p.getInt("launchFilterCount", 0));
        assertEquals(1, p.getLong("lastFilterLaunchTime", 0));
    }

    @Test
    public void launchCaptureLikeAndRateCounters() {
        SharedPreferences t = a.getSharedPreferences("TotalLaunchCount", 0);
        Calendar c = Calendar.getInstance();
        // Midnight today, with seconds and milliseconds left as they are. A last launch at that
        // time counts as the same day, and one a minute earlier counts as yesterday.
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        recordTotalLaunch(a);
        t.edit().putLong("LastLaunchTime", c.getTimeInMillis()).apply();
        // The last launch is set to today's midnight, so this second call must not add a day; the
        // day count stays at 1.
        recordTotalLaunch(a);
        assertEquals(1, t.getInt("TotalLaunchDayCount", 0));
        t.edit().putLong("LastLaunchTime", c.getTimeInMillis() - 60000).apply();
        // The last launch is a minute before midnight, so the day count rises to 2. Three calls
        // give a total of 3.
        recordTotalLaunch(a);
        assertEquals(2, t.getInt("TotalLaunchDayCount", 0));
        assertEquals(3, t.getInt("TotalLaunchCount", 0));
        recordTotalCapture(a);
        recordTotalCapture(a);
        assertEquals(2, t.getInt("TotalCaptureCount", 0));
        SharedPreferences l = a.getSharedPreferences("likeapp20151130", 0);
        incrementLikeAppLaunchCount(a);
        assertEquals(2, l.getInt("launchCountIn7days", 0));
        recordRateDialogShown(l);
        // The rate dialog record marks today in the given prefs under a key in yyyy:MM:dd form.
        assertTrue(l.getBoolean(new SimpleDateFormat("yyyy:MM:dd").format(new Date()), false));
    }

    @Test
    public void unlocksRunHooks() {
        // Reset first so that the checks below see only what these calls set.
        FilterManager.shareFiltersUnlocked = false;
        SharedPreferences m = a.getSharedPreferences("CollageManager", 0);
        // Unlocking collage 3 must not make it count as unlocked. Unlocking 1 must set both its
        // own check and the shared unlocked flag.
        setCollageUnlocked(a, 3);
        assertFalse(isCollageUnlocked(a, 3));
        setCollageUnlocked(a, 1);
        assertTrue(isCollageUnlocked(a, 1));
        assertTrue(m.getBoolean("unlocked", false));
        assertFalse(isCollageUnlocked(a, 2) || FilterManager.shareFiltersUnlocked);
        // Only collage 2 also turns on the share filters flag.
        setCollageUnlocked(a, 2);
        assertTrue(isCollageUnlocked(a, 2) && FilterManager.shareFiltersUnlocked);
        // With the prefs cleared and the flag off, applyCollageUnlocks alone must leave both the
        // unlocked flag and the share filters on.
        m.edit().clear().apply();
        FilterManager.shareFiltersUnlocked = false;
        applyCollageUnlocks(a);
        assertTrue(m.getBoolean("unlocked", false) && FilterManager.shareFiltersUnlocked);
    }

    @Test
    public void formatNetworkAndWait() throws Exception {
        // Below 1000 the number is printed plain. Above that it gets one decimal with K or M, so
        // 1234 gives 1.2K and 2345678 gives 2.3M. A negative count gives an empty string.
        assertEquals("999", formatCount(999));
        assertEquals("1.2K", formatCount(1234));
        assertEquals("2.3M", formatCount(2345678));
        assertEquals("", formatCount(-1));
        // Under Robolectric's default connectivity the check passes, so no toast may appear.
        assertTrue(hasNetworkOrToast(a));
        assertNull(ShadowToast.getLatestToast());
        ShadowConnectivityManager cm = shadowOf((ConnectivityManager) a.getSystemService(a.CONNECTIVITY_SERVICE));
        // Mobile and wifi are both marked disconnected, so the check must fail and show the toast.
        for (int type : new int[]{ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI})
            cm.setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, NetworkInfo.State.DISCONNECTED));
        assertFalse(hasNetworkOrToast(a));
        assertEquals("Network unavailable.", ShadowToast.getTextOfLatestToast());
        boolean[] done = {false};
        // A thread that sets done after 100 ms. waitForThread must not return before the thread
        // has finished.
        Thread t = new Thread(() -> {
            try { Thread.sleep(100); } catch (InterruptedException e) { }
            done[0] = true;
        });
        t.start();
        waitForThread(t);
        assertTrue(done[0]);
    }
}
