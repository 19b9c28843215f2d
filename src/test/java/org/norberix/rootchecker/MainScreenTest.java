/*
 * Robolectric tests for the main activity's navigation, launch actions, options menu, recreation
 * and colour helper. controller and start build the activity with an optional intent action and
 * idle the main looper. They are public and static, so other test classes use them to reach a
 * started screen. navigate selects a drawer item through onNavigationItemSelected and lets a
 * second pass. pagerItem reads which tab of the root section's pager is current.
 */
package org.norberix.rootchecker;

import android.content.Intent;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.norberix.root_checker.R;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import app.battery.BatteryFragment;
import app.battery.BatteryTest;
import app.rootcheck.TabbedFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * A null action leaves the intent without one. setup takes the activity through to resumed,
     * and the idle then runs the work posted along the way.
     */
    public static ActivityController<RootCheckerActivity> controller(String action) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RootCheckerActivity.class);
        if (action != null) {
            intent.setAction(action);
        }
        ActivityController<RootCheckerActivity> controller = Robolectric.buildActivity(RootCheckerActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    public static RootCheckerActivity start(String action) {
        return controller(action).get();
    }

    static void navigate(RootCheckerActivity activity, int id) {
        NavigationView nav = activity.findViewById(R.id.nav_view);
        // The handler must report the item as handled; a second of looper time lets the section
        // switch finish.
        assertTrue(activity.onNavigationItemSelected(nav.getMenu().findItem(id)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    static int pagerItem(RootCheckerActivity activity) {
        // The pager sits in the info fragment's view, so this reads the tab only while that
        // fragment is the root section.
        return ((ViewPager) activity.findInfoFragment().requireView().findViewById(R.id.pager)).getCurrentItem();
    }

    @Test
    public void startShowsRootSectionWithItsThreeTabs() {
        RootCheckerActivity activity = start(Intent.ACTION_MAIN);

        assertTrue(activity.findInfoFragment() instanceof TabbedFragment);
        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Root Info", tabs.getTabAt(0).getText().toString());
        assertEquals("SafetyNet", tabs.getTabAt(1).getText().toString());
        assertEquals("Build Info", tabs.getTabAt(2).getText().toString());
        assertEquals(0, tabs.getSelectedTabPosition());
    }

    @Test
    public void drawerSwitchesBetweenTheSectionsAndKeepsEachOne() {
        RootCheckerActivity activity = start(null);
        Fragment root = activity.findInfoFragment();
        TabLayout tabs = activity.findViewById(R.id.tabs);
        // Tab 2 is picked before leaving, so the return to the root section can show that the tab
        // was kept.
        tabs.getTabAt(2).select();
        shadowOf(Looper.getMainLooper()).idle();

        navigate(activity, R.id.nav_battery);
        Fragment battery = activity.getCurrentFragment();
        assertTrue(battery instanceof BatteryFragment);
        // Switching hides the root fragment rather than removing it, which is why the same
        // instance comes back later.
        assertTrue(root.isHidden());
        assertEquals("Battery", activity.getSupportActionBar().getTitle().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.battery_fab).getVisibility());
        assertEquals(View.GONE, tabs.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.toolbar_battery).getVisibility());

        navigate(activity, R.id.nav_root);
        assertSame(root, activity.getCurrentFragment());
        assertTrue(battery.isHidden());
        assertFalse(root.isHidden());
        assertEquals("Root Checker", activity.getSupportActionBar().getTitle().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.battery_fab).getVisibility());
        assertEquals(View.VISIBLE, tabs.getVisibility());
        assertEquals(2, pagerItem(activity));

        navigate(activity, R.id.nav_battery);
        assertSame(battery, activity.getCurrentFragment());
        navigate(activity, R.id.nav_root);
        assertSame(root, activity.getCurrentFragment());
        // Two round trips still leave two fragments, one per section: returning to a section adds
        // no new fragment.
        assertEquals(2, activity.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void launchActionsOpenTheirSection() {
        RootCheckerActivity battery = start("org.norberix.root_checker.Action.BATTERY_INFO");
        assertTrue(battery.findInfoFragment() instanceof BatteryFragment);
        // getNavId returns an Integer, so the expected id is boxed for assertEquals to compare it
        // as an object.
        assertEquals(Integer.valueOf(R.id.nav_battery), battery.getNavId());
        assertEquals(View.VISIBLE, battery.findViewById(R.id.battery_fab).getVisibility());
        assertEquals(View.VISIBLE, battery.findViewById(R.id.toolbar_battery).getVisibility());
        // SAFETY_NET opens tab 1, and an unknown action falls back to tab 0.
        assertEquals(1, pagerItem(start("org.norberix.root_checker.Action.SAFETY_NET")));
        assertEquals(0, pagerItem(start("org.norberix.root_checker.Action.OTHER")));
    }

    @Test
    public void optionsMenuFlipsTheThemeAndOpensTheStore() {
        RootCheckerActivity activity = start(null);
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals("Dark theme", toolbar.getMenu().findItem(R.id.menu_theme).getTitle().toString());

        activity.onOptionsItemSelected(toolbar.getMenu().findItem(R.id.menu_get_pro));
        assertEquals("market://details?id=org.norberix.root_checker_pro",
                shadowOf(activity).getNextStartedActivity().getDataString());

        // The theme item stores THEME_KEY as true and restarts by finishing and starting the same
        // intent. The next start reads the preference, uses the dark theme and offers "Light
        // theme".
        activity.onOptionsItemSelected(toolbar.getMenu().findItem(R.id.menu_theme));
        assertTrue(activity.isFinishing());
        assertEquals(activity.getIntent(), shadowOf(activity).getNextStartedActivity());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("THEME_KEY", false));

        RootCheckerActivity dark = start(null);
        assertTrue(dark.getDarkTheme());
        toolbar = dark.findViewById(R.id.toolbar);
        assertEquals("Light theme", toolbar.getMenu().findItem(R.id.menu_theme).getTitle().toString());
    }

    @Test
    public void recreationKeepsSectionAndStatusBarColourAndBackClosesTheDrawer() {
        // A discharging battery at 100 percent is broadcast before the activity starts, so the
        // battery section has a reading when it opens.
        BatteryTest.batteryBroadcast(100, BatteryManager.BATTERY_STATUS_DISCHARGING);
        ActivityController<RootCheckerActivity> controller = controller(null);
        navigate(controller.get(), R.id.nav_battery);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // the source selection ends
        // statusBarColor is private and is read by reflection; a non-zero value shows the battery
        // section set a colour.
        int statusBarColor = ReflectionHelpers.getField(controller.get(), "statusBarColor");

        assertTrue(statusBarColor != 0);

        // After recreate, the section, its colour and which fragment is hidden must all come back
        // from the saved state.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        RootCheckerActivity activity = controller.get();
        assertEquals(Integer.valueOf(R.id.nav_battery), activity.getNavId());
        assertEquals(statusBarColor, (int) ReflectionHelpers.getField(activity, "statusBarColor"));
        assertFalse(activity.getSupportFragmentManager().findFragmentByTag("Battery").isHidden());
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("Root Info").isHidden());

        // the root section's bars, as onCreate leaves them before the colour animation's first frame
        Bundle saved = new Bundle();
        saved.putInt("nav_id", R.id.nav_root);
        // Only create runs, with a saved nav_id pointing at the root section.
        RootCheckerActivity root = Robolectric.buildActivity(RootCheckerActivity.class).create(saved).get();
        assertEquals(View.VISIBLE, root.findViewById(R.id.tabs).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.toolbar_battery).getVisibility());

        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        drawer.openDrawer(Gravity.START, false);
        // Back with the drawer open must close the drawer rather than finish the activity.
        activity.onBackPressed();
        // Forty frames of 20 ms give the closing drawer 800 ms to settle.
        for (int frame = 0; frame < 40; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            drawer.computeScroll(); // the drawer settles as it draws, which nothing does here
        }
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void darkenColorKeepsTheTopByteAndScalesTheOthers() {
        // 0xFF336699 darkens to 0xFF28517A. The alpha FF is kept, and each colour byte fits
        // scaling by 0.8 and dropping the fraction: 0x33=51 gives 40=0x28, 0x66=102 gives 81=0x51,
        // and 0x99=153 gives 122=0x7A.
        assertEquals(0xFF28517A, start(null).darkenColor(0xFF336699));
    }
}
