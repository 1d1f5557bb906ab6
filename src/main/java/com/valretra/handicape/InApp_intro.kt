package com.valretra.handicape

import android.app.Activity

/**
 * The premium screen that the limited-ads dialog opens.
 */
class InApp_intro : Activity()
