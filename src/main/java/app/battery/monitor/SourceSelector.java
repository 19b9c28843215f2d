/*
 * Picks which power source to use from sampled readings and reports the choice to a
 * SourceSwitcher. Readings collect in static SourceSelection fields, so all selectors share them.
 * The BatteryManager source wins when it is confident and nonzero, then the kernel source on the
 * same test, otherwise Unknown.
 */
package app.battery.monitor;

public final class SourceSelector implements BatteryPoller.BatteryUpdateListener {
    public final SourceSwitcher target;

    public SourceSelector(SourceSwitcher target) {
        this.target = target;
    }

    /**
     * Gathers one reading per source in the static SourceSelection fields and decides only after the second
     * callback, whichever source reported.
     */
    public void onBatteryUpdate(PowerSource source, long current, boolean confidence) {
        // The count is not reset here, so each callback after the first calls onResult again with
        // the latest stored values. Sources other than the two named only add to the count.
        SourceSelection.readings++;
        if (source == PowerSource.FromBatteryManager) {
            SourceSelection.batteryManagerCurrent = current;
            SourceSelection.batteryManagerConfidence = confidence;
        } else if (source == PowerSource.FromKernel) {
            SourceSelection.kernelCurrent = current;
            SourceSelection.kernelConfidence = confidence;
        }

        if (SourceSelection.readings > 1) {
            if (SourceSelection.batteryManagerConfidence && SourceSelection.batteryManagerCurrent != 0) {
                target.onResult(PowerSource.FromBatteryManager);
                return;
            } else if (SourceSelection.kernelConfidence && SourceSelection.kernelCurrent != 0) {
                target.onResult(PowerSource.FromKernel);
                return;
            } else {
                target.onResult(PowerSource.Unknown);
                return;
            }
        }
    }

}
