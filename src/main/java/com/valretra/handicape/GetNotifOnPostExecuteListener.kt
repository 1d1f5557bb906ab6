/*
 * Dialog click handler with an empty body; pressing its button does nothing else.
 */
package com.valretra.handicape

import android.content.DialogInterface

class GetNotifOnPostExecuteListener internal constructor() : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {}
}
