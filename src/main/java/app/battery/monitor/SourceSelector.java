package app.battery.monitor;

import app.battery.RootCheckResultCallback;
import b.t.Q;

public final class SourceSelector implements BatteryPoller.BatteryUpdateListener {
    public final SourceSwitcher target;

    public SourceSelector(SourceSwitcher target) {
        this.target = target;
    }

    /**
     * Gathers one reading per source in the static Q fields and decides only after the second
     * callback, whichever source reported.
     */
    public void onBatteryUpdate(PowerSource source, long current, boolean confidence) {
        Q.h++;
        if (source == PowerSource.FromBatteryManager) {
            Q.j = current;
            Q.k = confidence;
        } else if (source == PowerSource.FromKernel) {
            Q.i = current;
            Q.l = confidence;
        }

        if (Q.h > 1) {
            // BatteryManager is preferred whenever it is confident and non-zero; kernel is next,
            // and Unknown is reported otherwise.
            if (Q.k && Q.j != 0) {
                target.onResult(PowerSource.FromBatteryManager);
                return;
            } else if (Q.l && Q.i != 0) {
                target.onResult(PowerSource.FromKernel);
                return;
            } else {
                target.onResult(PowerSource.Unknown);
                return;
            }
        }
    }

}
