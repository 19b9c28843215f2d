/*
 * Observes the loading flag of the root check and switches the root info screen between its
 * checking and result layouts. While loading is true, the check and recheck buttons, the result
 * cards, the ad and the share button are hidden and the progress bar is shown. On false or null,
 * the progress bar is hidden, the ad is shown and a new ad is requested, the recheck button and
 * details card appear, and the share button returns. The shared firstRun flag makes the first
 * finished state skip the hide animation of the result view.
 */
package app.rootinfo;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import app.rootcheck.Ids;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import androidx.lifecycle.Observer;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class CheckStateObserver<T> implements Observer<T> {
	/**
	 * firstRun is a mutable box shared with the creator, so the flag flips for every holder of the
	 * same Ref.
	 */
	public CheckStateObserver(RootInfoFragment fragment, Ref.BooleanRef firstRun) {
		this.fragment = fragment;
		this.firstRun = firstRun;
	}

	@Override
	public final void onChanged(T value) {
		// The value must be a Boolean or the cast throws; null is not equal to true, so it takes
		// the finished path.
		Boolean loading = (Boolean) value;
		Button checkButton = (Button) fragment._$_findCachedViewById(Ids.check_button);
		Intrinsics.checkNotNullExpressionValue(checkButton, "check_button");
		// The check button is hidden in both branches, so once a state arrives only the recheck
		// button can restart a check.
		checkButton.setVisibility(View.INVISIBLE);
		if (Intrinsics.areEqual(loading, true)) {
			ProgressBar progressBar = (ProgressBar) fragment._$_findCachedViewById(Ids.progress_bar);
			Intrinsics.checkNotNullExpressionValue(progressBar, "progress_bar");
			progressBar.setVisibility(View.VISIBLE);
			Button recheckButton = (Button) fragment._$_findCachedViewById(Ids.recheck_button);
			Intrinsics.checkNotNullExpressionValue(recheckButton, "recheck_button");
			recheckButton.setVisibility(View.GONE);
			MaterialCardView card = (MaterialCardView) fragment._$_findCachedViewById(Ids.detailsCardView);
			Intrinsics.checkNotNullExpressionValue(card, "detailsCardView");
			// The result cards take no space during a check.
			card.setVisibility(View.GONE);
			card = (MaterialCardView) fragment._$_findCachedViewById(Ids.su_cardView);
			Intrinsics.checkNotNullExpressionValue(card, "su_cardView");
			card.setVisibility(View.GONE);
			card = (MaterialCardView) fragment._$_findCachedViewById(Ids.busybox_cardView);
			Intrinsics.checkNotNullExpressionValue(card, "busybox_cardView");
			card.setVisibility(View.GONE);
			fragment.adLoader.adView.setVisibility(View.GONE);
			Activity activity = fragment.getActivity();
			if (activity != null) {
				// The share button belongs to the activity layout, not the fragment's, and it is
				// skipped if the activity is gone or has no such view.
				FloatingActionButton fab = (FloatingActionButton) activity.findViewById(Ids.share_fab);
				if (fab != null) {
					fab.hide();
				}
			}
			return;
		}
		fragment.adLoader.adView.setVisibility(View.VISIBLE);

        // loadAd runs on every finished state, so each completed check requests a fresh ad.
        fragment.adLoader.loadAd();

		ProgressBar progressBar = (ProgressBar) fragment._$_findCachedViewById(Ids.progress_bar);
		Intrinsics.checkNotNullExpressionValue(progressBar, "progress_bar");
		// INVISIBLE keeps the bar's space so the layout does not shift.
		progressBar.setVisibility(View.INVISIBLE);
		Button buttonRecheck = (Button) fragment._$_findCachedViewById(Ids.recheck_button);
		Intrinsics.checkNotNullExpressionValue(buttonRecheck, "recheck_button");

		MaterialCardView detailsCardView = (MaterialCardView) fragment._$_findCachedViewById(Ids.detailsCardView);
		Intrinsics.checkNotNullExpressionValue(detailsCardView, "detailsCardView");
        buttonRecheck.setVisibility(View.VISIBLE);
		detailsCardView.setVisibility(View.VISIBLE);
		// Trace: the first finished emission only clears the flag; the second and later ones call
		// hideView(check_result_view, true).
		if (this.firstRun.element) {
			this.firstRun.element = false;
		} else {
			RootInfoFragment rootInfoFragment = fragment;
			LinearLayout linearLayout = (LinearLayout) rootInfoFragment._$_findCachedViewById(Ids.check_result_view);
			Intrinsics.checkNotNullExpressionValue(linearLayout, "check_result_view");
			rootInfoFragment.hideView(linearLayout, true);
		}
		Activity activity = fragment.getActivity();
		if (activity != null) {
			FloatingActionButton fab = (FloatingActionButton) activity.findViewById(Ids.share_fab);
			if (fab != null) {
				fab.show();
			}
		}
	}

	public final RootInfoFragment fragment;
	public final Ref.BooleanRef firstRun;
}
