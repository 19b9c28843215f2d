/*
 * Wraps a MediatedAd and a string as a Runnable, so that MediatedAd.prepareAd can be run later
 * with both values.
 */
package app.rootcheck;

import org.norberix.rootchecker.MediatedAd;

public final class AdOpener implements Runnable {
    public final MediatedAd ad;
    public final String value;

    @Override
    public final void run() {
        MediatedAd.prepareAd(this.ad, this.value);
    }

    public AdOpener(MediatedAd ad, String value) {
        super();
        this.ad = ad;
        this.value = value;
    }
}
