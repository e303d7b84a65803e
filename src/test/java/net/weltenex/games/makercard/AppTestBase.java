package net.weltenex.games.makercard;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.firebase.FirebaseApp;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.HashMap;
import java.util.concurrent.Callable;

/**
 * Starts the app the way Android does (launcher activity from the manifest, App as the
 * application) and gives the tests the user's hands: taps, popups, dialogs, waiting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected Application app;
    protected ActivityController<? extends Activity> controller;

    @Before
    public void resetProcessState() {
        app = RuntimeEnvironment.getApplication();
        // The stand-in database and remote values live as long as the JVM, as a server would.
        FirebaseApp.initializeApp(app);
        FirebaseDatabase.getInstance().getReference().removeValue();
        FirebaseRemoteConfig.setFetchedValuesForTest(new HashMap<String, String>());
    }

    protected MainActivity start() {
        return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** Starts the launcher activity with the given intent, as the host does. */
    protected MainActivity start(Intent intent) {
        if (intent.getComponent() == null) {
            intent.setComponent(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent());
        }
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            controller = Robolectric.buildActivity(cls, intent).setup();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        idle();
        return (MainActivity) controller.get();
    }

    protected void grantStorage() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds (background work such as Glide or uploads). */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
            idle();
        }
    }

    /** Runs the drawer's slide to its end: Robolectric never draws, so nothing calls computeScroll. */
    protected static void settleDrawer(MainActivity activity) {
        for (int i = 0; i < 50; i++) {
            activity.mDrawerLayout.computeScroll();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    protected static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Picks a row of the latest popup list. */
    protected void pickInPopup(int position) {
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        ListView list = (ListView) popup.getContentView().findViewById(R.id.lv);
        list.performItemClick(null, position, position);
        idle();
    }

    protected Intent nextStartedActivity() {
        return shadowOf(app).getNextStartedActivity();
    }
}
