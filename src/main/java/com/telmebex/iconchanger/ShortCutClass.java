/*
 * Launches another app's activity, named by the "pkg" and "activity_name" string extras of the
 * starting intent, then closes without showing a screen of its own. The package and the activity
 * are first looked up through the package manager. The launch is tried only when both lookups
 * succeed and the activity is exported. A lookup failure or launch error is logged and falls
 * through to the same finish.
 */
package com.telmebex.iconchanger;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.Nullable;

public class ShortCutClass extends Activity {
    Context appContext;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = getApplicationContext();
        String pkg = getIntent().getStringExtra("pkg");
        String cls = getIntent().getStringExtra("activity_name");
        try {
            PackageInfo pi = appContext.getPackageManager().getPackageInfo(pkg, 0);
            ComponentName component = new ComponentName(pkg, cls);
            ActivityInfo ai = appContext.getPackageManager().getActivityInfo(component, 0);
            // Another app refuses to start an activity that is not exported, so the export flag
            // gates the launch.
            if (pi != null && ai != null && ai.exported) {
                Intent intent = new Intent().setComponent(component);
                try {
                    startActivity(intent);
                    Log.e("AAA", "Activity Open Success");
                    finish();
                    return;
                } catch (Exception e) {
                    Log.e("AAA", "Other Packet Open Issue " + e.getMessage());
                }
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            Log.e("AAA", "Other Packet Open Issue " + e.getMessage());
        }

        Log.e("AAA", "");
        finish();


    }

}
