/*
 * Runs a SafetyNet attestation when the check or recheck button is tapped and swaps the result
 * card for a progress bar with a reveal or fade animation. A callback object that holds this
 * fragment gets the outcome, and the card is then filled with a pass/fail verdict and detail rows.
 * The outcome is kept in safetyResult or safetyError, written to the saved-state bundle and read
 * back in onViewCreated, where it is redrawn without animation. The parent fragment is told
 * through SafetyNetListener whenever details are shown. The ad view is created with the layout and
 * paused, resumed and destroyed with the fragment's lifecycle.
 */
package app.ui.progress

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.view.ViewAnimationUtils
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import com.google.android.material.card.MaterialCardView
import com.scottyab.safetynet.SafetyNetHelper
import com.scottyab.safetynet.SafetyNetResponse

import app.buildinfo2.captureView
import app.buildinfo2.fromHtml
import app.buildinfo2.shareScreenshot
import app.rootcheck.AdLoader
import app.rootcheck.BaseFragment
import app.rootcheck.LogConfig
import app.rootcheck.TabbedFragment
import app.rootinfo.EmptyAnimatorListener

import org.norberix.root_checker.R
import org.norberix.rootchecker.utils.SafetyError

/**
 * Must be hosted inside a parent fragment that implements SafetyNetListener, because onAttach
 * enforces it.
 */
class SafetyNetFragment : BaseFragment(), View.OnClickListener {

    /**
     * Last successful response. onViewCreated restores it in preference to safetyError.
     */
    var safetyResult: SafetyNetResponse? = null
    /**
     * Last failure. It is only read back from the bundle when no result was saved.
     */
    var safetyError: SafetyError? = null
    private var listener: SafetyNetListener? = null
    /**
     * Assigned in onCreateView. Every lifecycle and display method that touches adView needs
     * onCreateView to have run first.
     */
    private lateinit var adLoader: AdLoader

    /**
     * One client per fragment instance, shared by every check and recheck.
     */
    val safetyNetClient =
        SafetyNetHelper("YOUR_SAFETYNET_API_KEY")

