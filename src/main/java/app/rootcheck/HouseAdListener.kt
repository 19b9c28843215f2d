/*
 * Handles ad load callbacks for one MediatedAd. On failure it clears the container, shows an
 * inflated house-ad layout, wires its install button and sets loading to false. On success it
 * clears the container, moves the loaded ad view in and sets loading to true.
 */
package app.rootcheck

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.gms.ads.AdListener
import org.norberix.root_checker.R
import org.norberix.rootchecker.MediatedAd

class HouseAdListener(val mediatedAd: MediatedAd) : AdListener() {

    override fun onAdClosed() {}

    override fun onAdFailedToLoad(errorCode: Int) {

        if (LogConfig.debug) {
            Log.d(MediatedAd.TAG, "ad failed")
        }

        // The layout is inflated with no parent, so it is attached only by the addView call below.
        val fallbackLayoutInflater = mediatedAd.adContext?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        mediatedAd.setPlaceholderView(fallbackLayoutInflater
                .inflate(R.layout.house_ad, null))
        mediatedAd.removeAllViews()
        mediatedAd.addView(mediatedAd.getPlaceholderView())
        mediatedAd.setAdLoading(false)
        val installButton = mediatedAd.getPlaceholderView()?.findViewById<View>(R.id.install_button)
        // The install button is optional, and a layout without it is shown with no click handling.
        if (installButton != null) {
            installButton.setOnClickListener(MarketClickListener(this))
        }
        mediatedAd.setSizeChanged(true)
    }

    override fun onAdLeftApplication() {}

    override fun onAdLoaded() {

        if (LogConfig.debug) {
            Log.d(MediatedAd.TAG, "ad load ad")
        }

        mediatedAd.removeAllViews()
        if (mediatedAd.getAdView() != null) {
            // A view may have only one parent, so the ad view is detached from any earlier parent
            // first; addView would otherwise throw.
            if (mediatedAd.getAdView()!!.getParent() != null) {
                (mediatedAd.getAdView()!!.getParent() as ViewGroup).removeView(mediatedAd.getAdView())
            }
        }
        mediatedAd.addView(mediatedAd.getAdView())
        mediatedAd.setAdLoading(true)
    }

    override fun onAdOpened() {}

}
