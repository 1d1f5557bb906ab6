package com.valretra.handicape

import android.app.Activity

/**
 * The login screen that the dashboard opens after a logout.
 */
class LoginActivity : Activity()
