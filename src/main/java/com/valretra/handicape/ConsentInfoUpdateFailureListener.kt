/*
 * Receives a failed consent-information update and drops the error, showing nothing.
 */
package com.valretra.handicape

import com.google.android.ump.ConsentInformation
import com.google.android.ump.FormError

class ConsentInfoUpdateFailureListener internal constructor() : ConsentInformation.OnConsentInfoUpdateFailureListener {
    override fun onConsentInfoUpdateFailure(requestConsentError: FormError?) {
        // Consent gathering failed.
    }
}
