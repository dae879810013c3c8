/*
 * Handles the closing of the consent form. It stores under "ConsentRevoke" whether a privacy
 * options entry point is required, then starts ad loading through SplashActivity.loadAds with the
 * owner's consent information.
 */
package com.selnotor.simple.calendar.activities;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;
import com.selnotor.simple.calendar.utils.SecurePreferences;

public final class ConsentDismissListener implements ConsentForm.OnConsentFormDismissedListener {
    public final SplashActivity owner;
    public ConsentDismissListener(SplashActivity owner) {
        this.owner = owner;
    }
    @Override
    public final void onConsentFormDismissed(FormError formError) {
        // When the form reports an error, loadAds runs once here and again after the flag is
        // stored.
        if (formError != null) {
            SplashActivity.loadAds(owner,owner.consentInformation);
        }
        boolean consentRevoke;
        ConsentInformation consentInformation =owner.consentInformation;
        // With no consent information, the flag is stored as false.
        if(consentInformation != null) {
            consentRevoke = consentInformation.getPrivacyOptionsRequirementStatus() == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
        }else {
            consentRevoke=false;
        }
        SecurePreferences.putBoolean(owner,"ConsentRevoke",consentRevoke);
        SplashActivity.loadAds(owner,owner.consentInformation);
    }
}
