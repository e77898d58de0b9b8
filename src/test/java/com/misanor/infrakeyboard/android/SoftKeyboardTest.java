/*
 * Each test builds a fresh host for one locale and drives it through touch events or a subtype
 * change. It then checks the text committed to the EditText, the keyboard shown, or where text was
 * drawn. Hints are checked from ShadowCanvas's record of drawText calls rather than from pixels.
 */
package com.misanor.infrakeyboard.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.inputmethodservice.Keyboard;
import android.view.inputmethod.InputMethodManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowInputMethodManager;

@RunWith(RobolectricTestRunner.class)
public class SoftKeyboardTest {

    @Test
    public void startShowsTheLatinKeyboard() {
        KeyboardHost host = new KeyboardHost("en_US");
        assertTrue(host.service.isInputViewShown());
        assertTrue(host.view().isAttachedToWindow());
        assertTrue(host.view().getKeyboard() instanceof LatinKeyboard);
        // The first code is the character value, which onKey turns back into text for any code of
        // zero or more.
        assertEquals('q', host.key("q").codes[0]);
    }

    @Test
    public void typesKeysShiftAndDelete() {
        KeyboardHost host = new KeyboardHost("en_US");
        host.tap("h");
        host.tap("shift");
        host.tap("I");
        host.tap("Ł");
        host.tap("delete");
        host.tap("shift");
        host.tap("space");
        host.tap("ą");
        // The trace runs: h; shift brings the shifted layout with I; Ł is typed and then removed
        // by delete, which drops one character before the cursor; the second shift goes back to
        // the plain layout for space and ą.
        assertEquals("hI ą", host.text());
    }

    @Test
    public void drawsHintsOnTheKeys() {
        KeyboardHost host = new KeyboardHost("en_US");
        assertHint(host, "e", "ē");
        assertHint(host, "ą", "1");
    }

    @Test
    public void longPressTypesTheAlternateCharacter() {
        KeyboardHost host = new KeyboardHost("pl_PL");
        host.longPress("e");
        host.longPress("ą");
        host.longPress("d");
        host.longPress("ŋ");
        host.longPress("q");
        // Each hold lasts 1000 ms; the expected text means e, ą, d and ŋ type alternates, ŋ giving
        // two characters, while q types itself.
        assertEquals("ē1ʃnyq", host.text());
    }

    @Test
    public void englishKeepsTheStockLongPress() {
        KeyboardHost host = new KeyboardHost("en_US");
        host.longPress("d");
        // The same hold on d under en_US types only d, so the test expects alternates to depend on
        // the subtype's locale.
        assertEquals("d", host.text());
    }

    @Test
    public void switchingToPashtoShowsItsKeyboardAndHints() {
        KeyboardHost host = new KeyboardHost("en_US");
        // The call reaches onCurrentInputMethodSubtypeChanged and so applySubtype, which sets the
        // static currentLocale checked next.
        host.inputMethod.changeInputMethodSubtype(KeyboardHost.subtype("ps_AF"));
        assertEquals("ps_AF", SoftKeyboard.currentLocale);
        assertHint(host, "ص", "۱");
        host.tap("ص");
        assertEquals("ص", host.text());
    }

    @Test
    @Config(shadows = PickerShadow.class)
    public void longPressOnCancelOpensThePicker() {
        KeyboardHost host = new KeyboardHost("en_US");
        // The cast holds only because the Config above installs PickerShadow for this test.
        PickerShadow picker = (PickerShadow) shadowOf(host.service.getSystemService(InputMethodManager.class));
        host.longPress("hide");
        assertTrue(picker.shown);
        // No text is committed, since onKey never passes a negative code such as the options code
        // to onText.
        assertEquals("", host.text());
    }

    /** Records the picker, which Robolectric's InputMethodManager leaves silent. */
    @Implements(InputMethodManager.class)
    public static class PickerShadow extends ShadowInputMethodManager {
        boolean shown;

        @Implementation
        protected void showInputMethodPicker() {
            shown = true;
        }
    }

    /** Draws the keyboard and checks that the hint, and no other glyph, is drawn where onDraw places it on the key. */
    private static void assertHint(KeyboardHost host, String label, String hint) {
        LatinKeyboardView view = host.view();
        // A canvas backed by a bitmap the size of the view lets ShadowCanvas record each drawText
        // call with its coordinates.
        Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        Keyboard.Key key = host.key(label);
        // The hint's expected point is 10 pixels right of the key centre and the text size below
        // the key top; width / 2 is integer division, so a width of 61 gives 30.
        int offset = view.getResources().getDimensionPixelSize(R.dimen.key_text_size);
        ShadowCanvas shadow = shadowOf(canvas);
        boolean drawn = false;
        for (int i = 0; i < shadow.getTextHistoryCount(); i++) {
            ShadowCanvas.TextHistoryEvent text = shadow.getDrawnTextEvent(i);
            // Every text drawn at that exact point must equal the hint, so another glyph there
            // fails even when the hint is present too.
            if (text.x == key.x + key.width / 2 + 10 && text.y == key.y + offset) {
                assertEquals("hint on " + label, hint, text.text);
                drawn = true;
            }
        }
        // This fails when nothing was drawn at the point, which the loop alone would not catch.
        assertTrue(hint + " on " + label, drawn);
    }
}
