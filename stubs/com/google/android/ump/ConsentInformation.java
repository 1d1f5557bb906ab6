// Stand-in for the consent platform's ConsentInformation (com.google.android.ump is not served):
// the update succeeds, or fails with updateError where a test or try sets it; the answers are state.
package com.google.android.ump;

import android.app.Activity;

public class ConsentInformation {
    public static FormError updateError;
    public static boolean canRequestAds = true;
    public static PrivacyOptionsRequirementStatus privacyOptionsRequirementStatus = PrivacyOptionsRequirementStatus.NOT_REQUIRED;

    public enum PrivacyOptionsRequirementStatus { NOT_REQUIRED, REQUIRED }

    public interface OnConsentInfoUpdateSuccessListener { void onConsentInfoUpdateSuccess(); }

    public interface OnConsentInfoUpdateFailureListener { void onConsentInfoUpdateFailure(FormError error); }

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters parameters,
            OnConsentInfoUpdateSuccessListener success, OnConsentInfoUpdateFailureListener failure) {
        // Answers at once on the calling thread, while the real SDK fetches over the network and
        // calls back later.
        if (updateError != null) failure.onConsentInfoUpdateFailure(updateError);
        else success.onConsentInfoUpdateSuccess();
    }

    public boolean canRequestAds() { return canRequestAds; }

    public PrivacyOptionsRequirementStatus getPrivacyOptionsRequirementStatus() { return privacyOptionsRequirementStatus; }
}
