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
        SplashActivity splashActivity = owner;
        if (formError != null) {
            SplashActivity.loadAds(splashActivity,splashActivity.consentInformation);
        }
        boolean consentRevoke;
        ConsentInformation consentInformation =splashActivity.consentInformation;
        if(consentInformation != null) {
            consentRevoke = consentInformation.getPrivacyOptionsRequirementStatus() == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
        }else {
            consentRevoke=false;
        }
        SecurePreferences.putBoolean(splashActivity,"ConsentRevoke",consentRevoke);
        SplashActivity.loadAds(splashActivity,splashActivity.consentInformation);
    }
}
