package app.ui.progress

import com.scottyab.safetynet.SafetyNetHelper
import com.scottyab.safetynet.SafetyNetResponse
import org.norberix.rootchecker.utils.SafetyError

/**
 * Shows the outcome of a SafetyNet request on its fragment: back to the result view, then the
 * verdict's details or the error. Nothing is shown once the fragment's view is gone.
 */
class SafetyNetCallback(private val fragment: SafetyNetFragment) : SafetyNetHelper.SafetyNetWrapperCallback {

    override fun success(response: SafetyNetResponse) {
        // Stored before the view check, so a fragment without a view still has the result when its
        // view is made again.
        fragment.safetyResult = response
        if (fragment.view == null) return
        fragment.animateResultView(easein = false, animate = true)
        fragment.showSuccessDetails(response, response.isCtsProfileMatch, response.isBasicIntegrity)
    }

    override fun error(errorCode: Int, errorMessage: String) {
        // Kept even without a view, like the result above.
        fragment.safetyError = SafetyError(errorCode, errorMessage)
        if (fragment.view == null) return
        fragment.animateResultView(easein = false, animate = true)
        fragment.showError(errorCode, errorMessage)
    }
}
