package com.telmebex.iconchanger.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;

/**
 * Static helpers and the state of the launcher's "add shortcut" flow.
 */
public class MyUtils {
	/** On while MainActivity was started for a result by WidgetPage. */
	public static boolean forwidget;
	public static Intent shotIntent;

	/**
	 * Scales the bitmap, keeping its aspect ratio, to the largest size that fits inside w x h.
	 */
	public static Bitmap getBitmapResize(Context context, Bitmap bitmap, int w, int h) {
		float scale = Math.min((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
		return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
				Math.round(bitmap.getHeight() * scale), true);
	}

	/**
	 * Sizes are given on a 1080 x 1920 design and scaled to the screen.
	 */
	public static void setsize(Context context, View view, int w, int h) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		ViewGroup.LayoutParams params = view.getLayoutParams();
		params.width = dm.widthPixels * w / 1080;
		params.height = dm.heightPixels * h / 1920;
		view.setLayoutParams(params);
	}

	/**
	 * A square whose side is scaled by the screen's width.
	 */
	public static void setsize(Context context, View view, int size, boolean square) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		params.width = params.height = context.getResources().getDisplayMetrics().widthPixels * size / 1080;
		view.setLayoutParams(params);
	}

	public static void pickImagefromGallery(Activity activity, int requestCode) {
		activity.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), requestCode);
	}

	/**
	 * A new file in the cache folder, which the "aav.provider" FileProvider serves.
	 */
	public static File getTmpFile(Context context) {
		return new File(context.getCacheDir(), "IMG_" + System.currentTimeMillis() + ".jpg");
	}

	/**
	 * The file path that the media provider gives for the Uri, or null.
	 */
	public static String getRealPathFromURI(Context context, Uri uri) {
		return queryColumn(context, uri, MediaStore.MediaColumns.DATA);
	}

	/**
	 * The first row's value of the column, or null when the Uri gives no row.
	 */
	public static String queryColumn(Context context, Uri uri, String column) {
		String value = null;
		Cursor cursor = context.getContentResolver().query(uri, new String[]{column}, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				value = cursor.getString(0);
			}
			cursor.close();
		}
		return value;
	}

	public static void Toast(Context context, String msg) {
		android.widget.Toast.makeText(context, msg, android.widget.Toast.LENGTH_SHORT).show();
	}
}
