/*
 * Lets the user change the icon and label of a home-screen shortcut and then creates it. The
 * target comes from static state in Utils: the selected app, the page kind, a contact, a music
 * path or a settings action. onCreate binds the views, sizes them, loads the current icon and
 * title, and wires the clicks. A gallery pick or a camera photo saves its path and the typed title
 * into Utils and opens CropImageActivity; a successful crop reloads the screen through iconInit.
 * The toolbar's next item builds a launch intent and creates the shortcut. API level and vendor
 * checks decide between ShortcutManager pinning, the legacy INSTALL_SHORTCUT broadcast, or handing
 * the intent back as this activity's result.
 */
package com.telmebex.iconchanger;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.core.graphics.drawable.IconCompat;

import com.telmebex.iconchanger.model.SelectionAppObject;
import com.telmebex.iconchanger.utils.MyUtils;
import com.telmebex.iconchanger.utils.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Random;

public class ChangeIconActivity extends AppCompatActivity {
    /**
     * The activity itself. dispatchTakePictureIntent casts it to Activity, which works only
     * because it is assigned this.
     */
    Context appContext = this;
    ImageView ivIconImage, btnChangeIcon, btncamera;
    EditText ed_title;
    /**
     * Holds at most one pin-result receiver. It is null when none is registered; the shortcut
     * methods unregister the old one before replacing it, and the receiver clears the field once
     * it fires.
     */
    BroadcastReceiver myReceiver;
    Button btnDecorate;
    ImageView btn_reset;
    private Toolbar mToolbar;
    SelectionAppObject selObj;
    /**
     * Copied from Utils.identityPage in iconInit. 0 means an app shortcut; 1 to 5 pick the intent
     * built in onOptionsItemSelected.
     */
    int pageId;
    RelativeLayout layicon;
    /**
     * Kept in a field because the camera writes into this file and onActivityResult reads its path
     * after the camera returns.
     */
    private File photoFile = null;
    RelativeLayout layiconrem;
    ImageView btndetail, icon1, icon2;
    LinearLayout laybg, lay1, lay2;

