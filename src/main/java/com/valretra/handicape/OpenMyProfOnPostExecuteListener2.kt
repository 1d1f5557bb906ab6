package com.valretra.handicape

import android.content.DialogInterface

/**
 * Empty dialog handler; a press causes no action of its own.
 */
class OpenMyProfOnPostExecuteListener2 internal constructor() : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {}
}
