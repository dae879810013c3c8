// Stand-in for Calldorado's LegislationUtil (caller-ID SDK, not served here): every user counts as
// outside the USA.
package com.calldorado.util;

import android.content.Context;

public class LegislationUtil {
    public static USALegislationUser a(Context context) {
        return USALegislationUser.OUTSIDE_USA;
    }

    public enum USALegislationUser {
        OUTSIDE_USA
    }
}
