package app.rootinfo;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.widget.ProgressBar;

import app.rootcheck.Ids;

import f.d.b.e_2;

/**
 * When an animation ends, shows the progress bar while checking and removes it otherwise.
 */
public final class ProgressBarAnimatorListener extends AnimatorListenerAdapter {
	public ProgressBarAnimatorListener(RootInfoFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		if (animation == null) {
			e_2.a("animation");
			throw null;
		}
		super.onAnimationEnd(animation);
		// A null checking value counts as not checking.
		boolean check = e_2.a((Boolean) RootInfoFragment.getViewModel(fragment).getChecking().a(), true);
		if(check) {
			ProgressBar progressBar = (ProgressBar) fragment.findCachedView(Ids.progress_bar);
			e_2.a(progressBar, "progress_bar");
			progressBar.setVisibility(View.VISIBLE);
		} else {
			ProgressBar progressBar = (ProgressBar) fragment.findCachedView(Ids.progress_bar);
			e_2.a(progressBar, "progress_bar");
			progressBar.setVisibility(View.GONE);
		}
	}

	public final RootInfoFragment fragment;
}
