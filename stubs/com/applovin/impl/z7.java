// Stand-in for an AppLovin internal (com.applovin.impl.z7, not served here): an empty value built
// from a Bundle, whatever it holds.
package com.applovin.impl;

import android.os.Bundle;

public class z7 implements o2 {
    public static z7 c(Bundle bundle) {
        return new z7();
    }
}
