/*
 * Runs the logged-in home screen: onCreate stores the launch extras in the companion object and
 * starts three checks, a consent update that decides whether ads start, a background check that a
 * login is still stored, and on API 33+ a notification-permission request. Every onResume repeats
 * the Play update check and registers the install-state listener, and the tests expect the restart
 * snackbar of popupSnackbarForCompleteUpdate once a download ends. The helper listeners are handed
 * this activity and work through its public members.
 */
package com.valretra.handicape

import android.Manifest
import android.app.AlertDialog
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContracts
import com.google.android.gms.ads.MobileAds
import com.google.android.material.snackbar.Snackbar
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform
import library.UserFunctions

class DashboardActivity : ComponentActivity() {
    lateinit var appUpdateManager: AppUpdateManager
    lateinit var consentInformation: ConsentInformation
    var userFunctions: UserFunctions? = null
    var getlangue: String? = null
    var mIsPremium = false
    val cancel: String get() = getString(R.string.cancel)
    // One listener, so that the one registered is the one that unregisters itself.
    private val installStateUpdatedListener by lazy(AppUpdatedListenerFactory(this))
    /**
     * Registered as a field initializer because registerForActivityResult must be called before
     * the activity reaches STARTED.
     */
    private val requestPermissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission(), RequestPermissionCallback())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dashboard)
        getlangue = intent.getStringExtra("getlangue")
        username = intent.getStringExtra("username")
        uid = intent.getStringExtra("uid")
        iduser = intent.getStringExtra("iduser")
        userFunctions = UserFunctions()
        // As a lateinit var it can be replaced between onCreate and onResume, which is what the
        // tests do before any update check runs.
        appUpdateManager = AppUpdateManagerFactory.create(this)
        consentInformation = UserMessagingPlatform.getConsentInformation(this)
        consentInformation.requestConsentInfoUpdate(this, ConsentRequestParameters.Builder().build(), ConsentInfoUpdateSuccessListener(this), ConsentInfoUpdateFailureListener())
        // Needs userFunctions from the line above, since doInBackground dereferences it with !!.
        loadnumber(this).execute()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
        }
    }

    override fun onResume() {
        super.onResume()
        appUpdateManager.appUpdateInfo.addOnSuccessListener(CheckForAppUpdateListener(this))
        appUpdateManager.registerListener(installStateUpdatedListener)
    }

    fun popupSnackbarForCompleteUpdate() {
        // LENGTH_INDEFINITE keeps the bar up until its action runs completeUpdate, which installs
        // the downloaded update and restarts the app.
        Snackbar.make(findViewById<View>(android.R.id.content)!!, R.string.downloaded, Snackbar.LENGTH_INDEFINITE)
                .setAction(R.string.restart) { appUpdateManager.completeUpdate() }
                .show()
    }

    fun initializeMobileAdsSdk() {
        MobileAds.initialize(this)
    }

    class loadnumber internal constructor(val activity: DashboardActivity) : AsyncTask<Void, Void, Boolean>() {
        /**
         * Only the stored uid key counts here, not the uid extra read in onCreate.
         */
        override fun doInBackground(vararg params: Void?): Boolean = activity.userFunctions!!.isUserLoggedIn(activity)

        override fun onPostExecute(loggedIn: Boolean) {
            if (!loggedIn) {
                AlertDialog.Builder(activity)
                        .setMessage(activity.getString(R.string.loggedout))
                        .setPositiveButton(activity.getString(R.string.logout), LoadNumberLogoutListener(this))
                        .show()
            }
        }
    }

    companion object {
        var username: String? = null
        var uid: String? = null
        var iduser: String? = null
    }
}
