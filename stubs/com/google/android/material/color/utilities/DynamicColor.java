// Stand-in for material's color.utilities.DynamicColor (absent from material 1.4.0): hands back
// the palette or colour it is given, whatever the scheme.
package com.google.android.material.color.utilities;

public class DynamicColor {
    public static Object a(Hct hct, DynamicScheme scheme) {
        return hct;
    }

    public static Object b(TonalPalette palette, DynamicScheme scheme) {
        return palette;
    }
}