    /**
     * The order is required: findById binds every field that resize, iconInit and click then use.
     */
    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.lay_icon_changer);

        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        findById();
        resize();
        iconInit();
        click();

        // The laybg panel is shown only on Android 8.0 and later, the same levels where
        // onBackPressed handles the lay1/lay2 switch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            laybg.setVisibility(View.VISIBLE);
        } else {
            laybg.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Swaps lay1 for lay2; onBackPressed swaps them back on Android 8.0 and later instead of
     * leaving the screen.
     */
    private void click() {

        btndetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lay1.setVisibility(View.GONE);
                lay2.setVisibility(View.VISIBLE);
            }
        });


    }

    /**
     * The bitmap put into every shortcut and widget intent. It is set only by iconInit, and the
     * shortcut methods read its size, so iconInit must have run first.
     */
    Bitmap iconBmp;

    /**
     * An empty Utils.selIconImgPath means no custom image has been chosen, so the app's own icon
     * drawable is used. Otherwise the saved file is decoded. The same rule picks between the app
     * name and the saved Utils.IconName for the title. Both fields must be non-null, because
     * equals is called on them.
     */
    private void iconInit() {

        selObj = Utils.selobj;
        pageId = Utils.identityPage;

        if (Utils.selIconImgPath.equals("")) {
            iconBmp = getBitmapFromDrawable(selObj.appicon);
            Bitmap previewBmp = MyUtils.getBitmapResize(appContext, iconBmp, 250, 250);
            ivIconImage.setImageBitmap(previewBmp);
            icon1.setImageBitmap(previewBmp);

        } else {
            // The bitmap kept for the shortcut is the last one assigned here: the full file
            // decoded and reduced by getSampledBitmap toward 128 pixels.
            iconBmp = Utils.decodeScaledBitmapFromSdCard(Utils.selIconImgPath, 160, 160);
            Bitmap mainBmp = BitmapFactory.decodeFile(Utils.selIconImgPath);
            iconBmp = getSampledBitmap(mainBmp, 128, 128);

            // The preview is decoded separately from the file at the 250 size, so it does not
            // depend on the shortcut bitmap's reduced resolution.
            Bitmap previewBmp = Utils.decodeScaledBitmapFromSdCard(Utils.selIconImgPath, 250, 250);
            ivIconImage.setImageBitmap(previewBmp);
            icon1.setImageBitmap(previewBmp);
        }


        // The cursor is placed after the last character so that typing continues the existing
        // title.
        if (Utils.IconName.equals("")) {
            ed_title.setText(selObj.appname);
            ed_title.setSelection(selObj.appname.length());
        } else {
            ed_title.setText(Utils.IconName);
            ed_title.setSelection(Utils.IconName.length());
        }

    }

    /**
     * Each view is sized through MyUtils.setsize. It reads fields bound in findById, so it must
     * not run before it.
     */
    private void resize() {

        RelativeLayout laytmp = findViewById(R.id.laytmp);
        MyUtils.setsize(appContext, laytmp, 956, 186);
        MyUtils.setsize(appContext, layicon, 250, true);
        MyUtils.setsize(appContext, btn_reset, 164, 186);
        MyUtils.setsize(appContext, btnChangeIcon, 410, 142);
        MyUtils.setsize(appContext, btncamera, 410, 142);
        MyUtils.setsize(appContext, laybg, 980, 656);
        MyUtils.setsize(appContext, layiconrem, 187, true);

        MyUtils.setsize(appContext, icon1, 150, true);
        MyUtils.setsize(appContext, icon2, 90, true);
        MyUtils.setsize(appContext, btndetail, 816, 130);

    }

    /**
     * Renders the drawable at its intrinsic size into a new ARGB_8888 bitmap. A drawable that
     * reports no intrinsic size (0 or -1) makes createBitmap throw IllegalArgumentException.
     */
    private static Bitmap getBitmapFromDrawable(@NonNull Drawable drawable) {
        final Bitmap bmp = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bmp);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bmp;
    }

    /**
     * Binds the views and attaches the camera, gallery and reset listeners. btnDecorate is bound
     * here but gets no listener.
     */
    void findById() {
        layicon = findViewById(R.id.layicon);
        btnChangeIcon = findViewById(R.id.btnChangeIcon);
        btncamera = findViewById(R.id.btncamera);
        btnChangeIcon.setOnClickListener(ClickbtnChangeIcon);
        btncamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatchTakePictureIntent();
            }
        });
        btnDecorate = findViewById(R.id.btnDecorate);
        ivIconImage = findViewById(R.id.ivIconImage);

        ed_title = findViewById(R.id.edtxt_title);

        btn_reset = findViewById(R.id.btn_reset);
        btn_reset.setOnClickListener(ClickbtnReset);
        laybg = findViewById(R.id.laybg);
        layiconrem = findViewById(R.id.layiconrem);

        btndetail = findViewById(R.id.btndetail);
        lay1 = findViewById(R.id.lay1);
        lay2 = findViewById(R.id.lay2);
        icon1 = findViewById(R.id.icon1);
        icon2 = findViewById(R.id.icon2);


    }

    /**
     * Restores the selected app's own name in the title box. It leaves any chosen image untouched.
     */
    View.OnClickListener ClickbtnReset = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ed_title.setText(selObj.appname);
            ed_title.setSelection(selObj.appname.length());
        }
    };

    /**
     * Opens the picker with SELECT_PICTURE so that onActivityResult can recognise the returning
     * result.
     */
    View.OnClickListener ClickbtnChangeIcon = new View.OnClickListener() {
        @Override public void onClick(View view) {
            MyUtils.pickImagefromGallery(ChangeIconActivity.this, SELECT_PICTURE);
        }
    };
    View.OnClickListener ClickbtnDecorate = new View.OnClickListener() {
        @Override public void onClick(View view) {

        }
    };

    /**
     * Starts the camera with a temporary output file. Above KitKat the file is shared as a
     * FileProvider content URI, and the camera starts only if some app resolves
     * ACTION_IMAGE_CAPTURE and the file could be created. On older versions a plain file URI is
     * passed instead.
     */
    private void dispatchTakePictureIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                try {
                    photoFile = MyUtils.getTmpFile(ChangeIconActivity.this);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // If getTmpFile threw, photoFile stays null (or keeps an earlier file), and a null
                // photoFile means the camera is not launched.
                if (photoFile != null) {
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(appContext, "aav.provider", photoFile));
                    startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
                }
            }
        } else {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            photoFile = MyUtils.getTmpFile(ChangeIconActivity.this);
            Uri uri = Uri.fromFile(photoFile);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            ((Activity) appContext).startActivityForResult(intent, REQUEST_IMAGE_CAPTURE);
        }
    }

    /**
     * The three request codes are distinct so that onActivityResult can tell the picker, camera
     * and crop returns apart.
     */
    private static final int SELECT_PICTURE = 1;
    private static final int REQUEST_IMAGE_CAPTURE = 10;
    private static final int REQ_CROP = 11;

    /**
     * Both the picker branch and the camera branch store the image path and the current title in
     * Utils before starting CropImageActivity. The title has to be saved because iconInit re-reads
     * it from Utils.IconName after the crop. A canceled result of any of the three requests falls
     * to the final else. Any exception is caught and shown as a toast.
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (requestCode == SELECT_PICTURE && resultCode == Activity.RESULT_OK && data != null) {
                Uri imageUri = data.getData();
                // A null path means the URI could not be turned into a file path, and the user is
                // asked to choose another image.
                String filePath = MyUtils.getRealPathFromURI(this, imageUri);

                if (filePath != null) {
                    Utils.selIconImgPath = filePath;
                    Utils.IconName = ed_title.getText().toString();

                    Intent i = new Intent(getApplicationContext(), CropImageActivity.class);
                    startActivityForResult(i, REQ_CROP);

                } else {
                    MyUtils.Toast(appContext, "Select Another Image");
                }
            } else if (REQUEST_IMAGE_CAPTURE == requestCode && resultCode == RESULT_OK) {
                // The camera result is not read from data: the image is already in photoFile, set
                // before the camera started.
                if (photoFile != null) {
                    Utils.selIconImgPath = photoFile.getAbsolutePath();
                    Utils.IconName = ed_title.getText().toString();

                    Intent i = new Intent(getApplicationContext(), CropImageActivity.class);
                    startActivityForResult(i, REQ_CROP);
                } else {
                    MyUtils.Toast(appContext, "Select Another Image");
                }
            } else if (requestCode == REQ_CROP && resultCode == Activity.RESULT_OK) {
                // The crop is taken to have replaced the file at Utils.selIconImgPath, so
                // rebuilding from it refreshes both the previews and iconBmp.
                iconInit();

            } else {

                Toast.makeText(this, "You haven't picked Image", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            Toast.makeText(this, "Something went wrong", Toast.LENGTH_LONG).show();
        }
    }


    @Override
    protected void onDestroy() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // A pin request that was declined or left leaves its receiver registered.
        if (myReceiver != null)
            unregisterReceiver(myReceiver);
        super.onDestroy();
    }

    /**
     * On Android 8.0 and later, a visible lay2 is closed first and the screen stays open.
     * Otherwise the shared selection is cleared and the user is sent back to MainActivity.
     */
    @Override public void onBackPressed() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (lay2.getVisibility() == View.VISIBLE) {
                lay1.setVisibility(View.VISIBLE);
                lay2.setVisibility(View.GONE);
                return;
            }
        }
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Utils.ClearAllVal();
        finish();
        Intent i = new Intent(ChangeIconActivity.this, MainActivity.class);
        startActivity(i);
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.icon_change_menu, menu);
        return true;
    }

    /**
     * Each vendor check reads a system property through getSystemProperty; a missing or empty
     * value means the ROM does not match. MyUtils.forwidget hands back an install intent as the
     * activity result. Otherwise Android 5.0+ without either vendor condition takes the platform
     * path, and the rest use the INSTALL_SHORTCUT broadcast. On the pin path the screen stays open
     * until the launcher reports success through the "test_action" broadcast.
     */
    private void createShortcutApp(Intent intent) {
        Log.e("AAA", "width : " + iconBmp.getWidth() + " hegth : " + iconBmp.getHeight());
        boolean isVivo = !(TextUtils.isEmpty(getSystemProperty("ro.vivo.os.version")));
        boolean isOppo = !(TextUtils.isEmpty(getSystemProperty("ro.build.version.opporom")));
        // Listed Vivo models and Oppo ROMs without the launcher shortcut setting use the legacy broadcast
        boolean vivoCond = false;
        // Example: on a matching ROM, any model string containing either listed substring sets the
        // flag. So does any device below API 22, whatever its model.
        if (isVivo && (Build.MODEL.contains("Y67") || Build.MODEL.contains("X6Plus") || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1)) {
            vivoCond = true;
        }
        boolean oppoCond = false;
        if (isOppo) {
            // A null or empty value of this secure setting counts as absent and forces the
            // broadcast route.
            String value = android.provider.Settings.Secure.getString(appContext.getContentResolver(), "launcher_shortcut_permission_settings");
            if (TextUtils.isEmpty(value)) {
                oppoCond = true;
            }
        }

        boolean ishuawei = false;

        if (ishuawei) {
            setfromUO();
        } else if (MyUtils.forwidget) {
            String edTxtTitle = ed_title.getText().toString();
            setResult(RESULT_OK, getWidgetIntent(appContext, edTxtTitle, Utils.selobj.packname, iconBmp));
            clean();
            finish();

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !vivoCond && !oppoCond && !ishuawei) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                final ShortcutManager mShortcutManager = getSystemService(ShortcutManager.class);
                if (mShortcutManager != null) {
                    if (mShortcutManager.isRequestPinShortcutSupported()) {
                        // Unregistering first keeps a single registration when the user presses
                        // next again before an earlier pin request has answered.
                        if (myReceiver != null)
                            unregisterReceiver(myReceiver);
                        // Runs when the launcher fires the success PendingIntent built below. It
                        // unregisters itself and nulls the field so that onDestroy does not
                        // unregister it a second time.
                        myReceiver = new BroadcastReceiver() {
                            @Override
                            public void onReceive(Context context, Intent intent) {

                                MyUtils.Toast(appContext, "Shortcut Added");
                                jumpMainandClose();
                                context.unregisterReceiver(this);
                                myReceiver = null;
                            }
                        };
                        IntentFilter filter = new IntentFilter("test_action");
                        registerReceiver(myReceiver, filter);

                        // When MyUtils.shotIntent is set, it is reused with its component replaced
                        // by the selected app's activity. Otherwise setJ7Vivo pins the
                        // ACTION_CREATE_SHORTCUT intent passed in from onOptionsItemSelected.
                        if (MyUtils.shotIntent != null) {
                            String id = getRandomString(5);

                            String appPackage = Utils.selobj.packname;
                            String appActivity = Utils.selobj.classname;

                            Intent shortcutIntent = MyUtils.shotIntent;
                            ComponentName componentName = new ComponentName(appPackage, appActivity);
                            shortcutIntent.setComponent(componentName);

                            ShortcutInfo pinShortcutInfo = new ShortcutInfo.Builder(appContext, id)
                                    .setIcon(Icon.createWithBitmap(iconBmp))
                                    .setIntent(shortcutIntent)
                                    .setShortLabel(ed_title.getText().toString()).build();

                            // Unless isGoogleDevice matches or the model holds the excluded
                            // string, the shortcut is rebuilt with ShortCutClass set as its
                            // activity.
                            if (!isGoogleDevice() && !Build.MODEL.contains("Nokia")) {
                                ComponentName comp = new ComponentName(appContext, ShortCutClass.class);
                                pinShortcutInfo = new ShortcutInfo.Builder(appContext, id)
                                        .setIcon(Icon.createWithBitmap(iconBmp))
                                        .setIntent(shortcutIntent)
                                        .setShortLabel(ed_title.getText().toString()).setActivity(comp).build();
                            }

                            Intent notifyIntent = new Intent("test_action");
                            // Request code 123 with FLAG_UPDATE_CURRENT gives one shared
                            // PendingIntent for the "test_action" broadcast. setJ7Vivo and
                            // createShortcut reuse the same one.
                            PendingIntent successPendingIntent = PendingIntent.getBroadcast(this, 123, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                            mShortcutManager.requestPinShortcut(pinShortcutInfo, successPendingIntent.getIntentSender());

                            // The shared state is cleared as soon as the request is sent, before
                            // the launcher answers.
                            MyUtils.shotIntent = null;
                            Utils.selIconImgPath = "";
                            Utils.IconName = "";

                        } else {
                            // Any exception from the fallback pin is only logged, so the user sees
                            // no message.
                            try {
                                setJ7Vivo(intent);
                                Log.e("AAA", "");
                            } catch (Exception e) {
                                Log.e("AAA", "");
                            }
                        }

                    } else {
                        Toast.makeText(this, "Pinned shortcuts are not supported!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    MyUtils.Toast(appContext, "Shortcut not supported");
                }
            } else {
                String appPackage = Utils.selobj.packname;
                String appActivity = Utils.selobj.classname;
                String shortcutClass = ShortCutClass.class.getName();

                // Below Android 8.0 the launcher gets an intent aimed at this app's ShortCutClass.
                // It carries the target package and activity in the "pkg" and "activity_name"
                // extras rather than launching the app directly.
                Intent addIntent = new Intent()
                        .setAction("com.android.launcher.action.INSTALL_SHORTCUT")
                        .putExtra(Intent.EXTRA_SHORTCUT_ICON, iconBmp)
                        .putExtra(Intent.EXTRA_SHORTCUT_NAME, ed_title.getText().toString())
                        .putExtra(Intent.EXTRA_SHORTCUT_INTENT,
                                new Intent().setAction(Intent.ACTION_MAIN)
                                        .addCategory(Intent.CATEGORY_LAUNCHER)
                                        .putExtra("pkg", appPackage)
                                        .putExtra("activity_name", appActivity)
                                        .setClassName(getPackageName(), shortcutClass));
                sendBroadcast(addIntent);

                Toast.makeText(this, "Icon put on Home Screen", Toast.LENGTH_SHORT).show();

                // NEW_TASK with CLEAR_TOP brings MainActivity forward and removes activities above
                // it, and finish then closes this screen.
                Intent i = new Intent(getApplicationContext(), MainActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                Utils.selIconImgPath = "";
                Utils.IconName = "";
                startActivity(i);
                finish();
            }
        } else {
            // This route is reached on API levels below 21 or when a vendor condition is set.
            Log.e("AAA", "My Activity shortcut : " + oppoCond);

            String appPackage = Utils.selobj.packname;
            String appActivity = Utils.selobj.classname;
            String shortcutClass = ShortCutClass.class.getName();

            Intent addIntent = new Intent()
                    .setAction("com.android.launcher.action.INSTALL_SHORTCUT")
                    .putExtra(Intent.EXTRA_SHORTCUT_ICON, iconBmp)
                    .putExtra(Intent.EXTRA_SHORTCUT_NAME, ed_title.getText().toString())
                    .putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent().setAction(Intent.ACTION_MAIN)
                            .addCategory(Intent.CATEGORY_LAUNCHER)
                            .putExtra("pkg", appPackage)
                            .putExtra("activity_name", appActivity)
                            .setClassName(getPackageName(), shortcutClass));
            sendBroadcast(addIntent);

            Toast.makeText(appContext, "Icon put on Home Screen", Toast.LENGTH_SHORT).show();

            Intent i = new Intent(getApplicationContext(), MainActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            Utils.selIconImgPath = "";
            Utils.IconName = "";


            startActivity(i);
            finish();
        }
    }

    private void setfromUO() {
    }

    /**
     * Pins the given intent with a new five-letter id and the shared "test_action" callback. It
     * clears the shared path and title before sending the request. It returns requestPinShortcut's
     * answer, which the caller does not use.
     */
    private boolean setJ7Vivo(Intent intent) throws UnsupportedEncodingException {

        Intent in = new Intent("test_action");
        PendingIntent successPendingIntent = PendingIntent.getBroadcast(this, 123, in, PendingIntent.FLAG_UPDATE_CURRENT);

        String id = getRandomString(5);

        ShortcutInfo pinShortcutInfo = new ShortcutInfo.Builder(appContext, id)
                .setIcon(Icon.createWithBitmap(iconBmp))
                .setIntent(intent)
                .setShortLabel(ed_title.getText().toString()).build();

        if (!isGoogleDevice() && !Build.MODEL.contains("Nokia")) {
            ComponentName comp = new ComponentName(appContext, ShortCutClass.class);
            pinShortcutInfo = new ShortcutInfo.Builder(appContext, id)
                    .setIcon(Icon.createWithBitmap(iconBmp))
                    .setIntent(intent)
                    .setShortLabel(ed_title.getText().toString()).setActivity(comp).build();
        }

        ShortcutManager shortcutManager = (ShortcutManager) appContext.getSystemService(Context.SHORTCUT_SERVICE);

        Utils.selIconImgPath = "";
        Utils.IconName = "";

        return shortcutManager.requestPinShortcut(pinShortcutInfo, successPendingIntent.getIntentSender());
    }

    /**
     * Null-safe string comparison. Two nulls are equal; a null and a non-null value are not;
     * ignoreCase switches between equals and equalsIgnoreCase.
     */
    public static final boolean checkGoogle(String str1, String str2, boolean ignoreCase) {
        if (str1 == null) {
            return str2 == null;
        }
        return !ignoreCase ? str1.equals(str2) : str1.equalsIgnoreCase(str2);
    }


    /**
     * The comparison ignores case, so any casing of the checked name matches.
     */
    public static boolean isGoogleDevice() {
        return Build.MANUFACTURER.equalsIgnoreCase("Google");
    }

    /**
     * This is an inner, non-static receiver, so it needs an instance of this activity: its finish
     * and startActivity calls act on that activity. Any action other than kInstalledAction only
     * shows "Cancel".
     */
    public class ShortcutReceiver extends BroadcastReceiver {
        public static final String kInstalledAction = "general.intent.action.SHORTCUT_ADDED";

        @Override
        public void onReceive(Context context, Intent intent) {
            if (ShortcutReceiver.kInstalledAction.equals(intent.getAction())) {
                MyUtils.Toast(context, "Shortcut Added");
                Intent i = new Intent(getApplicationContext(), MainActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                Utils.selIconImgPath = "";
                Utils.IconName = "";

                startActivity(i);
                finish();
            } else {
                Toast.makeText(context, "Cancel", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Builds a legacy INSTALL_SHORTCUT intent whose inner intent targets ShortCutClass. The target
     * package and activity are taken from Utils.selobj, not from pkgAppName. Any exception, such
     * as a null Utils.selobj, is logged and null is returned.
     */
    public final Intent getWidgetIntent(Context context, String title, String pkgAppName, Bitmap ic) {
        try {
            Intent shortcutWidget = new Intent();
            // The action is a single random lowercase letter, one of 26 values.
            shortcutWidget.setAction(getrandom() + "");
            shortcutWidget.putExtra("pkg", Utils.selobj.packname)
                    .putExtra("activity_name", Utils.selobj.classname)
                    .setComponent(new ComponentName(getPackageName(), ShortCutClass.class.getName()));
            Intent intent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
            intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);
            intent.putExtra(Intent.EXTRA_SHORTCUT_ICON, ic);
            intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutWidget);
            return intent;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Returns false when the ShortcutManager service is missing, when pinning is unsupported, or
     * when encoding fails; otherwise it returns requestPinShortcut's answer. The success callback
     * opens an activity in a fixed package and passes it the app, the new title and the icon path
     * as extras.
     */
    public final boolean createPinnedShortcut(Context context, String title, String pkgAppName, Bitmap ic, String iconFilePath) {

        ShortcutManager mShortcutManager = (ShortcutManager) context.getSystemService(SHORTCUT_SERVICE);

        if (mShortcutManager != null) {

            if (mShortcutManager.isRequestPinShortcutSupported()) {
                try {

                    // URL-encoding makes the package name safe as a URI segment; for example a
                    // space becomes '+'.
                    String encodedPackageName = URLEncoder.encode(pkgAppName, "utf-8");
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("app://ume.shortcut/" + encodedPackageName));

                    // The id uses the current time in milliseconds, so two calls in the same
                    // millisecond get the same id.
                    String id = "ume" + System.currentTimeMillis();

                    ShortcutInfo pinShortcutInfo = new ShortcutInfo.Builder(context, id)
                            .setIcon(Icon.createWithBitmap(ic))
                            .setShortLabel(title)
                            .setIntent(intent)
                            .build();

                    if (!isGoogleDevice() && !Build.MODEL.contains("Nokia")) {
                        ComponentName comp = new ComponentName(appContext, ShortCutClass.class);
                        pinShortcutInfo = new ShortcutInfo.Builder(context, id)
                                .setIcon(Icon.createWithBitmap(ic))
                                .setShortLabel(title)
                                .setIntent(intent)
                                .setActivity(comp).build();
                    }

                    Intent pinnedShortcutCallbackIntent = new Intent();
                    pinnedShortcutCallbackIntent.setPackage("com.ume.shortcut");
                    pinnedShortcutCallbackIntent.putExtra("AppInfo", pkgAppName);
                    pinnedShortcutCallbackIntent.putExtra("NewTitle", title);
                    pinnedShortcutCallbackIntent.putExtra("IconPath", iconFilePath);

                    // Request code 100 with FLAG_UPDATE_CURRENT reuses one PendingIntent and
                    // overwrites its extras on each call.
                    PendingIntent successCallback = PendingIntent.getActivity(context, 100,
                            pinnedShortcutCallbackIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                    return mShortcutManager.requestPinShortcut(pinShortcutInfo, successCallback.getIntentSender());

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * Builds a ShortcutData whose id and label are both the title, with the widget install intent
     * as its only intent, and passes it to ShortcutPinner. Any exception, including the two
     * validation errors, is swallowed.
     */
    private void setAgain(Intent intent, String title, PendingIntent successPendingIntent) {
        try {
            ShortcutData shortcutData = new ShortcutData();
            shortcutData.context = this;

            shortcutData.shortcutId = title;

            String appPackage = Utils.selobj.packname;
            shortcutData.icon = IconCompat.createWithBitmap(iconBmp);

            shortcutData.intents = new Intent[]{getWidgetIntent(appContext, title, appPackage, iconBmp)};

            shortcutData.label = title;


            // The checks run after the object is built, so an empty title abandons the request
            // without any message.
            if (TextUtils.isEmpty(title)) {
                throw new IllegalArgumentException("Shortcut must have a non-empty label");
            }

            if (shortcutData.intents == null || shortcutData.intents.length == 0) {
                throw new IllegalArgumentException("Shortcut must have an intent");
            }
            boolean replyResult = ShortcutPinner.requestPinShortcut(appContext, shortcutData, successPendingIntent.getIntentSender());
            Log.e("AAA", "is creat again  : " + replyResult);

        } catch (Exception m) {
        }
    }

    /**
     * Follows the same route choice as createShortcutApp but without the widget or fallback
     * branches. The given intent itself (contact, audio, settings, message or dial) is pinned as
     * is, with no ShortCutClass activity. On the legacy path that intent is placed directly in
     * EXTRA_SHORTCUT_INTENT.
     */
    private void createShortcut(Intent intent) {
        Log.e("AAA", "width : " + iconBmp.getWidth() + " hegth : " + iconBmp.getHeight());
        boolean isVivo = !(TextUtils.isEmpty(getSystemProperty("ro.vivo.os.version")));
        boolean isOppo = !(TextUtils.isEmpty(getSystemProperty("ro.build.version.opporom")));
        // Listed Vivo models and Oppo ROMs without the launcher shortcut setting use the legacy broadcast
        boolean vivoCond = false;
        if (isVivo && (Build.MODEL.contains("Y67") || Build.MODEL.contains("X6Plus") || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1)) {
            vivoCond = true;
        }
        boolean oppoCond = false;
        if (isOppo) {
            String value = android.provider.Settings.Secure.getString(appContext.getContentResolver(), "launcher_shortcut_permission_settings");
            if (TextUtils.isEmpty(value)) {
                oppoCond = true;
            }
        }


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !vivoCond && !oppoCond) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                final ShortcutManager mShortcutManager = getSystemService(ShortcutManager.class);
                if (mShortcutManager != null) {
                    if (mShortcutManager.isRequestPinShortcutSupported()) {

                        if (myReceiver != null)
                            unregisterReceiver(myReceiver);
                        myReceiver = new BroadcastReceiver() {
                            @Override
                            public void onReceive(Context context, Intent intent) {

                                MyUtils.Toast(appContext, "Shortcut Added");
                                jumpMainandClose();
                                context.unregisterReceiver(this);
                                myReceiver = null;
                            }
                        };

                        IntentFilter filter = new IntentFilter("test_action");
                        registerReceiver(myReceiver, filter);
                        // This shares request code 123 and the "test_action" action with
                        // createShortcutApp, so the receiver registered just above gets the
                        // launcher's answer.
                        Intent in = new Intent("test_action");
                        PendingIntent successPendingIntent = PendingIntent.getBroadcast(this, 123, in, PendingIntent.FLAG_UPDATE_CURRENT);
                        String id = getRandomString(5);
                        ShortcutInfo pinShortcutInfo = new ShortcutInfo.Builder(appContext, id)
                                .setIcon(Icon.createWithBitmap(iconBmp))
                                .setIntent(intent)
                                .setShortLabel(ed_title.getText().toString()).build();

                        // On this path the screen stays open; jumpMainandClose runs only if the
                        // success broadcast arrives.
                        mShortcutManager.requestPinShortcut(pinShortcutInfo, successPendingIntent.getIntentSender());

                        Utils.selIconImgPath = "";
                        Utils.IconName = "";

                    } else {
                        Toast.makeText(this, "Pinned shortcuts are not supported!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    MyUtils.Toast(appContext, "Shortcut not supported");
                }
            } else {
                Intent addIntent = new Intent()
                        .setAction("com.android.launcher.action.INSTALL_SHORTCUT")
                        .putExtra(Intent.EXTRA_SHORTCUT_ICON, iconBmp)
                        .putExtra(Intent.EXTRA_SHORTCUT_NAME, ed_title.getText().toString())
                        .putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
                sendBroadcast(addIntent);

                Toast.makeText(this, "Icon put on Home Screen", Toast.LENGTH_SHORT).show();

                Intent i = new Intent(getApplicationContext(), MainActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                Utils.selIconImgPath = "";
                Utils.IconName = "";
                startActivity(i);
                finish();
            }
        } else {
            Log.e("AAA", "My Activity shortcut : " + oppoCond);

            Intent addIntent = new Intent()
                    .setAction("com.android.launcher.action.INSTALL_SHORTCUT")
                    .putExtra(Intent.EXTRA_SHORTCUT_ICON, iconBmp)
                    .putExtra(Intent.EXTRA_SHORTCUT_NAME, ed_title.getText().toString())
                    .putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
            sendBroadcast(addIntent);

            Toast.makeText(appContext, "Icon put on Home Screen", Toast.LENGTH_SHORT).show();

            Intent i = new Intent(getApplicationContext(), MainActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            Utils.selIconImgPath = "";
            Utils.IconName = "";
            startActivity(i);
            finish();
        }
    }

    /**
     * Called from a pin receiver once the launcher confirms. It clears the shared selection,
     * brings MainActivity forward with NEW_TASK and CLEAR_TOP, and closes this screen.
     */
    private void jumpMainandClose() {
        Intent i = new Intent(getApplicationContext(), MainActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        clean();
        startActivity(i);
        finish();
    }

    /**
     * Resets the shared path and title to empty strings, which iconInit reads as nothing chosen.
     * null would make its equals calls throw.
     */
    private void clean() {
        Utils.selIconImgPath = "";
        Utils.IconName = "";
    }

    /**
     * The 52 ASCII letters in both cases.
     */
    private static final String ALLOWED_CHARACTERS = "qwertyuiopasdfghjklzxcvbnmQWERTYUIOPASDFGHJKLZXCVBNM";

    /**
     * Builds a shortcut id from uniformly drawn letters. For size 5 there are 52^5 = 380,204,032
     * possible ids, so a repeat is unlikely but not excluded.
     */
    private static String getRandomString(int sizeOfRandomString) {
        Random random = new Random();
        StringBuilder sb = new StringBuilder(sizeOfRandomString);
        for (int i = 0; i < sizeOfRandomString; ++i)
            sb.append(ALLOWED_CHARACTERS.charAt(random.nextInt(ALLOWED_CHARACTERS.length())));
        Log.e("AAA", "random : " + sb);
        return sb.toString();
    }

    /**
     * The next item builds the launch intent for the current page kind and creates the shortcut.
     * It returns true so the menu event counts as handled.
     */
    @Override public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_next) {
            // Page 0 targets the selected app's activity with ACTION_CREATE_SHORTCUT and uses the
            // app-shortcut route.
            if (pageId == 0) {

                Intent intent = new Intent(Intent.ACTION_CREATE_SHORTCUT);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                ComponentName cn = new ComponentName(Utils.selobj.packname, Utils.selobj.classname);
                intent.setComponent(cn);

                // Every shortcut needs a non-empty title.
                if (ed_title.getText().toString().length() > 0)
                    createShortcutApp(intent);
                else
                    Toast.makeText(this, "Please Enter Title", Toast.LENGTH_SHORT).show();

            } else {
                // A pageId outside 1 to 5 leaves the intent null when it reaches createShortcut.
                Intent intent = null;
                if (pageId == 1) {
                    intent = new Intent(Intent.ACTION_VIEW);
                    // The contact URI is CONTENT_URI with Utils.ContactID appended as its last
                    // path segment.
                    Uri contactUri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, Utils.ContactID);
                    intent.setData(contactUri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                } else if (pageId == 2) {
                    intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.fromFile(new File(Utils.MusicPath)), "audio/*");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                } else if (pageId == 3) {
                    intent = new Intent();
                    intent.setAction(Utils.SettingAction);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                } else if (pageId == 4) {
                    // Uri.fromParts encodes the number as the scheme-specific part of an sms: URI.
                    intent = new Intent(Intent.ACTION_VIEW, Uri.fromParts("sms", Utils.ContactNo, null));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                } else if (pageId == 5) {
                    intent = new Intent(Intent.ACTION_DIAL);
                    // Example: a stored number N gives the data "tel:N", and ACTION_DIAL opens the
                    // dialer with that number filled in but not called.
                    intent.setData(Uri.parse("tel:" + Utils.ContactNo));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }
                if (ed_title.getText().toString().length() > 0)
                    createShortcut(intent);
                else
                    Toast.makeText(this, "Please Enter Title", Toast.LENGTH_SHORT).show();
            }
            return true;

        }
        return super.onOptionsItemSelected(item);
    }

    // Reads a system property through the getprop command
    public static String getSystemProperty(String propName) {
        String line;
        BufferedReader input = null;
        try {
            // Runs getprop as a separate process and reads only the first line of its output.
            Process p = Runtime.getRuntime().exec("getprop " + propName);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            // readLine returns null when the command prints nothing, so an unknown property gives
            // null. Callers test the value with TextUtils.isEmpty, which treats null and empty
            // alike.
            line = input.readLine();
            input.close();
        } catch (IOException ex) {
            // A failure to start or read the process gives null, which callers treat the same as
            // an absent property.
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                }
            }
        }
        return line;
    }

    /**
     * Returns one of the 26 lowercase letters, drawn uniformly with a new Random on each call.
     */
    public static char getrandom() {
        Random r = new Random();
        char[] alpha = {'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j', 'k', 'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z'};
        return alpha[r.nextInt(alpha.length)];
    }

    /**
     * Finds the first launcher activity whose package equals the given name. It returns "" when
     * that package has no launcher entry.
     */
    public static String getactname(Context context, String packagename) {
        PackageManager pm = context.getPackageManager();
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
        List<ResolveInfo> pkgAppsList = pm.queryIntentActivities(mainIntent, 0);

        for (ResolveInfo resolveinfo : pkgAppsList) {
            if (resolveinfo.activityInfo.packageName.equals(packagename)) {
                return resolveinfo.activityInfo.name;
            }
        }
        return "";
    }

    /**
     * inSampleSize doubles while both halved dimensions divided by it stay at or above the
     * request. Example: a 1000x800 bitmap with a 128 request gives halves 500 and 400; the factor
     * goes 1 to 2 (250, 200) to 4 (125, 100 fails), ending at 4. The result is 250x200. An input
     * no bigger than the request keeps a factor of 1.
     */
    public static Bitmap getSampledBitmap(Bitmap res, int reqWidth, int reqHeight) {
        final int height = res.getHeight();
        final int width = res.getWidth();
        int inSampleSize = 1;


        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;


            while ((halfHeight / inSampleSize) >= reqHeight
                    && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        // Filtering is enabled so that the smoother bilinear scaling is used when shrinking.
        return Bitmap.createScaledBitmap(res, res.getWidth() / inSampleSize, res.getHeight() / inSampleSize, true);
    }

    /**
     * Draws the drawable at the requested size into a new ARGB_8888 bitmap. Its original bounds
     * are saved before and restored after, so other users of the same drawable keep their layout.
     */
    public static final Bitmap drawableToBitmap(Drawable d, int resizeWidth, int resizeheight) {
        Rect r = d.copyBounds();
        d.setBounds(0, 0, resizeWidth, resizeheight);
        Bitmap bm = Bitmap.createBitmap(resizeWidth, resizeheight,
                Bitmap.Config.ARGB_8888);
        Canvas cnvs = new Canvas(bm);
        d.draw(cnvs);
        d.setBounds(r);
        return bm;

    }
}
