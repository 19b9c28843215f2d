/*
 * Floating action button visibility listener that sets the button INVISIBLE once it has finished
 * hiding, so it keeps its layout space; the constructor ignores its argument.
 */
package app.rootcheck;

import android.view.View;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import org.norberix.rootchecker.ScrollAwareFABBehavior;

public class FabHidingBehaviorCallback extends FloatingActionButton.OnVisibilityChangedListener {
	@Override
	public void onHidden(FloatingActionButton floatingActionButton) {
		floatingActionButton.setVisibility(View.INVISIBLE);
	}

	public FabHidingBehaviorCallback(ScrollAwareFABBehavior scrollAwareFabBehavior) {
	}
}
