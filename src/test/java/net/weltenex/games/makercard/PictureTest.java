/*
 * Tests of the card picture view imgYugi under native graphics: picking from the gallery or the
 * camera, dragging and pinching, and loading a saved card's picture from a file, an asset or a
 * URL. png writes a 100x100 image whose left half is red and right half is blue. px renders the
 * view and samples it at a fraction of its width, halfway down, so checks at 0.25 and 0.75 tell
 * which half lies under a point. touch sends a MotionEvent with one pointer per given width
 * fraction, all at mid height. Pictures arrive asynchronously, so tests poll with waitUntil before
 * asserting.
 */
package net.weltenex.games.makercard;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;

import com.google.firebase.storage.FirebaseStorage;
import com.google.gson.Gson;

import net.weltenex.games.makercard.entities.Card;
import net.weltenex.games.makercard.model.SharedPreference;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PictureTest extends AppTestBase {
    /**
     * As an int, -1 is 0xffffffff, opaque white.
     */
    private static final int RED = 0xffff0000, BLUE = 0xff0000ff, WHITE = -1;
    private MainActivity a;

    /** A 100x100 PNG, left half red, right half blue. */
    private File png(String name) throws Exception {
        Bitmap b = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        b.eraseColor(BLUE);
        // The left 50 columns become 0 (transparent); DST_OVER paints red only behind existing
        // pixels, so only the left half turns red and the right half stays blue.
        b.setPixels(new int[5000], 0, 50, 0, 0, 50, 100);
        new Canvas(b).drawColor(RED, android.graphics.PorterDuff.Mode.DST_OVER);
        // Absolute names are used as given, for camera output paths; other names go into the cache
        // directory.
        File f = name.startsWith("/") ? new File(name) : new File(app.getCacheDir(), name);
        FileOutputStream out = new FileOutputStream(f);
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return f;
    }

    /** The card picture's colour at a fraction of its width, halfway down. */
    private int px(float x) {
        Bitmap b = Bitmap.createBitmap(a.imgYugi.getWidth(), a.imgYugi.getHeight(), Bitmap.Config.ARGB_8888);
        a.imgYugi.draw(new Canvas(b));
        // The view is drawn into a bitmap of its own size, so the sample reflects its current
        // position and zoom, not the source file.
        return b.getPixel((int) (x * b.getWidth()), b.getHeight() / 2);
    }

    private void touch(int action, float... x) {
        int n = x.length, y = a.imgYugi.getHeight() / 2, w = a.imgYugi.getWidth();
        MotionEvent.PointerProperties[] p = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] c = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            p[i] = new MotionEvent.PointerProperties();
            p[i].id = i;
            c[i] = new MotionEvent.PointerCoords();
            c[i].x = x[i] * w;
            c[i].y = y;
        }
        // Pointer ids equal their indexes, which ACTION_POINTER_DOWN with index 1 below relies on;
        // all pointers share event time 0 and the same y.
        a.imgYugi.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, n, p, c, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    @Test
    public void galleryPictureBecomesCardPictureThenDragsAndZooms() throws Exception {
        a = start();
        a.img_gallery.performClick();
        ShadowActivity.PermissionsRequest r = shadowOf(a).getLastRequestedPermission();
        // Both requested permissions are answered with 0, PERMISSION_GRANTED.
        a.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, new int[]{0, 0});
        idle();
        latestDialog().findViewById(R.id.goGallery).performClick();
        ShadowActivity.IntentForResult f = shadowOf(a).getNextStartedActivityForResult();
        // 291 is the gallery request code; a cancelled result with the same data must leave the
        // picture unchanged, checked after a pause.
        assertEquals(291, f.requestCode);
        assertEquals(Intent.ACTION_GET_CONTENT, f.intent.getAction());
        Intent data = new Intent().setData(Uri.fromFile(png("p.png")));
        a.onActivityResult(291, Activity.RESULT_CANCELED, data);
        Thread.sleep(300);
        idle();
        assertNotEquals(RED, px(0.25f));
        a.onActivityResult(291, Activity.RESULT_OK, data);
        // The picture loads asynchronously, so the test polls until the red half reaches 0.25
        // before checking blue at 0.75.
        waitUntil(() -> px(0.25f) == RED);
        assertEquals(BLUE, px(0.75f));
        touch(MotionEvent.ACTION_DOWN, 0.3f);
        // Two fingers at 0.3 and 0.7 move to 0.4 and 0.6, so their spread shrinks from 0.4 to 0.2
        // of the width and the picture zooms out: 0.2 then shows white, and 0.6 stays in the blue
        // half.
        touch(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 0.3f, 0.7f);
        touch(MotionEvent.ACTION_MOVE, 0.4f, 0.6f);
        touch(MotionEvent.ACTION_UP, 0.4f, 0.6f);
        assertEquals(WHITE, px(0.2f));
        assertEquals(BLUE, px(0.6f));
        // A one-finger drag of 0.2 of the width to the right moves the picture with it, so red
        // from the left half now covers 0.6.
        touch(MotionEvent.ACTION_DOWN, 0.5f);
        touch(MotionEvent.ACTION_MOVE, 0.7f);
        assertEquals(RED, px(0.6f));
    }

    /** Camera button of the picture dialog; the camera writes its photo where it was asked to. */
    private void takePhoto() throws Exception {
        a.img_gallery.performClick();
        idle();
        latestDialog().findViewById(R.id.goCamera).performClick();
        ShadowActivity.IntentForResult f = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(294, f.requestCode);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, f.intent.getAction());
        // 294 is the camera request code; the fake photo is written to the EXTRA_OUTPUT path, as a
        // camera app would.
        png(((Uri) f.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
    }

    @Test
    public void cameraPictureIsSavedAsCardPicture() throws Exception {
        grantStorage();
        a = start();
        takePhoto();
        // The camera result carries no data; the photo must be found at the path that was
        // requested.
        a.onActivityResult(294, Activity.RESULT_OK, null);
        waitUntil(() -> px(0.75f) == BLUE);
        SaveTest.save(a, "c");
        // The saved card's picture file keeps the photo unflipped: red on the left quarter line,
        // blue on the right.
        Bitmap saved = BitmapFactory.decodeFile(new SharedPreference().getCard(app).get(0).getCard_img());
        assertEquals(RED, saved.getPixel(saved.getWidth() / 4, saved.getHeight() / 2));
        assertEquals(BLUE, saved.getPixel(saved.getWidth() * 3 / 4, saved.getHeight() / 2));
    }

    @Test
    public void cameraPictureArrivesAfterEditorWasRecreated() throws Exception {
        grantStorage();
        a = start();
        takePhoto();
        // The activity is recreated between the camera request and its result, and the new
        // instance must still load the photo.
        a = (MainActivity) controller.recreate().get();
        a.onActivityResult(294, Activity.RESULT_OK, null);
        waitUntil(() -> px(0.75f) == BLUE);
    }

    private void open(String img) {
        // Builds a Card from JSON with every string field empty except card_img, and opens the
        // editor with it under the extra "card".
        a = start(new Intent().putExtra("card", new Gson().fromJson("{theme:'',theme_type:'',card_name:'',card_category:'',card_type:'',card_img:'" + img + "'}", Card.class)));
    }

    @Test
    public void cardPictureLoadsFromFileElseAssetElseUrl() throws Exception {
        File f = png("f.png");
        // Sources in the order checked: an absolute file path, then an asset name, then a download
        // URL.
        open(f.getPath());
        assertEquals(RED, px(0.25f));
        open("example1.png");
        Bitmap asset = BitmapFactory.decodeStream(app.getAssets().open("example1.png"));
        assertEquals(asset.getPixel(50, 50), px(0.5f));
        final String[] url = new String[1];
        // Uploads the same PNG to Firebase Storage to get a real download URL; the success
        // listener fills url[0], which is polled.
        FirebaseStorage.getInstance().getReference().child("t/f.png").putFile(Uri.fromFile(f))
                .addOnSuccessListener(s -> url[0] = s.getDownloadUrl().toString());
        waitUntil(() -> url[0] != null);
        open(url[0]);
        assertEquals(BLUE, px(0.75f));
    }
}
