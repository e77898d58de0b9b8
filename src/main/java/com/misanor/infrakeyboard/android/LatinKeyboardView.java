/*
 * Extends the platform KeyboardView in two ways. After the stock key drawing, onDraw paints an
 * extra hint string near the top of labelled keys. Long-pressing certain keys sends a replacement
 * character code instead of the default popup handling. onDraw picks each hint from the key's
 * label, and in a few cases from its first code. onLongPress picks the code to send from the key's
 * first code and hands it to the registered OnKeyboardActionListener. Both methods read the shared
 * static SoftKeyboard.currentLocale, and setSubtypeOnSpaceKey forces a full redraw so the hints
 * are painted again.
 */
package com.misanor.infrakeyboard.android;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodSubtype;

import java.util.List;

/**
 * A view that renders a virtual {@link LatinKeyboard}. It handles rendering
 * of keys and detecting key presses and touch movements.
 */
public class LatinKeyboardView extends KeyboardView {

    /**
     * Two-argument view constructor, the form used when the view is inflated from a layout XML;
     * the attributes go straight to KeyboardView, which reads the keyboard styling from them.
     */
    public LatinKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Paint used only for the hint text. It is created once with the view and reused by every
     * onDraw call, which resets its alignment, size and colour from resources each time, so any
     * other change to it lasts only until the next frame.
     */
    Paint textPaint = new Paint();

