/*
 * Stand-in for Google Mobile Ads (not served here, and there is no ad network to reach): only the
 * members this app calls. Initializing does nothing; see AdView for what a load does.
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {
    public static final class Settings {
    }

    private MobileAds() {
    }

    public static void initialize(Context context, String applicationCode, Settings settings) {
    }
}
