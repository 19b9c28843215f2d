/*
 * Animator listener that, when an animation ends, sets the root info progress bar from the view
 * model's loading flag: VISIBLE while loading is true, GONE otherwise.
 */
package app.rootinfo;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.widget.ProgressBar;

import app.rootcheck.Ids;

import kotlin.jvm.internal.Intrinsics;

public final class ProgressBarAnimatorListener extends AnimatorListenerAdapter {
	public ProgressBarAnimatorListener(RootInfoFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		if (animation == null) {
			Intrinsics.throwNpe("animation");
			throw null;
		}
		super.onAnimationEnd(animation);
		// areEqual with true treats both false and a not-yet-set null value as not loading, so
		// either leaves the bar GONE.
		boolean check = Intrinsics.areEqual(fragment.viewModel.getLoading().getValue(), true);
		if(check) {
			ProgressBar progressBar = (ProgressBar) fragment._$_findCachedViewById(Ids.progress_bar);
			Intrinsics.checkNotNullExpressionValue(progressBar, "progress_bar");
			progressBar.setVisibility(View.VISIBLE);
		} else {
			// GONE rather than INVISIBLE, so the bar gives up its layout space once no check is
			// running.
			ProgressBar progressBar = (ProgressBar) fragment._$_findCachedViewById(Ids.progress_bar);
			Intrinsics.checkNotNullExpressionValue(progressBar, "progress_bar");
			progressBar.setVisibility(View.GONE);
		}
	}

	public final RootInfoFragment fragment;
}
