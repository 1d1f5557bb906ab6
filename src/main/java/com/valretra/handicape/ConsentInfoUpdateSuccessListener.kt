/*
 * Runs once consent information has refreshed: it loads and shows the consent form only if one is
 * required, then acts when the form is dismissed. Ads start when consent allows requests. When
 * privacy options are required, the stored TCF purpose string decides whether consent is limited.
 * If it is, a dialog offers to reopen the privacy options or to open the premium screen.
 */
package com.valretra.handicape

import android.app.AlertDialog
import android.content.Intent
import android.preference.PreferenceManager
import com.google.android.ump.ConsentForm
import com.google.android.ump.ConsentInformation
import com.google.android.ump.FormError
import com.google.android.ump.UserMessagingPlatform

class ConsentInfoUpdateSuccessListener internal constructor(private val activity: DashboardActivity) : ConsentInformation.OnConsentInfoUpdateSuccessListener {
    override fun onConsentInfoUpdateSuccess() {
        // The consent information state was updated.
        // You are now ready to check if a form is available.
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                activity,
                object : ConsentForm.OnConsentFormDismissedListener {
                    override fun onConsentFormDismissed(loadAndShowError: FormError?) {
                        // The dismissal error is ignored, so this check runs whether or not the
                        // form failed.
                        if (activity.consentInformation.canRequestAds()) {
                            activity.initializeMobileAdsSdk()
                        }
                        if (activity.consentInformation.privacyOptionsRequirementStatus == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED) {
                            val preferences = PreferenceManager.getDefaultSharedPreferences(activity.applicationContext)
                            // The ten-zero fallback is used when nothing is stored, which makes
                            // the result LIMITED.
                            val purposeConsents = preferences.getString("IABTCF_PurposeConsents", "0000000000") ?: "0000000000"
                            // Indexes 0, 2 and 3 hold purposes 1, 3 and 4. For example, "1011…"
                            // gives PERSONALIZED, "1000…" gives NONPERSONALIZED, and "0111…" gives
                            // LIMITED.
                            val answer = if (purposeConsents[0] == '1' && purposeConsents[2] == '1' && purposeConsents[3] == '1')
                                "PERSONALIZED"
                            else if (purposeConsents[0] == '1')
                                "NONPERSONALIZED"
                            else
                                "LIMITED"
                            // Only LIMITED prompts the user; the other outcomes show no dialog.
                            if (answer == "LIMITED") {
                                val builder = AlertDialog.Builder(activity)
                                builder.setTitle(activity.getString(R.string.adsconstitle))
                                builder.setMessage(activity.getString(R.string.adsconscontent))

                                // Reopens the privacy options form; only a non-null error leads to
                                // a second dialog with its message.
                                builder.setPositiveButton(activity.getString(R.string.managebutton)
                                ) { dialog, which ->
                                    UserMessagingPlatform.showPrivacyOptionsForm(activity
                                    ) { formError ->
                                        if (formError != null) {
                                            val builder = AlertDialog.Builder(activity)
                                            builder.setMessage(formError.message)
                                            // The empty handler just lets this error dialog close.
                                            builder.setNegativeButton(activity.cancel
                                            ) { dialog, which ->
                                            }
                                            builder.show()
                                        }
                                    }
                                }

                                // Opens the premium intro screen, passing the language and the
                                // user name and ids read through the DashboardActivity class.
                                builder.setNegativeButton(activity.getString(R.string.goldaccount)
                                ) { dialog, which ->
                                    val premium = Intent(activity.applicationContext, InApp_intro::class.java)
                                    premium.putExtra("getlangue", activity.getlangue)
                                    premium.putExtra("username", DashboardActivity.username)
                                    premium.putExtra("uid", DashboardActivity.uid)
                                    premium.putExtra("iduser", DashboardActivity.iduser)
                                    activity.startActivity(premium)
                                }
                                builder.show()
                            }
                        }
                        // Consent has been gathered.
                    }
                }
        )
    }
}
