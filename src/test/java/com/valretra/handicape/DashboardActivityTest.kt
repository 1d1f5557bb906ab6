/*
 * Drives DashboardActivity under Robolectric, with the consent and ads classes answering from
 * static fields that setUp resets before every test. AsyncTasks run inline, but their results and
 * other callbacks are posted to the paused main looper, so the helpers call idle() before
 * asserting. startWithStore hands in a FakeAppUpdateManager after create and before start, so the
 * update check in onResume sees it. Dialogs are read back through ShadowAlertDialog, and started
 * activities through the shadow's nextStartedActivity queue.
 */
package com.valretra.handicape

import android.Manifest
import android.app.AlertDialog
import android.content.DialogInterface.BUTTON_NEGATIVE
import android.content.DialogInterface.BUTTON_POSITIVE
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.preference.PreferenceManager
import android.view.View
import android.widget.TextView
import com.google.android.gms.ads.MobileAds
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentInformation.PrivacyOptionsRequirementStatus
import com.google.android.ump.FormError
import com.google.android.ump.UserMessagingPlatform
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowPausedAsyncTask

@RunWith(RobolectricTestRunner::class)
class DashboardActivityTest {
    private val prefs get() = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())

    @Before
    fun setUp() {
        // Static fields outlive one test, so each is put back to the defaults: consent update
        // succeeds, ads allowed, privacy options not required.
        ConsentInformation.updateError = null
        ConsentInformation.canRequestAds = true
        ConsentInformation.privacyOptionsRequirementStatus = PrivacyOptionsRequirementStatus.NOT_REQUIRED
        UserMessagingPlatform.privacyOptionsError = null
        MobileAds.initialized = false
        // Runs doInBackground at once on the calling thread, while onPostExecute is still posted
        // to the main looper that idle() drains.
        ShadowPausedAsyncTask.overrideExecutor { it.run() }
        // A stored uid counts as logged in, so no logout dialog appears unless a test removes it;
        // commit writes before the activity starts.
        prefs.edit().putString("uid", "7").commit()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun controller() = Robolectric.buildActivity(DashboardActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), DashboardActivity::class.java).putExtra("getlangue", "fr")
                    .putExtra("username", "ana").putExtra("uid", "7").putExtra("iduser", "42"))

    private fun start() = controller().setup().get().also { idle() }

    private fun dialog(): AlertDialog? = ShadowAlertDialog.getLatestAlertDialog()

    private fun banner(activity: DashboardActivity) = activity.findViewById<View>(R.id.updatelay)!!.visibility

    /** Starts the dashboard with the Play Store's fake, set up by [store], handed in before the check. */
    private fun startWithStore(store: (FakeAppUpdateManager) -> Unit): Pair<DashboardActivity, FakeAppUpdateManager> {
        val controller = controller().create()
        val fake = FakeAppUpdateManager(controller.get()).also(store)
        controller.get().appUpdateManager = fake
        controller.start().resume()
        idle()
        return controller.get() to fake
    }

    private fun acceptAndDownload(fake: FakeAppUpdateManager, activity: DashboardActivity) {
        // FakeAppUpdateManager accepts userAcceptsUpdate only after an update flow was started, so
        // the start comes first.
        fake.startUpdateFlowForResult(fake.appUpdateInfo.result, AppUpdateType.FLEXIBLE, activity, 1)
        fake.userAcceptsUpdate()
        fake.downloadStarts()
    }

    private fun startWithPurposes(purposes: String?): DashboardActivity {
        ConsentInformation.privacyOptionsRequirementStatus = PrivacyOptionsRequirementStatus.REQUIRED
        // Under IAB TCF each character is one purpose's consent, starting with purpose 1; a null
        // argument leaves the key unset.
        if (purposes != null) prefs.edit().putString("IABTCF_PurposeConsents", purposes).commit()
        return start()
    }

    @Test
    fun startShowsDashboardWithBannerHiddenAndNoDialog() {
        val activity = start()
        assertEquals(View.GONE, banner(activity))
        assertNull(dialog())
    }

    @Test
    fun availableUpdateShowsBannerThatOpensStore() {
        val (activity, _) = startWithStore { it.setUpdateAvailable(2) }
        assertEquals(View.VISIBLE, banner(activity))
        assertEquals(activity.getString(R.string.updatetext), activity.findViewById<TextView>(R.id.updatetext)!!.text)
        activity.findViewById<TextView>(R.id.updatebut)!!.performClick()
        val market = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, market.action)
        assertEquals("market://details?id=com.valretra.handicape", market.dataString)
    }

    @Test
    fun noUpdateLeavesBannerGone() {
        assertEquals(View.GONE, banner(startWithStore { it.setUpdateNotAvailable() }.first))
    }

    @Test
    fun downloadedUpdatePromptsRestartAndInstalledUnregisters() {
        val (activity, fake) = startWithStore { it.setUpdateAvailable(2) }
        acceptAndDownload(fake, activity)
        fake.downloadCompletes()
        idle()
        val text = activity.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)!!
        assertEquals(activity.getString(R.string.downloaded), text.text.toString())
        activity.findViewById<View>(com.google.android.material.R.id.snackbar_action)!!.performClick()
        // The snackbar action calls completeUpdate, which makes the fake show its install splash
        // screen.
        assertTrue(fake.isInstallSplashScreenVisible)
        fake.installCompletes()
        // Counts the listener's log lines so far; once installCompletes has unregistered the
        // listener, a second download with n lines before must still leave n.
        val logged = ShadowLog.getLogsForTag("UpdatedListener").size
        fake.setUpdateAvailable(3)
        acceptAndDownload(fake, activity)
        idle()
        assertEquals(logged, ShadowLog.getLogsForTag("UpdatedListener").size)
    }

    @Test
    fun adsSdkStartsOnlyWhenAdsMayBeRequested() {
        start()
        assertTrue(MobileAds.initialized)
        // Clears the flag the first start set, so the second start leaves it false only if
        // initialization is skipped when ads may not be requested.
        MobileAds.initialized = false
        ConsentInformation.canRequestAds = false
        start()
        assertFalse(MobileAds.initialized)
    }

    @Test
    fun limitedAdsDialogOffersPremiumOrPrivacyOptions() {
        // A leading 0 denies purpose 1 while the rest grant, which the tests expect to bring the
        // limited-ads dialog.
        val activity = startWithPurposes("0111111111")
        val limited = dialog()!!
        limited.getButton(BUTTON_NEGATIVE).performClick()
        idle()
        val premium = shadowOf(activity).nextStartedActivity
        assertEquals(InApp_intro::class.java.name, premium.component!!.className)
        // All four launch extras are passed on to the premium screen unchanged.
        assertEquals(listOf("fr", "ana", "7", "42"), listOf("getlangue", "username", "uid", "iduser").map { premium.getStringExtra(it) })
        limited.getButton(BUTTON_POSITIVE).performClick()
        idle()
        // With no privacy-options error the form dismisses cleanly and no new dialog appears, so
        // the latest one is still the limited-ads dialog.
        assertSame(limited, dialog())
        UserMessagingPlatform.privacyOptionsError = FormError("Form unavailable")
        limited.getButton(BUTTON_POSITIVE).performClick()
        idle()
        val error = dialog()!!
        assertEquals("Form unavailable", shadowOf(error).message)
        assertEquals(activity.cancel, error.getButton(BUTTON_NEGATIVE).text)
    }

    @Test
    fun limitedAdsDialogShowsWhenNoPurposesAreStored() {
        startWithPurposes(null)
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.adsconstitle), shadowOf(dialog()).title)
    }

    @Test
    fun personalizedAndNonPersonalizedAdsShowNoDialog() {
        startWithPurposes("1011111111")
        // Both strings start with 1, so purpose 1 is granted whatever the other purposes say;
        // neither start may show a dialog.
        startWithPurposes("1000000000")
        assertNull(dialog())
    }

    @Test
    fun failedConsentUpdateStartsNoAdsAndShowsNothing() {
        ConsentInformation.updateError = FormError("offline")
        // Purposes that would otherwise bring the dialog show that a failed update skips the whole
        // ads decision.
        startWithPurposes("0111111111")
        assertFalse(MobileAds.initialized)
        assertNull(dialog())
    }

    @Test
    fun lostLoginOffersLogoutToLoginScreen() {
        prefs.edit().remove("uid").commit()
        val activity = start()
        val logout = dialog()!!
        // The uid is stored again before the click, so the later check shows the logout button
        // itself removed it.
        prefs.edit().putString("uid", "7").commit()
        logout.getButton(BUTTON_POSITIVE).performClick()
        idle()
        assertFalse(prefs.contains("uid"))
        val login = shadowOf(activity).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, login.component!!.className)
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, login.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // mIsPremium travels as the string "false", not as a boolean extra.
        assertEquals("false", login.getStringExtra("mIsPremium"))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun startAsksForNotificationsAndAnyAnswerLeavesDashboard() {
        val activity = start()
        val request = shadowOf(activity).lastRequestedPermission
        // The request is made only on API 33 and later, so this test relies on Robolectric running
        // at such a level.
        assertArrayEquals(arrayOf(Manifest.permission.POST_NOTIFICATIONS), request.requestedPermissions)
        shadowOf(activity).nextStartedActivity // the system's permission prompt
        for (answer in intArrayOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED)) {
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(answer))
        }
        idle()
        assertFalse(activity.isFinishing)
        assertNull(shadowOf(activity).nextStartedActivity)
    }
}
