/*
 * Crops the image at the shared path `Utils.selIconImgPath` into a square, oval or heart shape
 * within a fixed 1:1 frame. The user picks the shape with buttons and confirms from the menu. The
 * crop is saved, the saved file's path is written back to `Utils.selIconImgPath`, and the activity
 * finishes with `RESULT_OK`. Going back empties that path and finishes with `RESULT_CANCELED`, so
 * the same static field serves as both input and output. An interstitial ad is loaded at start
 * and, if ready, shown before cropping begins.
 */
package com.telmebex.iconchanger;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.telmebex.iconchanger.utils.MyUtils;
import com.telmebex.iconchanger.utils.Utils;
import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

public class CropImageActivity extends AppCompatActivity {

	Context cn = this;
	ImageView btnround, btnsquare, btnrsquare;
	CropImageView cropImageView;
	String ImagePath;

	private Toolbar mToolbar;
	InterstitialAd interstitialAd;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.lay_crop_image);

		loadInterstitial();

		mToolbar = findViewById(R.id.toolbar);
		setSupportActionBar(mToolbar);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowHomeEnabled(true);

		findById();

		ImagePath = Utils.selIconImgPath;
		// Decoding is posted so that it runs after layout. Before layout, `getWidth()` and
		// `getHeight()` return 0, which would leave nothing to size the bitmap against.
		cropImageView.post(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmapSrc = BitmapFactory.decodeFile(ImagePath);
				Bitmap bitmapResized = MyUtils.getBitmapResize(
						CropImageActivity.this, bitmapSrc, cropImageView.getWidth(),
						cropImageView.getHeight());
				cropImageView.setImageBitmap(bitmapResized);
			}
		});

		// Fires once `getCroppedImageAsync` finishes, which is only ever started from the Next
		// menu item.
		cropImageView.setOnCropImageCompleteListener(new CropImageView.OnCropImageCompleteListener() {
			@Override
			public void onCropImageComplete(CropImageView view, CropImageView.CropResult result) {
				Bitmap cropped = result.getBitmap();

				// The cropped bitmap comes back rectangular, so the oval or heart mask is applied
				// here according to the current shape; a rectangle is saved as is.
				if (cropImageView.getCropShape() == CropImageView.CropShape.OVAL) {
					cropped = CropImage.toOvalBitmap(cropped);
				} else if (cropImageView.getCropShape() == CropImageView.CropShape.HEART) {
					cropped = CropImage.toHeartBitmap(cropped, cn);
				}

				// Overwrites the input path with the saved crop's path, so the caller reads the
				// result from this field rather than from an Intent.
				Utils.selIconImgPath = Utils.saveBitmapImage(cropped).getPath();
				setResult(RESULT_OK);
				finish();
			}
		});
		resize();

	}

	/**
	 * The four buttons get 270 each, and 4 × 270 adds up to the bar's 1080.
	 */
	private void resize() {
		LinearLayout laybottom = findViewById(R.id.laybottom);
		MyUtils.setsize(cn, laybottom, 1080, 240);
		ImageView btnrotate = findViewById(R.id.btnrotate);
		MyUtils.setsize(cn, btnrotate, 270, 200);
		MyUtils.setsize(cn, btnround, 270, 200);
		MyUtils.setsize(cn, btnsquare, 270, 200);
		MyUtils.setsize(cn, btnrsquare, 270, 200);
	}

	/**
	 * Paints an opaque oval, then draws the source with `SRC_IN`, which keeps source pixels only
	 * where the oval covers. The input bitmap is recycled, so callers must not use it afterwards.
	 */
	private Bitmap roundedBitmap(Bitmap bitmap) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(0xff424242);
		canvas.drawOval(new RectF(0, 0, w, h), paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, 0, 0, paint);
		bitmap.recycle();
		return result;
	}

	/**
	 * Must run before any use of `cropImageView`. An aspect ratio of 2:2 is 1:1, which makes the
	 * default frame square.
	 */
	void findById() {
		btnround = findViewById(R.id.btnround);
		btnsquare = findViewById(R.id.btnsquare);
		btnrsquare = findViewById(R.id.btnrsquare);
		cropImageView = findViewById(R.id.cropImageView);
		cropImageView.setFixedAspectRatio(true);
		cropImageView.setAspectRatio(2, 2);
	}

	@Override
	protected void onDestroy() {
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// `onDestroy` also clears this flag.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Clearing the shared path tells the caller that nothing was cropped.
		Utils.selIconImgPath = "";
		setResult(RESULT_CANCELED);
		finish();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.icon_change_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		if (item.getItemId() == R.id.action_next) {

			// When an ad is ready, cropping waits until it is closed; otherwise it starts at once.
			// Either way, the crop listener set in `onCreate` receives the result.
			if (interstitialAd.isLoaded()) {
				interstitialAd.setAdListener(new AdListener() {
					@Override
					public void onAdClosed() {
						cropImageView.getCroppedImageAsync();
					}
				});
				interstitialAd.show();
			} else {
				cropImageView.getCroppedImageAsync();
			}
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Loaded in `onCreate` so the ad has time to arrive before Next is pressed; the request itself
	 * comes from `ConsentSDK`.
	 */
	private void loadInterstitial(){
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(getString(R.string.admob_fullscreen_cropimage_id));
		interstitialAd.loadAd(ConsentSDK.getAdRequest(this));
	}

	public void onRotate(View v) {

		cropImageView.rotateImage(90);

	}

	public void onRound(View v) {
		cropImageView.setCropShape(CropImageView.CropShape.OVAL);
		manageIcon();
	}

	/**
	 * Resets all three buttons to their normal images, then highlights the one for the current
	 * shape. Note that `btnrsquare` stands for `HEART`.
	 */
	private void manageIcon() {
		btnround.setImageResource(R.drawable.oval_button);
		btnsquare.setImageResource(R.drawable.square_button);
		btnrsquare.setImageResource(R.drawable.rounded_button);
		if (cropImageView.getCropShape() == CropImageView.CropShape.OVAL) {
			btnround.setImageResource(R.drawable.oval_press_button);
		} else if (cropImageView.getCropShape() == CropImageView.CropShape.HEART) {
			btnrsquare.setImageResource(R.drawable.rounded_press_button);
		} else if (cropImageView.getCropShape() == CropImageView.CropShape.RECTANGLE) {
			btnsquare.setImageResource(R.drawable.square_press_button);
		}
	}

	public void onSquare(View v) {
		cropImageView.setCropShape(CropImageView.CropShape.RECTANGLE);
		// Re-applies the fixed 1:1 frame; the oval and heart handlers leave whatever was set
		// before.
		cropImageView.setFixedAspectRatio(true);
		cropImageView.setAspectRatio(2, 2);
		manageIcon();
	}

	public void onRSquare(View v) {
		cropImageView.setCropShape(CropImageView.CropShape.HEART);
		manageIcon();
	}

}
