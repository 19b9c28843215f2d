/*
 * Hosts the app's two sections, root checking and battery information, in a drawer-driven activity
 * and keeps the toolbar, status bar, floating buttons and title in step with whichever one is
 * shown. onCreate applies the theme from a saved preference, wires the toolbar and drawer, then
 * either adds the first fragment, chosen from the launch intent's action, or restores the section
 * id and status bar color that onSaveInstanceState stored. Switching sections goes through
 * onNavigationItemSelected, which calls updateForNavId to animate colors through animateColors and
 * posts the fragment swap after a short delay. navId is the shared state that decides the section,
 * and battery updates arrive through a receiver registered only while the battery section is
 * active.
 */
package org.norberix.rootchecker

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.annotation.TargetApi
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.preference.PreferenceManager
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout

import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.navigation.NavigationView
import com.google.android.material.tabs.TabLayout

import app.battery.BatteryFragment
import app.rootcheck.BaseFragment
import app.rootcheck.BatteryReceiver
import app.rootcheck.LogConfig
import app.rootcheck.NavigationRunnable
import app.rootcheck.RootDetailsClickListener
import app.rootcheck.StatusBarColorAnimator
import app.rootcheck.TabbedFragment
import app.rootcheck.ToolbarColorAnimator
import app.battery.monitor.BatteryStatus


import org.norberix.root_checker.R

