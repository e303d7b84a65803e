/*
 * Tests of the example button. Each confirmed dialog loads the next example card into the editor,
 * and the number of examples comes from the remote value "exampleCount". example presses the given
 * dialog button and returns the card name field. cycle confirms four times and joins the names
 * with commas, so wrap-around shows in the string.
 */
package net.weltenex.games.makercard;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Test;

import java.util.Collections;

public class ExampleTest extends AppTestBase {
    private MainActivity a;

    private String example(int button) {
        a.findViewById(R.id.btnExample).performClick();
        ((AlertDialog) latestDialog()).getButton(button).performClick();
        idle();
        return a.edName.getText().toString();
    }

    private String cycle() {
        String names = "";
        for (int i = 0; i < 4; i++) {
            names += example(DialogInterface.BUTTON_POSITIVE) + ",";
        }
        return names;
    }

    @Test
    public void exampleLoadsNextCardOfFileInCycleAfterConfirm() {
        a = start();
        // The negative button loads nothing, and the name stays empty.
        assertEquals("", example(DialogInterface.BUTTON_NEGATIVE));
        // With no remote count, three examples cycle, so the fourth confirm wraps back to FLAME
        // DRAKE, whose ATK of 2400 is checked.
        assertEquals("FLAME DRAKE,TIDE KNIGHT,STORM CALL,FLAME DRAKE,", cycle());
        assertEquals("2400", a.txtAtk.getText().toString());
    }

    @Test
    public void exampleCycleFollowsRemoteCountAndNoneWhenNotNumber() {
        FirebaseRemoteConfig.setFetchedValuesForTest(Collections.singletonMap("exampleCount", "2"));
        a = start();
        // A count of 2 wraps after two cards; an empty or non-numeric count loads no card, so
        // every name stays empty.
        assertEquals("FLAME DRAKE,TIDE KNIGHT,FLAME DRAKE,TIDE KNIGHT,", cycle());
        for (String v : new String[]{"", "abc"}) {
            FirebaseRemoteConfig.setFetchedValuesForTest(Collections.singletonMap("exampleCount", v));
            a = start();
            assertEquals(",,,,", cycle());
        }
    }
}