    /**
     * Draws the stock keyboard, then overlays hint strings chosen by comparing each key's label,
     * or for one branch its first code, against fixed values. It expects a keyboard to have been
     * set on the view, because getKeyboard() is dereferenced directly.
     */
    @Override
    public void onDraw(Canvas canvas) {

        // Runs before the hints are painted on the same canvas, so the hints land on top of the
        // key backgrounds and labels instead of being covered by them.
        super.onDraw(canvas);

        // With CENTER alignment, the x given to drawText is the horizontal middle of the hint
        // string rather than its left edge.
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(getResources().getDimension(R.dimen.char_text_size));
        // Whole-pixel offset used only to place the hint's baseline below the key's top edge. The
        // glyph size comes from char_text_size on the previous line, so position and size are set
        // by two separate dimensions.
        int keyTextSize = getResources().getDimensionPixelSize(R.dimen.key_text_size);
        textPaint.setColor(getResources().getColor(R.color.text_color));
        // The keys of whatever keyboard is currently set on the view, so the hints follow a layout
        // change once the view is redrawn.
        List<Keyboard.Key> keys = getKeyboard().getKeys();


        // Every hint uses the same position: x = key.x + key.width / 2 + 10 and y = key.y +
        // keyTextSize. For a key at x 100, width 60 and y 200 with keyTextSize 30, the hint is
        // centred at 140 and its baseline sits at 230, that is 10 pixels right of the key's centre
        // and 30 below its top. width / 2 is integer division, so an odd width of 61 also gives an
        // offset of 30.
        for (Keyboard.Key key : keys) {
            // Keys without a label, for example icon-only keys, get no hint. This also means
            // key.codes[0] further down is read only for labelled keys.
            if (key.label != null) {

                // These letter checks are separate ifs rather than an else-if chain, so each one
                // is tested for every labelled key. Each compares the whole label string, so a
                // label longer than one character never matches a single-letter check.
                if (key.label.toString().equals("e")) {
                    canvas.drawText("ē", key.x + key.width / 2 + 10, key.y + keyTextSize, textPaint);
                }
                if (key.label.toString().equals("E")) {
                    canvas.drawText("Ē", key.x + key.width / 2 + 10, key.y + keyTextSize, textPaint);
                }
                if (key.label.toString().equals("u")) {
                    canvas.drawText("ū", key.x + key.width / 2 + 10, key.y + keyTextSize, textPaint);
                }
                if (key.label.toString().equals("U")) {
                    canvas.drawText("Ū", key.x + key.width / 2 + 10, key.y + keyTextSize, textPaint);
                }
                if (key.label.toString().equals("i")) {
                    canvas.drawText("î", key.x + key.width / 2 + 10, key.y + keyTextSize, textPaint);
                }
                if (key.label.toString().equals("I")) {
                    canvas.drawText("Î", key.x + key.width / 2 + 10, key.y + keyTextSize, textPaint);
                }
                if (key.label.toString().equals("s")) {
                    canvas.drawText("š", key.x + key.width / 2 + 10, key.y + keyTextSize, textPaint);
                }
                if (key.label.toString().equals("S")) {
                    canvas.drawText("Š", key.x + key.width / 2 + 10, key.y + keyTextSize, textPaint);
                }
                if (key.label.toString().equals("t")) {
                    canvas.drawText("ț", key.x + key.width / 2 + 10, key.y + keyTextSize, textPaint);
                }
                if (key.label.toString().equals("T")) {
                    canvas.drawText("Ț", key.x + key.width / 2 + 10, key.y + keyTextSize, textPaint);
                }
                if (key.label.toString().equals("e")) {
                    canvas.drawText("ē", key.x + key.width / 2 + 10, key.y + keyTextSize, textPaint);
                }
                if (key.label.toString().equals("E")) {
                    canvas.drawText("Ē", key.x + key.width / 2 + 10, key.y + keyTextSize, textPaint);
                }
                if (key.label.toString().equals("e")) {
                    canvas.drawText("ē", key.x + key.width / 2 + 10, key.y + keyTextSize, textPaint);
                }
                if (key.label.toString().equals("E")) {
                    canvas.drawText("Ē", key.x + key.width / 2 + 10, key.y + keyTextSize, textPaint);
                }
                if (key.label.toString().equals("u")) {
                    canvas.drawText("ū", key.x + key.width / 2 + 10, key.y + keyTextSize, textPaint);
                }
                if (key.label.toString().equals("U")) {
                    canvas.drawText("Ū", key.x + key.width / 2 + 10, key.y + keyTextSize, textPaint);
                }
                if (key.label.toString().equals("o")) {
                    canvas.drawText("ō", key.x + key.width / 2 + 10, key.y + keyTextSize, textPaint);
                }
                if (key.label.toString().equals("O")) {
                    canvas.drawText("Ō", key.x + key.width / 2 + 10, key.y + keyTextSize, textPaint);
                }

                // Here the label itself is already an accented letter, and the hint is another
                // accented form of it. These checks can match only on layouts that place such
                // letters directly on keys.
                if (key.label.toString().equals("ü")) {
                    canvas.drawText("ű", key.x + key.width / 2 + 10, key.y + keyTextSize, textPaint);
                }
                if (key.label.toString().equals("Ü")) {
                    canvas.drawText("Ű", key.x + key.width / 2 + 10, key.y + keyTextSize, textPaint);
                }
                if (key.label.toString().equals("ö")) {
                    canvas.drawText("ő", key.x + key.width / 2 + 10, key.y + keyTextSize, textPaint);
                }
                if (key.label.toString().equals("Ö")) {
                    canvas.drawText("Ő", key.x + key.width / 2 + 10, key.y + keyTextSize, textPaint);
                }
                if (key.label.toString().equals("y")) {
                    canvas.drawText("ý", key.x + key.width / 2 + 10, key.y + keyTextSize, textPaint);
                }
                if (key.label.toString().equals("Y")) {
                    canvas.drawText("Ý", key.x + key.width / 2 + 10, key.y + keyTextSize, textPaint);
                }
                if (key.label.toString().equals("A")) {
                    canvas.drawText("Â", key.x + key.width / 2 + 10, key.y + keyTextSize, textPaint);
                }
                if (key.label.toString().equals("a")) {
                    canvas.drawText("â", key.x + key.width / 2 + 10, key.y + keyTextSize, textPaint);
                }
                if (key.label.toString().equals("L")) {
                    canvas.drawText("Ł", key.x + key.width / 2 + 10, key.y + keyTextSize, textPaint);
                }
                if (key.label.toString().equals("l")) {
                    canvas.drawText("ł", key.x + key.width / 2 + 10, key.y + keyTextSize, textPaint);
                }
                if (key.label.toString().equals("C")) {
                    canvas.drawText("Ç", key.x + key.width / 2 + 10, key.y + keyTextSize, textPaint);
                }
                if (key.label.toString().equals("c")) {
                    canvas.drawText("ç", key.x + key.width / 2 + 10, key.y + keyTextSize, textPaint);
                }
                if (key.label.toString().equals("n")) {
                    canvas.drawText("ñ", key.x + key.width / 2 + 10, key.y + keyTextSize, textPaint);
                }
                if (key.label.toString().equals("N")) {
                    canvas.drawText("Ñ", key.x + key.width / 2 + 10, key.y + keyTextSize, textPaint);
                }

                // Unlike the letter checks, this group is a single else-if chain, so a key
                // receives at most one digit hint from it. The hints run 1 to 9 and then 0, the
                // same order in which onLongPress sends the codes 49 to 57 and 48.
                if (key.label.toString().equals("ą") || key.label.toString().equals("Ą")) {
                    canvas.drawText("1", key.x + key.width / 2 + 10, key.y + keyTextSize, textPaint);
                } else if (key.codes[0] == 263 || key.codes[0] == 262) {
                    canvas.drawText("2", key.x + key.width / 2 + 10, key.y + keyTextSize, textPaint);
                } else if (key.label.toString().equals("ę") || key.label.toString().equals("Ę")) {
                    canvas.drawText("3", key.x + key.width / 2 + 10, key.y + keyTextSize, textPaint);
                } else if (key.label.toString().equals("ł") || key.label.toString().equals("Ł")) {
                    canvas.drawText("4", key.x + key.width / 2 + 10, key.y + keyTextSize, textPaint);
                } else if (key.label.toString().equals("ń") || key.label.toString().equals("Ń")) {
                    canvas.drawText("5", key.x + key.width / 2 + 10, key.y + keyTextSize, textPaint);
                } else if (key.label.toString().equals("ó") || key.label.toString().equals("Ó")) {
                    canvas.drawText("6", key.x + key.width / 2 + 10, key.y + keyTextSize, textPaint);
                } else if (key.label.toString().equals("ś") || key.label.toString().equals("Ś")) {
                    canvas.drawText("7", key.x + key.width / 2 + 10, key.y + keyTextSize, textPaint);
                } else if (key.label.toString().equals("ź") || key.label.toString().equals("Ź")) {
                    canvas.drawText("8", key.x + key.width / 2 + 10, key.y + keyTextSize, textPaint);
                } else if (key.label.toString().equals("ż") || key.label.toString().equals("Ż")) {
                    canvas.drawText("9", key.x + key.width / 2 + 10, key.y + keyTextSize, textPaint);
                } else if (key.label.toString().equals("*") || key.label.toString().equals("+")) {
                    canvas.drawText("0", key.x + key.width / 2 + 10, key.y + keyTextSize, textPaint);
                }


                // Both cases of d receive the same single hint, whereas the letter pairs above
                // each get their own upper- or lower-case hint.
                if (key.label.toString().equals("d") || key.label.toString().equals("D")) {
                    canvas.drawText("ʃ", key.x + key.width / 2 + 10, key.y + keyTextSize, textPaint);
                }

                // This block runs only when the check of SoftKeyboard.currentLocale against
                // "ps_AF" succeeds. Inside it, one else-if chain gives each key at most one hint.
                // The first ten branches draw the Extended Arabic-Indic digits one to nine and
                // then zero, and the later branches draw an alternate letter form.
                if (SoftKeyboard.currentLocale == "ps_AF") {
                    if (key.label.toString().equals("ص")) {
                        canvas.drawText("۱", key.x + key.width / 2 + 10, key.y + keyTextSize, textPaint);
                    } else if (key.label.toString().equals("ث")) {
                        canvas.drawText("۲", key.x + key.width / 2 + 10, key.y + keyTextSize, textPaint);
                    } else if (key.label.toString().equals("ق")) {
                        canvas.drawText("۳", key.x + key.width / 2 + 10, key.y + keyTextSize, textPaint);
                    } else if (key.label.toString().equals("ف")) {
                        canvas.drawText("۴", key.x + key.width / 2 + 10, key.y + keyTextSize, textPaint);
                    } else if (key.label.toString().equals("ځ")) {
                        canvas.drawText("۵", key.x + key.width / 2 + 10, key.y + keyTextSize, textPaint);
                    } else if (key.label.toString().equals("څ")) {
                        canvas.drawText("۶", key.x + key.width / 2 + 10, key.y + keyTextSize, textPaint);
                    } else if (key.label.toString().equals("خ")) {
                        canvas.drawText("۷", key.x + key.width / 2 + 10, key.y + keyTextSize, textPaint);
                    } else if (key.label.toString().equals("ح")) {
                        canvas.drawText("۸", key.x + key.width / 2 + 10, key.y + keyTextSize, textPaint);
                    } else if (key.label.toString().equals("چ")) {
                        canvas.drawText("۹", key.x + key.width / 2 + 10, key.y + keyTextSize, textPaint);
                    } else if (key.label.toString().equals("ج")) {
                        canvas.drawText("۰", key.x + key.width / 2 + 10, key.y + keyTextSize, textPaint);
                    } else if (key.label.toString().equals("ن")) {
                        canvas.drawText("\u06bc", key.x + key.width / 2 + 10, key.y + keyTextSize, textPaint);
                    } else if (key.label.toString().equals("ي")) {
                        canvas.drawText("ئ", key.x + key.width / 2 + 10, key.y + keyTextSize, textPaint);
                    } else if (key.label.toString().equals("ط")) {
                        canvas.drawText("ظ", key.x + key.width / 2 + 10, key.y + keyTextSize, textPaint);
                    } else if (key.label.toString().equals("و")) {
                        canvas.drawText("ؤ", key.x + key.width / 2 + 10, key.y + keyTextSize, textPaint);
                    } else if (key.label.toString().equals("ج")) {
                        canvas.drawText("۰", key.x + key.width / 2 + 10, key.y + keyTextSize, textPaint);
                    } else if (key.label.toString().equals("\u067c")) {
                        canvas.drawText("ة", key.x + key.width / 2 + 10, key.y + keyTextSize, textPaint);
                    }
                }
            }
        }
    }

