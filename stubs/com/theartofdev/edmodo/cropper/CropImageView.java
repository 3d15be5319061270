// Replacement for the image cropper library (not served), written from CropImageActivity's calls:
// it shows the bitmap and crops the largest centred area of the fixed aspect ratio, or the whole
// image, from the image turned by the rotation; the user cannot move the crop window.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CropImageView extends ImageView {

    public enum CropShape {RECTANGLE, OVAL, HEART}

    public interface OnCropImageCompleteListener {
        void onCropImageComplete(CropImageView view, CropResult result);
    }

    public static class CropResult {
        private final Bitmap bitmap;

        CropResult(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }
    }

    private Bitmap bitmap;
    private CropShape cropShape = CropShape.RECTANGLE;
    private boolean fixedAspectRatio;
    private int aspectX = 1, aspectY = 1;
    private OnCropImageCompleteListener listener;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        super.setImageBitmap(bm);
    }

    public void rotateImage(int degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        setImageBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true));
    }

    public CropShape getCropShape() {
        return cropShape;
    }

    public void setCropShape(CropShape cropShape) {
        this.cropShape = cropShape;
    }

    public void setFixedAspectRatio(boolean fixedAspectRatio) {
        this.fixedAspectRatio = fixedAspectRatio;
    }

    public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
        aspectX = aspectRatioX;
        aspectY = aspectRatioY;
    }

    public void setOnCropImageCompleteListener(OnCropImageCompleteListener listener) {
        this.listener = listener;
    }

    /**
     * The crop is handed to the listener from the UI thread's queue, as the library does.
     */
    public void getCroppedImageAsync() {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        if (fixedAspectRatio) {
            w = Math.min(w, h * aspectX / aspectY);
            h = Math.min(h, w * aspectY / aspectX);
        }
        final Bitmap cropped = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - w) / 2, (bitmap.getHeight() - h) / 2, w, h);
        post(new Runnable() {
            @Override
            public void run() {
                listener.onCropImageComplete(CropImageView.this, new CropResult(cropped));
            }
        });
    }
}
