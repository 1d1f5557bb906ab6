// Stand-in for the consent platform's form callbacks (com.google.android.ump is not served).
package com.google.android.ump;

/**
 * Declares no show method, unlike the real ConsentForm.
 */
public interface ConsentForm {
    interface OnConsentFormDismissedListener { void onConsentFormDismissed(FormError error); }
}
