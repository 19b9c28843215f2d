package app.battery.monitor;

/** The battery source selection's shared state: readings counted, and each source's last one. */
public final class SourceSelection {
    /** Readings received since the selection started. */
    public static int readings;
    /** Last current and confidence from the kernel. */
    public static long kernelCurrent;
    public static boolean kernelConfidence;
    /** Last current and confidence from BatteryManager. */
    public static long batteryManagerCurrent;
    public static boolean batteryManagerConfidence;

    /**
     * No instances, and all state is static and shared, so a new selection resets readings to 0
     * first.
     */
    private SourceSelection() {
    }
}
