/*
 * Robolectric tests for the root info page and the helpers behind it. The end-to-end test taps
 * check and recheck and waits on the view model's rootInfo. It then compares the shown texts with
 * what sh answers on the host running the tests, and exercises share and copy. The other tests
 * feed a hand-built RootCheckResult to setModel and check each card's copied text. They also run
 * RootTools against real files in a temporary folder and check how ToolDetails combines flags and
 * paths.
 */
package app.rootinfo;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import com.google.android.material.tabs.TabLayout;

import org.junit.Rule;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;
import androidx.core.content.FileProvider;
import java.util.HashMap;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.norberix.root_checker.R;
import org.norberix.rootchecker.MainScreenTest;
import org.norberix.rootchecker.RootCheckerActivity;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RootInfoTest {
    /**
     * Gives each test a fresh folder, removed afterwards, for the file whose permissions are set
     * and read back.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * Fails with a readable message when no child of the info fragment is a RootInfoFragment.
     */
    static RootInfoFragment rootInfoFragment(RootCheckerActivity activity) {
        for (Fragment f : activity.findInfoFragment().getChildFragmentManager().getFragments()) {
            if (f instanceof RootInfoFragment) return (RootInfoFragment) f;
        }
        throw new AssertionError("no root info page");
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Runs a command through sh -c on the host and returns only the first line of its standard
     * output, or an empty string when there is none. For example, run("command -v su") gives ""
     * when su is not on PATH.
     */
    static String run(String command) throws Exception {
        Process process = new ProcessBuilder("sh", "-c", command).start();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
            String line = reader.readLine();
            process.waitFor();
            return line == null ? "" : line;
        }
    }

    /**
     * Clicks the button and checks that the progress bar shows at once. It then polls for up to 60
     * seconds until rootInfo is non-null, idling the main looper every 50 ms so posted results are
     * delivered. It returns null if nothing arrives in time. The wait relies on rootInfo being
     * null when the click returns, since the loop ends at once otherwise.
     */
    static RootCheckResult tapAndWait(RootInfoFragment fragment, int button) throws Exception {
        fragment.requireView().findViewById(button).performClick();
        assertEquals(View.VISIBLE, fragment.requireView().findViewById(R.id.progress_bar).getVisibility());
        long end = System.currentTimeMillis() + 60000;
        while (fragment.viewModel.rootInfo.getValue() == null && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return fragment.viewModel.rootInfo.getValue();
    }

    @Test
    public void checkAndRecheckShowWhatTheShellAnswered() throws Exception {
        RootCheckerActivity activity = MainScreenTest.start(null);
        RootInfoFragment fragment = rootInfoFragment(activity);
        View view = fragment.requireView();

        RootCheckResult result = tapAndWait(fragment, R.id.check_button);

        // away to the SafetyNet tab, which has no result yet, and back: the share button is shown again
        TabLayout tabs = activity.findViewById(R.id.tabs);
        View shareFab = activity.findViewById(R.id.share_fab);
        tabs.getTabAt(1).select();
        // Each tab switch gets a second of looper time so the page change and its callbacks finish
        // before visibility is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, shareFab.getVisibility());
        tabs.getTabAt(0).select();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, shareFab.getVisibility());

        // su runs as the same user here when it is granted, so "id" answers alike in both shells
        String id = run("id");
        String suOnPath = run("command -v su");
        // The host counts as rooted only when su is on PATH and the shell already runs as uid 0. A
        // host not running as uid 0 expects "Not Rooted" even if su is installed.
        boolean rooted = !suOnPath.isEmpty() && id.contains("uid=0");
        assertEquals(rooted ? "Rooted" : "Not Rooted", text(view, R.id.check_result_txt));
        assertEquals(rooted ? "Access Granted" : "No Access", text(view, R.id.access_value));
        assertEquals(id, text(view, R.id.uid_value));
        assertEquals(suOnPath.isEmpty() ? "not found" : "Su found", text(view, R.id.su_value));
        // The expected path text is PATH with each colon turned into a line break; for example
        // "/usr/bin:/bin" becomes "/usr/bin\n/bin".
        assertEquals(String.join("\n", System.getenv("PATH").split(":")), text(view, R.id.path_value));
        assertEquals(View.VISIBLE, view.findViewById(R.id.check_result_view).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.recheck_button).getVisibility());
        if (!suOnPath.isEmpty()) {
            assertEquals(View.VISIBLE, view.findViewById(R.id.su_cardView).getVisibility());
            assertTrue(text(view, R.id.su_path_value).contains(suOnPath));
            // cut -c2-10 drops the file-type character from ls -ld, so "-rwxr-xr-x" leaves the
            // nine permission characters "rwxr-xr-x".
            assertEquals(run("ls -ld " + suOnPath + " | cut -c2-10"), text(view, R.id.su_permisiions_value));
        }

        RootCheckResult again = tapAndWait(fragment, R.id.recheck_button);
        // Recheck must produce a new result object, while the su details, which come from the same
        // host, stay equal.
        assertTrue(again != result);
        assertEquals(result.suDetails, again.suDetails);
        assertEquals(id, text(view, R.id.uid_value));

        // share: a screenshot of the result card as an image
        // FileProvider keeps the first test's cache folder in a static cache; each test here has its own
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        // onViewReady starts the share here; the started activity is a chooser whose EXTRA_INTENT
        // holds the ACTION_SEND carrying the PNG stream.
        fragment.onViewReady();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/png", share.getType());
        assertNotNull(share.getParcelableExtra(Intent.EXTRA_STREAM));

        // copy through the details card's overflow menu item
        assertTrue(new MenuClickListener(fragment, view.findViewById(R.id.details_overflow_menu)).onMenuItemClick(null));
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().startsWith("Root Access: "));
    }

    @Test
    public void copiedTextOfEachCard() {
        RootInfoFragment fragment = rootInfoFragment(MainScreenTest.start(null));
        RootCheckResult result = new RootCheckResult();
        // The two-line uid is copied with a tab before its second line, giving "UID/GID:
        // uid=0(root)\n\tgid=0(root)".
        result.uid = "uid=0(root)\ngid=0(root)";
        result.suAvailable = true;
        result.suPath = "[/system/xbin/su]";
        result.suDetails = new SuDetails("root:root", Collections.singletonList("/system/xbin/su"), "rwsr-xr-x", "Enforcing", "16.0", 0);
        // ToolDetails with null tools and no added tool leaves Utils, Path and every busybox card
        // field empty.
        result.utils = new ToolDetails(null);
        fragment.setModel(result);
        ClipboardManager clipboard = (ClipboardManager) fragment.requireContext().getSystemService(Context.CLIPBOARD_SERVICE);
        View view = fragment.requireView();

        assertTrue(fragment.copyRootInfo(view.findViewById(R.id.details_overflow_menu)));
        assertEquals("Root Access: Access Granted\nSU: su found\nUID/GID: uid=0(root)\n\tgid=0(root)\nUtils: \nPath: \n",
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(fragment.copyRootInfo(view.findViewById(R.id.su_overflow_menu)));
        assertEquals("Path: [/system/xbin/su]\nVersion: 16.0\nPermissions: rwsr-xr-x\nOwner: root:root\nSELinux: Enforcing\n",
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(fragment.copyRootInfo(view.findViewById(R.id.busybox_overflow_menu)));
        assertEquals("Path: \nPermissions: \nOwner: \n", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // A view that is no card's overflow menu copies nothing and gives false.
        assertFalse(fragment.copyRootInfo(view.findViewById(R.id.check_button)));
    }

    @Test
    public void findBinaryFallsBackToPathAndFileDetailsComeFromTheShell() throws Exception {
        RootTools tools = new RootTools();
        // With root off, the owner and group checks below expect the test's own user and group, as
        // id -un and id -gn report them.
        tools.setUseRoot$root_checker(false);
        try {
            String sh = run("command -v sh");
            assertTrue(tools.findBinary("sh").contains(sh));
            // An unknown binary name gives an empty result rather than failing.
            assertTrue(tools.findBinary("no-such-binary-here").isEmpty());

            File file = temp.newFile("tool");
            // "rwxr-x---" splits into the three triplets checked below: rwx for the owner, r-x for
            // the group and --- for others.
            Files.setPosixFilePermissions(file.toPath(), PosixFilePermissions.fromString("rwxr-x---"));
            ToolFile tool = new ToolFile(tools, file.getPath());
            assertEquals("rwx", tool.permissions.userPermissions);
            assertEquals("r-x", tool.permissions.groupPermissions);
            assertEquals("---", tool.permissions.otherPermissions);
            assertEquals(run("id -un"), tool.owner);
            assertEquals(run("id -gn"), tool.group);
            // A path that does not exist leaves permissions null instead of throwing.
            assertNull(new ToolFile(tools, temp.getRoot() + "/missing").permissions);
        } finally {
            // The shell RootTools opened is closed even when an assertion above fails.
            tools.getShell().closeShell();
        }
    }

    @Test
    public void toolDetailsFlagsAndDescription() {
        ToolDetails details = new ToolDetails(new RootTools());
        assertEquals("", details.describe());
        details.addTool(4, Arrays.asList("/system/bin/toolbox"));
        details.addTool(2, Collections.emptyList());
        details.addTool(1, Arrays.asList("/system/xbin/busybox", "/sbin/busybox"));
        // Flags 4 and 1 combine to 5, while 2, added with an empty path list, is left out.
        assertEquals(5, details.flags);
        // describe gives one tool name per line and is empty when no tool was found; busybox comes
        // first even though toolbox was added first.
        assertEquals("busybox\ntoolbox", details.describe());
        assertNull(details.getTool(2));
        // A tool with several paths reports them in list form, and its permissions text is empty.
        assertEquals("[/system/xbin/busybox, /sbin/busybox]", details.getTool(1).getPath());
        assertEquals("", details.getTool(1).getPermissions());
    }
}