    /**
     * The ad view is destroyed and emptied before the superclass teardown.
     */
    override fun onDestroy() {
        adLoader.adView.destroy()
        adLoader.adView.removeAllViews()
        super.onDestroy()
        if (LogConfig.debug) Log.d(TAG, "onDestroy")
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onPause() {
        adLoader.adView.pause()
        super.onPause()
        if (LogConfig.debug) Log.d(TAG, "onpause")

    }

    override fun onResume() {
        super.onResume()
        if (LogConfig.debug) Log.d(TAG, "onResume")
        adLoader.adView.resume()
    }

    /**
     * The recheck button is hidden only while the status card is captured, so it stays out of the
     * shared screenshot. It is then shown again.
     */
    override fun onViewReady() {
        requireView().findViewById<Button>(R.id.recheck_button).visibility = GONE
        val bitmap = requireView().findViewById<MaterialCardView>(R.id.safety_status_cardView).captureView()
        requireView().findViewById<Button>(R.id.recheck_button).visibility = VISIBLE
        activity.shareScreenshot(bitmap)
    }

    /**
     * Both keys are always written. A null value is stored as null, which is how onViewCreated
     * tells which one applies.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putParcelable("safety_result", safetyResult)
        outState.putParcelable("safety_error", safetyError)
        if (LogConfig.debug) Log.d(TAG, "saving instance")
    }

    /**
     * A single flag drives the label text, its colour and the icon together, and it also makes the
     * ad visible again.
     */
    fun showPassFail(passed: Boolean) {
        adLoader.adView.visibility = VISIBLE
        requireView().findViewById<TextView>(R.id.check_result_txt).text = if (passed) "Passed" else "Failed"
        requireView().findViewById<TextView>(R.id.check_result_txt).setTextColor(resources.getColor(if (passed) R.color.green else R.color.red))
        requireView().findViewById<ImageView>(R.id.check_result_img).setImageResource(if (passed) R.drawable.safety_passed else R.drawable.safety_failed)
    }

    /**
     * Shared by both buttons. The stored outcome is cleared first, so a state save during the
     * request restores nothing stale.
     */
    override fun onClick(v: View) {
        adLoader.loadAd()
// manipulate views to loading layout
        safetyResult = null
        safetyError = null
        // easein=true switches to the loading state: the result view goes away and the progress
        // bar appears.
        animateResultView(easein = true, animate = true)
        if (LogConfig.debug) Log.d(TAG, "SafetyNet start request")
        val context = this.context
        // The request is only sent while the fragment has a context. If it is detached, the view
        // stays in the loading state.
        if (context != null) {
            safetyNetClient.requestTest(context, SafetyNetCallback(this))
        }

    }

    /**
     * Both buttons share this fragment as their click handler.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        requireView().findViewById<Button>(R.id.check_button)?.setOnClickListener(this)
        requireView().findViewById<Button>(R.id.recheck_button)?.setOnClickListener(this)

        savedInstanceState?.let {
            safetyResult = it.getParcelable("safety_result")
            if (safetyResult != null) {
                // animateResultView runs before the show method because it hides the detail rows.
                // The show method then turns back on the rows it needs.
                animateResultView(easein = false, animate = false)
                showSuccessDetails(
                    safetyResult!!,
                    safetyResult!!.isCtsProfileMatch,
                    safetyResult!!.isBasicIntegrity
                )
            } else {
                safetyError = it.getParcelable("safety_error")
                if (safetyError != null) {
                    val code: Int = safetyError!!.error
                    val message: String = safetyError!!.errorMessage
                    animateResultView(easein = false, animate = false)
                    showError(code, message)
                }
            }

        }
    }

    companion object {
        val TAG = SafetyNetFragment::class.java.simpleName
    }

    /**
     * If the view is recreated on the same instance, the previous ad view is destroyed before a
     * new AdLoader is bound to the fresh layout.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.safety_net, container, false)
        if (this::adLoader.isInitialized) adLoader.adView.destroy()
        adLoader = AdLoader(view, getString(R.string.ad_unit_safety_native))
        adLoader.loadAd()
        getString(R.string.safety_model, Build.MODEL).fromHtml()

        return view
    }

    /**
     * Maps an error code to the text of the request row and, for some codes, a validation row. For
     * example, code 1000 with message "timeout" gives request "success" and validation "error
     * (timeout)". Codes 1001 or 1002 give "success" and "fail (...)". Code 999 and unknown codes
     * give only "fail" or "fail (message)". The verdict is always shown as failed.
     */
    fun showError(errorCode: Int, errorMessage: String?) {
        val errorLog = errorMessage!! + "zzz"
        if (LogConfig.debug) Log.e(TAG, errorLog)
        // The listener is cast to TabbedFragment, not just used through the interface.
        listener?.let { (it as TabbedFragment).onSafetyNetChecked() }
        var validationMessage: String? = null
        val playServicesInfo = StringBuilder()
        showPassFail(false)
        val message: String
        when (errorCode) {
            999 -> {
                message = if (errorMessage.isEmpty()) "fail" else "fail ($errorMessage)"
            }
            1001, 1002 -> {
                message = "success"
                validationMessage = if (errorMessage.isEmpty()) "fail" else "fail ($errorMessage)"
            }
            1000 -> {
                message = "success"
                validationMessage = "error"
                if (errorMessage.isNotEmpty()) {
                    validationMessage = "error ($errorMessage)"
                }
            }
            // For code 2, the installed Play Services package details are appended below the
            // failure message.
            2 -> {
                message = if (errorMessage.isEmpty()) "fail" else "fail ($errorMessage)"
                playServicesInfo.append("\n*GooglePlayServices outdated*\n")
                try {
                    val pInfo = activity?.packageManager?.getPackageInfo("com.google.android.gms", 0)
                    // On API 28+, longVersionCode is used; older releases fall back to the int
                    // versionCode widened to Long.
                    val versionCode =
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) pInfo?.longVersionCode else pInfo?.versionCode?.toLong()
                    // Keeps the first space-separated token of the version name, so "20.1.2 (abc)"
                    // becomes "20.1.2".
                    val versionName = pInfo?.versionName?.split(" ")?.dropLastWhile { it.isEmpty() }?.toTypedArray()?.get(0)
                    playServicesInfo.append("You are running version:\n").append(versionName).append(" $versionCode\nSafetyNet requires minimum:\n7.3.27 7327000\n")
                } catch (e: Exception) {
                    playServicesInfo.append("Could not find GooglePlayServices on this device.\nPackage com.google.android.gms missing.")
                }
            }
            else -> {
                message = if (errorMessage.isEmpty()) "fail" else "fail ($errorMessage)"
            }
        }

        // For codes other than 2 the builder is empty, so only the message is shown.
        requireView().findViewById<TextView>(R.id.safety_details_request).text = message + playServicesInfo


        // Only codes 1000–1002 set validationMessage, so only they reveal the second detail row.
        if (validationMessage != null) {
            requireView().findViewById<LinearLayout>(R.id.check_details_view2).visibility = VISIBLE
            requireView().findViewById<TextView>(R.id.safety_details_response_validation).text = validationMessage
        }
    }

