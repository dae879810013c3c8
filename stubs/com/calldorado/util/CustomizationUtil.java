// Stand-in for Calldorado's CustomizationUtil (caller-ID SDK, not served here): turns dp into
// pixels.
package com.calldorado.util;

import android.content.Context;

public class CustomizationUtil {
    public static int b(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
