/*
 * Handles the chosen power source: hides the progress view, shows the card, stores the source on
 * the battery fragment, restarts polling and saves the source's code in preferences under
 * "battery_method".
 */
package app.battery;

import android.content.SharedPreferences;
import android.view.View;

import app.battery.monitor.PowerSource;
import app.battery.monitor.SourceSwitcher;

import kotlin.jvm.internal.Intrinsics;

public final class RootCheckResultCallback implements SourceSwitcher {

	public RootCheckResultCallback(BatteryFragment fragment, View progressView, View cardView, SharedPreferences preferences) {
		this.fragment = fragment;
		this.progressView = progressView;
		this.cardView = cardView;
		this.preferences = preferences;
	}

	@Override
	public void onResult(PowerSource source) {
		Intrinsics.checkNotNullExpressionValue(progressView, "progress");
		// The progress view leaves and the card shows.
		progressView.setVisibility(View.GONE);
		Intrinsics.checkNotNullExpressionValue(cardView, "card");
		cardView.setVisibility(View.VISIBLE);
		// The method is stored before restartPolling runs, so the restart happens with the new
		// source already set on the fragment.
		fragment.setBatteryMethod(source);
		fragment.restartPolling();
		SharedPreferences sharedPreferences = preferences;
		// With null preferences the choice applies for this session but is not saved; apply writes
		// asynchronously.
		if (sharedPreferences != null) {
			SharedPreferences.Editor edit = sharedPreferences.edit();
			if (edit != null) {
				// Only the integer code is saved, so whatever reads "battery_method" back must map
				// the code to a source.
				SharedPreferences.Editor putInt = edit.putInt("battery_method", source.code);
				if (putInt != null) {
					putInt.apply();
				}
			}
		}
	}

	public final BatteryFragment fragment;
	public final View progressView;
	public final View cardView;
	public final SharedPreferences preferences;
}
