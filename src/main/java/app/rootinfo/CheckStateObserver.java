package app.rootinfo;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import app.rootcheck.Ids;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import f.d.b.e_2;
import f.d.b.g_2;

/**
 * Updates the root info screen whenever the checking state changes.
 */
public final class CheckStateObserver<T> implements b.o.q {
	public CheckStateObserver(RootInfoFragment fragment, g_2 booleanRef) {
		this.fragment = fragment;
		this.firstRun = booleanRef;
	}

	@Override
	public final void a(Object obj) {
		Boolean check = (Boolean) obj;
		Button buttonRecheck = (Button) fragment.findCachedView(Ids.check_button);
		e_2.a((Object) buttonRecheck, "check_button");
		// The check button is hidden in both states; neither branch shows it again.
		buttonRecheck.setVisibility(View.INVISIBLE);
		// Null is treated like false and shows results.
		if (e_2.a(check, true)) {
			ProgressBar progressBar = (ProgressBar) fragment.findCachedView(Ids.progress_bar);
			e_2.a((Object) progressBar, "progress_bar");
			progressBar.setVisibility(View.VISIBLE);
			Button buttonCheck = (Button) fragment.findCachedView(Ids.recheck_button);
			e_2.a((Object) buttonCheck, "recheck_button");
			buttonCheck.setVisibility(View.GONE);
			MaterialCardView card = (MaterialCardView) fragment.findCachedView(Ids.detailsCardView);
			e_2.a((Object) card, "detailsCardView");
			// 8 is GONE, so the result cards take no space during a check.
			card.setVisibility(8);
			card = (MaterialCardView) fragment.findCachedView(Ids.su_cardView);
			e_2.a((Object) card, "su_cardView");
			card.setVisibility(8);
			card = (MaterialCardView) fragment.findCachedView(Ids.busybox_cardView);
			e_2.a((Object) card, "busybox_cardView");
			card.setVisibility(8);
			RootInfoFragment.getFlavor(fragment).view.setVisibility(8);
			Activity activity = fragment.l();
			if (activity != null) {
				FloatingActionButton fab = (FloatingActionButton) activity.findViewById(Ids.share_fab);
				if (fab != null) {
					// Hides the share button while checking; it is shown again below once results
					// are in.
					fab.b();
				}
			}
			return;
		}
		// 0 is VISIBLE.
		RootInfoFragment.getFlavor(fragment).view.setVisibility(0);

        RootInfoFragment.getFlavor(fragment).refresh();

		ProgressBar progressBar = (ProgressBar) fragment.findCachedView(Ids.progress_bar);
		e_2.a((Object) progressBar, "progress_bar");
		progressBar.setVisibility(View.INVISIBLE);
		Button buttonRecheck = (Button) fragment.findCachedView(Ids.recheck_button);
		e_2.a((Object) buttonRecheck, "recheck_button");

		MaterialCardView detailsCardView = (MaterialCardView) fragment.findCachedView(Ids.detailsCardView);
		e_2.a((Object) detailsCardView, "detailsCardView");
        buttonRecheck.setVisibility(View.VISIBLE);
		detailsCardView.setVisibility(0);
		// The first result skips the hide animation on the result view; later results run it.
		if (this.firstRun.a) {
			this.firstRun.a = false;
		} else {
			RootInfoFragment rootInfoFragment = fragment;
			LinearLayout linearLayout = (LinearLayout) rootInfoFragment.findCachedView(Ids.check_result_view);
			e_2.a((Object) linearLayout, "check_result_view");
			RootInfoFragment.hideView(rootInfoFragment, linearLayout, true);
		}
		Activity activity = fragment.l();
		if (activity != null) {
			FloatingActionButton fab = (FloatingActionButton) activity.findViewById(Ids.share_fab);
			if (fab != null) {
				fab.e();
			}
		}
	}

	public final RootInfoFragment fragment;
	public final g_2 firstRun;
}
