// Stand-in for an AppLovin internal (com.applovin.impl.wa, not served here): a check over five
// ints that never holds.
package com.applovin.impl;

public class wa {
    public static boolean c(int i, int i2, int i3, int i4, int i5) {
        return false;
    }

    public interface a_2 {
        boolean a(int i, int i2, int i3, int i4, int i5);
    }
}
