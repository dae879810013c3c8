/*
 * Caches the two color palettes read from array resources and paints views with them by index.
 * Each palette is loaded once into a static array on first need and then reused while the process
 * lives. applyPaletteBackground uses the primary palette. applyPaletteStyle paints a view with the
 * secondary color and fills a rounded rectangle with the primary color, stroked in the secondary
 * one.
 */
package com.selnotor.simple.calendar.helpers;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.selnotor.simple.calendar.R;

public class ColorHelper {
    public static int[] colorPalette;
    public static int[] secondaryColorPalette;

    public static void loadColorPalette(Context context) {
        if(colorPalette == null) {
            TypedArray paletteArray = context.getResources().obtainTypedArray(R.array.colors);
            colorPalette = new int[paletteArray.length()];
            for(int i=0; i < paletteArray.length(); i++) {
                // The second argument is what getColor returns for an entry that holds no color.
                int color = paletteArray.getColor(i, 2);
                colorPalette[i] = color;
            }
            // The TypedArray must be recycled once read; the copied ints remain in colorPalette.
            paletteArray.recycle();
        }
    }

    public static void loadSecondaryColorPalette(Context context) {
        if(secondaryColorPalette == null) {
            TypedArray paletteArray = context.getResources().obtainTypedArray(R.array.secondary_colors);
            secondaryColorPalette = new int[paletteArray.length()];
            for(int i=0; i < paletteArray.length(); i++) {
                int color = paletteArray.getColor(i, 2);
                secondaryColorPalette[i] = color;
            }
            paletteArray.recycle();
        }
    }

    public static void applyPaletteBackground(Context context, ViewGroup viewGroup, int index) {
        if(colorPalette == null) {
            loadColorPalette(context);
        }
        // A negative index or one past the palette's end leaves the background unchanged.
        if(index >= 0 && index < colorPalette.length) {
            viewGroup.setBackgroundColor(colorPalette[index]);
        }
    }

    public static void applyPaletteStyle(Context context, View view, int index, GradientDrawable shape, LinearLayout wrapper) {
        if(secondaryColorPalette == null) {
            loadSecondaryColorPalette(context);
        }
        // The fill below reads the primary palette, so it is loaded as well, even when the
        // secondary one was loaded on its own. The call returns at once if it is already cached.
        loadColorPalette(context);
        // The index is checked against the secondary palette's length; when the check fails, view,
        // shape and wrapper are all left unchanged.
        if(index >= 0 && index < secondaryColorPalette.length) {
            view.setBackgroundColor(secondaryColorPalette[index]);

            shape.setShape(GradientDrawable.RECTANGLE);
            shape.setColor(colorPalette[index]);
            shape.setStroke(2, secondaryColorPalette[index]);
            shape.setCornerRadius(12f);
            wrapper.setBackground(shape);
        }
    }
}
