// Stand-in for an AppLovin internal (com.applovin.impl.xq, not served here): an empty value built
// from a Bundle, whatever it holds.
package com.applovin.impl;

import android.os.Bundle;

public class xq implements o2 {
    public static xq b(Bundle bundle) {
        return new xq();
    }
}
