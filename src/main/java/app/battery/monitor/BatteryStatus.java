/*
 * Holds one snapshot of battery and memory state, which refresh fills from the sticky
 * ACTION_BATTERY_CHANGED broadcast and from ActivityManager. The constructor calls refresh once,
 * so the fields hold data as soon as the object exists. BatteryPoller reads status and writes
 * currentNow, minCurrent and maxCurrent between refreshes. refresh resets the min and max whenever
 * the charging status changes.
 */
package app.battery.monitor;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;
import android.util.Log;

public class BatteryStatus {
    public static final String TAG = "BatteryStatus";
    public int health;
    public long currentNow;
    public long minCurrent;
    public long maxCurrent;
    public String technology;
    public float voltage;
    public float temperature;
    public int status;
    public long availMemMb;
    public long totalMemMb;
    public int level;
    public int lastStatus = -1;
    public Context context;

    public BatteryStatus(Context context) {
        this.context = context;
        refresh();
    }

    /**
     * BATTERY_STATUS_UNKNOWN yields an empty string, while a code not listed here yields
     * "unknown".
     */
    public String getStatusText() {
        switch (status) {
            case BatteryManager.BATTERY_STATUS_DISCHARGING:
                return "Discharging";
            case BatteryManager.BATTERY_STATUS_CHARGING:
                return "Charging";
            case BatteryManager.BATTERY_STATUS_FULL:
                return "Fully Charged";
            case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                return "Not Charging";
            case BatteryManager.BATTERY_STATUS_UNKNOWN:
                return "";
        }
        return "unknown";
    }

    @SuppressLint("NewApi")
    public void refresh() {
        try {
            IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            // Registering a null receiver for a sticky broadcast only returns the last battery
            // intent, without subscribing to later updates.
            Intent batteryStatus = context.getApplicationContext().registerReceiver(null, ifilter);

            if (batteryStatus != null) {
                int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
                int levelBat = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                // Scales the reported level to a percentage: level 45 on scale 50 gives 90.
                this.level = (int) (levelBat * 100.0f / scale);

                int v = batteryStatus.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
                // Voltage arrives in millivolts and temperature in tenths of a degree Celsius, so
                // 4123 becomes 4.123 and 312 becomes 31.2.
                this.voltage = v / 1000.0f;

                int t = batteryStatus.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
                this.temperature = t / 10.0f;

                status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);

                this.technology = batteryStatus.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY);
                this.health = batteryStatus.getIntExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD);

                // On any status change, including the first refresh when lastStatus is still -1,
                // the range restarts at min 100000 and max -100000 so the next reading replaces
                // both.
                if (lastStatus != status) {
                    lastStatus = status;
                    if (status == BatteryManager.BATTERY_STATUS_DISCHARGING) {
                        maxCurrent = -100000;
                    }
                    minCurrent = +100000;
                    maxCurrent = -100000;
                }
            }

            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            activityManager.getMemoryInfo(memoryInfo);
            // Converts bytes to MiB. Total memory is read only on Jelly Bean and later and stays 0
            // before that.
            availMemMb = memoryInfo.availMem / 1048576L;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                totalMemMb = memoryInfo.totalMem / 1048576L;
            } else {
                totalMemMb = 0;
            }
            if (totalMemMb > 0) {
                Math.min(100, 100 - (availMemMb * 100) / (totalMemMb));
            }

        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            e.printStackTrace();
        }
    }


}
