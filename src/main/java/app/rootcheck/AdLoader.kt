/*
 * Initializes the Mobile Ads SDK with the ad unit at construction, then loads that same unit into
 * the layout's MediatedAd view whenever loadAd is called.
 */
package app.rootcheck

import android.view.View
import app.buildinfo2.Edition
import com.google.android.gms.ads.MobileAds
import org.norberix.root_checker.R
import org.norberix.rootchecker.MediatedAd

class AdLoader(view: View, private val adUnit: String) {

    init {
        MobileAds.initialize(view.context, adUnit, null)
    }

    @JvmField
    val adView = view.findViewById<View>(R.id.adView) as MediatedAd

    fun loadAd() {
        adView.loadAdUnit(adUnit)
    }

    companion object {
        val adType: Edition
            get() = Edition.FREE
    }
}
