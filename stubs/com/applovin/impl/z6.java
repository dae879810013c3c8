// Stand-in for an AppLovin internal (com.applovin.impl.z6, not served here): only the listener
// type its callers call.
package com.applovin.impl;

public class z6 {
    public interface a_2 {
        void a();

        void b();

        void c();
    }
}
