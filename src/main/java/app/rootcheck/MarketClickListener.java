package app.rootcheck;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import org.norberix.rootchecker.MediatedAd;

public final class MarketClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        Context context = MediatedAd.getContext(this.listener.getMediatedAd());
        try {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id=org.norberix.root_checker_pro"));
            // Nothing happens when the ad has no context, and any exception from starting the
            // activity is swallowed.
            if(context != null ) {
                context.startActivity(browserIntent);
            }
        }catch(Exception e) { }
    }

    public MarketClickListener(HouseAdListener house) {
        this.listener = house;
    }

    public final HouseAdListener listener;
}
