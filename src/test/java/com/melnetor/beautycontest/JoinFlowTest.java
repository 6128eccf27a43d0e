/*
 * Robolectric tests of joining the contest. The flow runs from the home page through the gallery
 * pick to JoinActivity, which uploads the picked image under an entered id. They check the request
 * codes between the screens, and that the id is saved to the inid file and filled in again next
 * time. They also check the 50-work limit on home and on upload, the id format error, and the
 * toast after a failed upload. Images are real PNGs on external storage so decoding succeeds.
 */
package com.melnetor.beautycontest;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.camera.stylish.R;
import com.melnetor.gallery.GalleryActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class JoinFlowTest extends ContestTestBase {

    static final int OK = android.app.Activity.RESULT_OK;

    /**
     * Writes a 40 by 30 PNG at full quality to external storage and returns its path.
     */
    static String image() throws Exception {
        File f = new File(Environment.getExternalStorageDirectory(), "p.png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f.getPath();
    }

    /** JoinActivity fixes its inid file when its class loads, i.e. in an earlier test's storage. */
    static String inidFile() {
        // Reading the field instead of building the path keeps the test on the exact file
        // JoinActivity writes and reads.
        return ReflectionHelpers.getStaticField(JoinActivity.class, "inidFilePath");
    }

    /** Opens the "me" tab (so the home page knows the count of own works), then taps join. */
    static HomePageActivity tapJoin() throws Exception {
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        ((ViewGroup) home.findViewById(R.id.uj)).getChildAt(1).performClick();
        RecyclerView me = home.findViewById(R.id.un);
        waitFor(() -> me.getAdapter() != null);
        ((ViewGroup) home.findViewById(R.id.ut)).getChildAt(1).performClick();
        return home;
    }

    static JoinActivity submit(JoinActivity join, String id) {
        ((EditText) join.findViewById(R.id.hj)).setText(id);
        join.findViewById(R.id.g8).performClick();
        return join;
    }

    static JoinActivity join(Intent intent) {
        return Robolectric.buildActivity(JoinActivity.class, intent).setup().get();
    }

    @Test
    public void joinPicksInGalleryUploadsAndReloadsMeTab() throws Exception {
        server.addWork(DEVICE, "old", 1, new byte[]{1});
        HomePageActivity home = tapJoin();
        IntentForResult g = shadowOf(home).getNextStartedActivityForResult();
        // 257 is the code for the gallery pick and 259, below, the code for JoinActivity.
        assertEquals(257, g.requestCode);
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, g.intent).setup().get();
        IntentForResult pick = shadowOf(gallery).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        String img = image();
        // A file uri comes back so its path can be read directly; UriUtil.getPath returns null for
        // other schemes.
        shadowOf(gallery).receiveResult(pick.intent, OK, new Intent().setData(Uri.fromFile(new File(img))));
        assertTrue(gallery.isFinishing());
        assertEquals(OK, shadowOf(gallery).getResultCode());
        // The gallery's result is handed to home by hand, because Robolectric does not pass
        // results between activities by itself.
        shadowOf(home).receiveResult(g.intent, OK, shadowOf(gallery).getResultIntent());
        IntentForResult j = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(259, j.requestCode);
        // The picked file's path reaches JoinActivity unchanged as the img_path extra.
        assertEquals(img, j.intent.getStringExtra("img_path"));
        JoinActivity join = submit(join(j.intent), "new_me");
        // The upload answers off the main thread, so waitFor idles the looper until the page
        // finishes.
        waitFor(join::isFinishing);
        assertEquals(OK, shadowOf(join).getResultCode());
        // Index 1 is the new work, added after the old one; its id and the inid file must both
        // hold new_me.
        assertEquals("new_me", server.works().get(1).instagramId);
        assertEquals("new_me", InidStorage.readFromFile(inidFile()));
        // RESULT_OK with null data is enough for home to reload the own-works list, which grows
        // from 1 to 2.
        shadowOf(home).receiveResult(j.intent, OK, null);
        RecyclerView me = home.findViewById(R.id.un);
        waitFor(() -> me.getAdapter().getItemCount() == 2);
    }

    @Test
    public void imageIntentOpensJoinShowingImageAndStoredId() throws Exception {
        // Saving an id first checks that JoinActivity fills hj from the inid file.
        InidStorage.writeToFile(inidFile(), "stored.id");
        // An image uri in the launch intent makes home start JoinActivity for result directly,
        // with no gallery step.
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class,
                new Intent().setData(Uri.fromFile(new File(image())))).setup().get();
        IntentForResult j = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(JoinActivity.class.getName(), j.intent.getComponent().getClassName());
        JoinActivity join = join(j.intent);
        // Idling runs posted work so the preview image is set before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((ImageView) join.findViewById(R.id.hm)).getDrawable() instanceof BitmapDrawable);
        assertEquals("stored.id", ((EditText) join.findViewById(R.id.hj)).getText().toString());
        assertTrue(join(new Intent()).isFinishing());
    }

    @Test
    public void fiftyWorksGiveLimitAlertOnHomeAndOnUpload() throws Exception {
        // Fifty own works hit the limit: join on home shows the alert and starts nothing.
        for (int i = 0; i < 50; i++) server.addWork(DEVICE, "me", 0, new byte[]{1});
        HomePageActivity home = tapJoin();
        assertNull(shadowOf(home).getNextStartedActivityForResult());
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        String limit = home.getString(R.string.text_bct_upload_limit_alter);
        assertEquals(limit, shadowOf(first).getMessage().toString());
        // Submitting from JoinActivity itself must also end in the limit alert, with the page left
        // open and the server still at 50 works.
        JoinActivity join = submit(join(new Intent().putExtra("img_path", image())), "me");
        // The new alert is awaited by identity, since the first stays the latest until the
        // upload's answer shows another.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != first);
        assertEquals(limit, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(join.isFinishing());
        assertEquals(50, server.works().size());
    }

    @Test
    public void badIdShowsErrorAndFailedUploadToastsAndFinishes() throws Exception {
        // An id with a space is rejected on the spot: the hk error shows and no dialog opens.
        JoinActivity join = submit(join(new Intent().putExtra("img_path", image())), "bad id");
        assertEquals(View.VISIBLE, join.findViewById(R.id.hk).getVisibility());
        assertNull(ShadowDialog.getLatestDialog());
        // With the server stopped, the valid id's upload fails, which must toast the network error
        // and finish the page.
        server.stop();
        submit(join, "good_id");
        waitFor(join::isFinishing);
        assertEquals(join.getString(R.string.common_network_error), ShadowToast.getTextOfLatestToast());
    }
}
