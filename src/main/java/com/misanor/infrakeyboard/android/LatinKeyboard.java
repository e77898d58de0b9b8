package com.misanor.infrakeyboard.android;

import android.content.Context;
import android.inputmethodservice.Keyboard;

/**
 * A keyboard loaded from one of the layouts in res/xml; LatinKeyboardView draws its hints.
 */
public class LatinKeyboard extends Keyboard {

    public LatinKeyboard(Context context, int xmlLayoutResId) {
        super(context, xmlLayoutResId);
    }
}
