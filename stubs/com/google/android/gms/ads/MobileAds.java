// Stand-in for Play services ads (not served here): nothing to set up.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    private MobileAds() {
    }

    /**
     * Does nothing here, unlike Play services.
     */
    public static void initialize(Context context, String appId) {
    }
}
