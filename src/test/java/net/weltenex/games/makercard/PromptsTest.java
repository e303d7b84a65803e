/*
 * Tests of what may appear at launch: the showcase tutorial, the rate dialog after counted
 * launches, and the new-version dialog. walk checks that the showcase highlights each target view
 * in turn, clicks its button, and returns the button's label after the last step. launch starts
 * the activity and returns the MaterialDialog shown only if the count of shown dialogs grew.
 */
package net.weltenex.games.makercard;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Point;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import net.weltenex.games.makercard.model.SharedPreference;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Collections;

public class PromptsTest extends AppTestBase {

    private String walk(MainActivity a, int... targets) {
        ShowcaseView sv = a.mShowcaseView;
        for (int id : targets) {
            settle();
            assertTrue(sv.isShowing());
            // Each step's highlight centre must equal the target view's point as ViewTarget
            // computes it.
            assertEquals(new ViewTarget(id, a).getPoint(), new Point(sv.getShowcaseX(), sv.getShowcaseY()));
            sv.findViewById(R.id.showcase_button).performClick();
        }
        settle();
        return ((TextView) sv.findViewById(R.id.showcase_button)).getText().toString();
    }

    private static void settle() {
        // Runs two seconds of main-looper time so the delayed showcase steps have appeared before
        // the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** The MaterialDialog this launch showed, or null. */
    private MaterialDialog launch() {
        int before = ShadowDialog.getShownDialogs().size();
        start();
        return ShadowDialog.getShownDialogs().size() > before ? (MaterialDialog) latestDialog() : null;
    }

    private void assertStoreOpened() {
        Intent i = nextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertTrue(i.getDataString().endsWith("details?id=" + app.getPackageName()));
    }

    @Test
    public void tutorialWalksOnceAndDrawerReplaysIt() {
        MainActivity a = start();
        // The button reads FINISH after four steps; one more step on btnSave ends the tutorial and
        // hides the showcase.
        assertEquals("FINISH", walk(a, R.id.imgEdit, R.id.edName, R.id.img_gallery, R.id.txtATK));
        walk(a, R.id.btnSave);
        assertFalse(a.mShowcaseView.isShowing());
        ((ListView) a.findViewById(R.id.list_navigation)).performItemClick(null, 3, 3);
        assertEquals("NEXT", walk(a, R.id.imgEdit, R.id.edName));
        assertNull(start().mShowcaseView);
    }

    @Test
    public void ratePromptAfterThreeCountedLaunchesAndLaterRestartsTheCount() {
        SharedPreference p = new SharedPreference();
        // The first three launches only raise the stored count (1, 2, 3); the fourth shows the
        // "Thank you" prompt.
        for (int n = 1; n <= 3; n++) {
            assertNull(launch());
            assertEquals(n, p.getNum(app));
        }
        MaterialDialog d = launch();
        assertEquals("Thank you", d.getTitleView().getText().toString());
        // Negative resets the count to 1, so two quiet launches follow before the prompt returns;
        // after the positive answer opens the store, the next launch is quiet and the count is 4.
        d.getActionButton(DialogAction.NEGATIVE).performClick();
        assertEquals(1, p.getNum(app));
        assertNull(launch());
        assertNull(launch());
        launch().getActionButton(DialogAction.POSITIVE).performClick();
        assertStoreOpened();
        assertNull(launch());
        assertEquals(4, p.getNum(app));
    }

    @Test
    public void newVersionPromptOnlyForHigherRemoteVersion() {
        // A remote versionCode of 1 shows nothing, while 2 shows the prompt, whose YES button
        // opens the store.
        FirebaseRemoteConfig.setFetchedValuesForTest(Collections.singletonMap("versionCode", "1"));
        assertNull(launch());
        FirebaseRemoteConfig.setFetchedValuesForTest(Collections.singletonMap("versionCode", "2"));
        MaterialDialog d = launch();
        assertEquals("YES", d.getActionButton(DialogAction.POSITIVE).getText().toString());
        d.getActionButton(DialogAction.POSITIVE).performClick();
        assertStoreOpened();
    }
}
