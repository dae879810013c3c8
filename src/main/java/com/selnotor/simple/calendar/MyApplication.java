/*
 * Creates the shared Remote Config instance when the process starts and keeps it, with one flag,
 * in static fields any screen can read.
 */
package com.selnotor.simple.calendar;

import android.app.Application;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

/**
 * Holds the remote configuration every screen reads its ad switches and unit ids from.
 */
public class MyApplication extends Application {
    public static FirebaseRemoteConfig remoteConfig;
    /**
     * When set, the events page opens the event editor without an interstitial first.
     */
    public static boolean skipInterstitial;

    @Override
    public void onCreate() {
        super.onCreate();
        // Application.onCreate runs before any activity, so screens find remoteConfig already set.
        remoteConfig = FirebaseRemoteConfig.getInstance();
    }
}