    /**
     * Maps a long-pressed key's first code to a replacement code and sends it through
     * getOnKeyboardActionListener().onKey with a null key-code array, so a listener must be
     * registered. A handled branch returns true, which tells KeyboardView the long press is
     * consumed. Any code without a branch is passed to super.onLongPress, and its result is
     * returned.
     */
    @Override
    protected boolean onLongPress(Keyboard.Key popupKey) {
        // Long-pressing the cancel key delivers SoftKeyboard.KEYCODE_OPTIONS to the listener
        // instead of the cancel code.
        if (popupKey.codes[0] == Keyboard.KEYCODE_CANCEL) {
            getOnKeyboardActionListener().onKey(SoftKeyboard.KEYCODE_OPTIONS, null);
            return true;
        } else if (popupKey.codes[0] == 48) {
            getOnKeyboardActionListener().onKey(43, null);
            return true;
        } else if (popupKey.codes[0] == 261 || popupKey.codes[0] == 260) {
            getOnKeyboardActionListener().onKey(49, null);
            return true;
        } else if (popupKey.codes[0] == 263 || popupKey.codes[0] == 262) {
            getOnKeyboardActionListener().onKey(50, null);
            return true;
        } else if (popupKey.codes[0] == 281 || popupKey.codes[0] == 280) {
            getOnKeyboardActionListener().onKey(51, null);
            return true;
        } else if (popupKey.codes[0] == 322 || popupKey.codes[0] == 321) {
            getOnKeyboardActionListener().onKey(52, null);
            return true;
        } else if (popupKey.codes[0] == 324 || popupKey.codes[0] == 323) {
            getOnKeyboardActionListener().onKey(53, null);
            return true;
        } else if (popupKey.codes[0] == 243 || popupKey.codes[0] == 211) {
            getOnKeyboardActionListener().onKey(54, null);
            return true;
        } else if (popupKey.codes[0] == 347 || popupKey.codes[0] == 346) {
            getOnKeyboardActionListener().onKey(55, null);
            return true;
        } else if (popupKey.codes[0] == 378 || popupKey.codes[0] == 377) {
            getOnKeyboardActionListener().onKey(56, null);
            return true;
        } else if (popupKey.codes[0] == 380 || popupKey.codes[0] == 379) {
            getOnKeyboardActionListener().onKey(57, null);
            return true;
        } else if (popupKey.codes[0] == 42 || popupKey.codes[0] == 43) {
            getOnKeyboardActionListener().onKey(48, null);
            return true;
        } else if (popupKey.codes[0] == 'i') {
            getOnKeyboardActionListener().onKey(238, null);
            return true;
        } else if (popupKey.codes[0] == 'I') {
            getOnKeyboardActionListener().onKey(206, null);
            return true;
        } else if (popupKey.codes[0] == 'ü') {
            getOnKeyboardActionListener().onKey(369, null);
            return true;
        } else if (popupKey.codes[0] == 'Ü') {
            getOnKeyboardActionListener().onKey(368, null);
            return true;
        } else if (popupKey.codes[0] == 'ö') {
            getOnKeyboardActionListener().onKey(337, null);
            return true;
        } else if (popupKey.codes[0] == 'Ö') {
            getOnKeyboardActionListener().onKey(336, null);
            return true;
        } else if (popupKey.codes[0] == 'e') {
            getOnKeyboardActionListener().onKey(275, null);
            return true;
        } else if (popupKey.codes[0] == 'E') {
            getOnKeyboardActionListener().onKey(274, null);
            return true;
        } else if (popupKey.codes[0] == 'u') {
            getOnKeyboardActionListener().onKey(363, null);
            return true;
        } else if (popupKey.codes[0] == 'U') {
            getOnKeyboardActionListener().onKey(362, null);
            return true;
        } else if (popupKey.codes[0] == 'o') {
            getOnKeyboardActionListener().onKey(333, null);
            return true;
        } else if (popupKey.codes[0] == 'O') {
            getOnKeyboardActionListener().onKey(332, null);
            return true;
        } else if (popupKey.codes[0] == 'a') {
            getOnKeyboardActionListener().onKey(257, null);
            return true;
        } else if (popupKey.codes[0] == 'A') {
            getOnKeyboardActionListener().onKey(256, null);
            return true;
        } else if (popupKey.codes[0] == 'c') {
            getOnKeyboardActionListener().onKey(231, null);
            return true;
        } else if (popupKey.codes[0] == 'C') {
            getOnKeyboardActionListener().onKey(199, null);
            return true;
        } else if (popupKey.codes[0] == 'n') {
            getOnKeyboardActionListener().onKey(241, null);
            return true;
        } else if (popupKey.codes[0] == 'N') {
            getOnKeyboardActionListener().onKey(209, null);
            return true;
        } else if (popupKey.codes[0] == 'y') {
            getOnKeyboardActionListener().onKey(253, null);
            return true;
        } else if (popupKey.codes[0] == 'Y') {
            getOnKeyboardActionListener().onKey(221, null);
            return true;
        } else if (popupKey.codes[0] == 't') {
            getOnKeyboardActionListener().onKey(539, null);
            return true;
        } else if (popupKey.codes[0] == 'T') {
            getOnKeyboardActionListener().onKey(538, null);
            return true;
        } else if (popupKey.codes[0] == 's') {
            getOnKeyboardActionListener().onKey(353, null);
            return true;
        } else if (popupKey.codes[0] == 'S') {
            getOnKeyboardActionListener().onKey(352, null);
            return true;
        } else if (SoftKeyboard.currentLocale != "en_US" && popupKey.codes[0] == 4137) {
            getOnKeyboardActionListener().onKey(4138, null);
            return true;
        } else if (SoftKeyboard.currentLocale != "en_US" && popupKey.codes[0] == 'd') {
            getOnKeyboardActionListener().onKey(643, null);
            return true;
        } else if (SoftKeyboard.currentLocale != "en_US" && popupKey.codes[0] == 'z') {
            getOnKeyboardActionListener().onKey(382, null);
            return true;
        } else if (SoftKeyboard.currentLocale != "en_US" && popupKey.codes[0] == 'ŋ') {
            getOnKeyboardActionListener().onKey(110, null);
            getOnKeyboardActionListener().onKey(121, null);
            return true;
        } else if (SoftKeyboard.currentLocale != "en_US" && popupKey.codes[0] == 'Ŋ') {
            getOnKeyboardActionListener().onKey(78, null);
            getOnKeyboardActionListener().onKey(121, null);
            return true;
        } else if (SoftKeyboard.currentLocale != "en_US" && popupKey.codes[0] == 'g') {
            getOnKeyboardActionListener().onKey(487, null);
            return true;
        } else if (SoftKeyboard.currentLocale != "en_US" && popupKey.codes[0] == 'j') {
            getOnKeyboardActionListener().onKey(496, null);
            return true;
        } else if (SoftKeyboard.currentLocale != "en_US" && popupKey.codes[0] == 'S') {
            getOnKeyboardActionListener().onKey(83, null);
            return true;
        } else if (SoftKeyboard.currentLocale != "en_US" && popupKey.codes[0] == 'D') {
            getOnKeyboardActionListener().onKey(643, null);
            return true;
        } else if (SoftKeyboard.currentLocale != "en_US" && popupKey.codes[0] == 'Z') {
            getOnKeyboardActionListener().onKey(381, null);
            return true;
        } else if (SoftKeyboard.currentLocale != "en_US" && popupKey.codes[0] == 'G') {
            getOnKeyboardActionListener().onKey(486, null);
            return true;
        } else if (SoftKeyboard.currentLocale != "en_US" && popupKey.codes[0] == 'J') {
            getOnKeyboardActionListener().onKey(496, null);
            return true;
        } else if (SoftKeyboard.currentLocale != "en_US" && popupKey.codes[0] == 402) {
            getOnKeyboardActionListener().onKey(106, null);
            return true;
        } else if (SoftKeyboard.currentLocale != "en_US" && popupKey.codes[0] == 401) {
            getOnKeyboardActionListener().onKey(74, null);
            return true;
        } else if (SoftKeyboard.currentLocale != "en_US" && popupKey.codes[0] == 'v') {
            getOnKeyboardActionListener().onKey(651, null);
            return true;
        } else if (SoftKeyboard.currentLocale != "en_US" && popupKey.codes[0] == 'V') {
            getOnKeyboardActionListener().onKey(434, null);
            return true;
        } else {
            return super.onLongPress(popupKey);
        }
    }

    /**
     * Invalidates every key, so the whole keyboard is redrawn and onDraw repaints the hints using
     * the value that SoftKeyboard.currentLocale has at that moment.
     */
    void setSubtypeOnSpaceKey(final InputMethodSubtype subtype) {
        invalidateAllKeys();
    }
}
