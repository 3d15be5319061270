package com.telmebex.iconchanger.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.telmebex.iconchanger.model.SelectionAppObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The selection shared between MainActivity, ChangeIconActivity and CropImageActivity.
 */
public class Utils {
	public static SelectionAppObject selobj;
	public static int identityPage;
	public static String selIconImgPath = "";
	public static String IconName = "";
	public static String ContactID;
	public static String MusicPath;
	public static String SettingAction;
	public static String ContactNo;

	/**
	 * Decodes the file with the largest power-of-two sample size that keeps both sides at least
	 * w x h.
	 */
	public static Bitmap decodeScaledBitmapFromSdCard(String path, int w, int h) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int inSampleSize = 1;
		while (options.outWidth / (inSampleSize * 2) >= w && options.outHeight / (inSampleSize * 2) >= h) {
			inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = inSampleSize;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * Saves the bitmap as a new PNG in the temp folder, which on Android is the app's cache.
	 */
	public static File saveBitmapImage(Bitmap bitmap) {
		File file = new File(System.getProperty("java.io.tmpdir"), "icon_" + System.currentTimeMillis() + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return file;
	}

	public static void ClearAllVal() {
		selobj = null;
		identityPage = 0;
		selIconImgPath = "";
		IconName = "";
		ContactID = null;
		MusicPath = null;
		SettingAction = null;
		ContactNo = null;
	}
}
