package net.weltenex.games.makercard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;

import org.junit.Test;

public class EditorTest extends AppTestBase {

    @Test
    public void themeSpellSwitchesToSpellTrapLayout() {
        MainActivity activity = start();
        activity.findViewById(R.id.imgEdit).performClick();
        pickInPopup(6);
        assertEquals("Spell", activity.findViewById(R.id.imgEdit).getTag());
        assertEquals(R.drawable.spell, shadowOf(((ImageView) activity.findViewById(R.id.imgBackground)).getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imgType).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.txtATK).getVisibility());
    }
}
