/*
 * Static bitmap helpers: a power-of-two sample size for decoding, scaling to fit the screen width,
 * and rotating the shared MediaUtils.cachedBitmap by the orientation stored in the media provider.
 */
package zensanor.moviex.maker.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;

public class BitmapUtils {
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        // Halves both sides first, then doubles the sample size while both halved sides divided by
        // it still exceed the request. For height 4000, width 3000 and a 500x500 request, the
        // halved 2000x1500 tries 1, then 2, then 4; at 4, 2000/4 = 500 is no longer above 500, so
        // 4 is returned.
        if (height > reqHeight || width > reqWidth) {
            height /= 2;
            for (width /= 2; height / inSampleSize > reqHeight && width / inSampleSize > reqWidth; inSampleSize *= 2) {
            }
        }
        return inSampleSize;
    }

    /**
     * Fits the bitmap inside a square of side screenWidth, keeping the aspect ratio. For
     * example, 1000x500 with a side of 720 becomes 720x360.
     */
    public static Bitmap scaleToScreen(Bitmap src) {
        Matrix matrix = new Matrix();
        matrix.setRectToRect(new RectF(0.0f, 0.0f, (float) src.getWidth(), (float) src.getHeight()), new RectF(0.0f, 0.0f, (float) MediaUtils.screenWidth, (float) MediaUtils.screenWidth), Matrix.ScaleToFit.CENTER);
        float[] matrixValues = new float[9];
        matrix.getValues(matrixValues);
        // Entries 0 and 4 of the matrix are its x and y scale; with CENTER both use the same
        // factor.
        return Bitmap.createScaledBitmap(src, (int) (((float) src.getWidth()) * matrixValues[0]), (int) (((float) src.getHeight()) * matrixValues[4]), true);
    }

    public static void applyExifRotation(Context context, Uri uri) {
        Matrix m = new Matrix();
        Cursor cursor = context.getContentResolver().query(uri, new String[]{"orientation"}, null, null, null);
        // Rotates only when the query returns exactly one row. Otherwise, or with no cursor, the
        // identity matrix is used.
        if (cursor != null) {
            if (cursor.getCount() == 1) {
                cursor.moveToFirst();
                m.preRotate((float) cursor.getInt(0));
            }
            cursor.close();
        }
        // MediaUtils.cachedBitmap must already be loaded, because it is replaced here by a rotated
        // copy.
        MediaUtils.cachedBitmap = Bitmap.createBitmap(MediaUtils.cachedBitmap, 0, 0, MediaUtils.cachedBitmap.getWidth(), MediaUtils.cachedBitmap.getHeight(), m, false);
        MediaUtils.cachedBitmap.copy(Bitmap.Config.ARGB_8888, true);
    }
}
