/*
 * Receives battery broadcasts, turns the charge into a fraction of the scale, and passes it to a
 * BatteryUpdater run on the activity's UI thread.
 */
package app.rootcheck;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import org.norberix.rootchecker.RootCheckerActivity;

public final class BatteryReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, final Intent intent) {

        // For example, level 45 with scale 100 gives 0.45; when both extras are missing, -1 / -1
        // gives 1.
        final float level = (float)intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) / (float)intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        this.activity.runOnUiThread(new BatteryUpdater(this, level));
    }

    public BatteryReceiver(RootCheckerActivity activity) {
        this.activity = activity;
    }

    public final RootCheckerActivity activity;
}
