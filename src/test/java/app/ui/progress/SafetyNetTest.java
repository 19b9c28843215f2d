/*
 * Robolectric tests for the SafetyNet page and its helper. One test drives check, share, recheck
 * and two activity recreations, using AttestationStandIn's static verdict to pick the outcome.
 * resetVerdict puts the verdict back after each test. Another test calls
 * SafetyNetHelper.requestTest, then alters the response to reach each validate code. The last test
 * feeds showError codes and checks which rows it fills.
 */
package app.ui.progress;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.scottyab.safetynet.AttestationStandIn;
import com.scottyab.safetynet.SafetyNetHelper;
import com.scottyab.safetynet.SafetyNetResponse;

import org.junit.After;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;
import androidx.core.content.FileProvider;
import java.util.HashMap;
import org.junit.runner.RunWith;
import org.norberix.root_checker.R;
import org.norberix.rootchecker.RootCheckerActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SafetyNetTest {

    @After
    public void resetVerdict() {
        // The verdict is static, so a test that turned it to passing would pass the next test's
        // check too; (false, false) is what the first check below expects.
        AttestationStandIn.setVerdictForTest(false, false);
    }

    /**
     * Fails with a readable message when no child of the info fragment is a SafetyNetFragment.
     */
    static SafetyNetFragment safetyNetFragment(RootCheckerActivity activity) {
        for (Fragment f : activity.findInfoFragment().getChildFragmentManager().getFragments()) {
            if (f instanceof SafetyNetFragment) return (SafetyNetFragment) f;
        }
        throw new AssertionError("no SafetyNet page");
    }

    static String text(SafetyNetFragment fragment, int id) {
        return ((TextView) fragment.requireView().findViewById(id)).getText().toString();
    }

    /**
     * One second of looper time lets the click's posted results reach the views before they are
     * read.
     */
    static void check(SafetyNetFragment fragment, int button) {
        fragment.requireView().findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void checkShowsTheVerdictAndKeepsItAcrossRecreation() {
        // Starting with the SAFETY_NET action opens the root section on the SafetyNet tab, so the
        // fragment is found right after setup.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RootCheckerActivity.class)
                .setAction("org.norberix.root_checker.Action.SAFETY_NET");
        ActivityController<RootCheckerActivity> controller = Robolectric.buildActivity(RootCheckerActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        SafetyNetFragment fragment = safetyNetFragment(controller.get());

        check(fragment, R.id.check_button);
        // With the verdict reset, request and validation succeed but both integrity rows fail, so
        // the headline reads Failed.
        assertEquals("Failed", text(fragment, R.id.check_result_txt));
        assertEquals("success", text(fragment, R.id.safety_details_request));
        assertEquals("success", text(fragment, R.id.safety_details_response_validation));
        assertEquals("fail", text(fragment, R.id.safety_details_3));
        assertEquals("fail", text(fragment, R.id.safety_details_basicIntegrity));
        assertEquals(View.VISIBLE, fragment.requireView().findViewById(R.id.recheck_button).getVisibility());

        // FileProvider keeps the first test's cache folder in a static cache; each test here has its own
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        // onViewReady starts a chooser whose EXTRA_INTENT carries the screenshot as image/png.
        fragment.onViewReady();
        Intent share = shadowOf(controller.get()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/png", share.getType());
        assertNotNull(share.getParcelableExtra(Intent.EXTRA_STREAM));

        AttestationStandIn.setVerdictForTest(true, true);
        check(fragment, R.id.recheck_button);
        assertEquals("Passed", text(fragment, R.id.check_result_txt));
        assertEquals("success", text(fragment, R.id.safety_details_basicIntegrity));

        // The passing verdict must come back after recreation without another check.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        SafetyNetFragment restored = safetyNetFragment(controller.get());
        assertEquals("Passed", text(restored, R.id.check_result_txt));
        assertEquals("success", text(restored, R.id.safety_details_3));

        // The error is set and the result cleared before recreating, so the restored page must
        // rebuild from the error alone.
        restored.showError(999, "network");
        restored.setSafetyError(new org.norberix.rootchecker.utils.SafetyError(999, "network"));
        restored.setSafetyResult(null);
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        SafetyNetFragment errored = safetyNetFragment(controller.get());
        // Code 999 with message "network" shows as "fail (network)" on the request row, and the
        // check button stays hidden.
        assertEquals("fail (network)", text(errored, R.id.safety_details_request));
        assertEquals(View.VISIBLE, errored.requireView().findViewById(R.id.safety_details_cardView).getVisibility());
        assertEquals(View.GONE, errored.requireView().findViewById(R.id.check_button).getVisibility());
    }

    @Test
    public void helperRejectsAnswersThatDoNotMatchTheRequest() {
        // The callback stores the response in answer[0], and any error fails the test.
        SafetyNetHelper helper = new SafetyNetHelper("key");
        SafetyNetResponse[] answer = new SafetyNetResponse[1];
        helper.requestTest(RuntimeEnvironment.getApplication(), new SafetyNetHelper.SafetyNetWrapperCallback() {
            @Override
            public void error(int errorCode, String errorMessage) {
                throw new AssertionError(errorMessage);
            }

            @Override
            public void success(SafetyNetResponse response) {
                answer[0] = response;
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        SafetyNetResponse response = answer[0];
        // A return of 0 means the untouched response passes validation.
        assertEquals(0, helper.validate(response));

        String nonce = response.nonce;
        // Each field is changed alone and restored before the next change, so each return code
        // traces to one field.
        response.nonce = "AAAA";
        assertEquals(SafetyNetHelper.RESPONSE_NOT_FOR_REQUEST, helper.validate(response));
        response.nonce = nonce;
        // Moving the timestamp back by 600000 ms, which is ten minutes, also makes the response
        // count as not for this request.
        response.timestampMs -= 10 * 60 * 1000;
        assertEquals(SafetyNetHelper.RESPONSE_NOT_FOR_REQUEST, helper.validate(response));
        response.timestampMs += 10 * 60 * 1000;
        response.apkPackageName = "com.example.other";
        assertEquals(SafetyNetHelper.RESPONSE_APK_MISMATCH, helper.validate(response));
        // Text that is not JSON gives RESPONSE_UNREADABLE.
        assertEquals(SafetyNetHelper.RESPONSE_UNREADABLE, helper.validate(SafetyNetResponse.parse("not json")));
    }

    @Test
    public void showErrorFillsTheRowsByCode() {
        RootCheckerActivity activity = org.norberix.rootchecker.MainScreenTest.start("org.norberix.root_checker.Action.SAFETY_NET");
        SafetyNetFragment fragment = safetyNetFragment(activity);
        View validationRow = fragment.requireView().findViewById(R.id.check_details_view2);

        // Code 999 marks the request row "fail" and hides the validation row.
        fragment.showError(999, "");
        assertEquals("Failed", text(fragment, R.id.check_result_txt));
        assertEquals("fail", text(fragment, R.id.safety_details_request));
        assertEquals(View.GONE, validationRow.getVisibility());

        // Code 1001 leaves the request row "success", puts the message in parentheses after "fail"
        // on the validation row, and shows that row again.
        fragment.showError(1001, "nonce");
        assertEquals("success", text(fragment, R.id.safety_details_request));
        assertEquals("fail (nonce)", text(fragment, R.id.safety_details_response_validation));
        assertEquals(View.VISIBLE, validationRow.getVisibility());

        // Code 1000 reads "error" rather than "fail" on the validation row.
        fragment.showError(1000, "bad");
        assertEquals("error (bad)", text(fragment, R.id.safety_details_response_validation));

        // Code 2 puts the Play Services outdated text on the request row, after "fail (old)".
        fragment.showError(2, "old");
        assertEquals("fail (old)\n*GooglePlayServices outdated*\nCould not find GooglePlayServices on this device.\n"
                + "Package com.google.android.gms missing.", text(fragment, R.id.safety_details_request));
    }
}
