/*
 * Click handler that opens the system power usage summary screen from the battery fragment, and
 * does nothing when no activity on the device can handle that intent.
 */
package app.battery;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.fragment.app.Fragment;


public final class PowerUsageClickListener implements View.OnClickListener {

	public PowerUsageClickListener(BatteryFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View view) {
		Intent intent = new Intent(Intent.ACTION_POWER_USAGE_SUMMARY);
		Activity activity = fragment.getActivity();
		if (activity != null) {
			PackageManager packageManager = activity.getPackageManager();
			// Checking resolveActivity first avoids ActivityNotFoundException on devices that lack
			// the power usage screen.
			if (packageManager != null && packageManager.resolveActivity(intent, 0) != null) {
				Fragment fragment = this.fragment;
				Object host = fragment.getHost();
				// A fragment with no host is detached, and startActivity needs the host, so this
				// fails fast with IllegalStateException.
				if (host == null) {
					throw new IllegalStateException("Fragment " + fragment + " not attached to Activity");
				}

				fragment.startActivity(intent);
			}
		}
	}

	public final BatteryFragment fragment;
}
