// Stand-in for Google UMP's ConsentForm (not served here): no form is ever shown here.
package com.google.android.ump;

public interface ConsentForm {

    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
