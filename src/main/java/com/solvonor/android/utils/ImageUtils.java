package com.solvonor.android.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Image effects for headers and tiles: a blurred copy of a picture, and a colour made
 * translucent.
 */
public class ImageUtils {
    private static final float BLUR_SCALE = 0.25f;
    private static final int BLUR_RADIUS = 6;

    /**
     * A blurred copy of bitmap, or null for null. The picture is scaled down to a quarter, box
     * blurred twice (rows, then columns) and scaled back to its size.
     */
    public static Bitmap blur(Context context, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int w = Math.max(1, Math.round(bitmap.getWidth() * BLUR_SCALE));
        int h = Math.max(1, Math.round(bitmap.getHeight() * BLUR_SCALE));
        Bitmap small = Bitmap.createScaledBitmap(bitmap, w, h, true).copy(Bitmap.Config.ARGB_8888, true);
        int[] pixels = new int[w * h];
        small.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int pass = 0; pass < 2; pass++) {
            boxBlur(pixels, w, h, true);
            boxBlur(pixels, w, h, false);
        }
        small.setPixels(pixels, 0, w, 0, 0, w, h);
        return Bitmap.createScaledBitmap(small, bitmap.getWidth(), bitmap.getHeight(), true);
    }

    /** Averages each pixel with its BLUR_RADIUS neighbours on either side of its row or column. */
    private static void boxBlur(int[] pixels, int w, int h, boolean rows) {
        int lines = rows ? h : w;
        int length = rows ? w : h;
        int[] line = new int[length];
        for (int i = 0; i < lines; i++) {
            for (int j = 0; j < length; j++) {
                line[j] = pixels[rows ? i * w + j : j * w + i];
            }
            for (int j = 0; j < length; j++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, j - BLUR_RADIUS); k <= Math.min(length - 1, j + BLUR_RADIUS); k++) {
                    a += Color.alpha(line[k]);
                    r += Color.red(line[k]);
                    g += Color.green(line[k]);
                    b += Color.blue(line[k]);
                    n++;
                }
                pixels[rows ? i * w + j : j * w + i] = Color.argb(a / n, r / n, g / n, b / n);
            }
        }
    }

    /** color with its alpha multiplied by factor, e.g. 0.6f leaves 60 % of the opacity. */
    public static int adjustAlpha(int color, float factor) {
        int alpha = Math.round(Color.alpha(color) * factor);
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }
}
