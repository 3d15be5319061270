package com.telmebex.iconchanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.telmebex.iconchanger.fragment.ApplicationFragment;
import com.telmebex.iconchanger.fragment.ShortcutFragment;
import com.telmebex.iconchanger.utils.MyUtils;
import com.telmebex.iconchanger.utils.Utils;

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
        assertFalse(MyUtils.forwidget);
    }

    @Test
    public void appsPageListsLaunchableAppsAndSearchFiltersByLabel() throws Exception {
        installApp(PKG, CLS, "Notes", RED);
        installApp("com.example.maps", "com.example.maps.Map", "Maps", BLUE);
        MainActivity main = startMain();
        ListView list = main.findViewById(R.id.lvApps);
        idleUntil(() -> rowWithLabel(list, "Maps") != null);
        assertEquals(3, list.getAdapter().getCount()); // with this app itself
        assertEquals(BLUE, bitmapOf(rowWithLabel(list, "Maps").findViewById(R.id.ivNewIcon)).getPixel(1, 1));

        EditText search = main.findViewById(R.id.edtSearch);
        search.setText("NOT");
        assertEquals(1, list.getAdapter().getCount());
        idleUntil(() -> rowWithLabel(list, "Notes") != null);
        search.setText("");
        assertEquals(3, list.getAdapter().getCount());
    }

    @Test
    public void tappedAppOpensChangeIconWithItsNameAndIcon() throws Exception {
        ChangeIconActivity change = openApp();
        EditText title = change.findViewById(R.id.edtxt_title);
        assertEquals("Notes", title.getText().toString());
        assertEquals(RED, bitmapOf(change.findViewById(R.id.ivIconImage)).getPixel(5, 5));
        assertEquals(RED, bitmapOf(change.findViewById(R.id.icon1)).getPixel(5, 5));

        title.setText("Mine");
        change.findViewById(R.id.btn_reset).performClick();
        assertEquals("Notes", title.getText().toString());

        change.findViewById(R.id.btndetail).performClick();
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
        ShortCutClass opened = Robolectric.buildActivity(ShortCutClass.class, shortcut).create().get();
        assertEquals(new ComponentName(PKG, CLS), nextStarted(opened).getComponent());
        assertTrue(opened.isFinishing());

        shortcut.putExtra("pkg", "com.example.gone");
        ShortCutClass unknown = Robolectric.buildActivity(ShortCutClass.class, shortcut).create().get();
        assertNull(nextStarted(unknown));
        assertTrue(unknown.isFinishing());
    }
}
