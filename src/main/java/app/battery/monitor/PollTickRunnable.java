package app.battery.monitor;

/** Adds one current sample to its poller and comes back every tick until the poller stops. */
public final class PollTickRunnable implements Runnable {
    public static final int TICK_MS = 80;
    public final BatteryPoller poller;

    public PollTickRunnable(BatteryPoller poller) {
        this.poller = poller;
    }

    @Override
    public void run() {
        // Failed reads add nothing, so samples only holds real readings.
        Long current = poller.readCurrent();
        if (current != null) {
            poller.samples.add(current);
        }
        // Checked after sampling, so one more sample can be added after stopped is set.
        if (!poller.stopped) {
            poller.mainHandler.postDelayed(this, TICK_MS);
        }
    }
}
