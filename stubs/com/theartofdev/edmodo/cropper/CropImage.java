// Replacement for the image cropper library (not served): the two shape masks that
// CropImageActivity applies. Pixels outside the shape become transparent, those inside are kept.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

public class CropImage {

    public static Bitmap toOvalBitmap(Bitmap bitmap) {
        Path path = new Path();
        path.addOval(0, 0, bitmap.getWidth(), bitmap.getHeight(), Path.Direction.CW);
        return mask(bitmap, path);
    }

    /**
     * Two lobes at the top and a point at the bottom centre, filling the bitmap's box.
     */
    public static Bitmap toHeartBitmap(Bitmap bitmap, Context context) {
        float w = bitmap.getWidth(), h = bitmap.getHeight();
        Path path = new Path();
        path.moveTo(w / 2, h * 0.25f);
        path.cubicTo(w * 0.5f, 0, 0, 0, 0, h * 0.3f);
        path.cubicTo(0, h * 0.6f, w * 0.4f, h * 0.75f, w / 2, h);
        path.cubicTo(w * 0.6f, h * 0.75f, w, h * 0.6f, w, h * 0.3f);
        path.cubicTo(w, 0, w * 0.5f, 0, w / 2, h * 0.25f);
        return mask(bitmap, path);
    }

    private static Bitmap mask(Bitmap bitmap, Path shape) {
        Bitmap out = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawPath(shape, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return out;
    }
}
