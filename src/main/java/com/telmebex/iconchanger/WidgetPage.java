/*
 * Answers a create-shortcut request by launching this app's own launcher activity for a result.
 * This happens when the activity is started or re-delivered with that action. When that activity
 * returns success with data, the result is passed back to the caller and this activity closes. The
 * starting intent is also stored in the shared static MyUtils.shotIntent for other code to read.
 */
package com.telmebex.iconchanger;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.Nullable;

import com.telmebex.iconchanger.utils.MyUtils;

import java.net.URLDecoder;

public class WidgetPage extends Activity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyUtils.shotIntent = getIntent();
        handleShortcutIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            setIntent(intent);
            handleShortcutIntent(intent);
        }
    }

    public final boolean handleShortcutIntent(Intent intent) {
        String action = intent.getAction();
        // Any other action returns false and leaves this activity open.
        if (!action.equalsIgnoreCase(Intent.ACTION_CREATE_SHORTCUT)) {
            return false;
        }

        try {
            Uri uri = intent.getData();
            String urlString = uri != null ? uri.getPath() : "";
            if (urlString == null) {
                urlString = "";
            }
            URLDecoder.decode(urlString, "utf-8");

            String pkg = getPackageName();

            Intent launchIntent = getPackageManager().getLaunchIntentForPackage(pkg);
            if (launchIntent != null) {
                // Clearing the package restriction leaves only the component that the package
                // manager set to pick the target.
                launchIntent.setPackage(null);
                startActivityForResult(launchIntent, 123);
            }

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("AAA", "");
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 123 matches the launch above; a cancelled or data-less result keeps this
        // activity open.
        if (requestCode == 123 && resultCode == RESULT_OK && data != null) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

}
