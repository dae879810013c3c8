// Stand-in for Google UMP's FormError (not served here): never produced, since no form fails here.
package com.google.android.ump;

/**
 * No instance is ever made here.
 */
public abstract class FormError {

    public abstract String getMessage();
}
