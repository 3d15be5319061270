/*
 * Drives ChangeIconActivity and CropImageActivity end to end with a 200 x 100 image whose left
 * half is red and right half blue, so pixel colours show which part survived a crop, a rotation or
 * a mask. Gallery picks are answered by FakeProvider registered as the media authority. Camera
 * shots are written to the output Uri that the activity hands to the camera. Each result is passed
 * back with receiveResult, and the crop screen's saved file is read from Utils.selIconImgPath.
 */
package com.telmebex.iconchanger;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.telmebex.iconchanger.utils.Utils;

import java.io.File;
import java.io.OutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** A new icon from the gallery or the camera, through the crop screen and its ad. */
public class ChangeIconTest extends AppTestBase {

    /** 200 x 100, the left half red and the right half blue. */
    static Bitmap halves() {
        Bitmap b = solid(200, 100, RED);
        Paint blue = new Paint();
        blue.setColor(BLUE);
        // Covers x from 100 to 200, the right half, and leaves columns 0 to 99 red.
        new Canvas(b).drawRect(100, 0, 200, 100, blue);
        return b;
    }

    static final Uri GALLERY_IMAGE = Uri.parse("content://media/external/images/media/7");

    /** The gallery holds halves() as GALLERY_IMAGE; taps the gallery button and gives the pick request. */
    Intent tapGallery(ChangeIconActivity change) throws Exception {
        // The provider answers the DATA column with this file's path, which is the column
        // MyUtils.getRealPathFromURI reads to turn the picked Uri into a path.
        FakeProvider.ROW.put(MediaStore.MediaColumns.DATA, writePng(new File(app.getCacheDir(), "pick.png"), halves()).getPath());
        Robolectric.setupContentProvider(FakeProvider.class, MediaStore.AUTHORITY);
        change.findViewById(R.id.btnChangeIcon).performClick();
        return nextStarted(change);
    }

