/*
 * Switches the main container between the root info and battery info fragments inside a
 * transaction the caller supplies. Each fragment is found by a tag read from string resources; the
 * other one is hidden, and the target is shown if it exists or created and added under its tag if
 * not. The activity's current fragment is updated to the target, and the transaction is committed
 * once at the end. Debug logging only happens when LogConfig.debug is set.
 */
package app.rootcheck;

import android.util.Log;

import androidx.fragment.app.Fragment;

import app.battery.BatteryFragment;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import kotlin.jvm.internal.Intrinsics;

import org.norberix.root_checker.R;
import org.norberix.rootchecker.RootCheckerActivity;

public final class NavigationRunnable implements Runnable {
	@Override
	public void run() {
		String tag = RootCheckerActivity.TAG;
		String s = "nav " + navItemId;
		Intrinsics.checkNotNullExpressionValue(tag, "TAG");
		if (s == null) {
			Intrinsics.throwNpe("s");
			throw null;
		}
		if (LogConfig.debug) {
			Log.d(tag, s);
		}

		// Root branch: hides battery info and brings up root info.
		if (navItemId == R.id.nav_root) {
			String rootInfoFragmentTag = activity.getString(R.string.root_info);
			Intrinsics.checkNotNullExpressionValue(rootInfoFragmentTag, "getString(R.string.root_info)");
			String batteryInfoFragmentTag = activity.getString(R.string.battery_info);
			Intrinsics.checkNotNullExpressionValue(batteryInfoFragmentTag, "getString(R.string.battery_info)");
			// Lookups go by tag, so fragments added in earlier runs are reused by hide and show
			// instead of being recreated.
			Fragment oldFragment = fragmentManager.findFragmentByTag(batteryInfoFragmentTag);
			Fragment newFragment = fragmentManager.findFragmentByTag(rootInfoFragmentTag);

			String tag2 = RootCheckerActivity.TAG;
			String s2 = "newfrag " + newFragment;
			Intrinsics.checkNotNullExpressionValue(tag2, "TAG");
			if (s2 == null) {
				Intrinsics.throwNpe("s");
				throw null;
			}
			if (LogConfig.debug) {
				Log.d(tag2, s2);
			}

			String tag3 = RootCheckerActivity.TAG;
			String str3 = "oldfrag " + oldFragment;
			Intrinsics.checkNotNullExpressionValue(tag3, "TAG");
			if (str3 == null) {
				Intrinsics.throwNpe("s");
				throw null;
			}
			if (LogConfig.debug) {
				Log.d(tag3, str3);
			}

			// oldFragment is null until the battery tab has been opened once.
			if (oldFragment != null) {
				transaction.hide(oldFragment);
			}

			// First visit: a new TabbedFragment is created with the root-checker action string and
			// added under the root info tag, so the next lookup finds it.
			if (newFragment == null) {
				activity.setCurrentFragment(TabbedFragment.newInstance("org.norberix.root_checker.Action.ROOT_CHECKER"));
				BaseFragment currentFragment = activity.getCurrentFragment();
				if (currentFragment == null) {
					Intrinsics.throwNpe();
					throw null;
				}
				transaction.add(R.id.main_fragment, currentFragment, rootInfoFragmentTag);

			} else {
				// The cast expects the fragment stored under this tag to be a BaseFragment;
				// anything else throws ClassCastException.
				activity.setCurrentFragment((BaseFragment) newFragment);
				transaction.show(newFragment);
			}

			// Only the root branch makes this call on the now-current fragment; the battery branch
			// does not.
			BaseFragment currentFragment = activity.getCurrentFragment();
			if (currentFragment != null) {
				currentFragment.onViewHidden();
			}

		} else if (navItemId == R.id.nav_battery) {
			// Battery branch, the mirror of the root branch: root info is hidden, and battery info
			// is shown or created as a new BatteryFragment.
			String batteryInfoFragmentTag = activity.getString(R.string.battery_info);
			Intrinsics.checkNotNullExpressionValue(batteryInfoFragmentTag, "getString(R.string.battery_info)");
			String rootInfoFragmentTag = activity.getString(R.string.root_info);
			Intrinsics.checkNotNullExpressionValue(rootInfoFragmentTag, "getString(R.string.root_info)");
			Fragment rootInfoFragment = fragmentManager.findFragmentByTag(rootInfoFragmentTag);
			Fragment batteryInfoFragment = fragmentManager.findFragmentByTag(batteryInfoFragmentTag);
			if (rootInfoFragment != null) {
				transaction.hide(rootInfoFragment);
			}
			if (batteryInfoFragment == null) {
				activity.setCurrentFragment(new BatteryFragment());
				BaseFragment currentFragment = activity.getCurrentFragment();
				if (currentFragment == null) {
					Intrinsics.throwNpe();
					throw null;
				}
				transaction.add(R.id.main_fragment, currentFragment, batteryInfoFragmentTag);
			} else {
				activity.setCurrentFragment((BaseFragment) batteryInfoFragment);
				transaction.show(batteryInfoFragment);
			}
		}
		// The commit runs for every nav id; an unmatched id commits whatever the caller already
		// queued. A transaction can be committed only once, so each instance must be run only
		// once.
		transaction.commit();
	}

	public NavigationRunnable(RootCheckerActivity activity, int navItemId, FragmentManager fragmentManager, FragmentTransaction transaction) {
		this.activity = activity;
		this.navItemId = navItemId;
		this.fragmentManager = fragmentManager;
		this.transaction = transaction;
	}

	public final RootCheckerActivity activity;
	public final int navItemId;
	public final FragmentManager fragmentManager;
	public final FragmentTransaction transaction;
}
