/*
 * Shows the device root-check screen. It reads results from a view model, starts new checks on
 * button taps, copies card details to the clipboard, shares a screenshot of the status card and
 * hosts a native ad. onCreate obtains the view model, and onViewCreated attaches the loading and
 * result observers to the view lifecycle, fills the device model and OS lines and wires the click
 * listeners. onClick sends each tap either to a popup menu or to viewModel.checkRoot. revealView
 * and hideView switch visibility with a circular reveal on Lollipop and newer, or with an alpha
 * fade below it, while the ad view follows the fragment's pause, resume and destroy calls.
 */
package app.rootinfo

import android.animation.Animator
import android.annotation.TargetApi
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewAnimationUtils
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.buildinfo2.captureView
import app.buildinfo2.fromHtml
import app.buildinfo2.shareScreenshot
import app.rootcheck.AdLoader
import app.rootcheck.BaseFragment
import app.rootcheck.LogConfig
import androidx.appcompat.widget.PopupMenu
import androidx.core.view.ViewCompat
import com.google.android.material.card.MaterialCardView
import com.google.android.material.snackbar.Snackbar
import kotlin.jvm.internal.Ref
import org.norberix.root_checker.R

@Suppress("KDocUnresolvedReference")
class RootInfoFragment : BaseFragment(), View.OnClickListener {

    /**
     * Read only through safe calls in copyRootInfo, so it can stay null there without a crash, and
     * the copied fields then fall back to their default texts or empty strings.
     */
    var model: RootCheckResult? = null
    /**
     * Set in onCreate, which runs before onViewCreated and onClick read it.
     */
    lateinit var viewModel: RootInfoViewModel
    /**
     * Replaced for every new view in onViewCreated; onPause, onResume and onDestroy use it
     * directly, so they rely on a view having been created first.
     */
    lateinit var adLoader: AdLoader

    // /////////////////////////////////////////////////////////////////////////////////////////////
    //                                        LIFECYCLE methods
    // ////////////////////////////////////////////////////////////////////////////////////////////
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A fragment with no host activity has no application to build the factory from, so it
        // stops here.
        val requireActivity = activity
                ?: throw IllegalStateException("Can't create ViewModelProvider for detached fragment")
        val application = requireActivity.application
                ?: throw IllegalStateException("Your activity/fragment is not yet attached to " +
                "Application. You can't request ViewModel before onCreate call.")

        // The factory is built from the application, so an AndroidViewModel subclass can receive
        // it in its constructor.
        val factory = ViewModelProvider.AndroidViewModelFactory.getInstance(application)

