/*
 * Login state is only whether the "uid" key exists, whatever its value; logoutUser removes it with
 * apply, which changes memory at once and writes to disk later.
 */
package library

import android.content.Context
import android.preference.PreferenceManager

/**
 * Keeps the login in the default SharedPreferences: the user is logged in while a uid is stored.
 */
class UserFunctions {
    fun isUserLoggedIn(context: Context): Boolean {
        return PreferenceManager.getDefaultSharedPreferences(context).contains("uid")
    }

    fun logoutUser(context: Context, langue: String?) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().remove("uid").apply()
    }
}
