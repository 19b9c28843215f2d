package org.norberix.rootchecker;

import android.content.Intent;
import android.os.Looper;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.norberix.root_checker.R;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.rootcheck.TabbedFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    public static RootCheckerActivity start(String action) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RootCheckerActivity.class);
        if (action != null) {
            intent.setAction(action);
        }
        RootCheckerActivity activity = Robolectric.buildActivity(RootCheckerActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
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
}
