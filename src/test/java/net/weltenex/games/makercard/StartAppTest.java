/*
 * Boots the app through the launch intent the package manager resolves, runs the activity through
 * Robolectric's setup, checks the first screen's state, and draws the decor view into a bitmap
 * saved as a PNG.
 */
package net.weltenex.games.makercard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as Android would: the launcher activity is resolved from the manifest, App is the
 * application, and a picture of the first screen is saved to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest {

    @Test
    public void launcherOpensTheCardEditor() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("net.weltenex.games.makercard");
        // asSubclass throws ClassCastException if the resolved class is not an Activity, and a
        // missing launch intent fails on getComponent with NullPointerException.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start, resume and visible, so the views are
        // laid out before the checks and the drawing.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

        assertTrue(activity instanceof MainActivity);
        assertTrue(activity.getApplication() instanceof net.weltenex.games.makercard.application.App);
        LinearLayout stars = (LinearLayout) activity.findViewById(R.id.lnContainStar);
        assertEquals(7, stars.getChildCount());
        assertEquals("Normal", activity.findViewById(R.id.imgEdit).getTag());
        assertEquals("Light", activity.findViewById(R.id.imgSelect).getTag());
        assertNotNull(((ImageView) activity.findViewById(R.id.imgCategory)).getDrawable());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adView).getVisibility());

        View screen = activity.getWindow().getDecorView();
        // createBitmap throws on a zero width or height, so this relies on setup() having laid out
        // the window.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // A relative path, so the picture lands in target under the working directory; mkdirs does
        // nothing when the folder already exists.
        new File("target").mkdirs();
        FileOutputStream out = new FileOutputStream("target/screen.png");
        picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }
}