    static CropImageActivity openCrop(Intent intent) {
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, intent).setup().get();
        // Runs any work the crop screen posted during setup before the test taps anything.
        shadowOf(Looper.getMainLooper()).idle();
        return crop;
    }

    /** Taps Next on the crop screen and gives back the saved crop. */
    static Bitmap next(CropImageActivity crop) {
        // Next is a menu item, so it is clicked through the shadow rather than through a view.
        shadowOf(crop).clickMenuItem(R.id.action_next);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(RESULT_OK, shadowOf(crop).getResultCode());
        return BitmapFactory.decodeFile(Utils.selIconImgPath);
    }

    /** Crops square on the crop screen that ChangeIconActivity opened, and hands the result back. */
    static Bitmap cropSquare(ChangeIconActivity change) {
        Intent cropIntent = nextStarted(change);
        assertEquals(CropImageActivity.class.getName(), cropIntent.getComponent().getClassName());
        Bitmap saved = next(openCrop(cropIntent));
        // The crop result is delivered by hand, because Robolectric does not return it to the
        // opener.
        shadowOf(change).receiveResult(cropIntent, RESULT_OK, null);
        return saved;
    }

    static void assertShownAsIcon(ChangeIconActivity change, Bitmap saved) {
        Bitmap preview = bitmapOf(change.findViewById(R.id.ivIconImage));
        assertEquals(saved.getWidth(), preview.getWidth());
        // A red left edge and a blue right edge show the preview holds the cropped picture, not
        // the app's solid red icon.
        assertEquals(RED, preview.getPixel(0, 0));
        assertEquals(BLUE, preview.getPixel(preview.getWidth() - 1, 0));
        // ChangeIconActivity's iconBmp must be at least 128 pixels wide.
        assertTrue(change.iconBmp.getWidth() >= 128);
    }

    @Test
    public void galleryImageIsCroppedSquareAndBecomesTheIcon() throws Exception {
        ChangeIconActivity change = openApp();
        Intent pick = tapGallery(change);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(change).receiveResult(pick, RESULT_OK, new Intent().setData(GALLERY_IMAGE));
        Bitmap saved = cropSquare(change);

        // Equal sides show the crop is square. A red top-left pixel shows it starts in the left
        // half, and the blue right edge checked in assertShownAsIcon shows it reaches the right
        // half.
        assertEquals(saved.getWidth(), saved.getHeight());
        assertEquals(RED, saved.getPixel(0, 0));
        assertShownAsIcon(change, saved);
    }

    @Test
    public void cameraPhotoIsCroppedTheSameWay() throws Exception {
        // Implicit activity intents only match filters that carry CATEGORY_DEFAULT, so the camera
        // app declares it.
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(camera, capture);
        ChangeIconActivity change = openApp();

        change.findViewById(R.id.btncamera).performClick();
        Intent shot = nextStarted(change);
        Uri output = shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The Uri must belong to the app's "aav.provider" authority; the test then writes the
        // photo there itself, acting as the camera.
        assertEquals("aav.provider", output.getAuthority());
        try (OutputStream out = app.getContentResolver().openOutputStream(output)) {
            halves().compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // No data intent is given: the camera result carries the photo only through EXTRA_OUTPUT.
        shadowOf(change).receiveResult(shot, RESULT_OK, null);
        assertShownAsIcon(change, cropSquare(change));
    }

    @Test
    public void unreadablePickCancelledPickAndCancelledCropAreToldAndKeepThePreview() throws Exception {
        ChangeIconActivity change = openApp();
        Intent pick = tapGallery(change);
        shadowOf(change).receiveResult(pick, RESULT_OK, new Intent().setData(Uri.parse("content://nowhere/1")));
        assertEquals("Select Another Image", ShadowToast.getTextOfLatestToast());

        // The earlier request intent is reused; only the result code differs.
        shadowOf(change).receiveResult(pick, RESULT_CANCELED, null);
        assertEquals("You haven't picked Image", ShadowToast.getTextOfLatestToast());

        // Cleared so the final toast check sees the toast from the cancelled crop, not the
        // identical earlier one.
        ShadowToast.reset();
        shadowOf(change).receiveResult(pick, RESULT_OK, new Intent().setData(GALLERY_IMAGE));
        Intent cropIntent = nextStarted(change);
        CropImageActivity crop = openCrop(cropIntent);
        // Back on the crop screen must report RESULT_CANCELED, which the test then relays to
        // ChangeIconActivity.
        crop.onBackPressed();
        assertEquals(RESULT_CANCELED, shadowOf(crop).getResultCode());
        shadowOf(change).receiveResult(cropIntent, RESULT_CANCELED, null);
        assertEquals("You haven't picked Image", ShadowToast.getTextOfLatestToast());
        // The preview still shows the app's red icon, unchanged by the unreadable, cancelled and
        // abandoned attempts.
        assertEquals(RED, bitmapOf(change.findViewById(R.id.ivIconImage)).getPixel(5, 5));
    }

    @Test
    public void roundAndHeartClearTheCornersAndRotateTurnsTheImage() throws Exception {
        String image = writePng(new File(app.getCacheDir(), "pick.png"), halves()).getPath();
        // Both the btnround and btnrsquare masks must leave transparent corners and an opaque
        // centre.
        for (int button : new int[]{R.id.btnround, R.id.btnrsquare}) {
            // Set again each round because saving a crop points selIconImgPath at the saved file.
            Utils.selIconImgPath = image;
            CropImageActivity crop = openCrop(new Intent(app, CropImageActivity.class));
            crop.findViewById(button).performClick();
            Bitmap saved = next(crop);
            assertEquals(saved.getWidth(), saved.getHeight());
            int last = saved.getWidth() - 1;
            // Shifting the ARGB pixel right by 24 bits leaves its alpha: 0 at both corners and
            // 0xFF at the centre.
            assertEquals(0, saved.getPixel(0, 0) >>> 24);
            assertEquals(0, saved.getPixel(last, last) >>> 24);
            assertEquals(0xFF, saved.getPixel(last / 2, last / 2) >>> 24);
        }

        Utils.selIconImgPath = image;
        CropImageActivity crop = openCrop(new Intent(app, CropImageActivity.class));
        crop.findViewById(R.id.btnrotate).performClick();
        Bitmap turned = next(crop);
        int last = turned.getWidth() - 1;
        // Red at the top right and blue at the bottom right mean the left half ended on top, which
        // is a quarter turn clockwise.
        assertEquals(RED, turned.getPixel(last, 0));
        assertEquals(BLUE, turned.getPixel(last, last));
    }

    @Test
    public void cropScreenLoadsItsAdAndCropsOnceTheShownAdCloses() throws Exception {
        Utils.selIconImgPath = writePng(new File(app.getCacheDir(), "pick.png"), halves()).getPath();
        CropImageActivity crop = openCrop(new Intent(app, CropImageActivity.class));
        // The interstitial is loaded once setup has idled. After Next it is no longer loaded, a
        // crop has been saved, and the screen is finishing.
        assertTrue(crop.interstitialAd.isLoaded());
        assertNotEquals(null, next(crop));
        assertFalse(crop.interstitialAd.isLoaded());
        assertTrue(crop.isFinishing());
    }
}
