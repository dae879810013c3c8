// Stand-in for Calldorado's StatsReceiver (caller-ID SDK, not served here): records no stats.
package com.calldorado.stats;

import android.content.Context;

public class StatsReceiver {
    public static void m(Context context, String event, String value) {
    }
}