    /**
     * easein=true goes to loading and easein=false reveals the result. With animate=false both
     * cases switch visibility at once.
     */
    fun animateResultView(easein: Boolean, animate: Boolean) {
        requireView().findViewById<Button>(R.id.check_button)?.visibility = GONE
        if (!easein) {
            requireView().findViewById<ProgressBar>(R.id.progress_bar)?.visibility = GONE
        }
        if (easein) {
            adLoader.adView.visibility = INVISIBLE
            val view = requireView().findViewById<LinearLayout>(R.id.check_result_view)
            if (LogConfig.debug) Log.d(TAG, "animateoutview")
            if (animate) {
                // Circular reveal needs API 21. It shrinks from the top-left corner with a radius
                // equal to the diagonal, which covers the whole view. For example, a 300×400 view
                // runs from radius 500 to 0 in 375 ms.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    val x = view.width // width of check_result_view
                    val y = view.height // height of check_result_view
                    val startRadius = Math.hypot(x.toDouble(), y.toDouble())
                    val endRadius = 0
                    val animator =
                        ViewAnimationUtils.createCircularReveal(view, 0, 0, startRadius.toFloat(), endRadius.toFloat())
                    animator.duration = 375
                    animator.addListener(ShowProgressListener(this, view))
                    animator.start()
                } else {
                    // On older releases the view fades to transparent instead, and the listener
                    // runs when the fade ends.
                    view.animate()
                        .alpha(0f)
                        .setDuration(375)
                        .setListener(HideProgressListener(this))
                        .start()
                }
            } else {
                // Without animation the progress bar replaces the result view directly.
                view.visibility = INVISIBLE
                requireView().findViewById<ProgressBar>(R.id.progress_bar).visibility = VISIBLE

            }
        } else {
            val view = requireView().findViewById<LinearLayout>(R.id.check_result_view)
            if (LogConfig.debug) Log.d(TAG, "animateinview")
            // The view must be visible before the reveal starts, or the animation would have
            // nothing to show.
            view.visibility = VISIBLE
            if (animate) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    val x = view.width // width of check_result_view
                    val y = view.height // height of check_result_view
                    val startRadius = 0
                    // The reveal grows from the centre to the half-diagonal, which reaches every
                    // corner. For example, a 300×400 view runs from 0 to 250.
                    val endRadius =
                        Math.hypot((x / 2).toDouble(), (y / 2).toDouble())

                    val animator = ViewAnimationUtils.createCircularReveal(view, x / 2, y / 2, startRadius.toFloat(), endRadius.toFloat())
                        .setDuration(375)
                    animator.addListener(EmptyAnimatorListener())
                    animator.start()
                } else {
                    view.animate()
                        .alpha(1f)
                        .setDuration(375)
                        .start()
                }
            }
        }
        // Recheck is offered only once a result is on screen. The details card is hidden while
        // loading.
        requireView().findViewById<Button>(R.id.recheck_button)?.visibility = if (!easein) VISIBLE else GONE
        requireView().findViewById<MaterialCardView>(R.id.safety_details_cardView)?.visibility = if (easein) GONE else VISIBLE

        // Every detail row is reset when a result is revealed. showError and showSuccessDetails
        // re-enable the ones they fill.
        if (!easein) {
            requireView().findViewById<LinearLayout>(R.id.check_details_view2)?.visibility = GONE
            requireView().findViewById<LinearLayout>(R.id.check_details_view3)?.visibility = GONE
            requireView().findViewById<LinearLayout>(R.id.check_details_basicIntegrity)?.visibility = GONE
        }
    }

    /**
     * The request and validation rows always read success on this path. The third row follows
     * passed, which is the CTS profile match when restoring. Basic integrity has its own row.
     */
    fun showSuccessDetails(result: SafetyNetResponse, passed: Boolean, basicIntegrity: Boolean) {
        showPassFail(passed)
        listener?.let { (it as TabbedFragment).onSafetyNetChecked() }
        requireView().findViewById<TextView>(R.id.safety_details_request).setText(R.string.safety_success)
        requireView().findViewById<TextView>(R.id.safety_details_response_validation).setText(R.string.safety_success)
        requireView().findViewById<TextView>(R.id.safety_details_3).setText(if (passed) R.string.safety_success else R.string.safety_fail)

        requireView().findViewById<LinearLayout>(R.id.check_details_basicIntegrity).visibility = VISIBLE
        requireView().findViewById<TextView>(R.id.safety_details_basicIntegrity).setText(if (!basicIntegrity) R.string.safety_fail else R.string.safety_success)
        requireView().findViewById<LinearLayout>(R.id.check_details_view3).visibility = VISIBLE
        requireView().findViewById<LinearLayout>(R.id.check_details_view2).visibility = VISIBLE
    }

    /**
     * The parent fragment becomes the listener. A parent of another type causes a
     * ClassCastException with a descriptive message.
     */
    override fun onAttach(context: Context) {
        if (LogConfig.debug) Log.d(TAG, "onattach")
        super.onAttach(context)
        try {
            listener = parentFragment as SafetyNetListener
        } catch (e: ClassCastException) {
            throw ClassCastException("$context must implement OnFragmentInteractionListener")
        }
    }

    /**
     * Called once a check's details are shown, whether it succeeded or failed.
     */
    interface SafetyNetListener {
        fun onSafetyNetChecked()
    }
}
