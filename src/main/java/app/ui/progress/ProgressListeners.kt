package app.ui.progress

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import android.widget.ProgressBar
import org.norberix.root_checker.R

/**
 * A check counts as running until either a result or an error has been stored.
 */
private val SafetyNetFragment.checking: Boolean
    get() = safetyResult == null && safetyError == null

/** After the result view has collapsed, swaps it for the progress bar if the check still runs. */
class ShowProgressListener(private val fragment: SafetyNetFragment, private val view: View) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        // The animation can end after the fragment's view is destroyed; then nothing is touched.
        val root = fragment.view ?: return
        // If the check finished during the collapse, the result view is left as it is.
        if (!fragment.checking) return
        root.findViewById<ProgressBar>(R.id.progress_bar).visibility = View.VISIBLE
        view.visibility = View.INVISIBLE
    }
}

/** After the fade, shows the progress bar while checking and removes it otherwise. */
class HideProgressListener(private val fragment: SafetyNetFragment) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        val root = fragment.view ?: return
        root.findViewById<ProgressBar>(R.id.progress_bar).visibility =
            if (fragment.checking) View.VISIBLE else View.GONE
    }
}
