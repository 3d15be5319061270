/*
 * Holds a shortcut's ID, label, icon, context and intents. `populateIntent` copies these onto an
 * Intent as the legacy shortcut extras: the last intent, the label and, for resource icons, the
 * icon resource. Only `TYPE_RESOURCE` icons are translated; an icon of any other type leaves just
 * the intent and name extras.
 */
package com.telmebex.iconchanger;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.IconCompat;

public class ShortcutData {

    /**
     * プラットフォームに固有のショートカットID。一意の文字列です。
     */
    public String shortcutId;
    /**
     * ショートカットラベル
     */
    public CharSequence label;
    /**
     * ショートカットアイコン
     */
    @Nullable
    public IconCompat icon;
    /**
     * ショートカットの作成に使用するコンテキスト
     */
    public Context context;
    /**
     * ショートカットを実行する時に起動するアクティビティの意向
     */
    public Intent[] intents;

    /**
     * ショートカットの最後のインテントとラベルをエクストラとしてインテントに追加します。
     *
     * @param baseIntent エクストラを追加するインテント。
     * @return 常に引数のインテントを返します。
     */
    public Intent populateIntent(Intent baseIntent) {
        // Only the last element is sent, so `intents` must be non-empty; the earlier intents are
        // dropped here.
        baseIntent
                .putExtra(Intent.EXTRA_SHORTCUT_INTENT, intents[intents.length - 1])
                .putExtra(Intent.EXTRA_SHORTCUT_NAME, label.toString());

        if (icon != null) {
            switch (icon.getType()) {
                case IconCompat.TYPE_RESOURCE:
                    // This name is read back as a full resource name, not just a package.
                    String name = icon.getResPackage();
                    // Only names of the form "pkg:type/entry" are parsed; any other name leaves
                    // just the extras above. A parsed name whose package is found adds it as the
                    // icon resource.
                    if (!name.contains(":")) {
                        break;
                    }
                    // With "android:drawable/star", this yields `pkg` = "android", `type` =
                    // "drawable" and `entryName` = "star".
                    String concatName = name.split(":", -1)[1];
                    String type = concatName.split("/", -1)[0];
                    String entryName = concatName.split("/", -1)[1];
                    String pkg = name.split(":", -1)[0];
                    Resources resources;
                    // The "android" package is served by the system resources; any other package's
                    // resources are looked up through `PackageManager`.
                    if ("android".equals(pkg)) {
                        resources = Resources.getSystem();
                    } else {
                        PackageManager pm = context.getPackageManager();
                        try {
                            // With `GET_UNINSTALLED_PACKAGES`, packages that are uninstalled but
                            // still have data are accepted too.
                            ApplicationInfo ai = pm.getApplicationInfo(pkg,
                                    PackageManager.GET_UNINSTALLED_PACKAGES);
                            if (ai != null) {
                                resources = pm.getResourcesForApplication(ai);
                            } else {
                                break;
                            }
                        } catch (PackageManager.NameNotFoundException e) {
                            Log.e("IconCompat", String.format("Unable to find pkg=%s for icon",
                                    pkg), e);
                            break;
                        }
                    }
                    Intent.ShortcutIconResource iconResource = new Intent.ShortcutIconResource();
                    iconResource.packageName = pkg;
                    // Looks up the ID from its parts, then turns it back into the full
                    // "pkg:type/entry" name that `ShortcutIconResource` expects.
                    iconResource.resourceName = resources.getResourceName(resources.getIdentifier(entryName, type, pkg));
                    baseIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);
                    break;
            }
        }
        return baseIntent;
    }

    /**
     * Returns a new builder seeded with `str`.
     */
    @NonNull
    public static StringBuilder builderFrom(String str) {
        return new StringBuilder().append(str);
    }

}
