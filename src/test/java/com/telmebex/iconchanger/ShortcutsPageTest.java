/*
 * Checks the Shortcuts list on MainActivity, whose five rows each get a target and then pin a
 * shortcut to it. FakeProvider's ROW is registered for both the contacts and media authorities, so
 * the app's lookups return id "42", number "555-0100" and a song path. Picker answers are fed back
 * with receiveResult. The Settings row uses a dialog instead. ChangeIconActivity, opened with
 * whatever the page started, pins the shortcut. isPinned then looks for an expected target intent
 * among the pinned shortcuts.
 */
package com.telmebex.iconchanger;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Each row of the Shortcuts page asks for its target and pins a shortcut that opens it. */
public class ShortcutsPageTest extends AppTestBase {

    @Test
    public void eachRowPinsAShortcutToItsChosenTarget() throws Exception {
        // One static row serves both authorities, so every query, whatever its table, sees these
        // same three columns.
        FakeProvider.ROW.put(ContactsContract.Contacts._ID, "42");
        FakeProvider.ROW.put(ContactsContract.CommonDataKinds.Phone.NUMBER, "555-0100");
        FakeProvider.ROW.put(MediaStore.MediaColumns.DATA, "/sdcard/Music/song.mp3");
        Robolectric.setupContentProvider(FakeProvider.class, ContactsContract.AUTHORITY);
        Robolectric.setupContentProvider(FakeProvider.class, MediaStore.AUTHORITY);
        MainActivity main = startMain();
        ListView rows = main.findViewById(R.id.lvShortcuts);
        String[] names = {"Contact", "Music", "Settings", "Message", "Call"};
        // The arrays line up by index with names; Settings has no picked URI because it answers
        // through a dialog.
        Uri[] picked = {Uri.parse("content://com.android.contacts/contacts/lookup/key/42"),
                Uri.parse("content://media/external/audio/media/3"), null,
                Uri.parse("content://com.android.contacts/data/phones/9"), Uri.parse("content://com.android.contacts/data/phones/9")};
        // Each target is derived from the picked URI and ROW. The contact gives contacts/42 from
        // _ID, and the song gives its file path from DATA. Message and Call share one phone URI,
        // both resolving to 555-0100, as sms: and tel: respectively.
        Intent[] targets = {new Intent(Intent.ACTION_VIEW, Uri.parse("content://com.android.contacts/contacts/42")),
                new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse("file:///sdcard/Music/song.mp3"), "audio/*"),
                new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS),
                new Intent(Intent.ACTION_VIEW, Uri.parse("sms:555-0100")),
                new Intent(Intent.ACTION_DIAL, Uri.parse("tel:555-0100"))};

        rows.getChildAt(0).performClick();
        // A cancelled picker must start nothing further, so the first row is tried once and
        // abandoned.
        shadowOf(main).receiveResult(nextStarted(main), RESULT_CANCELED, null);
        assertNull(nextStarted(main));

        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], ((TextView) rows.getChildAt(i).findViewById(R.id.tvlistAppName)).getText().toString());
            rows.getChildAt(i).performClick();
            if (picked[i] == null) {
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
            } else {
                shadowOf(main).receiveResult(nextStarted(main), RESULT_OK, new Intent().setData(picked[i]));
            }
            ChangeIconActivity change = Robolectric.buildActivity(ChangeIconActivity.class, nextStarted(main)).setup().get();
            // Next is pressed without typing a title; the pin only succeeds if the page filled one
            // in.
            shadowOf(change).clickMenuItem(R.id.action_next);
            // Passing names[i] as the message identifies which row failed.
            assertTrue(names[i], isPinned(targets[i]));
        }
    }

    @Test
    public void emptyTitleAsksForOneOnThesePagesToo() {
        MainActivity main = startMain();
        ((ListView) main.findViewById(R.id.lvShortcuts)).getChildAt(2).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ChangeIconActivity change = Robolectric.buildActivity(ChangeIconActivity.class, nextStarted(main)).setup().get();
        ((EditText) change.findViewById(R.id.edtxt_title)).setText("");
        shadowOf(change).clickMenuItem(R.id.action_next);
        assertEquals("Please Enter Title", ShadowToast.getTextOfLatestToast());
        assertTrue(app.getSystemService(ShortcutManager.class).getPinnedShortcuts().isEmpty());
    }

    private boolean isPinned(Intent target) {
        for (ShortcutInfo info : app.getSystemService(ShortcutManager.class).getPinnedShortcuts()) {
            // filterEquals compares action, data, type, component and categories but not extras,
            // so extras on the pinned intent do not affect the match.
            if (info.getIntent().filterEquals(target)) {
                return true;
            }
        }
        return false;
    }
}
