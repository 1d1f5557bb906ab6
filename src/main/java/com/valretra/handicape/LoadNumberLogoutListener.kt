package com.valretra.handicape

import android.content.DialogInterface
import android.content.Intent

class LoadNumberLogoutListener internal constructor(private val loadnumber: DashboardActivity.loadnumber) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        // The !! throws if the activity has no UserFunctions.
        // The user is logged out before the login screen is opened.
        loadnumber.activity.userFunctions!!.logoutUser(loadnumber.activity.applicationContext, loadnumber.activity.getlangue)

        val login = Intent(loadnumber.activity.applicationContext, LoginActivity::class.java)
        // CLEAR_TOP removes activities above an existing login screen.
        login.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // The premium flag is sent as a string.
        login.putExtra("mIsPremium", loadnumber.activity.mIsPremium.toString())
        loadnumber.activity.startActivity(login)
        // Finishing keeps Back from returning to the dashboard.
        loadnumber.activity.finish()
    }
}
