// Stand-in for AppLovin's AppLovinMediationProvider (not served here): the provider name the app
// picks.
package com.applovin.sdk;

public class AppLovinMediationProvider {
    public static final String MAX = "max";
}
