package app.battery.monitor;

import android.annotation.TargetApi;
import android.os.BatteryManager;
import android.os.Build;

import java.io.File;

/** Reads the battery current in milliamps, from BatteryManager or from the kernel's files. */
public final class ChargeCounterReader {
    /**
     * Tried in this order, and the first file that exists and parses wins, so earlier paths take
     * precedence.
     */
    private static final String[] KERNEL_FILES = {
            "/sys/class/power_supply/battery/current_now",
            "/sys/class/power_supply/battery/batt_current",
            "/sys/class/power_supply/battery/batt_current_now",
            "/sys/class/power_supply/bms/current_now",
            "/sys/class/power_supply/max170xx_battery/current_now",
    };
    /**
     * Read only when none of the paths above gave a value.
     */
    private static final String SMEM_FILE = "/sys/class/power_supply/battery/smem_text";

    private ChargeCounterReader() {
    }

    /** Null when the property is not supported. */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static Long readBatteryManagerCurrent(BatteryManager batteryManager) {
        if (batteryManager == null) {
            return null;
        }
        // Long.MIN_VALUE means unsupported. Otherwise 450000 gives 450 and 850 stays 850; anything
        // up to 10000 counts as milliamps.
        long current = batteryManager.getLongProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW);
        if (current == Long.MIN_VALUE) {
            return null;
        }
        // microamps, as the property is documented; small values come from devices that give milliamps
        return Math.abs(current) > 10000 ? current / 1000 : current;
    }

    /** The first kernel file that reads, or null when there is none. */
    public static Long readKernelCurrent() {
        for (String path : KERNEL_FILES) {
            File file = new File(path);
            if (file.exists()) {
                // A file that exists but does not parse falls through to the next path.
                Long current = CurrentFileReader.readFromFile(file, false);
                if (current != null) {
                    return current;
                }
            }
        }
        // Its result is returned as is, null included.
        if (new File(SMEM_FILE).exists()) {
            return SmemCurrentReader.readSmemCurrent();
        }
        return null;
    }
}
