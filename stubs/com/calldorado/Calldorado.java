// Stand-in for Calldorado's Calldorado (caller-ID SDK, not served here): records the conditions
// the app accepts and shows no caller ID.
package com.calldorado;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class Calldorado {
    /** The log tag the app logs Calldorado errors under. */
    public static String a = "Calldorado";

    private static final Map<Condition, Boolean> conditions = new HashMap<>();

    /** Records whether each condition is accepted. */
    public static void a(Context context, Map<Condition, Boolean> accepted) {
        conditions.putAll(accepted);
    }

    public enum Condition {
        EULA,
        PRIVACY_POLICY
    }

    public interface USALegislationDialogResult {
        void a();
    }
}
