/*
 * Shared Robolectric setup for the tests. It resets the static selection state before each test,
 * installs launchable apps with solid-colour icons, and writes images to files. Helpers then drive
 * the real screens: startMain builds MainActivity, tapApp waits for a labelled row and clicks it,
 * and openApp chains these steps to return the ChangeIconActivity that the tap started. Native
 * graphics mode gives bitmaps real pixels for the colour checks. Because row contents can arrive
 * after the list is built, waits go through idleUntil.
 */
package com.telmebex.iconchanger;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telmebex.iconchanger.utils.MyUtils;
import com.telmebex.iconchanger.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The phone's part, played by Robolectric: installed apps, files, and the path from MainActivity to a tapped app. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestBase {
    static final String PKG = "com.example.notes";
    static final String CLS = "com.example.notes.NotesActivity";
    static final int RED = 0xFFFF0000;
    static final int BLUE = 0xFF0000FF;

    final Application app = RuntimeEnvironment.getApplication();

    /**
     * MyUtils and Utils hold static state, so without this reset one test's selection, widget flag
     * or icon path would carry into the next test.
     */
    @Before
    public void clearSelection() {
        Utils.ClearAllVal();
        MyUtils.forwidget = false;
        MyUtils.shotIntent = null;
    }

    /** Installs a launchable, exported app whose icon is a solid colour. */
    void installApp(String pkg, String cls, String label, int colour) {
        ComponentName cn = new ComponentName(pkg, cls);
        ActivityInfo ai = shadowOf(app.getPackageManager()).addActivityIfNotPresent(cn);
        ai.exported = true;
        ai.applicationInfo.nonLocalizedLabel = label;
        // The Apps page lists activities that match MAIN with LAUNCHER, so this filter is what
        // makes the app appear there.
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(cn, filter);
        // The icon id only has to match the drawable resolution registered on the next line.
        ai.applicationInfo.icon = 0x7f0f0001;
        shadowOf(app.getPackageManager()).addDrawableResolution(pkg, ai.applicationInfo.icon,
                new BitmapDrawable(app.getResources(), solid(48, 48, colour)));
    }

    static Bitmap solid(int w, int h, int colour) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(colour);
        return b;
    }

    static File writePng(File file, Bitmap bitmap) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Gives up without failing after 200 rounds of 10 ms, about two seconds; if the condition
        // never held, the caller's next step fails instead.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            // Runs tasks posted to the main thread, so results handed back from background work
            // reach the views.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static Bitmap bitmapOf(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    static MainActivity startMain() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Taps the Apps page's row with that label, once the rows have loaded. */
    static void tapApp(MainActivity main, String label) throws InterruptedException {
        ListView list = main.findViewById(R.id.lvApps);
        idleUntil(() -> rowWithLabel(list, label) != null);
        rowWithLabel(list, label).performClick();
    }

    static android.view.View rowWithLabel(ListView list, String label) {
        // Only rows currently laid out as children are searched, so a label that is not on screen
        // gives null.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tvNewName);
            if (label.equals(name.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** MainActivity, a tap on the installed app, and the ChangeIconActivity that it opens. */
    ChangeIconActivity openApp() throws InterruptedException {
        installApp(PKG, CLS, "Notes", RED);
        MainActivity main = startMain();
        tapApp(main, "Notes");
        // The recorded launch intent is replayed into a new ChangeIconActivity, because
        // Robolectric records launches instead of performing them.
        return Robolectric.buildActivity(ChangeIconActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
