/*
 * Callback for two activity-result launchers of SplashActivity, told apart by requestId. It moves
 * the splash screen to its next stage by changing which layouts are visible.
 */
package com.selnotor.simple.calendar.activities;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.core.content.ContextCompat;

/**
 * Return to the splash screen from a settings screen. requestId 0: back from the overlay
 * permission screen, the start goes on to consent and ads. requestId 1: back from the app's
 * settings, the overlay prompt follows once the phone permission is granted.
 */
public final class ActivityResultHandler implements ActivityResultCallback<ActivityResult> {
    public final SplashActivity activity;
    public final int requestId;

    public ActivityResultHandler(SplashActivity activity, int requestId) {
        this.activity = activity;
        this.requestId = requestId;
    }

    @Override
    public final void onActivityResult(ActivityResult result) {
        // The result itself is not read: for request 0, the start continues whatever the user
        // chose on that screen.
        if (requestId == 0) {
            activity.overlayLayout.setVisibility(View.GONE);
            activity.adLayout.setVisibility(View.VISIBLE);
            activity.initAdsAndConsent();
        } else if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            activity.permissionLayout.setVisibility(View.GONE);
            activity.showOverlayPrompt();
        }
    }
}
