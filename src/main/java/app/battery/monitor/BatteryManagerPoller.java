/*
 * Supplies BatteryPoller with current readings taken through the system BatteryManager service,
 * and tags them FromBatteryManager so listeners can tell them apart from kernel readings.
 */
package app.battery.monitor;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.BatteryManager;
import android.os.Build;

public class BatteryManagerPoller extends BatteryPoller {
    public BatteryManagerPoller(Context context, boolean repeating) {
        super(context, repeating);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public Long readCurrent() {
        // With no context there is no service to ask, so no reading (null) is reported.
        if (this.context != null) {
            return ChargeCounterReader.readBatteryManagerCurrent((BatteryManager) this.context.getSystemService(Context.BATTERY_SERVICE));
        }
        return null;
    }

    @Override
    public PowerSource getSource() {
        return PowerSource.FromBatteryManager;
    }
}
