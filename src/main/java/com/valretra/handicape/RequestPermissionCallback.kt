/*
 * Ignores the permission result, whether it was granted or denied.
 */
package com.valretra.handicape

import androidx.activity.result.ActivityResultCallback

class RequestPermissionCallback : ActivityResultCallback<Boolean> {
    override fun onActivityResult(result: Boolean) {}
}
