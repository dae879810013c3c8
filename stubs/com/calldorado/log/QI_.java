// Stand-in for Calldorado's log helper com.calldorado.log.QI_ (caller-ID SDK, not served here):
// writes the message to the error log.
package com.calldorado.log;

import android.util.Log;

public class QI_ {
    public static void l(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }
}
