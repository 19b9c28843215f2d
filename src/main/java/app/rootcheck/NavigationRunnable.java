package app.rootcheck;

import android.util.Log;

import androidx.fragment.app.Fragment;

import app.battery.BatteryFragment;

import b.k.a.a_2;
import b.k.a.m;
import b.k.a.z;

import f.d.b.e_2;

import org.norberix.root_checker.R;
import org.norberix.rootchecker.RootCheckerActivity;

/**
 * Switches the main container between the root and battery fragments for the chosen navigation
 * item, then commits the transaction.
 */
public final class NavigationRunnable implements Runnable {
	@Override
	public void run() {
		String tag = RootCheckerActivity.TAG;
		String s = "nav " + navItemId;
		e_2.a(tag, "TAG");
		if (s == null) {
			e_2.a("s");
			throw null;
		}
		if (LogConfig.debug) {
			Log.d(tag, s);
		}

		// Each branch takes the other screen's fragment out of the transaction and reuses its own
		// fragment when the tag already finds one.
		if (navItemId == R.id.nav_root) {
			String rootInfoFragmentTag = activity.getString(R.string.root_info);
			e_2.a(rootInfoFragmentTag, "getString(R.string.root_info)");
			String batteryInfoFragmentTag;
			batteryInfoFragmentTag = activity.getString(R.string.battery_info);
			e_2.a(batteryInfoFragmentTag, "getString(R.string.battery_info)");
			Fragment oldFragment = fragmentManager.a(batteryInfoFragmentTag);
			Fragment newFragment = fragmentManager.a(rootInfoFragmentTag);

			String tag2 = RootCheckerActivity.TAG;
			String s2 = "newfrag " + newFragment;
			e_2.a(tag2, "TAG");
			if (s2 == null) {
				e_2.a("s");
				throw null;
			}
			if (LogConfig.debug) {
				Log.d(tag2, s2);
			}

			String tag3 = RootCheckerActivity.TAG;
			String str3 = "oldfrag " + oldFragment;
			e_2.a(tag3, "TAG");
			if (str3 == null) {
				e_2.a("s");
				throw null;
			}
			if (LogConfig.debug) {
				Log.d(tag3, str3);
			}

			// The battery fragment is absent until battery has been picked once, so this step is
			// skipped until then.
			if (oldFragment != null) {
				transaction.b(oldFragment);
			}

			// The root fragment is added under its tag on first use, so later selections find it
			// again instead of adding a second one.
			if (newFragment == null) {
				RootCheckerActivity rootCheckerActivity = activity;
				TabbedFragment companion = TabbedFragment.Companion;
				RootCheckerActivity.setCurrentFragment(rootCheckerActivity, TabbedFragment.newInstance("org.norberix.root_checker.Action.ROOT_CHECKER"));
				z transaction = NavigationRunnable.this.transaction;
				BaseFragment currentFragment = RootCheckerActivity.getCurrentFragment(activity);
				if (currentFragment == null) {
					e_2.a();
					throw null;
				}
				((a_2) transaction).a(R.id.main_fragment, currentFragment, rootInfoFragmentTag, 1);

			} else {
				RootCheckerActivity rootCheckerActivity = activity;
				RootCheckerActivity.setCurrentFragment(rootCheckerActivity, (BaseFragment) newFragment);
				transaction.e(newFragment);
			}

			// This runs after either branch, so the fragment made current just above receives the
			// hidden-view callback.
			BaseFragment currentFragment = RootCheckerActivity.getCurrentFragment(activity);
			if (currentFragment != null) {
				currentFragment.onViewHidden();
			}

		} else if (navItemId == R.id.nav_battery) {
			String batteryInfoFragmentTag = activity.getString(R.string.battery_info);
			e_2.a(batteryInfoFragmentTag, "getString(R.string.battery_info)");
			String rootInfoFragmentTag = activity.getString(R.string.root_info);
			e_2.a(rootInfoFragmentTag, "getString(R.string.root_info)");
			Fragment rootInfoFragment = fragmentManager.a(rootInfoFragmentTag);
			Fragment batteryInfoFragment = fragmentManager.a(batteryInfoFragmentTag);
			if (rootInfoFragment != null) {
				transaction.c(rootInfoFragment);
			}
			if (batteryInfoFragment == null) {
				RootCheckerActivity rootCheckerActivity = activity;
				RootCheckerActivity.setCurrentFragment(rootCheckerActivity, new BatteryFragment());
				z transaction = NavigationRunnable.this.transaction;
				BaseFragment currentFragment = RootCheckerActivity.getCurrentFragment(activity);
				if (currentFragment == null) {
					e_2.a();
					throw null;
				}
				((a_2) transaction).a(R.id.main_fragment, currentFragment, batteryInfoFragmentTag, 1);
			} else {
				RootCheckerActivity rootCheckerActivity = activity;
				RootCheckerActivity.setCurrentFragment(rootCheckerActivity, (BaseFragment) batteryInfoFragment);
				transaction.a(batteryInfoFragment);
			}
		}
		// Commits whatever was queued; for an unknown item id that is an empty transaction.
		transaction.a();
	}

	public NavigationRunnable(RootCheckerActivity activity, int navItemId, m fragmentManager, z transaction) {
		this.activity = activity;
		this.navItemId = navItemId;
		this.fragmentManager = fragmentManager;
		this.transaction = transaction;
	}

	public final RootCheckerActivity activity;
	public final int navItemId;
	public final m fragmentManager;
	public final z transaction;
}
