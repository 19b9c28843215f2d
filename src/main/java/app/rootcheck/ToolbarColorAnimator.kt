/*
 * Applies each animated colour to the toolbar, the tab strip, the battery bar and kitkat_bar, and
 * switches which of the tabs or the battery bar is visible. When expanded, the tabs are shown and
 * the battery bar is hidden. When collapsed, the battery bar is shown and the tabs are hidden.
 * Each view is looked up again on every frame and skipped when absent, so layouts missing some of
 * these views still animate.
 */
package app.rootcheck

import android.animation.ValueAnimator
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import com.google.android.material.tabs.TabLayout
import org.norberix.rootchecker.RootCheckerActivity

class ToolbarColorAnimator(private val activity: RootCheckerActivity, private val expanded: Boolean) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animator: ValueAnimator) {
        if (activity.findViewById<Toolbar>(Ids.toolbar) != null) {
            // The animator must supply Int colour values, for example from ofArgb; any other value
            // type fails this cast.
            activity.findViewById<Toolbar>(Ids.toolbar).setBackgroundColor(animator.animatedValue as Int)
        }

        // In both branches the hidden view is still recoloured, so it already carries the final
        // colour when it is shown again.
        if (expanded) {
            if (activity.findViewById<LinearLayout>(Ids.toolbar_battery) != null) {
                activity.findViewById<LinearLayout>(Ids.toolbar_battery).setBackgroundColor(animator.animatedValue as Int)
            }
            if (activity.findViewById<LinearLayout>(Ids.toolbar_battery) != null) {
                activity.findViewById<LinearLayout>(Ids.toolbar_battery).visibility = View.GONE
            }

            if (activity.findViewById<TabLayout>(Ids.tabs) != null) {
                activity.findViewById<TabLayout>(Ids.tabs).setBackgroundColor(animator.animatedValue as Int)
            }
            if (activity.findViewById<TabLayout>(Ids.tabs) != null) {
                activity.findViewById<TabLayout>(Ids.tabs).visibility = View.VISIBLE
            }

            if (activity.findViewById<FrameLayout>(Ids.kitkat_bar) != null) {
                activity.findViewById<FrameLayout>(Ids.kitkat_bar).setBackgroundColor(animator.animatedValue as Int)
            }
        } else {
            if (activity.findViewById<LinearLayout>(Ids.toolbar_battery) != null) {
                activity.findViewById<LinearLayout>(Ids.toolbar_battery).setBackgroundColor(animator.animatedValue as Int)
            }
            if (activity.findViewById<LinearLayout>(Ids.toolbar_battery) != null) {
                activity.findViewById<LinearLayout>(Ids.toolbar_battery).visibility = View.VISIBLE
            }

            if (activity.findViewById<TabLayout>(Ids.tabs) != null) {
                activity.findViewById<TabLayout>(Ids.tabs).setBackgroundColor(animator.animatedValue as Int)
            }
            if (activity.findViewById<TabLayout>(Ids.tabs) != null) {
                activity.findViewById<TabLayout>(Ids.tabs).visibility = View.GONE
            }

            if (activity.findViewById<FrameLayout>(Ids.kitkat_bar) != null) {
                activity.findViewById<FrameLayout>(Ids.kitkat_bar).setBackgroundColor(animator.animatedValue as Int)
            }
        }
    }
}