class RootCheckerActivity : AppCompatActivity(),
        NavigationView.OnNavigationItemSelectedListener, TabbedFragment.OnFragmentInteractionListener {


    private var primaryColor: Int = 0
    var darkTheme: Boolean = false
        private set
    /**
     * Holds the final darkened status bar color; it is saved across recreation and painted as the
     * drawer's status bar background in onCreate.
     */
    private var statusBarColor: Int = 0
    /**
     * Menu id of the active section; null only until onCreate sets it, and every section-dependent
     * branch below compares against it.
     */
    var navId: Int? = null
        private set
    var batteryColor: Int = 0
    var toolbarColor: Int = 0
        private set
    var accentColor: Int = 0
        private set
    private var statusTextView: TextView? = null
    var currentFragment: BaseFragment? = null
    /**
     * Built with this activity, so the receiver can report back to it; registered in onStart or on
     * navigation, and unregistered in onStop.
     */
    private val batteryReceiver = BatteryReceiver(this)

    // Get this fragment from anywhere in the activity
    fun findInfoFragment(): BaseFragment? {
        // The found fragment is cached, so later calls return it without a lookup; the tags
        // searched are the same titles used when the fragment is added in onCreate, and the root
        // tag is checked first.
        if (this.currentFragment == null) {
            val manager = supportFragmentManager
            val rootFragment = manager.findFragmentByTag(getString(R.string.root_info))
            if (rootFragment != null && rootFragment.isAdded()) {
                this.currentFragment = rootFragment as BaseFragment
            } else {
                val batteryFragment = manager.findFragmentByTag(getString(R.string.battery_info))
                if (batteryFragment != null && batteryFragment.isAdded()) {
                    this.currentFragment = batteryFragment as BaseFragment
                }

            }
        }

        return currentFragment
    }

    override fun onBackPressed() {
        // While the drawer is open, back only closes it and the activity stays.
        if (findViewById<DrawerLayout>(R.id.drawer_layout).isDrawerOpen(Gravity.START)) {
            findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(Gravity.START)
        } else {
            super.onBackPressed()
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme has to be set before super.onCreate and setContentView, because views inflated
        // afterwards take their colors from it.
        darkTheme = PreferenceManager.getDefaultSharedPreferences(this)
                .getBoolean("THEME_KEY", false)

        if (darkTheme) setTheme(R.style.AppThemeDark)
        else
            setTheme(R.style.AppTheme)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        statusTextView = findViewById<TextView>(R.id.status_textview)

        // Index 0 selects colorPrimary in resolveThemeAttr; this becomes the root section's color.
        primaryColor = resolveThemeAttr(this, 0)
        val sharefab = findViewById<FloatingActionButton>(R.id.share_fab)
        sharefab?.setOnClickListener(RootDetailsClickListener(this))
        // Toolbar colors
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))

        // Fixed toolbar and accent colors, set here rather than resolved from the theme.
        toolbarColor = 6856504
        accentColor = 13840175

        val toolbar = findViewById<Toolbar>(R.id.toolbar)

        // Lets the toolbar scroll away, reappear as soon as the user scrolls back and snap fully
        // open or closed.
        val params = toolbar?.layoutParams as AppBarLayout.LayoutParams
        params.scrollFlags = (AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL
                or AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS
                or AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP)

        var actionBar = supportActionBar
        actionBar?.setHomeAsUpIndicator(R.drawable.ic_menu_share)
        // Navigation View

        actionBar = supportActionBar
        actionBar?.setDisplayHomeAsUpEnabled(true)
        val toggle = ActionBarDrawerToggle(
                this, findViewById<DrawerLayout>(R.id.drawer_layout),
                findViewById<Toolbar>(R.id.toolbar), R.string.navigation_drawer_open, R.string.navigation_drawer_close)

        findViewById<DrawerLayout>(R.id.drawer_layout)?.addDrawerListener(toggle)

        // syncState matches the drawer icon to the drawer's current open or closed state.
        toggle.syncState()

        val navigationView = findViewById<NavigationView>(R.id.nav_view)
        navigationView.setNavigationItemSelectedListener(this)

        val manager = supportFragmentManager

        // A null bundle means a fresh start, so the first fragment is created here; after
        // recreation the fragment manager restores the fragment itself and only section state is
        // read back.
        if (savedInstanceState == null) {
            statusBarColor = resolveThemeAttr(this, 1)
            val intent = intent
            val action = intent.action
            val transaction = manager.beginTransaction()
            currentFragment = TabbedFragment.newInstance("root_checker")
            navId = R.id.nav_root
            // The title also serves as the fragment tag, which findInfoFragment later looks up.
            var menuTitle = getString(R.string.root_info)
            if (action != null) {
                if (LogConfig.debug) Log.d(TAG, "action = " + action)
                if (action == "org.norberix.root_checker.Action.BATTERY_INFO") {
                    currentFragment = BatteryFragment.newInstance()
                    navId = R.id.nav_battery
                    menuTitle = getString(R.string.battery_info)
                    // startUpdate is false, so the colors animate from the battery color to itself
                    // and no visible transition runs; this also sets statusBarColor, replacing the
                    // value resolved above.
                    updateForNavId(R.id.nav_battery, false)
                    val actionBar = supportActionBar
                    actionBar?.setTitle(menuTitle)
                } else {
                    // Any other action is passed on to the tabbed fragment instead of the default
                    // root_checker value.
                    currentFragment = TabbedFragment.newInstance(action)
                }
            }
            transaction.add(R.id.main_fragment, currentFragment!!, menuTitle)
                    .commit()

        } else {

            // Restore previous status bar color
            statusBarColor = savedInstanceState.getInt("status_bar_color")
            // getInt gives 0 when the key is absent, which happens only if navId was null at save
            // time.
            navId = savedInstanceState.getInt("nav_id")
            updateForNavId(navId!!, false)

            // The battery toolbar replaces the tabs only in the battery section.
            if (navId == R.id.nav_battery) {
                findViewById<LinearLayout>(R.id.toolbar_battery)?.setVisibility(View.VISIBLE)
                findViewById<TabLayout>(R.id.tabs)?.setVisibility(View.GONE)
            }
        }

        // navId is non-null on both paths by this point, so the assertion holds.
        navigationView.setCheckedItem(navId!!)
        val sBarColor = ColorDrawable(statusBarColor)
        findViewById<DrawerLayout>(R.id.drawer_layout)?.setStatusBarBackground(sBarColor)

    }


    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.activity_options, menu)
        val item = menu.findItem(R.id.menu_theme)
        // The menu offers the opposite of the current theme: light when the dark theme is active,
        // otherwise dark.
        item.setTitle(getString(if (darkTheme) R.string.theme_light else R.string.theme_dark))
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Swallow the menu key on old LG devices; onKeyUp opens the options menu
        return if (keyCode == KeyEvent.KEYCODE_MENU
                && "LGE".equals(Build.BRAND, true)
                && Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
            true

        } else super.onKeyDown(keyCode, event)
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        // The brand check ignores case, and the version limit includes Jelly Bean itself; this
        // must match the condition in onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_MENU
                && "LGE".equals(Build.BRAND, true)
                && Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
            openOptionsMenu()
            return true
        }
        return super.onKeyUp(keyCode, event)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId

        when (id) {
            R.id.menu_get_pro -> {
                try {
                    // The catch swallows any failure, for example when no installed app can open
                    // the store link, so the tap does nothing.
                    startActivity(Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=org.norberix.root_checker_pro")))

                } catch (e: Exception) {
                }

            }
            R.id.menu_theme -> {
                // The preference is written first, then the activity is finished and restarted
                // with the same intent so that onCreate reads the new value and applies the other
                // theme.
                PreferenceManager.getDefaultSharedPreferences(this)
                        .edit()
                        .putBoolean("THEME_KEY", !darkTheme)
                        .apply()
                val intent = intent
                finish()
                startActivity(intent)
            }
        }


        // Every item, handled or not, returns false.
        return false
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        if (LogConfig.debug)
            Log.d(TAG, "save status " + statusBarColor)
        outState.putInt("status_bar_color", statusBarColor)
        if (navId != null) {
            // Skipped while navId is null, so the restore path then reads 0.
            outState.putInt("nav_id", navId!!)
        }
        super.onSaveInstanceState(outState)

    }

    override fun onStart() {
        super.onStart()
        // On restart the receiver is only registered again if the battery section is showing.
        if (navId != null && navId == R.id.nav_battery) {
            // Register a receiver to receive battery updates
            val filter = IntentFilter(Intent.ACTION_BATTERY_CHANGED)
            registerReceiver(batteryReceiver, filter)
        }
    }


    override fun onStop() {
        try {
            // Called unconditionally, because the receiver may or may not have been registered in
            // onStart or on navigation.
            unregisterReceiver(batteryReceiver)
        } catch (e: IllegalArgumentException) {
            // The receiver was not registered
        }

        super.onStop()
    }

    fun setShareFabShown(show: Boolean) {
        if (show) {
            findViewById<FloatingActionButton>(R.id.share_fab)?.show()
        } else {
            findViewById<FloatingActionButton>(R.id.share_fab)?.hide()
        }
    }

    fun darkenColor(color: Int): Int {
        // The top byte is kept as it is (times 100/100) and the other three bytes are scaled to 80
        // percent with integer division; for example 0xFF808080 becomes 0xFF666666, since 128 * 80
        // / 100 = 102.
        var red = (color shr 24 and 0xFF) * 100 / 100
        var green = (color shr 16 and 0xFF) * 80 / 100
        var blue = (color shr 8 and 0xFF) * 80 / 100
        val alpha = (color and 0xFF) * 80 / 100

        red = red and 0x0FF
        green = green and 0x0FF
        blue = blue and 0x0FF

        return ((red shl 24)
                or (green shl 16) or (blue shl 8)
                or (alpha and 0x0FF))
    }

    fun showBatteryState(batteryState: BatteryStatus) {
        if (statusTextView != null)
            // Shows the status text, a space, the level and a percent sign, so a level of 85 ends
            // in "85%".
            statusTextView!!.text = batteryState.statusText + " " + batteryState.level + "%"
    }

    /**
     * Animates the toolbar from oldColor to mColor and the status bar
     * between the darkened shades of both colors.
     */
    fun animateColors(showFab: Boolean, mColor: Int, oldColor: Int) {
        if (LogConfig.debug) {
            Log.d(TAG, "zzzzcolor changing to: $mColor")
        }
        // Update status bar
        val darkerColor = darkenColor(mColor)
        val darkerOld = darkenColor(oldColor)
        // The target color is stored at once, so state saved during the animation already holds
        // the final status bar color.
        statusBarColor = darkerColor
        // Two animators run side by side for 375 ms: one moves the toolbar from oldColor to
        // mColor, the other moves the status bar between the darkened shades of the same two
        // colors.
        val mAnimator = ValueAnimator.ofObject(ArgbEvaluator(), oldColor, mColor)
        val sBarAnimator = ValueAnimator.ofObject(ArgbEvaluator(), darkerOld, darkerColor)
        val toolbarUpdater = ToolbarColorAnimator(this, showFab)
        mAnimator.addUpdateListener(toolbarUpdater)
        sBarAnimator.addUpdateListener(StatusBarColorAnimator(this))
        mAnimator.duration = 375
        mAnimator.startDelay = 0
        mAnimator.start()
        sBarAnimator.duration = 375
        sBarAnimator.startDelay = 0
        sBarAnimator.start()

    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        // Handle navigation view item clicks here.
        findViewById<DrawerLayout>(R.id.drawer_layout)!!.closeDrawer(Gravity.START)
        val id = item.itemId

        // Picking the section already shown does nothing apart from closing the drawer.
        if (!(navId != null && id == navId)) {
            // startUpdate is true, so the colors animate from the other section's color into the
            // new one.
            updateForNavId(id, true)

            // Begin the transaction
            val manager = supportFragmentManager
            val transaction = manager.beginTransaction()
            transaction.setCustomAnimations(R.anim.slide_in_bottom, R.anim.slide_out_right,
                    R.anim.fade_in, R.anim.fade_in)

            // The fragment swap runs 100 ms later, after the drawer has started closing; navId is
            // updated right away, so onFragmentInteraction and onSaveInstanceState already see the
            // new section.
            Handler().postDelayed(NavigationRunnable(this, id, manager, transaction), 100)

            // Final bits
            navId = id

            if (id == R.id.nav_battery) {
                // Register a receiver to get updates on battery
                val filter = IntentFilter(Intent.ACTION_BATTERY_CHANGED)
                // Entering the battery section registers the receiver at once, without waiting for
                // onStart.
                registerReceiver(batteryReceiver, filter)
            }
        }

        return true
    }

    fun updateForNavId(id: Int, startUpdate: Boolean) {
        val mColor: Int
        val oldColor: Int
        val mTitle: String

        // Only nav_root counts as the root section; any other id is treated as the battery
        // section.
        if (id == R.id.nav_root) {
            findViewById<FloatingActionButton>(R.id.battery_fab)?.hide()
            findViewById<FloatingActionButton>(R.id.battery_fab)?.setVisibility(View.GONE)
            mColor = primaryColor
            // When startUpdate is false, old and new colors are equal, so the animation holds one
            // color; when true it fades from the battery color to the primary color.
            oldColor = if (startUpdate) batteryColor else primaryColor
            animateColors(true, mColor, oldColor)
            mTitle = getString(R.string.app_name)
        } else {
            findViewById<FloatingActionButton>(R.id.battery_fab)?.show()
            findViewById<FloatingActionButton>(R.id.battery_fab)?.setVisibility(View.VISIBLE)
            findViewById<FloatingActionButton>(R.id.share_fab)?.hide()
            mColor = batteryColor
            oldColor = if (startUpdate) primaryColor else batteryColor
            animateColors(false, mColor, oldColor)
            mTitle = getString(R.string.battery_info)
        }
        val actionBar = supportActionBar
        actionBar?.setTitle(mTitle)
    }

    override fun onFragmentInteraction(show: Boolean) {
        // The share button is only toggled by fragments while the root section is active.
        if (navId != null && navId == R.id.nav_root)
            setShareFabShown(show)
    }

    companion object {

        @JvmField
        val TAG = RootCheckerActivity::class.java.simpleName

        // attr: 0 = colorPrimary, 1 = colorPrimaryDark, 2 = colorAccent
        fun resolveThemeAttr(context: Context, attr: Int): Int {
            val value = TypedValue()
            val resourceId: Int
            // From Lollipop on, the platform attributes are used; an index other than 0, 1 or 2
            // throws IllegalArgumentException on both paths.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                resourceId = when (attr) {
                    0 -> android.R.attr.colorPrimary
                    1 -> android.R.attr.colorPrimaryDark
                    2 -> android.R.attr.colorAccent
                    else -> throw  IllegalArgumentException()

                }
            } else {
                val key: String
                when (attr) {
                    0 -> key = "colorPrimary"
                    1 -> key = "colorPrimaryDark"
                    2 -> key = "colorAccent"
                    else -> throw  IllegalArgumentException()

                }
                // Before Lollipop the attribute is looked up by name in the app's resources
                resourceId = context.resources.getIdentifier(key, "attr",
                        context.packageName)

            }
            val theme = context.theme
            theme.resolveAttribute(resourceId, value, true)
            // Returns the resolved color value from the current theme.
            return value.data
        }
    }
}
