// Stand-in for AppLovin's AppLovinPrivacySettings (not served here): the stand-in SDK collects
// nothing, so the setting needs no keeping.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinPrivacySettings {
    public static void setDoNotSell(boolean value, Context context) {
    }
}
