/*
 * Drives the card showcase against the in-memory database: cards reach SHOWCASE/IMAGES either
 * through the app's UploadImageTask (upload) or by direct writes (put), then showcase() opens the
 * list and the tests read and click its rows. The rv field is shared state: showcase() sets it,
 * and row, text, touchRating, report and share read it, so they must follow a showcase() call.
 * FirebaseArray instances from db() watch the stored records so tests can check what the app
 * wrote.
 */
package net.weltenex.games.makercard;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import net.weltenex.games.makercard.adapter.FirebaseArray;
import net.weltenex.games.makercard.entities.Card;
import net.weltenex.games.makercard.fragment.NewestFragment;
import net.weltenex.games.makercard.model.SharedPreference;
import net.weltenex.games.makercard.model.UploadItem;
import net.weltenex.games.makercard.util.UploadImageTask;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

public class ShowcaseTest extends AppTestBase {
    private RecyclerView rv;

    private static DatabaseReference ref(String path) {
        return FirebaseDatabase.getInstance().getReference().child(path);
    }

    /**
     * Idles after creating the array so it has taken in the records already at the path before a
     * caller reads its count or items.
     */
    private FirebaseArray db(String path) {
        FirebaseArray a = new FirebaseArray(ref(path));
        idle();
        return a;
    }

    private static UploadItem item(FirebaseArray a, int i) {
        return a.getItem(i).getValue(UploadItem.class);
    }

    private Card card(String author, String path) {
        Card c = new Card();
        c.setCard_name("N" + author);
        c.setYour_name(author);
        c.setCard_path(path);
        return c;
    }

    /**
     * Writes a record straight to the store, bypassing upload; reports becomes a list of that many
     * true values, so reports 3 reads back through getReportCount() as size 3, and the card path
     * "x" is no real file.
     */
    private void put(String key, String createdAt, int reports) {
        UploadItem u = new UploadItem();
        u.setCard(card(key, "x"));
        u.setCreatedAt(createdAt);
        u.setReportCount(Collections.nCopies(reports, true));
        ref("SHOWCASE/IMAGES/" + key).setValue(u);
    }

    /**
     * rv is reassigned on every poll, so it ends up holding the list shown after this click, and
     * the wait ends only at exactly rows children.
     */
    private void showcase(final MainActivity a, final int rows) throws Exception {
        a.findViewById(R.id.btnShowcase).performClick();
        waitUntil(() -> (rv = (RecyclerView) a.findViewById(R.id.recycler)) != null && rv.getChildCount() == rows);
    }

    /**
     * Throws NullPointerException when position i has no bound view holder, such as a row that is
     * not laid out.
     */
    private View row(int i, int id) {
        return rv.findViewHolderForAdapterPosition(i).itemView.findViewById(id);
    }

    private String text(int i, int id) {
        return ((TextView) row(i, id)).getText().toString();
    }

    /**
     * A bare ACTION_UP on row 0's rating bar is what opens the rating dialog in these tests; once
     * this device has rated, it opens none.
     */
    private void touchRating() {
        row(0, R.id.ratingBar).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        idle();
    }

    /**
     * Sets the stars in the newest dialog, then waits until row 0 shows the new average as text.
     */
    private void rate(final float stars, final String shown) throws Exception {
        touchRating();
        ((RatingBar) latestDialog().findViewById(R.id.dialog_ratingbar)).setRating(stars);
        waitUntil(() -> text(0, R.id.post_num_stars).equals(shown));
    }

