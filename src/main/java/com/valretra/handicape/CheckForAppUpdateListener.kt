/*
 * Handles a successful update-availability query. When the store reports an update, it reveals the
 * dashboard's update banner and fills its text and button label from string resources. The button
 * then opens the app's store page. Any other availability leaves the banner unchanged.
 */
package com.valretra.handicape

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.install.model.UpdateAvailability

class CheckForAppUpdateListener internal constructor(private val activity: DashboardActivity) : OnSuccessListener<AppUpdateInfo> {
    override fun onSuccess(result: AppUpdateInfo) {
        if (result.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
            // Each cast throws if the id is missing from the current layout or names a view of
            // another type.
            val updatlay = activity.findViewById<View>(R.id.updatelay) as RelativeLayout
            updatlay.visibility = View.VISIBLE
            val tv = activity.findViewById<View>(R.id.updatetext) as TextView
            tv.text = activity.getString(R.string.updatetext)
            val button = activity.findViewById<View>(R.id.updatebut) as Button
            button.text = activity.getString(R.string.update)
            button.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.valretra.handicape")))
                }
            })
        }
    }
}
