/*
 * Animator listener that, at the end of an animation, shows the progress bar and makes the given
 * view invisible, but only while the view model reports loading as true.
 */
package app.rootinfo;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.widget.ProgressBar;

import app.rootcheck.Ids;

import kotlin.jvm.internal.Intrinsics;

public final class ProgressVisibilityListener extends AnimatorListenerAdapter {

	@Override
	public void onAnimationEnd(Animator animation) {
		if (animation == null) {
			Intrinsics.throwNpe("animation");
			throw null;
		}
		super.onAnimationEnd(animation);
		Boolean check = fragment.viewModel.getLoading().getValue();
		// A false or null loading value returns early, leaving the bar and the view exactly as the
		// animation left them.
		if (!Intrinsics.areEqual(check, true)) {
			return;
		}
		// The progress bar is shown before the view is made invisible.
		ProgressBar progressBar = (ProgressBar) fragment._$_findCachedViewById(Ids.progress_bar);
		Intrinsics.checkNotNullExpressionValue(progressBar, "progress_bar");
		progressBar.setVisibility(View.VISIBLE);
		// Invisible, not gone, so the view keeps its layout space.
		view.setVisibility(View.INVISIBLE);
	}

	public ProgressVisibilityListener(RootInfoFragment fragment, View view) {
		this.fragment = fragment;
		this.view = view;
	}

	public final RootInfoFragment fragment;
	public final View view;
}
