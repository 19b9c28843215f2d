/*
 * Click handler that asks the activity for its info fragment and calls onViewReady on it, doing
 * nothing when the activity returns no fragment.
 */
package app.rootcheck;

import android.view.View;

import org.norberix.rootchecker.RootCheckerActivity;

public final class RootDetailsClickListener implements View.OnClickListener {
	@Override
	public final void onClick(View view) {
		BaseFragment infoFragment = activity.findInfoFragment();
		if (infoFragment != null)
			infoFragment.onViewReady();
	}

	public RootDetailsClickListener(RootCheckerActivity activity) {
		this.activity = activity;
	}

	public final RootCheckerActivity activity;
}
