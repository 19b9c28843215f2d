package app.battery.monitor;

/** Told of each battery snapshot that a poller takes. */
public interface StatusListener {
    /**
     * Called with the poller's updated snapshot after each poll.
     */
    void batteryState(BatteryStatus status);
}
