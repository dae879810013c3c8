// Stand-in for an AppLovin internal (com.applovin.impl.ve, not served here): only the function
// type its callers implement.
package com.applovin.impl;

public class ve {
    public interface a_2 {
        Object a(Object obj);
    }
}
