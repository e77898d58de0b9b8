/*
 * Each subtype gets its own host, and so its own service and view, which is drawn at its laid-out
 * size once shown. Paths are relative to the working directory and are printed absolute.
 */
package com.misanor.infrakeyboard.android;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.inputmethod.InputMethodInfo;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the input method in its host, once for each subtype of the manifest, and writes the
 * keyboard as drawn to target/keyboard-LOCALE.png. Run: mvn -q test -Dtest=KeyboardPreview
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
public class KeyboardPreview {

    @Test
    public void writeKeyboards() throws IOException {
        InputMethodInfo info = KeyboardHost.inputMethodInfo();
        for (int i = 0; i < info.getSubtypeCount(); i++) {
            String locale = info.getSubtypeAt(i).getLocale();
            LatinKeyboardView view = new KeyboardHost(locale).view();
            // The size is only known after the host has shown the view; a zero width or height
            // would make createBitmap throw.
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            File png = new File("target/keyboard-" + locale + ".png").getAbsoluteFile();
            try (OutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, so the quality of 100 does not change the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println(png);
        }
    }
}
