// Stand-in for an AppLovin internal (com.applovin.impl.o2, not served here): a value that is
// rebuilt from a Bundle by an a_2 creator.
package com.applovin.impl;

import android.os.Bundle;

public interface o2 {
    interface a_2 {
        o2 a(Bundle bundle);
    }
}
