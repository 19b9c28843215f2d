/*
 * Supplies BatteryPoller with current readings from ChargeCounterReader.readKernelCurrent and tags
 * them FromKernel. Unlike the BatteryManager variant, it needs no context to read.
 */
package app.battery.monitor;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;

public class KernelBatteryPoller extends BatteryPoller {
    public KernelBatteryPoller(Context context, boolean repeating) {
        super(context, repeating);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public Long readCurrent() {
        return ChargeCounterReader.readKernelCurrent();
    }

    @Override
    public PowerSource getSource() {
        return PowerSource.FromKernel;
    }
}
