package com.misanor.infrakeyboard.android;

import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;

/**
 * The input method service: it shows a {@link LatinKeyboardView} and types its keys into the
 * editor.
 */
public class SoftKeyboard extends InputMethodService implements KeyboardView.OnKeyboardActionListener {

    /** The code that a long press on the cancel key sends: open the input method picker. */
    static final int KEYCODE_OPTIONS = -100;

    /**
     * Locale of the current input method subtype, such as "ps_AF". It is interned, since
     * LatinKeyboardView compares it by identity with string literals.
     */
    static String currentLocale;

    LatinKeyboardView inputView;
    private LatinKeyboard latinKeyboard;
    private LatinKeyboard latinShiftedKeyboard;
    private LatinKeyboard pashtoKeyboard;

    @Override
    public View onCreateInputView() {
        latinKeyboard = new LatinKeyboard(this, R.xml.latin);
        latinShiftedKeyboard = new LatinKeyboard(this, R.xml.latin_shift);
        pashtoKeyboard = new LatinKeyboard(this, R.xml.pashto);
        inputView = (LatinKeyboardView) getLayoutInflater().inflate(R.layout.input, null);
        inputView.setOnKeyboardActionListener(this);
        inputView.setKeyboard(latinKeyboard);
        return inputView;
    }

    @Override
    public void onStartInputView(EditorInfo info, boolean restarting) {
        super.onStartInputView(info, restarting);
        applySubtype(inputMethodManager().getCurrentInputMethodSubtype());
    }

    @Override
    protected void onCurrentInputMethodSubtypeChanged(InputMethodSubtype subtype) {
        applySubtype(subtype);
    }

    /** Sets currentLocale from the subtype and shows its keyboard, with the hints redrawn. */
    private void applySubtype(InputMethodSubtype subtype) {
        currentLocale = subtype == null ? null : subtype.getLocale().intern();
        if (inputView != null) {
            inputView.setKeyboard("ps_AF".equals(currentLocale) ? pashtoKeyboard : latinKeyboard);
            inputView.setSubtypeOnSpaceKey(subtype);
        }
    }

    private InputMethodManager inputMethodManager() {
        return (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
    }

    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
        if (primaryCode == Keyboard.KEYCODE_SHIFT) {
            inputView.setKeyboard(inputView.getKeyboard() == latinKeyboard ? latinShiftedKeyboard : latinKeyboard);
        } else if (primaryCode == Keyboard.KEYCODE_DELETE) {
            getCurrentInputConnection().deleteSurroundingText(1, 0);
        } else if (primaryCode == Keyboard.KEYCODE_CANCEL) {
            requestHideSelf(0);
        } else if (primaryCode == KEYCODE_OPTIONS) {
            inputMethodManager().showInputMethodPicker();
        } else if (primaryCode >= 0) {
            onText(new String(Character.toChars(primaryCode)));
        }
    }

    @Override
    public void onText(CharSequence text) {
        getCurrentInputConnection().commitText(text, 1);
    }

    @Override
    public void onPress(int primaryCode) {
    }

    @Override
    public void onRelease(int primaryCode) {
    }

    @Override
    public void swipeLeft() {
    }

    @Override
    public void swipeRight() {
    }

    @Override
    public void swipeDown() {
    }

    @Override
    public void swipeUp() {
    }
}
