// Stand-in for an AppLovin internal (com.applovin.impl.ud, not served here): an empty value built
// from a Bundle, whatever it holds.
package com.applovin.impl;

import android.os.Bundle;

public class ud implements o2 {
    public static ud b(Bundle bundle) {
        return new ud();
    }
}
