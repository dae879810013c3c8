// Stand-in for AppLovin's AppLovinSdk (not served here): initializing only calls the listener
// back; no ad is ever served.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdk {
    private static AppLovinSdk instance;

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            instance = new AppLovinSdk();
        }
        return instance;
    }

    /** Calls the listener back at once with the configuration it was given. */
    public void initialize(AppLovinSdkInitializationConfiguration configuration, InitializationListener listener) {
        // The real SDK calls back only after initialization finishes, not inside this call.
        listener.onInitialized(configuration);
    }

    public interface InitializationListener {
        void onInitialized(AppLovinSdkInitializationConfiguration configuration);
    }
}
