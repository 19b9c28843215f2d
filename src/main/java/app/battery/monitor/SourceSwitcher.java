package app.battery.monitor;

/** Told which power source the selection chose. */
public interface SourceSwitcher {
    /**
     * May receive Unknown when neither source gave a usable reading.
     */
    void onResult(PowerSource source);
}