        // the view model store throws for a fragment without context
        viewModel = ViewModelProvider(viewModelStore, factory).get(RootInfoViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the container adds the returned view itself.
        val view = inflater.inflate(R.layout.root_info, container, false)
        // Needed for onCreateOptionsMenu to be called, which inflates root_fragment_options.
        setHasOptionsMenu(true)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // Boxed in a Ref.BooleanRef so CheckStateObserver holds the same mutable flag object; it
        // starts true only when the fragment is restoring saved state.
        val firstRun = Ref.BooleanRef()
        firstRun.element = savedInstanceState != null

        // Both observers are tied to the view's lifecycle, so a new view replaces them.
        viewModel.loading.observe(viewLifecycleOwner, CheckStateObserver(this,firstRun))
        viewModel.rootInfo.observe(viewLifecycleOwner, RootInfoObserver(this))

        // The root_model resource is formatted with Build.MODEL and parsed as HTML, so markup in
        // the resource shows as styled text.
        val spanned = getString(R.string.root_model, Build.MODEL).fromHtml()
        requireView().findViewById<TextView>(R.id.check_result_model).text = spanned


        // The release name and SDK level fill the resource, then every double quote is removed
        // before the HTML parse.
        val strOS = getString(R.string.root_os_sdk, Build.VERSION.RELEASE, Build.VERSION.SDK_INT)
        @Suppress("KDocUnresolvedReference")
        val fromHtml = strOS.replace("\"", "").fromHtml()

            requireView().findViewById<TextView>(R.id.check_result_os).text = fromHtml

        // When the fragment instance outlives its view, the old loader exists, and its ad view is
        // destroyed before a loader is bound to the new view.
        if (this::adLoader.isInitialized) adLoader.adView.destroy()
        adLoader  = AdLoader(view, getString(R.string.ad_unit_root_native))

        requireView().findViewById<Button>(R.id.check_button).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.recheck_button).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.su_overflow_menu).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.busybox_overflow_menu).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.details_overflow_menu).setOnClickListener(this)
        adLoader.loadAd()

        super.onViewCreated(view, savedInstanceState)
    }

    override fun onViewReady() {
        // The recheck button is hidden only for the capture, so it is missing from the shared
        // bitmap, and it is shown again right after.
        requireView().findViewById<Button>(R.id.recheck_button).visibility = View.GONE
        val bitmap = requireView().findViewById<MaterialCardView>(R.id.root_status_cardView).captureView()
        requireView().findViewById<Button>(R.id.recheck_button).visibility = View.VISIBLE
        activity.shareScreenshot(bitmap)
    }

    override fun onSaveInstanceState(outState: Bundle) {

        if (LogConfig.debug) Log.d(TAG, "saving instance")
        super.onSaveInstanceState(outState)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Returning false marks the item as not handled here, so menu handling goes on elsewhere.
        return false
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The ad view is destroyed first and then emptied of its child views.
        adLoader.adView.destroy()
        adLoader.adView.removeAllViews()
        if (LogConfig.debug) Log.d(TAG, "onDestroy")
    }

    override fun onDetach() {
        if (LogConfig.debug) Log.d(TAG, "ondettach")
        super.onDetach()
    }

    override fun onPause() {
        super.onPause()
        if (LogConfig.debug) Log.d(TAG, "onpause")
        // Pausing and resuming the ad view follows the fragment, so the ad does not run while the
        // screen is in the background.
        adLoader.adView.pause()
    }

    override fun onResume() {
        super.onResume()
        if (LogConfig.debug) Log.d(TAG, "onResume")
        adLoader.adView.resume()
    }

    override fun onAttach(context: Context) {
        if (LogConfig.debug) Log.d(TAG, "onattach")
        super.onAttach(context)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.root_fragment_options, menu)

    }

    // /////////////////////////////////////////////////////////////////////////////////////////////
    //                                        LISTENERS
    // ////////////////////////////////////////////////////////////////////////////////////////////

    override fun onClick(view: View) {
        when (view.id) {
            // All three overflow icons share one popup menu, and the tapped icon is both the
            // anchor and the view handed to MenuClickListener. Without a host activity, nothing is
            // shown.
            R.id.details_overflow_menu, R.id.busybox_overflow_menu, R.id.su_overflow_menu -> {
                val host = activity
                if (host != null) {
                    // Creating the instance of PopupMenu
                    val popup = PopupMenu(host, view)
                    // Inflating the Popup using xml file
                    popup.inflate(R.menu.card_options)
                    popup.show()
                    // The listener is set after show, which only displays the menu, so it is in
                    // place before any item can be picked.
                    popup.setOnMenuItemClickListener(MenuClickListener(this, view))
                }
            }
            R.id.check_button, R.id.recheck_button -> {
                // INVISIBLE, unlike GONE, keeps the button and the result area in the layout while
                // the check runs, and a fresh ad is requested on every check.
                viewModel.checkRoot()
                requireView().findViewById<Button>(R.id.check_button).visibility = View.INVISIBLE
                requireView().findViewById<LinearLayout>(R.id.check_result_view).visibility = View.INVISIBLE
                adLoader.loadAd()
            }
        }
    }

    interface RootInfoListener {
        fun onRootInfoChecked()
    }

    // /////////////////////////////////////////////////////////////////////////////////////////////
    //                                        inner classes
    // ////////////////////////////////////////////////////////////////////////////////////////////


    private class EmptyAnimatorListener : Animator.AnimatorListener {
        /**
         * Every callback is empty, so adding it to the reveal animation does not change how that
         * animation runs.
         */
        override fun onAnimationRepeat(animation: Animator?) {
        }

        override fun onAnimationEnd(animation: Animator?) {
        }

        override fun onAnimationCancel(animation: Animator?) {
        }

        override fun onAnimationStart(animation: Animator?) {
        }

    }


    /**
     * Only the end callback acts: it hides progress_bar through requireView, so the fragment must
     * still have a view when the animation ends.
     */
    private class ProgressBarAnimatorListener(private val fragment: RootInfoFragment) :
            Animator.AnimatorListener {
        override fun onAnimationRepeat(animation: Animator?) {
        }

        override fun onAnimationEnd(animation: Animator?) {
            fragment.requireView().findViewById<ProgressBar>(R.id.progress_bar).visibility = View.GONE
        }

        override fun onAnimationCancel(animation: Animator?) {
        }

        override fun onAnimationStart(animation: Animator?) {
        }

    }

    /**
     * At the end of the animation the progress bar is shown and the animated view becomes
     * INVISIBLE, so the swap happens only after the circle has shrunk.
     */
    private class ProgressVisibilityListener(private val fragment: RootInfoFragment, private val view: View) : Animator.AnimatorListener {
        override fun onAnimationRepeat(animation: Animator?) {
        }

        override fun onAnimationEnd(animation: Animator?) {
            fragment.requireView().findViewById<ProgressBar>(R.id.progress_bar).visibility = View.VISIBLE
            view.visibility = View.INVISIBLE
        }

        override fun onAnimationCancel(animation: Animator?) {

        }

        override fun onAnimationStart(animation: Animator?) {

        }

    }


    companion object {
        /**
         * The class's simple name, "RootInfoFragment", is used as the tag for every debug log
         * here.
         */
        internal val TAG = RootInfoFragment::class.java.simpleName
    }

    /**
     * Builds a text block for the card whose overflow icon is anchor, copies it as plain text and
     * shows a Snackbar. It returns true only for the three known icons.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    fun copyRootInfo(anchor: View): Boolean {

        val copiedText: Any

        val stringBuilder = StringBuilder()
        when (anchor.id) {
            R.id.details_overflow_menu -> {
                stringBuilder.append(getString(R.string.fmt_root_share, "Root Access",
                        if (model?.hasAccess == true) "Access Granted" else "No Access"))
                stringBuilder.append(getString(R.string.fmt_root_share, "SU",
                        if (model?.isSuAvailable == true) "su found" else "not found"))
                // Continuation lines get a tab, for example "uid=0\ngid=0" becomes
                // "uid=0\n\tgid=0"; a null uid gives an empty value.
                val uidGid = model?.uid?.replace("\n", "\n\t") ?: ""

                stringBuilder.append(getString(R.string.fmt_root_share, "UID/GID",
                        uidGid))
                // The Utils description is indented the same way, but when the model or utils is
                // null, a null argument goes to getString, as it also does for Path.
                stringBuilder.append(getString(R.string.fmt_root_share, "Utils",
                        model?.utils?.describe()?.replace("\n", "\n\t")))
                stringBuilder.append(getString(R.string.fmt_root_share, "Path",
                        model?.envPath))
                // Every branch that reaches the clipboard assigns copiedText; an unknown anchor
                // returns false before the clipboard is touched.
                copiedText = stringBuilder.toString()
            }
            R.id.busybox_overflow_menu -> {
                // Takes the tool entry at index 1; when it or the model is missing, every field
                // becomes an empty string.
                val bb = model?.utils?.getTool(1)

                stringBuilder.append(getString(R.string.fmt_root_share, "Path",
                        bb?.path ?: ""))
                stringBuilder.append(getString(R.string.fmt_root_share, "Permissions",
                        bb?.permissions ?: ""))
                stringBuilder.append(getString(R.string.fmt_root_share, "Owner",
                        bb?.owner ?: ""))
                copiedText = stringBuilder.toString()
            }
            // Each SU detail falls back to an empty string, so all five lines are written even
            // with no model.
            R.id.su_overflow_menu -> {
                stringBuilder.append(getString(R.string.fmt_root_share, "Path",
                        model?.suPath ?: ""))
                stringBuilder.append(getString(R.string.fmt_root_share, "Version",
                        model?.suDetails?.suVersion ?: ""))
                stringBuilder.append(getString(R.string.fmt_root_share, "Permissions",
                        model?.suDetails?.suAccess ?: ""))
                stringBuilder.append(getString(R.string.fmt_root_share, "Owner",
                        model?.suDetails?.suOwner ?: ""))
                stringBuilder.append(getString(R.string.fmt_root_share, "SELinux",
                        model?.suDetails?.sePolicy ?: ""))
                copiedText = stringBuilder.toString()
            }
            else -> return false
        }

        // The clipboard service is taken from the application context, not from the activity.
        val clipboard = activity?.application?.getSystemService(Context.CLIPBOARD_SERVICE) as
                ClipboardManager

        // "simple text" is the clip's label; copiedText is already a String, so toString returns
        // it unchanged.
        clipboard.setPrimaryClip(ClipData.newPlainText("simple text", copiedText.toString()))

        // The Snackbar is anchored on the tapped icon, and its "Action" button has no listener.
        Snackbar.make(anchor, "Copied to clipboard", Snackbar.LENGTH_LONG).setAction("Action", null).show()
        return true
    }

    fun revealView(view: View, animated: Boolean) {

        // The view is made visible first in every case, so without animation, or when it is not
        // attached, it simply appears.
        view.visibility = View.VISIBLE
        // A circular reveal cannot start on a view that is not attached to a window, so such views
        // skip the animation.
        if (animated && ViewCompat.isAttachedToWindow(view)) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // The circle grows from the centre to a corner, for example on a 200x100 view
                // cx=100, cy=50 and the radius is hypot(100, 50) ≈ 111.8.
                val cx = view.width / 2
                val cy = view.height / 2
                val finalRadius = Math.hypot(cx.toDouble(), cy.toDouble()).toFloat()

                val anim = ViewAnimationUtils.createCircularReveal(view, cx, cy, 0f, finalRadius)
                // 370 ms is the duration used for both the reveal and the hide animations, on
                // either API path.
                anim.duration = 370
                anim.addListener(EmptyAnimatorListener())
                anim.start()
                if (LogConfig.debug) Log.d(TAG, "Animating")
            } else
                view.animate().alpha(1f).setDuration(370).start()
        }
    }

    fun hideView(view: View, animated: Boolean) {
        if (animated) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                // The circle is centred on the top-left corner, so it must start at the full
                // diagonal to cover the view, for example 200x100 gives hypot(200, 100) ≈ 223.6,
                // shrinking to 0.
                val cx = 0
                val cy = 0
                val initialRadius = Math.hypot(view.width.toDouble(), view.height.toDouble()).toFloat()

                val anim = ViewAnimationUtils.createCircularReveal(view, cx, cy, initialRadius, 0f)
                anim.duration = 370
                anim.addListener(app.rootinfo.ProgressVisibilityListener(this, view))
                anim.start()
            } else {
                // Below Lollipop only alpha fades out, and on end the progress bar is set to GONE,
                // unless a check is still running.
                view.animate().alpha(0f).setDuration(370).setListener(app.rootinfo.ProgressBarAnimatorListener(this)).start()
            }
        } else {
            // Without animation the swap happens at once, and the progress bar is made visible
            // while a check runs, as at the end of the animation.
            view.visibility = View.INVISIBLE
            if (viewModel.loading.value == true) requireView().findViewById<ProgressBar>(R.id.progress_bar).visibility = View.VISIBLE
        }
    }
}
