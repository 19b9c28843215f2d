/*
 * Receives battery status updates and writes current, health, temperature, voltage and technology
 * into the battery fragment's text views, then passes the same status to the hosting activity.
 * healthText turns the BatteryManager health code into a short label for that display.
 */
package app.battery;

import android.os.BatteryManager;
import android.view.View;
import android.widget.TextView;

import app.battery.monitor.BatteryStatus;
import app.battery.monitor.StatusListener;

import org.norberix.root_checker.R;
import org.norberix.rootchecker.RootCheckerActivity;

public final class InfoFragmentHolder implements StatusListener {
	public InfoFragmentHolder(BatteryFragment fragment) {
		this.fragment = fragment;
	}

	/** Shows the status in the fragment's views, and the status and level in the toolbar line. */
	@Override
	public void batteryState(BatteryStatus status) {
		View view = fragment.getView();
		// The fragment has no view before its view is created or after it is destroyed, so an
		// update arriving then is dropped without error.
		if (view == null) {
			return;
		}
		((TextView) view.findViewById(R.id.amp_textView)).setText(status.currentNow + " mA");
		((TextView) view.findViewById(R.id.health_textView)).setText(healthText(status.health));
		((TextView) view.findViewById(R.id.temp_textView)).setText(status.temperature + " °C");
		((TextView) view.findViewById(R.id.volt_textView)).setText(status.voltage + " V");
		((TextView) view.findViewById(R.id.tech_textView)).setText(status.technology);
		// instanceof is false for a null activity, so a detached fragment or a different host
		// activity skips the toolbar update.
		if (fragment.getActivity() instanceof RootCheckerActivity) {
			((RootCheckerActivity) fragment.getActivity()).showBatteryState(status);
		}
	}

	/**
	 * Any code not listed, such as BATTERY_HEALTH_UNKNOWN or an unexpected value, falls through to
	 * "Unknown".
	 */
	static String healthText(int health) {
		switch (health) {
			case BatteryManager.BATTERY_HEALTH_GOOD:
				return "Good";
			case BatteryManager.BATTERY_HEALTH_OVERHEAT:
				return "Overheat";
			case BatteryManager.BATTERY_HEALTH_DEAD:
				return "Dead";
			case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
				return "Over voltage";
			case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE:
				return "Failure";
			case BatteryManager.BATTERY_HEALTH_COLD:
				return "Cold";
		}
		return "Unknown";
	}

	public final BatteryFragment fragment;
}
