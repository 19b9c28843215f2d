package app.battery;

import app.battery.monitor.StatusListener;

/**
 * Status listener that only holds its battery fragment.
 */
public final class InfoFragmentHolder implements StatusListener {
	public InfoFragmentHolder(BatteryFragment fragment) {
		this.fragment = fragment;
	}

	public final BatteryFragment fragment;
}
