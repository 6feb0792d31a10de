/*
 * Static helpers that each set a ColorMatrixColorFilter on the given ImageView and return that
 * same view. Android reads each matrix row by row: the first four rows give output red, green,
 * blue and alpha as a weighted sum of the input R, G, B and A, plus the fifth value as an offset.
 * Results are clamped to 0–255. A view holds one filter, so each call replaces the last one.
 * EffectAdapter picks which helper to call by list position.
 */
package zensanor.moviex.maker.adapters;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.widget.ImageView;

public class ColorFilters {
    /**
     * Used by desaturateScale. Saturation 0 turns each pixel grey, and postConcat applies the
     * scale after that step, multiplying only blue by 0.8, so a grey of 100 becomes (100, 100,
     * 80).
     */
    private static ColorMatrix buildGrayscaleMatrix() {
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);

        ColorMatrix cm2 = new ColorMatrix();
        cm2.setScale(1, 1, 0.8f, 1);
        cm.postConcat(cm2);

        return cm;
    }

    public static ImageView grayscale(ImageView imageView) {
        // All three colour rows hold the same weighted sum, so every channel gets that value and
        // the pixel turns grey while alpha passes through. monochrome uses the identical matrix.
        imageView.setColorFilter(new ColorMatrixColorFilter(new float[]{
                0.213f, 0.715f, 0.072f, 0, 0,
                0.213f, 0.715f, 0.072f, 0, 0,
                0.213f, 0.715f, 0.072f, 0, 0,
                0, 0, 0, 1, 0}));
        return imageView;
    }

    public static ImageView warm(ImageView imageView) {
        // Subtracts 60 from red and green and 90 from blue, so (200, 200, 200) becomes (140, 140,
        // 110). The alpha row adds 255 to a non-negative sum, so alpha always clamps to 255.
        imageView.setColorFilter(new ColorMatrixColorFilter(new float[]{
                1, 0, 0, 0, -60,
                0, 1, 0, 0, -60,
                0, 0, 1, 0, -90,
                0.213f, 0.715f, 0.072f, 0, 255}));

        return imageView;
    }

    public static ImageView cool(ImageView imageView) {
        // Same colour offsets as warm, but alpha is 255 minus the weighted sum, so brighter pixels
        // turn more transparent: black keeps 255, while white gives 255 - 255 = 0.
        imageView.setColorFilter(new ColorMatrixColorFilter(new float[]{
                1, 0, 0, 0, -60,
                0, 1, 0, 0, -60,
                0, 0, 1, 0, -90,
                -0.213f, -0.715f, -0.072f, 0, 255}));
        return imageView;
    }

    public static ImageView blueTint(ImageView imageView) {
        // Adds 90 to blue only, so (100, 100, 100) becomes (100, 100, 190). Alpha is forced to 255
        // as in warm.
        imageView.setColorFilter(new ColorMatrixColorFilter(new float[]{
                1, 0, 0, 0, 0,
                0, 1, 0, 0, 0,
                0, 0, 1, 0, 90,
                0.213f, 0.715f, 0.072f, 0, 255}));
        return imageView;
    }

    public static ImageView monochrome(ImageView imageView) {
        imageView.setColorFilter(new ColorMatrixColorFilter(new float[]{
                0.213f, 0.715f, 0.072f, 0, 0,
                0.213f, 0.715f, 0.072f, 0, 0,
                0.213f, 0.715f, 0.072f, 0, 0,
                0, 0, 0, 1, 0}));
        return imageView;
    }

    public static ImageView vivid(ImageView imageView) {
        // This and the following diagonal-only matrices scale each channel, alpha included, by its
        // own factor with no offset. Here red 100 becomes 137.5, and red above about 185 caps at
        // 255.
        imageView.setColorFilter(new ColorMatrixColorFilter(new float[]{
                1.375f, 0, 0, 0, 0,
                0, 1.390625f, 0, 0, 0,
                0, 0, 1.1640625f, 0, 0,
                0, 0, 0, 1.6796875f, 0}));
        return imageView;
    }

    public static ImageView bright(ImageView imageView) {
        imageView.setColorFilter(new ColorMatrixColorFilter(new float[]{
                1.5234375f, 0, 0, 0, 0,
                0, 1.203125f, 0, 0, 0,
                0, 0, 1.015625f, 0, 0,
                0, 0, 0, 1.28125f, 0}));
        return imageView;
    }

    public static ImageView blueBoost(ImageView imageView) {
        imageView.setColorFilter(new ColorMatrixColorFilter(new float[]{
                1.0390625f, 0, 0, 0, 0,
                0, 1.3671875f, 0, 0, 0,
                0, 0, 1.5f, 0, 0,
                0, 0, 0, 1.4921875f, 0}));
        return imageView;
    }

    public static ImageView yellowBoost(ImageView imageView) {
        imageView.setColorFilter(new ColorMatrixColorFilter(new float[]{
                1.5625f, 0, 0, 0, 0,
                0, 1.565625f, 0, 0, 0,
                0, 0, 1f, 0, 0,
                0, 0, 0, 1.5234375f, 0}));
        return imageView;
    }

    public static ImageView fade(ImageView imageView) {
        imageView.setColorFilter(new ColorMatrixColorFilter(new float[]{
                0.9609375f, 0, 0, 0, 0,
                0, 1.6171875f, 0, 0, 0,
                0, 0, 1.40625f, 0, 0,
                0, 0, 0, 0.8046875f, 0}));
        return imageView;
    }

    public static ImageView cyanTone(ImageView imageView) {
        imageView.setColorFilter(new ColorMatrixColorFilter(new float[]{
                0.7109375f, 0, 0, 0, 0,
                0, 1.34375f, 0, 0, 0,
                0, 0, 1.35625f, 0, 0,
                0, 0, 0, 1.9921875f, 0}));
        return imageView;
    }


    public static ImageView desaturateScale(ImageView imageView) {
        imageView.setColorFilter(new ColorMatrixColorFilter(buildGrayscaleMatrix()));
        return imageView;
    }

    public static ImageView soften(ImageView imageView) {
        imageView.setColorFilter(new ColorMatrixColorFilter(new float[]{
                1.0703125f, 0, 0, 0, 0,
                0, 1.25f, 0, 0, 0,
                0, 0, 1.140625f, 0, 0,
                0, 0, 0, 1.4140625f, 0}));
        return imageView;
    }

    public static ImageView dusk(ImageView imageView) {
        // Raises red and cuts green and blue, so (200, 200, 200) becomes about (239, 134, 80).
        // Alpha times 0.73 makes opaque pixels partly transparent.
        imageView.setColorFilter(new ColorMatrixColorFilter(new float[]{
                1.1953125f, 0, 0, 0, 0,
                0, 0.671875f, 0, 0, 0,
                0, 0, 0.3984375f, 0, 0,
                0, 0, 0, 0.7265625f, 0}));
        return imageView;
    }

    public static ImageView twilight(ImageView imageView) {
        // Same colour scales as dusk. At 1.87, alpha leaves opaque pixels at 255.
        imageView.setColorFilter(new ColorMatrixColorFilter(new float[]{
                1.1953125f, 0, 0, 0, 0,
                0, 0.671875f, 0, 0, 0,
                0, 0, 0.3984375f, 0, 0,
                0, 0, 0, 1.8671875f, 0}));
        return imageView;
    }

    public static ImageView darkRed(ImageView imageView) {
        // Any non-zero blue times -1.8 clamps to 0. Alpha becomes input alpha minus red, so an
        // opaque pixel with red 255 turns fully transparent.
        imageView.setColorFilter(new ColorMatrixColorFilter(new float[]{
                0.5f, 0, 0, 0, 0,
                0, 0.2f, 0, 0, 0,
                0, 0, -1.8f, 0, 0,
                -1f, 0, 0, 1, 0}));
        return imageView;
    }

    public static ImageView overexposed(ImageView imageView) {
        // Stretches contrast around 127.5, since 3.2 × 127.5 - 280.5 = 127.5. Inputs below about
        // 88 clamp to 0, inputs above about 167 clamp to 255, and 128 becomes 129.1.
        imageView.setColorFilter(new ColorMatrixColorFilter(new float[]{
                3.2f, 0, 0, 0, -280.5f,
                0, 3.2f, 0, 0, -280.5f,
                0, 0, 3.2f, 0, -280.5f,
                0, 0, 0, 1, 0}));
        return imageView;
    }

    public static ImageView brightContrast(ImageView imageView) {
        // Milder stretch around the same midpoint: 200 becomes 236.25, and values under 42.5 clamp
        // to 0.
        imageView.setColorFilter(new ColorMatrixColorFilter(new float[]{
                1.5f, 0, 0, 0, -63.75f,
                0, 1.5f, 0, 0, -63.75f,
                0, 0, 1.5f, 0, -63.75f,
                0, 0, 0, 1, 0}));
        return imageView;
    }

    public static ImageView hazeLight(ImageView imageView) {
        // Doubling makes colour inputs of 128 and above saturate at 255. Alpha is halved.
        imageView.setColorFilter(new ColorMatrixColorFilter(new float[]{
                2, 0, 0, 0, 0,
                0, 2, 0, 0, 0,
                0, 0, 2, 0, 0,
                0, 0, 0, 0.5f, 0}));
        return imageView;
    }

    public static ImageView highlight(ImageView imageView) {
        imageView.setColorFilter(new ColorMatrixColorFilter(new float[]{
                2, 0, 0, 0, 0,
                0, 2, 0, 0, 0,
                0, 0, 2, 0, 0,
                0, 0, 0, 1, 0,
                -0.1f, -0.1f, -0.1f, 0, 1}));
        return imageView;
    }

    public static ImageView inverted(ImageView imageView) {
        // Ignores the input colour, so every pixel becomes (60, 60, 90). Only the input brightness
        // survives, as lower alpha.
        imageView.setColorFilter(new ColorMatrixColorFilter(new float[]{
                0, 0, 0, 0, 60,
                0, 0, 0, 0, 60,
                0, 0, 0, 0, 90,
                -0.213f, -0.715f, -0.072f, 0, 255}));
        return imageView;
    }

    public static ImageView redShift(ImageView imageView) {
        // Same offsets as warm with alpha unchanged. Channels at or below their offset clamp to 0,
        // so blue 80 becomes 0.
        imageView.setColorFilter(new ColorMatrixColorFilter(new float[]{
                1, 0, 0, 0, -60,
                0, 1, 0, 0, -60,
                0, 0, 1, 0, -90,
                0, 0, 0, 1, 0}));
        return imageView;
    }

    // No Filter
    public static ImageView original(ImageView imageView) {
        // The identity matrix undoes any filter an earlier helper set on this view.
        imageView.setColorFilter(new ColorMatrixColorFilter(new float[]{
                1, 0, 0, 0, 0,
                0, 1, 0, 0, 0,
                0, 0, 1, 0, 0,
                0, 0, 0, 1, 0}));
        return imageView;
    }
}
