/*
 * Shows battery readings through a single BatteryPoller, picked from the "battery_method" value in
 * the activity's private preferences. When no method is saved on Lollipop and later, the kernel
 * poller and the BatteryManager poller both sample into one SourceSelector, whose
 * RootCheckResultCallback gets this fragment, the setup views and the preferences. Before Lollipop
 * the kernel source is always used. onResume starts the chosen poller through restartPolling,
 * onPause and onStop stop it, and onDestroy empties its listeners and drops it, so the next create
 * begins with no poller.
 */
package app.battery

import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import app.battery.monitor.BatteryManagerPoller
import app.battery.monitor.BatteryPoller
import app.battery.monitor.KernelBatteryPoller
import app.battery.monitor.PowerSource
import app.battery.monitor.SourceSelector
import app.rootcheck.BaseFragment
import app.rootcheck.Ids
import app.rootcheck.LogConfig

import app.battery.monitor.SourceSelection

import com.google.android.material.floatingactionbutton.FloatingActionButton

import org.norberix.rootchecker.RootCheckerActivity
import org.norberix.root_checker.R

class BatteryFragment : BaseFragment(), View.OnLongClickListener, View.OnClickListener {
    /**
     * Null until setBatteryMethod assigns it. After that it keeps the same instance until
     * onDestroy.
     */
    private var poller: BatteryPoller? = null

    override fun onDestroy() {
        poller?.let { poller ->
            poller.listeners.clear()
            poller.stop()
        }
        poller = null
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDetach() {
        super.onDetach()
        if (LogConfig.debug) {
            Log.d(TAG, "onDetach")
        }
    }

    override fun onPause() {
        super.onPause()
        // Polling only pauses here. The next onResume posts it again through restartPolling.
        poller?.stop()

        if (LogConfig.debug) {
            Log.d(TAG, "onpause")
        }
    }

    override fun onResume() {
        super.onResume()
        // If no method has been chosen yet, poller is null and this call does nothing.
        restartPolling()
        if (LogConfig.debug) {
            Log.d(TAG, "onResume")
        }
    }

    override fun onStart() {
        super.onStart()
        if (LogConfig.debug) {
            Log.d(TAG, "onStart")
        }
    }

    override fun onStop() {
        poller?.stop()
        super.onStop()
    }

    override fun onViewHidden() {
        // Switch back the shown FAB in the activity
        (activity as RootCheckerActivity).setShareFabShown(false)
    }

    /**
     * Cancels any pending run of the poller before re-posting, so resuming twice never leaves two
     * delayed runs queued. The first sample is posted to the main handler at once and the next run
     * 500 ms later. Each restart replaces the listeners with one new holder.
     */
    fun restartPolling() {
        poller?.apply {
            handler.removeCallbacks(this)
            stopped = false
            mainHandler.post(pollTask)
            handler.postDelayed(this@apply, 500)
            val holder = InfoFragmentHolder(this@BatteryFragment)
            listeners.clear()
            listeners.add(holder)
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val pref = activity?.getPreferences(Context.MODE_PRIVATE)
        // A missing preference reads as -1. When fromCode gives null, no poller is made here, and
        // onCreateView's setup path takes over.
        val ordinal = pref?.getInt("battery_method", -1) ?: -1
        PowerSource.fromCode(ordinal)?.let { setBatteryMethod(it) }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    override fun onLongClick(v: View): Boolean {
        // Returning true marks the long click as consumed.
        return true
    }

    override fun onClick(v: View) {}

    public override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val v = inflater.inflate(R.layout.activity_battery, container, false)
        val act = activity
        setHasOptionsMenu(true)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val pref = act?.getPreferences(Context.MODE_PRIVATE)
            val batteryPref = pref?.getInt("battery_method", -1)
            val p = PowerSource.fromCode(batteryPref ?: -1)
            if (p != null) {
                setBatteryMethod(p)
            } else {
                // Setup phase
                val progress = v.findViewById<View>(R.id.setup_progress)
                val card = v.findViewById<View>(R.id.myCardView)
                // INVISIBLE rather than GONE, so the card keeps its layout space while the
                // progress view shows.
                progress.visibility = View.VISIBLE
                card.visibility = View.INVISIBLE
                // Also select the best method
                val ctx: Context? = context
                val callback = RootCheckResultCallback(
                    this,
                    progress,
                    card,
                    pref
                )
                // Resets SourceSelection.readings before both candidate pollers start sampling into the same
                // SourceSelector.
                SourceSelection.readings = 0
                // The selector reports to this callback once the candidate pollers have sampled
                // into it.
                val selector = SourceSelector(callback)
                KernelBatteryPoller(ctx, false).startSampling(selector)
                // Both candidates feed the same selector, so their readings go to one place.
                BatteryManagerPoller(ctx, false).startSampling(selector)
            }
        } else {
            // Older platforms skip selection and always read from the kernel.
            setBatteryMethod(PowerSource.FromKernel)
        }
        return v
    }

    /**
     * Returning false leaves every menu item unhandled by this fragment.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean = false

    /**
     * Does nothing once a poller exists, so the first source chosen wins until onDestroy clears
     * it. Estimation and Unknown use the BatteryManager poller as well.
     */
    fun setBatteryMethod(source: PowerSource) {
        // Later calls leave the existing poller in place. For example, onCreate and onCreateView
        // can both call this, and only the first call takes effect.
        if (poller == null) {
            val act = activity
            poller = when (source) {
                PowerSource.FromKernel ->
                    KernelBatteryPoller(act, true)
                PowerSource.FromBatteryManager -> BatteryManagerPoller(act, true)
                // Any source not listed in this when throws IllegalArgumentException.
                PowerSource.FromEstimation, PowerSource.Unknown -> BatteryManagerPoller(act, true)
                else -> throw IllegalArgumentException()
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.root_fragment_options, menu)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        activity?.let {
            // The FAB is looked up in the activity's layout, not in this fragment's view. If it is
            // missing, no listener is set.
            it.findViewById<FloatingActionButton?>(Ids.battery_fab)
                ?.setOnClickListener(
                    PowerUsageClickListener(
                        this
                    )
                )
        }
    }

    companion object {
        const val TAG = "BatteryFragment"

        @JvmField
        val instance: BatteryFragment? = null

        @JvmStatic
        fun newInstance(): BaseFragment {
            // Returns a new fragment on each call. The instance field is not set here.
            return BatteryFragment()
        }
    }
}
