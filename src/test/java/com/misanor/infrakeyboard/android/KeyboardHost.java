/*
 * Each helper works on the one service built with the host, and the constructor's order matters:
 * the subtype goes on the shadowed manager before input starts, and the window gets a token before
 * showSoftInput. Subtypes are looked up in the manifest, so an unlisted locale throws. A press is
 * a down and an up touch at the key centre, with the main looper idled between them so that
 * messages delayed during the hold run before the finger lifts.
 */
package com.misanor.infrakeyboard.android;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.inputmethodservice.Keyboard;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethod;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;
import android.widget.EditText;
import java.time.Duration;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Does the system's part for SoftKeyboard under Robolectric: creates the service, gives its
 * window a token, starts input on an EditText under a subtype from the manifest and shows the
 * keyboard, then touches keys as a finger would.
 */
final class KeyboardHost {

    final SoftKeyboard service = Robolectric.buildService(SoftKeyboard.class).create().get();
    final EditText editText = new EditText(RuntimeEnvironment.getApplication());
    final InputMethod inputMethod = (InputMethod) service.onCreateInputMethodInterface();

    KeyboardHost(String locale) {
        Context context = RuntimeEnvironment.getApplication();
        // This runs first because showSoftInput below leads to onStartInputView, which reads this
        // subtype to choose the keyboard and set SoftKeyboard.currentLocale.
        shadowOf((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))
                .setCurrentInputMethodSubtype(subtype(locale));
        // Robolectric runs no window manager, whose token attachToken would ask for.
        ReflectionHelpers.callInstanceMethod(service.getWindow(), "setToken",
                ClassParameter.from(IBinder.class, new Binder()));
        EditorInfo info = new EditorInfo();
        // The connection comes from the EditText itself, so committed text lands in editText and
        // text() can read it back.
        inputMethod.startInput(editText.onCreateInputConnection(info), info);
        inputMethod.showSoftInput(0, null);
        // An idle of zero runs only what is already due, so the window is shown before the
        // constructor returns.
        idle(0);
    }

    /** The subtypes of the manifest's input method, as the system parses them. */
    static InputMethodInfo inputMethodInfo() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(InputMethod.SERVICE_INTERFACE).setPackage(context.getPackageName());
        try {
            // The package's own service is resolved with its meta-data, which InputMethodInfo
            // parses into subtypes; any lookup or parse failure is rethrown unchecked.
            return new InputMethodInfo(context,
                    context.getPackageManager().resolveService(intent, PackageManager.GET_META_DATA));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static InputMethodSubtype subtype(String locale) {
        InputMethodInfo info = inputMethodInfo();
        for (int i = 0; i < info.getSubtypeCount(); i++) {
            // Locales must match exactly, and the first match wins.
            if (info.getSubtypeAt(i).getLocale().equals(locale)) {
                return info.getSubtypeAt(i);
            }
        }
        throw new IllegalArgumentException("no subtype " + locale);
    }

    LatinKeyboardView view() {
        return service.inputView;
    }

    Keyboard.Key key(String label) {
        for (Keyboard.Key key : view().getKeyboard().getKeys()) {
            // Labels are compared as strings, so an unlabelled key reads as "null". Only the
            // keyboard now shown is searched, so after shift only the shifted layout's labels are
            // found.
            if (label.equals(String.valueOf(key.label))) {
                return key;
            }
        }
        throw new IllegalArgumentException("no key " + label);
    }

    void tap(String label) {
        press(label, 0);
    }

    void longPress(String label) {
        press(label, 1000);
    }

    private void press(String label, long heldMillis) {
        Keyboard.Key key = key(label);
        // The 2f keeps half pixels, so a key at x 100 with width 51 is touched at 125.5.
        float x = key.x + key.width / 2f;
        float y = key.y + key.height / 2f;
        long down = SystemClock.uptimeMillis();
        view().dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        idle(heldMillis);
        // The clock moved during idle, so the up event comes heldMillis after the down; a tap
        // gives equal times.
        long up = SystemClock.uptimeMillis();
        view().dispatchTouchEvent(MotionEvent.obtain(down, up, MotionEvent.ACTION_UP, x, y, 0));
        idle(0);
    }

    private static void idle(long millis) {
        // This moves the main looper's clock forward by millis and runs every message due by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    String text() {
        return editText.getText().toString();
    }
}
