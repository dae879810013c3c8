// Stand-in for material's color.utilities.TemperatureCache (absent from material 1.4.0): hands
// back the colour it is given.
package com.google.android.material.color.utilities;

public class TemperatureCache {
    public static Object a(TemperatureCache cache, Hct hct) {
        return hct;
    }
}
