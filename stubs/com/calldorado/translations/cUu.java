// Stand-in for Calldorado's translations com.calldorado.translations.cUu (caller-ID SDK, not
// served here): the English texts its callers read.
package com.calldorado.translations;

import android.content.Context;

public class cUu {
    private static cUu instance;

    /** Hint of the number search field. */
    public String Q = "Search number";

    public static synchronized cUu a(Context context) {
        if (instance == null) {
            instance = new cUu();
        }
        return instance;
    }
}
