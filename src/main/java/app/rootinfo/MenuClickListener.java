/*
 * Popup-menu listener that answers any item click by calling the fragment's copyRootInfo with the
 * stored view, returning its boolean as the handled flag.
 */
package app.rootinfo;

import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.PopupMenu;

public final class MenuClickListener implements PopupMenu.OnMenuItemClickListener {
    public final View view;
    public final RootInfoFragment fragment;

    public MenuClickListener(RootInfoFragment rootInfoFragment, View view) {
        this.fragment = rootInfoFragment;
        this.view = view;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        return this.fragment.copyRootInfo(this.view);
    }
}
