// Stand-in for the ads SDK (an ad service, not served): it only records that it was started.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static boolean initialized;

    public static void initialize(Context context) { initialized = true; }
}
