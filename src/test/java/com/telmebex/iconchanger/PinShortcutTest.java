/*
 * Drives the icon-changing flow under Robolectric and checks what ends up pinned or handed back to
 * the caller. The Next menu item on ChangeIconActivity validates the title, pins through
 * ShortcutManager, then toasts, clears the static Utils.IconName and moves on to MainActivity once
 * posted work runs. The launcher test chains WidgetPage, MainActivity and ChangeIconActivity. It
 * passes each result back up by hand. It then opens the returned shortcut intent in ShortCutClass.
 * ShortcutData is also checked directly for how a resource icon lands in an install intent.
 */
package com.telmebex.iconchanger;

import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.EditText;

import androidx.core.graphics.drawable.IconCompat;

import com.telmebex.iconchanger.utils.MyUtils;
import com.telmebex.iconchanger.utils.Utils;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Next pins the app's shortcut; the launcher's "add shortcut" entry gets one back. */
public class PinShortcutTest extends AppTestBase {

    @Test
    public void nextPinsTheAppShortcutAndReturnsOnTheLaunchersConfirmation() throws Exception {
        ChangeIconActivity change = openApp();
        ((EditText) change.findViewById(R.id.edtxt_title)).setText("My Notes");
        // The pin must be visible in ShortcutManager straight after the click; the toast, the
        // reset and the finish are checked only after the main looper has idled.
        shadowOf(change).clickMenuItem(R.id.action_next);

        List<ShortcutInfo> pinned = app.getSystemService(ShortcutManager.class).getPinnedShortcuts();
        assertEquals(1, pinned.size());
        assertEquals("My Notes", pinned.get(0).getShortLabel().toString());
        assertEquals(new ComponentName(PKG, CLS), pinned.get(0).getIntent().getComponent());
        // Sampling one pixel shows the pinned icon carries the colour RED rather than some default
        // drawable.
        Bitmap icon = ((BitmapDrawable) pinned.get(0).getIcon().loadDrawable(app)).getBitmap();
        assertEquals(RED, icon.getPixel(5, 5));

        // Runs the tasks posted by Next; without it the toast and the finish would not have
        // happened yet.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Shortcut Added", ShadowToast.getTextOfLatestToast());
        // Being static, Utils.IconName outlives the activity, so the test checks that pinning
        // leaves it empty.
        assertEquals("", Utils.IconName);
        assertTrue(change.isFinishing());
        assertEquals(MainActivity.class.getName(), nextStarted(change).getComponent().getClassName());
    }

    @Test
    public void shortcutDataPutsAResourceIconIntoTheInstallIntent() {
        ShortcutData data = new ShortcutData();
        data.context = app;
        data.label = "Notes";
        data.intents = new Intent[]{new Intent(Intent.ACTION_VIEW)};
        // A resource icon is expected to go in as an Intent.ShortcutIconResource, with package
        // "android" and the full "android:drawable/sym_def_app_icon" name, not as a bitmap.
        data.icon = IconCompat.createWithResource(null, "android:drawable/sym_def_app_icon", android.R.drawable.sym_def_app_icon);
        Intent.ShortcutIconResource icon = data.populateIntent(new Intent()).getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
        assertEquals("android", icon.packageName);
        assertEquals("android:drawable/sym_def_app_icon", icon.resourceName);
    }

    @Test
    public void emptyTitleAsksForOneAndPinsNothing() throws Exception {
        ChangeIconActivity change = openApp();
        ((EditText) change.findViewById(R.id.edtxt_title)).setText("");
        shadowOf(change).clickMenuItem(R.id.action_next);
        assertEquals("Please Enter Title", ShadowToast.getTextOfLatestToast());
        // An empty list shows the title check runs before any pin request is made.
        assertTrue(app.getSystemService(ShortcutManager.class).getPinnedShortcuts().isEmpty());
    }

    @Test
    public void launchersAddShortcutEntryGetsTheChosenAppsShortcutBack() throws Exception {
        installApp(PKG, CLS, "Notes", RED);
        // Starting with ACTION_CREATE_SHORTCUT puts the page in the mode a launcher's add-shortcut
        // entry uses.
        WidgetPage widget = Robolectric.buildActivity(WidgetPage.class, new Intent(Intent.ACTION_CREATE_SHORTCUT)).setup().get();
        // A plain VIEW intent is not handled (false); the activity the page starts is read next
        // and used to build MainActivity.
        assertFalse(widget.handleShortcutIntent(new Intent(Intent.ACTION_VIEW)));
        Intent appStart = nextStarted(widget);
        ActivityController<MainActivity> mainController = Robolectric.buildActivity(MainActivity.class, appStart);
        // Must be set before setup() so getCallingActivity is already non-null while the activity
        // is created, which is what makes MyUtils.forwidget true.
        shadowOf(mainController.get()).setCallingActivity(widget.getComponentName());
        MainActivity main = mainController.setup().get();
        assertTrue(MyUtils.forwidget);

        tapApp(main, "Notes");
        Intent changeStart = nextStarted(main);
        ChangeIconActivity change = Robolectric.buildActivity(ChangeIconActivity.class, changeStart).setup().get();
        ((EditText) change.findViewById(R.id.edtxt_title)).setText("My Notes");
        shadowOf(change).clickMenuItem(R.id.action_next);
        // In this mode Next ends with RESULT_OK and a result intent that carries the shortcut up
        // the chain.
        assertEquals(RESULT_OK, shadowOf(change).getResultCode());

        // Robolectric does not pass results between activities, so each one is handed on by hand:
        // change to main, then main to widget. Each caller must finish once it has passed the
        // result on.
        shadowOf(main).receiveResult(changeStart, RESULT_OK, shadowOf(change).getResultIntent());
        assertTrue(main.isFinishing());
        shadowOf(widget).receiveResult(appStart, RESULT_OK, shadowOf(main).getResultIntent());
        assertTrue(widget.isFinishing());
        Intent result = shadowOf(widget).getResultIntent();
        assertEquals("My Notes", result.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        assertEquals(RED, ((Bitmap) result.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON)).getPixel(5, 5));

        Intent shortcut = result.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        // Only create() is needed: ShortCutClass is expected to start the target from its intent,
        // here the PKG/CLS component.
        ShortCutClass opened = Robolectric.buildActivity(ShortCutClass.class, shortcut).create().get();
        assertEquals(new ComponentName(PKG, CLS), nextStarted(opened).getComponent());
    }
}
