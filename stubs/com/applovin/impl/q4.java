// Stand-in for an AppLovin internal (com.applovin.impl.q4, not served here): a consumer of one
// value.
package com.applovin.impl;

public interface q4 {
    void accept(Object obj);
}
