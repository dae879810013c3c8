// Stand-in for an AppLovin internal (com.applovin.impl.u, not served here): empty values built
// from a Bundle, whatever it holds.
package com.applovin.impl;

import android.os.Bundle;

public class u implements o2 {
    public static u b(Bundle bundle) {
        return new u();
    }

    public static class a_2 implements o2 {
        public static u.a_2 b(Bundle bundle) {
            return new u.a_2();
        }
    }
}
