/*
 * Labels where a current reading came from, each label carrying a numeric code that differs from
 * its declaration order.
 */
package app.battery.monitor;

public enum PowerSource {
    FromKernel(2),
    Unknown(0),
    FromBatteryManager(1),
    FromEstimation(3);

    public final int code;
    PowerSource(int code) {
        this.code = code;
    }

    /**
     * Linear search by code: 2 returns FromKernel, and an unmatched code returns null.
     */
    public static PowerSource fromCode(int code) {
        for (PowerSource src : PowerSource.values()) {
            if (src.code == code)
                return src;
        }
        return null;
    }
}
