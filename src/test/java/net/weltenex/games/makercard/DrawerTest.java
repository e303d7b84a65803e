/*
 * Robolectric tests of the main activity's navigation drawer and of the more-apps list built from
 * the remote config value "moreApps". All helpers work on the shared field a, so a test must
 * assign it (through start or startWithApps) before calling them. openDrawer opens the drawer from
 * the action bar home item and asserts that it opened. tap and nested build on openDrawer, and the
 * tests address drawer entries by position: 0 restarts the editor, 2 rates the app, 4 shows
 * HelpFragment and 5 holds the nested app list.
 */
package net.weltenex.games.makercard;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import net.weltenex.games.makercard.fragment.HelpFragment;

import org.junit.Test;

import java.util.Collections;

public class DrawerTest extends AppTestBase {
    private MainActivity a;

    private MainActivity startWithApps(String json) {
        // The fetched value is set before launching, so the activity started next gets this JSON
        // under the key moreApps.
        FirebaseRemoteConfig.setFetchedValuesForTest(Collections.singletonMap("moreApps", json));
        return a = start();
    }

    private boolean drawerOpen() {
        return ((DrawerLayout) a.findViewById(R.id.drawer_layout)).isDrawerOpen(a.findViewById(R.id.left_drawer));
    }

    /**
     * Fails at once if the drawer did not open, so later lookups by row index never run against a
     * closed drawer; returns the navigation list for clicks by position.
     */
    private ListView openDrawer() throws Exception {
        shadowOf(a).clickMenuItem(android.R.id.home);
        settleDrawer(a);
        assertTrue(drawerOpen());
        return (ListView) a.findViewById(R.id.list_navigation);
    }

    private void tap(int i) throws Exception {
        ListView nav = openDrawer();
        // Position and id are both i; after settling, the drawer must be closed again, so every
        // tapped entry also closes the drawer.
        nav.performItemClick(nav.getChildAt(i), i, i);
        settleDrawer(a);
        assertFalse(drawerOpen());
    }

    private ListView nested() throws Exception {
        // Row 5 is the "More Apps" entry (see the titles below), and its nested moreApp list sits
        // inside that row rather than in the activity layout.
        return (ListView) openDrawer().getChildAt(5).findViewById(R.id.moreApp);
    }

    private boolean helpShown() {
        return a.getSupportFragmentManager().findFragmentById(R.id.container) instanceof HelpFragment;
    }

    @Test
    public void moreAppsListsRemoteAppsAndDrawerRowTogglesThem() throws Exception {
        startWithApps("[{\"name\":\"Alpha\",\"icon\":\"file:///android_asset/more_app_icon.png\",\"packageName\":\"com.alpha\"},"
                + "{\"name\":\"Beta\",\"icon\":\"file:///android_asset/more_app_icon.png\",\"packageName\":\"com.beta\"}]");
        // The more-apps screen shows one row per JSON entry, in JSON order, so row 1 is Beta.
        a.findViewById(R.id.btnMoreApp).performClick();
        idle();
        ListView list = (ListView) a.findViewById(R.id.list_more_app);
        assertEquals(2, list.getChildCount());
        assertEquals("Beta", ((TextView) list.getChildAt(1).findViewById(R.id.txt_name)).getText().toString());
        list.getChildAt(1).performClick();
        Intent store = nextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.beta", store.getDataString());

        // Back leaves the more-apps screen so the drawer can be opened again from the home item.
        a.onBackPressed();
        idle();
        ListView apps = nested();
        assertEquals(2, apps.getAdapter().getCount());
        // The toggle target is the nested list's parent row; the list starts VISIBLE and each
        // click flips it between VISIBLE and GONE.
        View row = (View) apps.getParent();
        assertEquals(View.VISIBLE, apps.getVisibility());
        row.performClick();
        assertEquals(View.GONE, apps.getVisibility());
        row.performClick();
        assertEquals(View.VISIBLE, apps.getVisibility());
    }

    @Test
    public void moreAppsWithoutValueShowEmptyLists() throws Exception {
        // An empty remote value must give empty lists in the drawer and on the more-apps screen,
        // not a failure.
        startWithApps("");
        assertEquals(0, nested().getAdapter().getCount());
        a.onBackPressed();
        // Clearing the static field covers a null list as well as an empty string; the nested list
        // must still have no items.
        MainActivity.moreApps = null;
        assertEquals(0, nested().getAdapter().getCount());
        a.onBackPressed();
        a.findViewById(R.id.btnMoreApp).performClick();
        idle();
        assertEquals(0, ((ListView) a.findViewById(R.id.list_more_app)).getAdapter().getCount());
    }

    @Test
    public void helpOpensFromDrawerAndActionBar() {
        a = start();
        // onItemClick is called directly with position 4 (Help); the view arguments are unused, so
        // null is passed.
        a.onItemClick(null, null, 4, 4);
        idle();
        assertTrue(helpShown());
        a.onBackPressed();
        idle();
        assertFalse(helpShown());
        shadowOf(a).clickMenuItem(R.id.help);
        idle();
        assertTrue(helpShown());
    }

    @Test
    public void drawerIconOpensDrawerWithItsEntries() throws Exception {
        a = start();
        ListView nav = openDrawer();
        // Expected entry order; the positions passed to tap below rely on it.
        String[] titles = {"New card", "Open", "Rate", "Tutorial", "Help", "More Apps"};
        for (int i = 0; i < 6; i++) {
            assertEquals(titles[i], ((TextView) nav.getChildAt(i).findViewById(R.id.txt_name)).getText().toString());
        }
        tap(2);
        // Rate (2) opens the store page for the app's own package.
        assertEquals("market://details?id=net.weltenex.games.makercard", nextStartedActivity().getDataString());
        tap(4);
        assertTrue(helpShown());
        // While help is shown, the home item leaves help, and the drawer stays closed instead of
        // opening.
        shadowOf(a).clickMenuItem(android.R.id.home);
        settleDrawer(a);
        assertFalse(helpShown());
        assertFalse(drawerOpen());
        // New card (0) finishes this activity and starts a fresh MainActivity with no extras, so
        // no card carries over.
        tap(0);
        assertTrue(a.isFinishing());
        Intent restart = nextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertNull(restart.getExtras());
    }
}
