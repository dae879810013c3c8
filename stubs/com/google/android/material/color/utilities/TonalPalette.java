// Stand-in for material's color.utilities.TonalPalette (absent from material 1.4.0): only the type its
// callers name.
package com.google.android.material.color.utilities;

public class TonalPalette {
}
