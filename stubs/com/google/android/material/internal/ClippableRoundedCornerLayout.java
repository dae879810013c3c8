// Stand-in for material's ClippableRoundedCornerLayout (absent from material 1.4.0): only the
// type its callers cast to.
package com.google.android.material.internal;

public class ClippableRoundedCornerLayout {
}
