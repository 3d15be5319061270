/*
 * Checks MainActivity's two pages, the Apps list and its search, AppListAdapter's background row
 * loading, the path from a tapped app into ChangeIconActivity, and ShortCutClass launching a
 * stored component. Row loading is tested with ResolveInfos whose labels block on latches. That
 * lets the test decide when each background load may finish, then check that late results land
 * only in the row still showing that app.
 */
package com.telmebex.iconchanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.telmebex.iconchanger.adapter.AppListAdapter;
import com.telmebex.iconchanger.fragment.ApplicationFragment;
import com.telmebex.iconchanger.fragment.ShortcutFragment;
import com.telmebex.iconchanger.utils.MyUtils;
import com.telmebex.iconchanger.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends AppTestBase {

    @Test
    public void startShowsToolbarAndTheTwoPages() {
        MainActivity main = startMain();
        assertNotNull(main.getSupportActionBar());
        ViewPager pager = main.findViewById(R.id.pager);
        assertEquals("Apps", pager.getAdapter().getPageTitle(0));
        assertEquals("Shortcuts", pager.getAdapter().getPageTitle(1));
        assertTrue(main.getSupportFragmentManager().getFragments().get(0) instanceof ApplicationFragment);
        assertTrue(main.getSupportFragmentManager().getFragments().get(1) instanceof ShortcutFragment);
        // Built without a caller waiting for a result, so the widget flag stays off.
        assertFalse(MyUtils.forwidget);
    }

    @Test
    public void appsPageListsLaunchableAppsAndSearchFiltersByLabel() throws Exception {
        installApp(PKG, CLS, "Notes", RED);
        installApp("com.example.maps", "com.example.maps.Map", "Maps", BLUE);
        MainActivity main = startMain();
        ListView list = main.findViewById(R.id.lvApps);
        idleUntil(() -> rowWithLabel(list, "Maps") != null);
        // Three rows: the two installed apps plus this app's own launcher activity.
        assertEquals(3, list.getAdapter().getCount()); // with this app itself
        assertEquals(BLUE, bitmapOf(rowWithLabel(list, "Maps").findViewById(R.id.ivNewIcon)).getPixel(1, 1));

        EditText search = main.findViewById(R.id.edtSearch);
        // Filtering is case-insensitive and applied at once, so "NOT" keeps only Notes.
        search.setText("NOT");
        assertEquals(1, list.getAdapter().getCount());
        // Row views fill in later, so the test waits until the Notes label appears.
        idleUntil(() -> rowWithLabel(list, "Notes") != null);
        search.setText("");
        assertEquals(3, list.getAdapter().getCount());
    }

    /** An app whose label loads only once the gate opens. */
    static ResolveInfo appLoadingAfter(String label, CountDownLatch gate) {
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = label;
        app.activityInfo.applicationInfo = new ApplicationInfo() {
            @Override public CharSequence loadLabel(PackageManager pm) {
                try {
                    // Blocks whichever thread loads the label until the gate opens; a gate of zero
                    // returns at once.
                    gate.await();
                } catch (InterruptedException ignored) {
                }
                return label;
            }
        };
        return app;
    }

    static String label(View row) {
        return ((TextView) row.findViewById(R.id.tvNewName)).getText().toString();
    }

    @Test
    public void rowsLoadingLateShowTheirOwnAppAfterReuseOrASearch() throws Exception {
        CountDownLatch slowGate = new CountDownLatch(1), lateGate = new CountDownLatch(1);
        ArrayList<ResolveInfo> apps = new ArrayList<>(Arrays.asList(appLoadingAfter("Quick", new CountDownLatch(0)),
                appLoadingAfter("Slow", slowGate), appLoadingAfter("Late", lateGate)));
        AppListAdapter adapter = new AppListAdapter(startMain(), apps);
        // Threads alive now are recorded, so the loader threads that the adapter starts can be
        // found and joined later.
        Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
        View reused = adapter.getView(1, null, null);
        // The view built for Slow is reused for Quick while Slow's label is still blocked, so
        // Slow's late result must not overwrite it.
        adapter.getView(0, reused, null);
        idleUntil(() -> label(reused).equals("Quick"));
        View last = adapter.getView(2, null, null);
        // Narrowing the list to Quick while Late is still blocked checks that a search does not
        // keep Late's row from finishing with its own label.
        adapter.ChangeList(new ArrayList<>(apps.subList(0, 1)));

        // Both gates open only now, after the reuse and the search, so any stale result arrives
        // last.
        slowGate.countDown();
        lateGate.countDown();
        for (Thread loader : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(loader)) {
                // Each new loader thread is joined and the looper is then idled, so every posted
                // result is applied before the checks.
                loader.join(2000);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Quick", label(reused));
        assertEquals("Late", label(last));
    }

    @Test
    public void tappedAppOpensChangeIconWithItsNameAndIcon() throws Exception {
        ChangeIconActivity change = openApp();
        EditText title = change.findViewById(R.id.edtxt_title);
        assertEquals("Notes", title.getText().toString());
        assertEquals(RED, bitmapOf(change.findViewById(R.id.ivIconImage)).getPixel(5, 5));
        assertEquals(RED, bitmapOf(change.findViewById(R.id.icon1)).getPixel(5, 5));

        title.setText("Mine");
        // Reset brings back the app's own label after an edit.
        change.findViewById(R.id.btn_reset).performClick();
        assertEquals("Notes", title.getText().toString());

        change.findViewById(R.id.btndetail).performClick();
        // The first Back hides the lay2 panel that btndetail opened and keeps the activity. The
        // second Back finishes it, clears Utils.selobj and returns to MainActivity.
        assertEquals(View.VISIBLE, change.findViewById(R.id.lay2).getVisibility());
        change.onBackPressed();
        assertEquals(View.GONE, change.findViewById(R.id.lay2).getVisibility());
        assertFalse(change.isFinishing());
        change.onBackPressed();
        assertTrue(change.isFinishing());
        assertNull(Utils.selobj);
        assertEquals(MainActivity.class.getName(), nextStarted(change).getComponent().getClassName());
    }

    @Test
    public void shortcutClassOpensAnInstalledExportedActivityAndCloses() {
        installApp(PKG, CLS, "Notes", RED);
        Intent shortcut = new Intent().putExtra("pkg", PKG).putExtra("activity_name", CLS);
        // Only create() runs, so the launch and finish checked below both happen during creation.
        ShortCutClass opened = Robolectric.buildActivity(ShortCutClass.class, shortcut).create().get();
        assertEquals(new ComponentName(PKG, CLS), nextStarted(opened).getComponent());
        assertTrue(opened.isFinishing());

        // For a package that is not installed, nothing is started, but the activity still
        // finishes.
        shortcut.putExtra("pkg", "com.example.gone");
        ShortCutClass unknown = Robolectric.buildActivity(ShortCutClass.class, shortcut).create().get();
        assertNull(nextStarted(unknown));
        assertTrue(unknown.isFinishing());
    }
}
