package app.rootcheck;

/**
 * Process-wide switch that every debug log call in these classes checks.
 */
public final class LogConfig {
    /** Enables debug logging. */
    public static boolean debug = false;

}
