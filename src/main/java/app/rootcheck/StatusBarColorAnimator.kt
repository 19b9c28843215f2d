/*
 * Paints each animated colour from a ValueAnimator onto the drawer layout's status-bar background.
 * The animator must produce Int colour values for the cast to succeed. Frames are skipped when the
 * activity has no drawer_layout.
 */
package app.rootcheck

import android.animation.ValueAnimator
import android.graphics.drawable.ColorDrawable
import android.view.View
import androidx.drawerlayout.widget.DrawerLayout
import org.norberix.rootchecker.RootCheckerActivity

class StatusBarColorAnimator(private val activity: RootCheckerActivity) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animator: ValueAnimator) {
        val deepColor = animator.animatedValue as Int
        val colorDark = ColorDrawable(deepColor)
        if (activity.findViewById<View>(Ids.drawer_layout) != null) {
            (activity.findViewById<View>(Ids.drawer_layout) as DrawerLayout).setStatusBarBackground(colorDark)
        }
    }
}
