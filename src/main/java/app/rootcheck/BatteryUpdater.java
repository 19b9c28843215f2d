/*
 * Applies one battery reading to RootCheckerActivity. It reaches the activity through the
 * BatteryReceiver that created it. It updates the battery button's text and arc, then derives a
 * tinted battery color from the level. The color is animated only while the battery page is
 * selected.
 */
package app.rootcheck;

import android.util.Log;

import app.buildinfo2.ShareUtils;

import com.google.android.material.floatingactionbutton.ProgressFAB;

import org.norberix.root_checker.R;
import org.norberix.rootchecker.RootCheckerActivity;

/** Updates the battery color on the UI thread. */
public final class BatteryUpdater implements Runnable {
    @Override
    public void run() {
        String tag = RootCheckerActivity.TAG;
        if (LogConfig.debug) {
            Log.d(tag, "onReceive battery broadcast receiver");
        }

        ProgressFAB fab = this.receiver.activity.findViewById(Ids.battery_fab);
        if (fab != null) {
            // For a level of 0.45, the text is "45%" and the sweep angle is 162 degrees.
            fab.setText(String.format("%.0f", this.batteryLevel * 100) + "%");
            fab.setSweepAngle(this.batteryLevel * 360);
        }

        RootCheckerActivity activity = this.receiver.activity;
        // The blend weight is 1 - level, so 0.45 passes 0.55 between the toolbar and accent
        // colors.
        int color = ShareUtils.blendColors(1 - this.batteryLevel, activity.getToolbarColor(), activity.getAccentColor());
        int alphaColor;
        if (activity.getDarkTheme()) {
            alphaColor = ShareUtils.adjustAlpha(color, 80);
        } else {
            alphaColor = ShareUtils.adjustAlpha(color, 100);
        }

        if (activity.getBatteryColor() != alphaColor) {
            Integer navId = activity.getNavId();

            if (navId != null && navId == R.id.nav_battery) {
                // Runs before setBatteryColor because it needs the previous stored color as its
                // second argument.
                activity.animateColors(false, alphaColor, activity.getBatteryColor());
            }
            // Stored even when no animation runs, so a later visit to the battery page starts from
            // the current color.
            activity.setBatteryColor(alphaColor);
        }

    }

    public BatteryUpdater(BatteryReceiver battery, float batteryLevel) {
        this.receiver = battery;
        this.batteryLevel = batteryLevel;
    }

    public final BatteryReceiver receiver;
    public final float batteryLevel;
}
