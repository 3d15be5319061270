/*
 * Runs MainActivity outside a test task. main runs the nested Show class through JUnitCore, prints
 * any failure traces and exits 0 on success or 1 otherwise. Show creates the activity on a fixed
 * 360x640 dp xhdpi screen with native graphics, so drawing yields real pixels. After letting
 * background loads settle, it prints every shown text depth-first and saves the rendered window as
 * a PNG.
 */
package com.telmebex.iconchanger;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The start: MainActivity under Robolectric; prints the texts its screen shows and saves target/screen.png. */
public class Run {
    public static void main(String[] args) {
        Result r = JUnitCore.runClasses(Show.class);
        r.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public static class Show {
        @Test
        public void show() throws Exception {
            Activity a = Robolectric.buildActivity(MainActivity.class).setup().get();
            // the app rows load their labels and icons on worker threads
            for (int i = 0; i < 20; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            View root = a.getWindow().getDecorView();
            print(root);
            Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(b));
            // The path is relative to the working directory, and the target folder must already
            // exist or the stream throws.
            try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
                b.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("saved target/screen.png " + b.getWidth() + "x" + b.getHeight());
        }

        private static void print(View v) {
            // isShown is false when any ancestor is hidden, so hidden texts are skipped even
            // though the walk still visits their subtrees.
            if (v instanceof TextView && v.isShown()) {
                TextView t = (TextView) v;
                // An empty field falls back to its hint, so input prompts are printed too.
                CharSequence text = t.getText().length() > 0 ? t.getText() : t.getHint();
                if (text != null && text.length() > 0) {
                    System.out.println(text);
                }
            }
            if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                    print(((ViewGroup) v).getChildAt(i));
                }
            }
        }
    }
}
