/*
 * Popup menu handler that ignores which item was picked and copies build info from the view
 * captured at construction, returning copyBuildInfo's result as the handled flag.
 */
package app.buildinfo;

import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.PopupMenu;

public final class MenuItemClickListener implements PopupMenu.OnMenuItemClickListener {

	public MenuItemClickListener(BuildInfoFragment owner, View view) {
		this.owner = owner;
		this.view = view;
	}

	@Override
	public final boolean onMenuItemClick(MenuItem menuItem) {
		return this.owner.copyBuildInfo(this.view);
	}

	public final BuildInfoFragment owner;
	public final View view;
}
