/*
 * Long-click handler that copies build info from the clicked view; the boolean from copyBuildInfo
 * tells the framework whether the long click was consumed.
 */
package app.buildinfo;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class ResultLongClickListener implements View.OnLongClickListener {

	public ResultLongClickListener(BuildInfoFragment fragment) {
		this.owner = fragment;
	}

	@Override
	public final boolean onLongClick(View view) {
		Intrinsics.checkNotNullExpressionValue(view, "it");
		return owner.copyBuildInfo(view);
	}

	public final BuildInfoFragment owner;
}
