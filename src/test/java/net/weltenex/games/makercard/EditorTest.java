/*
 * Robolectric tests of the card editor controls: theme, attribute, spell type, the star and rank
 * pickers, and the text dialogs. pick clicks a control and then chooses a popup row by index. edit
 * types a value into the dialog and confirms it. icon reads the resource a drawable was created
 * from, so icons are compared by resource and not by pixels. saveData is the read side: several
 * tests check the Card it builds after the edits.
 */
package net.weltenex.games.makercard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.weltenex.games.makercard.entities.Card;

import org.junit.Test;

public class EditorTest extends AppTestBase {

    private static int icon(View v) {
        // getCreatedFromResId is Robolectric's record of which resource produced the drawable.
        return shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId();
    }


    private void pick(MainActivity a, int id, int row) {
        a.findViewById(id).performClick();
        pickInPopup(row);
    }

    private String edit(MainActivity a, int id, String value) {
        a.findViewById(id).performClick();
        AlertDialog d = (AlertDialog) latestDialog();
        ((EditText) d.findViewById(R.id.edValue)).setText(value);
        // The typed value is applied through the negative button of this dialog; the method
        // returns the field's text afterwards, which may be reformatted.
        d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Icons shown in lnContainStar, checked to be all of one kind, and its gravity. */
    private static void assertCount(MainActivity a, int n, int res, int gravity) {
        LinearLayout row = (LinearLayout) a.findViewById(R.id.lnContainStar);
        assertEquals(n, row.getChildCount());
        for (int i = 0; i < n; i++) {
            assertEquals(res, icon(row.getChildAt(i)));
        }
        // Gravity is read from FrameLayout params, so the test relies on lnContainStar sitting
        // directly in a FrameLayout.
        assertEquals(gravity, ((FrameLayout.LayoutParams) row.getLayoutParams()).gravity);
    }

    @Test
    public void themeSpellSwitchesToSpellTrapLayout() {
        MainActivity activity = start();
        activity.findViewById(R.id.imgEdit).performClick();
        // Row 6 is the Spell theme: tag "Spell", the spell background, the type icon shown and ATK
        // hidden; row 5 then switches to a theme with white name text that hides the type icon
        // again.
        pickInPopup(6);
        assertEquals("Spell", activity.findViewById(R.id.imgEdit).getTag());
        assertEquals(R.drawable.spell, shadowOf(((ImageView) activity.findViewById(R.id.imgBackground)).getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imgType).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.txtATK).getVisibility());
        pick(activity, R.id.imgEdit, 5);
        assertEquals(Color.WHITE, activity.edName.getCurrentTextColor());
        assertEquals(Color.WHITE, activity.txtYourName.getCurrentTextColor());
        assertEquals(View.GONE, activity.findViewById(R.id.imgType).getVisibility());
    }

    @Test
    public void textDialogsFormatAndBlankClears() {
        MainActivity a = start();
        // Formatting rules: the title is uppercased in brackets (Dragon → [DRAGON]); content is
        // kept as typed; ATK and DEF keep 4 characters (123456 → 1234); the player name is
        // uppercased and cut to 15 characters; a value of only spaces clears the field.
        assertEquals("[DRAGON]", edit(a, R.id.txtTit, "Dragon"));
        assertEquals("Draw 2 cards.", edit(a, R.id.txtContent, "Draw 2 cards."));
        assertEquals("1234", edit(a, R.id.txtATK, "123456"));
        assertEquals("9876", edit(a, R.id.txtDEF, "98765"));
        assertEquals("A VERY LONG PLA", edit(a, R.id.txtYourName, "a very long player"));
        assertEquals("", edit(a, R.id.txtATK, "  "));
    }

    @Test
    public void cardNameIsTypedInCapitals() {
        MainActivity a = start();
        // Appended text is uppercased as it is typed, with the spaces kept; saveData trims them ("
        // DARK MAGICIAN " → "DARK MAGICIAN").
        a.edName.getText().append(" dark magician ");
        assertEquals(" DARK MAGICIAN ", a.edName.getText().toString());
        assertEquals("DARK MAGICIAN", a.saveData().getCard_name());
    }

    @Test
    public void attributePopupChangesIcon() {
        MainActivity a = start();
        // Row 1 of the attribute popup is Dark, and imgSelect takes the same tag and reopens that
        // popup; row 4 is water, and the saved category is the row index "4".
        pick(a, R.id.imgCategory, 1);
        assertEquals(R.drawable.dark, icon(a.imgCategory));
        assertEquals("Dark", a.imgSelect.getTag());
        pick(a, R.id.imgSelect, 4);
        assertEquals(R.drawable.water, icon(a.imgCategory));
        assertEquals("4", a.saveData().getCard_category());
    }

    @Test
    public void spellTypePopupChangesIcon() {
        MainActivity a = start();
        pick(a, R.id.imgEdit, 6);
        // The spell type popup is used after the Spell theme is chosen; row 2 is Field, and row 5,
        // chosen through imgSelect2, is Counter.
        pick(a, R.id.imgType, 2);
        assertEquals(R.drawable.field, icon(a.imgType));
        assertEquals("Field", a.imgSelect2.getTag());
        pick(a, R.id.imgSelect2, 5);
        assertEquals(R.drawable.counter, icon(a.imgType));
    }

    @Test
    public void starsAlignRightAndRanksLeft() {
        MainActivity a = start();
        // Row index n gives n+1 icons: rank row 11 gives 12 ranks aligned left, and star row 2
        // then replaces them with 3 stars aligned right.
        pick(a, R.id.imgRank, 11);
        assertCount(a, 12, R.drawable.rank, Gravity.LEFT);
        pick(a, R.id.imgStar, 2);
        assertCount(a, 3, R.drawable.star, Gravity.RIGHT);
    }

    @Test
    public void saveDataKeepsOnlyTheLastPickedCount() {
        MainActivity a = start();
        pick(a, R.id.imgRank, 4);
        pick(a, R.id.imgStar, 2);
        // Stars and ranks are exclusive in the saved card: picking one saves the other as 0 (rank
        // row 4 → rank 5, star 0).
        Card c = a.saveData();
        assertEquals(3, c.getStar());
        assertEquals(0, c.getRank());
        pick(a, R.id.imgRank, 4);
        c = a.saveData();
        assertEquals(0, c.getStar());
        assertEquals(5, c.getRank());
    }
}
