package app.buildinfo;

import android.view.View;

import f.d.b.e_2;

/**
 * Hands a long press on a result view to the fragment's handler and returns its result as the
 * consumed flag.
 */
public final class ResultLongClickListener implements View.OnLongClickListener {

	public ResultLongClickListener(BuildInfoFragment fragment) {
		this.owner = fragment;
	}

	@Override
	public final boolean onLongClick(View view) {
		e_2.a((Object) view, "it");
		return BuildInfoFragment.handleLongClick(owner, view);
	}

	public final BuildInfoFragment owner;
}
