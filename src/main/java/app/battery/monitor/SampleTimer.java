package app.battery.monitor;

import android.os.CountDownTimer;

/**
 * Samples a poller's current every interval for the given time, then reports the average to the
 * listener, with confidence when any reading came back.
 */
public final class SampleTimer extends CountDownTimer {
    public final BatteryPoller poller;
    public final BatteryPoller.BatteryUpdateListener listener;

    public SampleTimer(BatteryPoller poller, long durationMs, long intervalMs, BatteryPoller.BatteryUpdateListener listener) {
        super(durationMs, intervalMs);
        this.poller = poller;
        this.listener = listener;
    }

    /**
     * Null readings are skipped, so the average covers only the readings that came back.
     */
    @Override
    public void onTick(long millisUntilFinished) {
        Long current = poller.readCurrent();
        if (current != null) {
            poller.samples.add(current);
        }
    }

    @Override
    public void onFinish() {
        // Read before averaging, because averageSamples empties the list it is given; an empty
        // list still reports, with confidence false.
        boolean confidence = !poller.samples.isEmpty();
        listener.onBatteryUpdate(poller.getSource(), poller.averageSamples(poller.samples), confidence);
    }
}
