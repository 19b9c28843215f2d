/*
 * Robolectric tests for the ad slot on the root info page. With no fill, the MediatedAd holds only
 * its placeholder, and the placeholder's install button starts a store intent. With fill forced
 * on, a reload puts the AdView in the slot instead. The fill flag is static on AdView, so noFill
 * resets it after each test.
 */
package app.rootcheck;

import android.os.Looper;

import com.google.android.gms.ads.AdView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.norberix.root_checker.R;
import org.norberix.rootchecker.MainScreenTest;
import org.norberix.rootchecker.MediatedAd;
import org.norberix.rootchecker.RootCheckerActivity;
import org.robolectric.RobolectricTestRunner;

import app.rootinfo.RootInfoFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdSlotTest {

    @After
    public void noFill() {
        // Fill is a static switch shared by every test in the run, so a fill turned on by
        // loadedAdTakesTheSlot would otherwise carry into the next test.
        AdView.setFillForTest(false);
    }

    static RootInfoFragment rootInfoFragment(RootCheckerActivity activity) {
        // The root info page is a child fragment of the info fragment; get() throws
        // NoSuchElementException when no child is a RootInfoFragment.
        return (RootInfoFragment) activity.findInfoFragment().getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof RootInfoFragment).findFirst().get();
    }

    @Test
    public void failedLoadShowsTheHouseAdWhoseButtonOpensTheStore() {
        RootCheckerActivity activity = MainScreenTest.start(null);
        MediatedAd slot = rootInfoFragment(activity).requireView().findViewById(R.id.adView);

        // A single child that is the placeholder shows the placeholder holds the slot alone.
        assertEquals(1, slot.getChildCount());
        assertSame(slot.getPlaceholderView(), slot.getChildAt(0));
        slot.findViewById(R.id.install_button).performClick();
        assertEquals("market://details?id=org.norberix.root_checker_pro",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void loadedAdTakesTheSlot() {
        RootCheckerActivity activity = MainScreenTest.start(null);
        RootInfoFragment fragment = rootInfoFragment(activity);
        // Fill must be on before loadAd, and the main looper is idled afterwards so work posted by
        // the load runs before the slot is read.
        AdView.setFillForTest(true);
        fragment.adLoader.loadAd();
        shadowOf(Looper.getMainLooper()).idle();

        MediatedAd slot = fragment.requireView().findViewById(R.id.adView);
        assertNotNull(slot.getAdView());
        assertEquals(1, slot.getChildCount());
        assertSame(slot.getAdView(), slot.getChildAt(0));
    }
}
