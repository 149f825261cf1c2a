/*
 * Tests InputView's text dialog. show() opens it with a text, an input type and a hint flag, and
 * the main looper is idled so ShadowDialog can return it. OK and the keyboard's Done action report
 * the field's text to the engine as NativeOnInputFinish, while Cancel closes the dialog without a
 * report. Each type's filter keeps out a wrong first character, and showing the same InputView
 * again replaces the earlier type and text.
 */
package com.netease.hzhyhmt.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.netease.neox.NativeInterface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class InputViewTest {

    private Activity game;

    @Before
    public void setUp() {
        game = Robolectric.buildActivity(Activity.class).setup().get();
        NativeInterface.received.clear();
    }

    /**
     * With hint true, the text goes to the field's hint and the field starts empty, as the second
     * case of the first test checks.
     */
    private Dialog show(String text, int type, boolean hint) {
        new InputView(game).show(text, type, hint);
        ShadowLooper.idleMainLooper();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void okOrDoneSendsTheTextAndCancelSendsNothing() {
        Dialog dialog = show("Hero", InputView.TYPE_NORMAL, false);
        EditText edit = dialog.findViewById(R.id.edit_text);
        assertEquals("Hero", edit.getText().toString());
        edit.setText("Hero42");
        dialog.findViewById(R.id.ok_button).performClick();
        assertFalse(dialog.isShowing());

        dialog = show("Your name", InputView.TYPE_NORMAL, true);
        edit = dialog.findViewById(R.id.edit_text);
        assertEquals("", edit.getText().toString());
        assertEquals("Your name", edit.getHint().toString());
        edit.setText("Zed");
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertFalse(dialog.isShowing());

        dialog = show("Ann", InputView.TYPE_NORMAL, false);
        dialog.findViewById(R.id.cancel_button).performClick();
        assertFalse(dialog.isShowing());
        // There are only two reports, in the order sent, so the cancelled "Ann" dialog added
        // nothing.
        assertEquals("[NativeOnInputFinish(Hero42), NativeOnInputFinish(Zed)]", NativeInterface.received.toString());
    }

    @Test
    public void eachTypeRejectsAWrongFirstCharacter() {
        // Each row holds a type, a text that must leave the field empty, and a text that must be
        // kept unchanged. For TYPE_NONE the first text is empty, and "#a" being kept shows that
        // this type has no filter.
        Object[][] cases = {
            {InputView.TYPE_NUMBER, "x9", "9x"},
            {InputView.TYPE_ALPHABET, "9x", "x9"},
            {InputView.TYPE_ALPHANUMERIC, "_a", "a_"},
            {InputView.TYPE_EMAILADDRESS, "#a", ".a@b"},
            {InputView.TYPE_NONE, "", "#a"},
        };
        for (Object[] c : cases) {
            // The hint flag keeps the field empty at the start, so the length check after the
            // refused text measures only what the filter let through.
            EditText edit = show("", (Integer) c[0], true).findViewById(R.id.edit_text);
            edit.setText((String) c[1]);
            assertTrue("type " + c[0], edit.getText().length() == 0);
            edit.setText((String) c[2]);
            assertEquals("type " + c[0], c[2], edit.getText().toString());
        }
    }

    @Test
    public void oneInputViewShownAgainTakesTheNewTypeAndText() {
        InputView input = new InputView(game);
        // The number type is set first, so the later setText("xyz") only stays if the second show
        // dropped that filter.
        input.show("", InputView.TYPE_NUMBER, true);
        ShadowLooper.idleMainLooper();
        input.show("abc", InputView.TYPE_NORMAL, false);
        ShadowLooper.idleMainLooper();
        EditText edit = ShadowDialog.getLatestDialog().findViewById(R.id.edit_text);
        assertEquals("abc", edit.getText().toString());
        edit.setText("xyz");
        assertEquals("xyz", edit.getText().toString());
    }
}