    /** Uploads one card per author through the app's upload task, oldest first. */
    private void upload(MainActivity activity, String... names) throws Exception {
        FirebaseArray images = db("SHOWCASE/IMAGES");
        for (int i = 0; i < names.length; i++) {
            // One file per index, each a 4x6 PNG, so every upload sends an image of its own.
            File png = new File(app.getFilesDir(), i + ".png");
            FileOutputStream out = new FileOutputStream(png);
            Bitmap.createBitmap(4, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            Thread.sleep(5);
            new UploadImageTask().uploadCard(activity, card(names[i], png.getPath()));
            // n is taken after uploadCard returns and the wait needs the count to reach it, so
            // each card must have arrived before the next file is written.
            final int n = images.getCount() + 1;
            waitUntil(() -> images.getCount() == n);
        }
    }

    /**
     * Two uploads, ANN first: the later one, BARTHOLOMEW, is row 0 and its nickname is cut to
     * eight letters plus "...", while the three-letter ANN shows whole.
     */
    @Test
    public void showcaseListsNewestUploadFirstAndCopyReopensEditor() throws Exception {
        MainActivity activity = start();
        upload(activity, "ANN", "BARTHOLOMEW");
        showcase(activity, 2);
        assertEquals("BARTHOLO...", text(0, R.id.nickname));
        assertEquals("ANN", text(1, R.id.nickname));
        assertEquals("0.0", text(0, R.id.post_num_stars));
        assertEquals("0", text(0, R.id.rate_count));
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        Dialog detail = latestDialog();
        assertNotNull(detail.findViewById(R.id.img_card));
        assertNotNull(detail.findViewById(R.id.share));
        assertNotNull(detail.findViewById(R.id.report));
        // Copy starts the editor with the card as the "card" extra, whose name card() built as "N"
        // plus the author, and finishes the list's activity.
        detail.findViewById(R.id.copy).performClick();
        Intent copy = nextStartedActivity();
        assertEquals("NBARTHOLOMEW", ((Card) copy.getSerializableExtra("card")).getCard_name());
        assertTrue(activity.isFinishing());
    }

    /**
     * Three ratings of one card, clearing the device's CARD_MAKER preferences between them: 4
     * gives 4.0, then (4+1)/2 = 2.5, then (4+1+1)/3 = 2.0, with counts 1, 2 and 3; a fourth touch
     * without clearing opens no new dialog.
     */
    @Test
    public void ratingUpdatesAverageAndCountOncePerDevice() throws Exception {
        put("a", "1", 0);
        MainActivity activity = start();
        String[] shown = {"4.0", "2.5", "2.0"};
        for (int i = 0; i < 3; i++) {
            if (i > 0) {
                // Clearing the preferences lets this device rate again; the back press leaves the
                // list so showcase() can click its button anew.
                app.getSharedPreferences("CARD_MAKER", 0).edit().clear().commit();
                activity.onBackPressed();
                idle();
            }
            showcase(activity, 1);
            rate(i == 0 ? 4 : 1, shown[i]);
            assertEquals(String.valueOf(i + 1), text(0, R.id.rate_count));
        }
        // The stored record must agree with what the row showed: average 2.0 over 3 ratings.
        UploadItem u = item(db("SHOWCASE/IMAGES"), 0);
        assertEquals(2.0, u.getStarAverage(), 1e-9);
        assertEquals(3, u.getRateCount());
        Dialog rated = latestDialog();
        touchRating();
        assertSame(rated, latestDialog());
    }

    /**
     * Opens row i's report confirmation, checks its title, then presses the given button.
     */
    private void report(int i, int button) {
        row(i, R.id.report).performClick();
        AlertDialog confirm = (AlertDialog) latestDialog();
        assertEquals("Are you sure you want to report this card?",
                ((TextView) confirm.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        confirm.getButton(button).performClick();
        idle();
    }

    /**
     * three starts with 3 reports and four with 4; row 0 is three, as the saved createdAt "1"
     * shows. Confirming with the negative button makes 4, is saved on the device and disables its
     * button; on four the neutral button changes nothing, and confirming adds the fifth report,
     * which moves four from SHOWCASE/IMAGES to SHOWCASE/REPORTED under the same key.
     */
    @Test
    public void reportIsRecordedAndFifthReportMovesCard() throws Exception {
        put("three", "1", 3);
        put("four", "2", 4);
        MainActivity activity = start();
        showcase(activity, 2);
        report(0, DialogInterface.BUTTON_NEGATIVE);
        FirebaseArray images = db("SHOWCASE/IMAGES");
        assertEquals(2, images.getCount());
        assertEquals(4, item(images, 0).getReportCount().size());
        UploadItem mine = new SharedPreference().getUploadItem(app).get(0);
        assertTrue(mine.isReported() && mine.getCreatedAt().equals("1"));
        assertFalse(row(0, R.id.report).isEnabled());

        report(1, DialogInterface.BUTTON_NEUTRAL);
        assertEquals(4, item(images, 1).getReportCount().size());
        report(1, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1, images.getCount());
        FirebaseArray reported = db("SHOWCASE/REPORTED");
        assertEquals("four", reported.getItem(0).getKey());
        assertEquals(5, item(reported, 0).getReportCount().size());
        // The moved card's row is reused for the next one, which nobody reported.
        put("five", "3", 0);
        waitUntil(() -> rv.getChildCount() == 2);
        assertTrue(row(1, R.id.report).isEnabled());
    }

    /**
     * broken points at the path "x", so sharing it fails with a toast, while ANN's uploaded card
     * is downloaded and sent through a chooser wrapping an ACTION_SEND with an http link and a
     * stream.
     */
    @Test
    public void detailShareSendsDownloadedCardElseSaysItFailed() throws Exception {
        put("broken", "0", 0);
        grantStorage();
        MainActivity activity = start();
        upload(activity, "ANN");
        showcase(activity, 2);
        share(1);
        // The download runs off the UI thread: nothing is shared before the main looper runs.
        assertNull(nextStartedActivity());
        final Intent[] chooser = new Intent[1];
        // The one-element array lets the lambda hand out the captured intent, since a lambda may
        // only assign through an effectively final holder.
        waitUntil(() -> (chooser[0] = nextStartedActivity()) != null);
        Intent send = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("http://"));
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
        share(0);
        waitUntil(() -> "Share failed !!!".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(nextStartedActivity());
    }

    private void share(int i) {
        rv.findViewHolderForAdapterPosition(i).itemView.performClick();
        latestDialog().findViewById(R.id.share).performClick();
    }

    /**
     * Puts with createdAt 3, 1, 2 arrive as A0 A0 A1, ordering k2, k3, k1 by ascending createdAt;
     * setting k2 to 4 gives M02 and then C2 at its new place, k3's report gives C0, and removing
     * k1 at index 1 gives R1, leaving k3, k2.
     */
    @Test
    public void firebaseArrayFollowsQueryOrder() {
        final StringBuilder ev = new StringBuilder();
        // The query comes from NewestFragment on the root, so the array sees whatever location and
        // order that query picks.
        FirebaseArray a = new FirebaseArray(new NewestFragment().getQuery(FirebaseDatabase.getInstance().getReference()));
        a.setOnChangedListener(new FirebaseArray.OnChangedListener() {
            public void onChildAdded(int i) { ev.append(" A" + i); }
            public void onChildChanged(int i) { ev.append(" C" + i); }
            public void onChildRemoved(int i) { ev.append(" R" + i); }
            public void onChildMoved(int f, int t) { ev.append(" M" + f + t); }
        });
        put("k1", "3", 0);
        put("k2", "1", 0);
        put("k3", "2", 0);
        put("k2", "4", 0);
        put("k3", "2", 1);
        ref("SHOWCASE/IMAGES/k1").removeValue();
        idle();
        assertEquals(" A0 A0 A1 M02 C2 C0 R1", ev.toString());
        assertEquals("k3", a.getItem(0).getKey());
        assertEquals("k2", a.getItem(1).getKey());
        assertEquals(1, item(a, 0).getReportCount().size());
    }
}
