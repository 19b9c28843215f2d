package b.t;

/** The battery source selection's shared state: readings counted, and each source's last one. */
public final class Q {
    /** Readings received since the selection started. */
    public static int h;
    /** Last current and confidence from the kernel. */
    public static long i;
    public static boolean l;
    /** Last current and confidence from BatteryManager. */
    public static long j;
    public static boolean k;

    private Q() {
    }
}
