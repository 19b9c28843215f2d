/*
 * Robolectric tests for the build info page inside the main screen's info fragment. The page's
 * list must match BuildProperties.buildInfo() row by row. A long press copies the page's text, and
 * the share step opens a chooser carrying that text and the store link. Empty properties are left
 * out of the text. buildInfoFragment finds the page among the info fragment's child fragments.
 */
package app.buildinfo;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.norberix.root_checker.R;
import org.norberix.rootchecker.MainScreenTest;
import org.norberix.rootchecker.RootCheckerActivity;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

import static app.buildinfo2.BuildProperties.buildInfo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BuildInfoTest {

    /**
     * Throws an AssertionError, failing the test, when no child fragment is a BuildInfoFragment.
     */
    static BuildInfoFragment buildInfoFragment(RootCheckerActivity activity) {
        for (Fragment f : activity.findInfoFragment().getChildFragmentManager().getFragments()) {
            if (f instanceof BuildInfoFragment) return (BuildInfoFragment) f;
        }
        throw new AssertionError("no build info page");
    }

    @Test
    public void tabListsBuildPropertiesAndCopiesAndSharesThem() {
        RootCheckerActivity activity = MainScreenTest.start(null);
        BuildInfoFragment fragment = buildInfoFragment(activity);
        LinearLayout list = fragment.requireView().findViewById(R.id.buildInfoLayout);
        Map<String, String> properties = buildInfo();
        // There is one row per property. Each row's label is used as a key, so its value must
        // equal the map's entry for that label.
        assertEquals(properties.size(), list.getChildCount());
        for (int i = 0; i < list.getChildCount(); i++) {
            String label = ((TextView) list.getChildAt(i).findViewById(R.id.labelTextView)).getText().toString();
            String value = ((TextView) list.getChildAt(i).findViewById(R.id.valueTextView)).getText().toString();
            assertEquals(properties.get(label), value);
        }
        assertEquals(Build.MODEL, properties.get("MODEL"));

        View card = fragment.requireView().findViewById(R.id.buildCardView);
        // performLongClick returns true only when a listener handled the click. The clipboard must
        // then hold exactly buildInfoText().
        assertTrue(card.performLongClick());
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(fragment.buildInfoText(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // The menu listener is called with a null item and must still report the click as handled.
        assertTrue(new MenuItemClickListener(fragment, fragment.requireView().findViewById(R.id.build_overflow_menu)).onMenuItemClick(null));

        // onViewReady is called directly and must start the share chooser, which is read back as
        // the next started activity.
        fragment.onViewReady();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/*", share.getType());
        assertEquals("Root Checker", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith(fragment.buildInfoText()));
        // The text must end with the store link built from this package name.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("?id=org.norberix.root_checker"));
    }

    @Test
    public void buildInfoTextLeavesOutEmptyValues() {
        // BOARD is set to an empty string through reflection. The text must then drop that entry
        // while still keeping MODEL.
        ReflectionHelpers.setStaticField(Build.class, "BOARD", "");
        String text = new BuildInfoFragment().buildInfoText();
        assertFalse(text.contains("BOARD "));
        // %1$-15s left-justifies the name in 15 columns and %n is the platform line break. A tab
        // and the value follow on the next line.
        assertTrue(text.contains(String.format("%1$-15s %n\t %2$s %n", "MODEL", Build.MODEL)));
    }
}
