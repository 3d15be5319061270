/*
 * Pins a shortcut through the platform `ShortcutManager`, using the ID, label, intents and icon
 * held in a `ShortcutData`. The optional `IntentSender` is what the launcher fires once the pin
 * succeeds. A nested receiver forwards any broadcast it gets to a stored `IntentSender`.
 */
package com.telmebex.iconchanger;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.Build;
import android.os.PersistableBundle;

public class ShortcutPinner {

    /**
     * Android SDKベースの実装を使用して、アイコンとラベルを含むショートカットを要求しようとします。
     */
    public static boolean requestPinShortcut(Context context, ShortcutData shortcut,
            IntentSender callback) {
        ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);

        // `shortcut.icon` must be set, because `toIcon()` is called on it with no null check.
        ShortcutInfo.Builder builder = new ShortcutInfo.Builder(shortcut.context,
                shortcut.shortcutId)
                .setShortLabel(shortcut.label)
                .setIntents(shortcut.intents)
                .setIcon(shortcut.icon.toIcon())
                .setRank(0);

        // `setLongLived` exists only from API 29, whereas the extras below are set on every
        // version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            builder.setLongLived(false);
        }

        PersistableBundle extras = new PersistableBundle();
        extras.putBoolean("extraLongLived", false);
        builder.setExtras(extras);

        // Returns whether the launcher accepted the request; pinning itself is confirmed later
        // through `callback`.
        return shortcutManager.requestPinShortcut(builder.build(), callback);
    }

    /**
     * Being a non-static inner class, this can only be created through a `ShortcutPinner`
     * instance.
     */
    public class PinCallbackReceiver extends BroadcastReceiver {

        public final IntentSender sender;

        public PinCallbackReceiver(IntentSender sender) {
            this.sender = sender;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // A failed send is ignored, so the broadcast finishes either way.
            try {
                sender.sendIntent(context, 0, null, null, null);
            } catch (IntentSender.SendIntentException ignored) {
            }
        }
    }
}
