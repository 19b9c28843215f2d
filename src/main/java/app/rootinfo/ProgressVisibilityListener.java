package app.rootinfo;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.widget.ProgressBar;

import app.rootcheck.Ids;

import f.d.b.e_2;

/**
 * After the fade ends, swaps the faded view for the progress bar if a check is still running.
 */
public final class ProgressVisibilityListener extends AnimatorListenerAdapter {

	@Override
	public void onAnimationEnd(Animator animation) {
		if (animation == null) {
			e_2.a("animation");
			throw null;
		}
		super.onAnimationEnd(animation);
		Boolean check = (Boolean) RootInfoFragment.getViewModel(fragment).getChecking().a();
		Boolean innerRecheck = true;
		// A null or false checking state leaves both views as they are.
		if (!e_2.a(check, innerRecheck)) {
			return;
		}
		ProgressBar progress_bar = (ProgressBar) fragment.findCachedView(Ids.progress_bar);
		e_2.a((Object) progress_bar, "progress_bar");
		progress_bar.setVisibility(0);
		// 4 is INVISIBLE, so the view keeps its layout space.
		view.setVisibility(4);
	}

	public ProgressVisibilityListener(RootInfoFragment fragment, View view) {
		this.fragment = fragment;
		this.view = view;
	}

	public final RootInfoFragment fragment;
	public final View view;
}
