package org.norberix.rootchecker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import app.rootcheck.AdOpener;
import app.rootcheck.HouseAdListener;

/**
 * The ad slot: holds the network's ad view once it has loaded, or the house ad placeholder when
 * it has failed.
 */
public class MediatedAd extends FrameLayout {
    public static final String TAG = "MediatedAd";

    public Context adContext;
    private View placeholderView;
    private AdView adView;
    private boolean adLoading;
    private boolean sizeChanged;

    public MediatedAd(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.adContext = context;
    }

    /**
     * Static, so it does not override View.getContext(); it returns the context given to the
     * constructor.
     */
    public static Context getContext(MediatedAd ad) {
        return ad.adContext;
    }

    /** Makes the network's ad view for the unit on first use, then asks it for an ad. */
    public static void prepareAd(MediatedAd ad, String adUnit) {
        // The view is made once and reused, so later calls only request a new ad and ignore
        // adUnit.
        if (ad.adView == null) {
            ad.adView = new AdView(ad.adContext);
            ad.adView.setAdSize(AdSize.SMART_BANNER);
            ad.adView.setAdUnitId(adUnit);
            ad.adView.setAdListener(new HouseAdListener(ad));
        }
        ad.adView.loadAd(new AdRequest.Builder().build());
    }

    public void loadAdUnit(String adUnit) {
        // Posted, so the ad is prepared later on the UI thread rather than inside the caller.
        post(new AdOpener(this, adUnit));
    }

    public AdView getAdView() {
        return adView;
    }

    public View getPlaceholderView() {
        return placeholderView;
    }

    public void setPlaceholderView(View placeholderView) {
        this.placeholderView = placeholderView;
    }

    /** True while the network's ad is the one shown. */
    public void setAdLoading(boolean adLoading) {
        this.adLoading = adLoading;
    }

    public void setSizeChanged(boolean sizeChanged) {
        this.sizeChanged = sizeChanged;
        // Only a true value requests a new layout; clearing the flag does not.
        if (sizeChanged) {
            requestLayout();
        }
    }

    /**
     * pause, resume and destroy do nothing until prepareAd has made the ad view.
     */
    public void pause() {
        if (adView != null) {
            adView.pause();
        }
    }

    public void resume() {
        if (adView != null) {
            adView.resume();
        }
    }

    public void destroy() {
        if (adView != null) {
            adView.destroy();
        }
    }
}
