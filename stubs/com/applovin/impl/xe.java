// Stand-in for an AppLovin internal (com.applovin.impl.xe, not served here): hands back the value
// it is given.
package com.applovin.impl;

public class xe {
    public static Object b(Long value) {
        return value;
    }
}
