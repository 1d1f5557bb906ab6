/*
 * Builds a Play install-state listener tied to the dashboard activity. A finished download asks
 * the activity for its completion snackbar, and an installed update unregisters the listener. Any
 * other status is only logged as an error.
 */
package com.valretra.handicape

import android.util.Log
import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.InstallStatus

class AppUpdatedListenerFactory internal constructor(private val activity: DashboardActivity) : () -> InstallStateUpdatedListener {
    override fun invoke(): InstallStateUpdatedListener {
        return object : InstallStateUpdatedListener {
            override fun onStateUpdate(installState: InstallState) {
                if (installState.installStatus() == InstallStatus.DOWNLOADED) {
                    activity.popupSnackbarForCompleteUpdate()
                } else if (installState.installStatus() == InstallStatus.INSTALLED) {
                    // Passing this removes the same anonymous object that the factory returned.
                    activity.appUpdateManager.unregisterListener(this)
                } else {
                    Log.e("UpdatedListener", installState.installStatus().toString())
                }
            }
        }
    }
}
