// Stand-in for an AppLovin internal (com.applovin.impl.sd, not served here): empty values built
// from a Bundle, whatever it holds.
package com.applovin.impl;

import android.os.Bundle;

public class sd implements o2 {
    public static sd b(Bundle bundle) {
        return new sd();
    }

    public static class d implements o2 {
        public static d b(Bundle bundle) {
            return new d();
        }
    }

    public static class f implements o2 {
        public static f b(Bundle bundle) {
            return new f();
        }
    }
}
