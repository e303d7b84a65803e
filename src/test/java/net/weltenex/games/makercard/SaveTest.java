/*
 * Tests of saving the card: the storage permission, the file name dialog, the PNG under
 * Pictures/Card Maker, the stored Card records, and sharing, opening, uploading and the saved
 * cards grid, plus the back key order. save is also used by PictureTest. It needs storage already
 * granted, confirms a name, and returns the dialog shown after saving, whose buttons the tests
 * press. cards reads the stored Card list in save order.
 */
package net.weltenex.games.makercard;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.database.*;

import net.weltenex.games.makercard.entities.Card;
import net.weltenex.games.makercard.model.SharedPreference;
import net.weltenex.games.makercard.model.UploadItem;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class SaveTest extends AppTestBase {
    private MainActivity a;

    static File pic(String name) {
        // Saved PNGs go to the "Card Maker" folder in the public Pictures directory.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Card Maker/" + name);
    }

    private static AlertDialog dialog() {
        return (AlertDialog) latestDialog();
    }

    private static void press(int button) {
        dialog().getButton(button).performClick();
        idle();
    }

    /** Save button (storage granted), file name typed, OK; returns the save dialog. */
    static Dialog save(MainActivity a, String name) {
        a.findViewById(R.id.btnSave).performClick();
        idle();
        ((EditText) dialog().findViewById(R.id.edValue)).setText(name);
        // In this dialog the negative button confirms the typed name.
        press(Dialog.BUTTON_NEGATIVE);
        return latestDialog();
    }

    private List<Card> cards() {
        return new SharedPreference().getCard(app);
    }

    private static byte[] bytes(File f) throws Exception {
        return Files.readAllBytes(f.toPath());
    }

    @Test
    public void saveAsksStorageThenWritesNamedPngAndStoresCard() {
        a = start();
        a.edName.setText("drake");
        a.findViewById(R.id.btnSave).performClick();
        // No dialog appears until the storage request is answered; both results 0 grant it.
        assertNull(latestDialog());
        ShadowActivity.PermissionsRequest r = shadowOf(a).getLastRequestedPermission();
        a.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, new int[]{0, 0});
        idle();
        assertEquals("File name", ((TextView) dialog().findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText());
        ((EditText) dialog().findViewById(R.id.edValue)).setText("mine");
        press(Dialog.BUTTON_NEGATIVE);
        assertNotNull(latestDialog().findViewById(R.id.btn_upload));
        // The saved PNG is as wide as frame_card, and the picture is saved beside it as yugi.png.
        assertEquals(a.frame_card.getWidth(), BitmapFactory.decodeFile(pic("mine.png").getPath()).getWidth());
        assertTrue(pic("yugi.png").isFile());
        // The new file's path is passed to the media scanner.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(pic("mine.png").getPath()));
        Card c = cards().get(0);
        // card_path is the rendered card and card_img the separate picture; the name is stored
        // uppercased.
        assertEquals(pic("mine.png").getPath(), c.getCard_path());
        assertEquals(pic("yugi.png").getPath(), c.getCard_img());
        assertEquals("DRAKE", c.getCard_name());
        grantStorage();
        // A name of only spaces falls back to card.png.
        save(a, " ");
        assertEquals(pic("card.png").getPath(), cards().get(1).getCard_path());
    }

    @Test
    public void saveUnderTakenNameKeepsEarlierFile() throws Exception {
        grantStorage();
        a = start();
        // Saving again under a taken name leaves x.png untouched and writes x_1.png; the changed
        // card name makes the bytes differ.
        save(a, "x");
        byte[] first = bytes(pic("x.png"));
        a.edName.setText("other");
        save(a, "x");
        assertArrayEquals(first, bytes(pic("x.png")));
        assertEquals(pic("x_1.png").getPath(), cards().get(1).getCard_path());
        assertFalse(java.util.Arrays.equals(first, bytes(pic("x_1.png"))));
    }

    @Test
    public void permissionCallbackRunsOnceAndNotOnRefusal() {
        a = start();
        a.findViewById(R.id.btnSave).performClick();
        ShadowActivity.PermissionsRequest r = shadowOf(a).getLastRequestedPermission();
        // A refusal (-1) and a result with another request code both show nothing; then two
        // matching grants show a single dialog, so the waiting save runs once.
        a.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, new int[]{0, -1});
        a.onRequestPermissionsResult(r.requestCode + 1, r.requestedPermissions, new int[]{0, 0});
        idle();
        assertNull(latestDialog());
        a.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, new int[]{0, 0});
        a.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, new int[]{0, 0});
        idle();
        assertEquals(1, org.robolectric.shadows.ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void shareSendsSavedPngAndMenuShareSavesDefaultNameFirst() {
        a = start();
        // Share first asks for storage; once granted, it saves under the default name card.png and
        // offers that file.
        shadowOf(a).clickMenuItem(R.id.share);
        // Only the storage request is started: nothing is shared before the save.
        assertNotEquals(Intent.ACTION_CHOOSER, nextStartedActivity().getAction());
        ShadowActivity.PermissionsRequest r = shadowOf(a).getLastRequestedPermission();
        a.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, new int[]{0, 0});
        assertSharing("card.png");
        assertTrue(pic("card.png").isFile());
        grantStorage();
        // The share button of the after-save dialog shares that save's file; with the saved-cards
        // screen (drawer 1) shown, the share item starts nothing.
        save(a, "s").findViewById(R.id.btn_share).performClick();
        assertSharing("s.png");
        a.onItemClick(null, null, 1, 1);
        idle();
        shadowOf(a).clickMenuItem(R.id.share);
        assertNull(nextStartedActivity());
    }

    private void assertSharing(String name) {
        // The chooser wraps an ACTION_SEND intent whose EXTRA_STREAM is the file URI of the saved
        // PNG.
        Intent c = nextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, c.getAction());
        Intent send = c.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(pic(name)), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void openShowsSavedImage() {
        grantStorage();
        a = start();
        save(a, "v").findViewById(R.id.btn_open).performClick();
        Intent i = nextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals(Uri.fromFile(pic("v.png")), i.getData());
    }

    @Test
    public void uploadStoresPngAndItemElseReportsFailure() throws Exception {
        final List<UploadItem> items = new ArrayList<>();
        // Collects every UploadItem added under SHOWCASE/IMAGES, so the test can see which uploads
        // succeeded.
        FirebaseDatabase.getInstance().getReference().child("SHOWCASE/IMAGES").addChildEventListener(new ChildEventListener() {
            public void onChildAdded(DataSnapshot s, String p) { items.add(s.getValue(UploadItem.class)); }
            public void onChildChanged(DataSnapshot s, String p) {}
            public void onChildRemoved(DataSnapshot s) {}
            public void onChildMoved(DataSnapshot s, String p) {}
            public void onCancelled(DatabaseError e) {}
        });
        grantStorage();
        a = start();
        a.edName.setText("up");
        save(a, "u").findViewById(R.id.btn_upload).performClick();
        waitUntil(() -> !items.isEmpty());
        assertEquals("Upload successful !!!", ShadowToast.getTextOfLatestToast());
        // The uploaded card keeps the uppercased name, and both of its URLs serve bytes identical
        // to the local PNGs.
        Card c = items.get(0).getCard();
        assertEquals("UP", c.getCard_name());
        assertArrayEquals(bytes(pic("u.png")), new URL(c.getCard_path()).openStream().readAllBytes());
        assertArrayEquals(bytes(pic("yugi.png")), new URL(c.getCard_img()).openStream().readAllBytes());
        // With the saved PNG deleted, an upload from the grid (confirmed with the negative button)
        // reports failure and adds no item.
        pic("u.png").delete();
        grid().findViewById(R.id.btnUpload).performClick();
        press(Dialog.BUTTON_NEGATIVE);
        waitUntil(() -> "Upload failed !!!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, items.size());
    }

    /** Opens the saved cards (drawer item 1); returns the first cell. */
    private android.view.View grid() {
        a.onItemClick(null, null, 1, 1);
        idle();
        return ((RecyclerView) a.findViewById(R.id.recycler)).getChildAt(0);
    }

    @Test
    public void openedGridReopensCardAndDeletesForGood() {
        grantStorage();
        a = start();
        a.edName.setText("drake");
        save(a, "o").findViewById(R.id.btn_cancel).performClick();
        // Tapping the cell's theme finishes this activity and starts one with the card, which
        // restores its name.
        grid().findViewById(R.id.img_theme).performClick();
        Intent i = nextStartedActivity();
        assertTrue(a.isFinishing());
        a = start(i);
        assertEquals("DRAKE", a.edName.getText().toString());
        grid().findViewById(R.id.btnClose).performClick();
        // Neutral keeps the card; negative deletes it from the stored list.
        press(Dialog.BUTTON_NEUTRAL);
        assertEquals(1, cards().size());
        grid().findViewById(R.id.btnClose).performClick();
        press(Dialog.BUTTON_NEGATIVE);
        assertTrue(cards().isEmpty());
    }

    @Test
    public void backClosesDrawerThenScreenThenAsksExit() {
        a = start();
        // Back order: an open drawer closes first; a screen opened from the drawer is popped with
        // no dialog; only then does the exit dialog appear, where negative stays and positive
        // finishes.
        shadowOf(a).clickMenuItem(android.R.id.home);
        settleDrawer(a);
        assertTrue(a.mDrawerLayout.isDrawerOpen(a.mLeftDrawer));
        a.onBackPressed();
        settleDrawer(a);
        assertFalse(a.mDrawerLayout.isDrawerOpen(a.mLeftDrawer));
        a.onItemClick(null, null, 1, 1);
        idle();
        a.onBackPressed();
        idle();
        assertEquals(0, a.fm.getBackStackEntryCount());
        assertNull(latestDialog());
        exit(Dialog.BUTTON_NEGATIVE);
        assertFalse(latestDialog().isShowing() || a.isFinishing());
        exit(Dialog.BUTTON_POSITIVE);
        assertTrue(a.isFinishing());
    }

    private void exit(int button) {
        // The exit dialog is a framework AlertDialog, not the support library one used elsewhere.
        a.onBackPressed();
        ((android.app.AlertDialog) latestDialog()).getButton(button).performClick();
        idle();
    }
}
