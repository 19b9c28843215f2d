/*
 * Shows three tabs, titled root info, SafetyNet and build info, in a ViewPager linked to the
 * activity's TabLayout. It tells the hosting activity, through the listener captured in onAttach,
 * whether the check for the visible tab has run. onCreateView builds the adapter and picks the
 * starting tab from the launch_fragment argument set by newInstance. Child fragments set the two
 * flags through onRootInfoChecked and onSafetyNetChecked. onPageChanged sends the flag that
 * matches a page index, and the adapter tracks the front page so that onViewReady can forward to
 * it.
 */
package app.rootcheck

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import app.rootinfo.RootInfoFragment
import app.ui.progress.SafetyNetFragment
import com.google.android.material.tabs.TabLayout
import java.lang.ref.WeakReference
import org.norberix.root_checker.R

class TabbedFragment : BaseFragment(), RootInfoFragment.RootInfoListener, SafetyNetFragment.SafetyNetListener {

    private var viewPager: ViewPager? = null
    private var pagerAdapter: TabPagerAdapter? = null
    /**
     * Set to true by the root-info callback, and nothing in this class resets it to false.
     */
    private var rootInfoEnabled: Boolean = false
    private var safetyNetEnabled: Boolean = false
    private var mListener: OnFragmentInteractionListener? = null

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onViewReady() {

        if (LogConfig.debug) {
            Log.d(TAG, "FAB CLICKED")
        }

        // Forwards to the page the adapter last made primary, which exists only after the pager
        // has called setPrimaryItem.
        pagerAdapter!!.getCurrentFragment()!!.onViewReady()
    }

    override fun onViewHidden() {
        // Re-sends the flag for the page that is still showing.
        if (viewPager != null) {
            onPageChanged(viewPager!!.getCurrentItem())
        }
    }

    override fun onRootInfoChecked() {
        rootInfoEnabled = true
    }

    override fun onSafetyNetChecked() {
        safetyNetEnabled = true
        // Notifies only while the SafetyNet tab (index 1) is in front. Otherwise the flag goes out
        // later through onPageChanged.
        if (viewPager != null && viewPager!!.getCurrentItem() == 1) {
            mListener?.onFragmentInteraction(safetyNetEnabled)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_tabbed, container,
                false)

        this.viewPager = view.findViewById<ViewPager>(R.id.pager)

        val launch_fragment = arguments?.getString("launch_fragment")

        // The SafetyNet action opens on tab 1, and any other value, including a missing argument,
        // opens tab 0.
        if (launch_fragment == "org.norberix.root_checker.Action.SAFETY_NET") {
            setupViewPager(viewPager, 1)
        } else {
            setupViewPager(viewPager, 0)
        }

        val tabLayout = activity?.findViewById<View>(R.id.tabs)
        (tabLayout as TabLayout).setupWithViewPager(viewPager)

        // built outside the debug check, so a missing argument fails in every build
        val message = "myfragment" + launch_fragment!!
        if (LogConfig.debug) {
            Log.d(TAG, message)
        }

        return view
    }

    /**
     * Index 0 sends the root-info flag and 1 sends the SafetyNet flag. Any other page, such as
     * build info at index 2, always sends true.
     */
    fun onPageChanged(pos: Int) {
        when (pos) {
            0 -> mListener?.onFragmentInteraction(rootInfoEnabled)
            1 -> mListener?.onFragmentInteraction(safetyNetEnabled)
            else -> mListener?.onFragmentInteraction(true)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.root_fragment_options, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return false
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // The host must implement the listener, and a failed cast is rethrown with a message
            // naming the context.
            mListener = context as OnFragmentInteractionListener
        } catch (e: ClassCastException) {
            throw ClassCastException(context!!.toString()
                    + " must implement OnFragmentInteractionListener")
        }

    }

    fun setupViewPager(viewPager: ViewPager?, pos: Int) {

        pagerAdapter = TabPagerAdapter(activity, childFragmentManager)

        pagerAdapter?.addTitle(this.getString(R.string.root_info))
        pagerAdapter?.addTitle(this.getString(R.string.safety_net))
        pagerAdapter?.addTitle(this.getString(R.string.build_info))

        // With the limit equal to the page count (3), all pages stay alive while swiping between
        // them.
        viewPager!!.offscreenPageLimit = pagerAdapter!!.count
        viewPager.addOnPageChangeListener(PageChangeListener(this))
        viewPager.adapter = pagerAdapter
        viewPager.currentItem = pos
    }

    interface OnFragmentInteractionListener {

        fun onFragmentInteraction(enabled: Boolean)
    }

    class TabPagerAdapter(context: Context?, fm: FragmentManager) : FragmentPagerAdapter(fm) {

        private val titles: MutableList<String>
        private var currentPrimaryItem: Fragment? = null
        private var currentFragment: BaseFragment? = null
        /**
         * Held weakly so the adapter does not keep the context alive. It is passed on to
         * BaseFragment.create.
         */
        private val contextRef: WeakReference<Context>

        init {
            titles = ArrayList<String>()
            this.contextRef = WeakReference<Context>(context!!)
        }

        fun addTitle(title: String) {
            titles.add(title)
        }

        /**
         * The pager calls this with the page now in front. The page is stored for
         * getCurrentFragment. When the front page changes, the old page loses its menu and visible
         * hint and the new page gains both, so only one tab adds options at a time.
         */
        override fun setPrimaryItem(container: ViewGroup, position: Int, obj: Any) {

            if (LogConfig.debug) {
                Log.d(TAG, "setPrimaryItem pos = $position")
            }

            if (currentFragment != obj) {
                currentFragment = obj as BaseFragment
            }
            val fragment = obj as Fragment
            if (fragment !== currentPrimaryItem) {
                if (currentPrimaryItem != null) {
                    currentPrimaryItem!!.setMenuVisibility(false)
                    currentPrimaryItem!!.userVisibleHint = false
                }
                fragment.setMenuVisibility(true)
                fragment.userVisibleHint = true
                currentPrimaryItem = fragment
            }
        }

        /**
         * Titles must be added before the adapter is attached, because getItem and getCount read
         * the list by index.
         */
        override fun getItem(position: Int): Fragment {
            return BaseFragment.create(contextRef, titles[position])
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return titles[position]
        }

        override fun getCount(): Int {
            return titles.size
        }

        fun getCurrentFragment(): BaseFragment? {
            return currentFragment
        }
    }

    companion object {

        val instance: TabbedFragment? = null
        val TAG = "TabbedFragment"

        @JvmStatic
        fun newInstance(launchFragment: String): TabbedFragment {
            val fragment = TabbedFragment()
            val args = Bundle()
            args.putString("launch_fragment", launchFragment)
            fragment.arguments = args
            return fragment
        }
    }
}
