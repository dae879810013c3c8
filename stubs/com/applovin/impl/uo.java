// Stand-in for an AppLovin internal (com.applovin.impl.uo, not served here): an empty value built
// from a Bundle, whatever it holds.
package com.applovin.impl;

import android.os.Bundle;

public class uo implements o2 {
    public static uo c(Bundle bundle) {
        return new uo();
    }
}
