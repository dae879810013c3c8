// Stand-in for Google UMP's ConsentRequestParameters (not served here): holds nothing, since no
// consent is required here.
package com.google.android.ump;

public class ConsentRequestParameters {

    private ConsentRequestParameters() {
    }

    public static class Builder {

        public Builder setTagForUnderAgeOfConsent(boolean underAgeOfConsent) {
            // The flag is ignored here, unlike the real builder.
            return this;
        }

        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
