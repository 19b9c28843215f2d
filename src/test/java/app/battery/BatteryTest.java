/*
 * Robolectric tests for the battery monitor. They cover the battery section of the main screen,
 * the median-and-average of current samples, the choice between the BatteryManager and kernel
 * sources, the signing and min/max tracking of a poller's current, the scaling of the battery
 * broadcast and the reading of kernel current files. Tests share state through the sticky
 * ACTION_BATTERY_CHANGED broadcast from batteryBroadcast and through the static
 * SourceSelection.readings, which the selector test resets before each round.
 */
package app.battery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.BatteryManager;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.floatingactionbutton.ProgressFAB;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.norberix.root_checker.R;
import org.norberix.rootchecker.MainScreenTest;
import org.norberix.rootchecker.RootCheckerActivity;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.battery.monitor.BatteryManagerPoller;
import app.battery.monitor.BatteryPoller;
import app.battery.monitor.BatteryStatus;
import app.battery.monitor.CurrentFileReader;
import app.battery.monitor.PowerSource;
import app.battery.monitor.SourceSelection;
import app.battery.monitor.SourceSelector;
import app.rootcheck.BatteryReceiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BatteryTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * Sends a sticky broadcast, so a later registration for ACTION_BATTERY_CHANGED gets these
     * extras at once. The scale is 200, so a level of 100 reads as 50%. A voltage of 4200 mV reads
     * as 4.2 V, and a temperature of 285 tenths reads as 28.5 °C.
     */
    public static void batteryBroadcast(int level, int status) {
        Context context = RuntimeEnvironment.getApplication();
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 200)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, 4200)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 285)
                .putExtra(BatteryManager.EXTRA_STATUS, status)
                .putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD)
                .putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion"));
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void sectionPicksTheSourceAndShowsTheStatus() {
        batteryBroadcast(100, BatteryManager.BATTERY_STATUS_DISCHARGING);
        Context context = RuntimeEnvironment.getApplication();
        // 450000 has a magnitude above 10000, so readBatteryManagerCurrent divides it by 1000 to
        // give 450 mA. Because the battery is discharging, the poller shows it negative, giving
        // the label -450 mA.
        shadowOf((BatteryManager) context.getSystemService(Context.BATTERY_SERVICE))
                .setLongProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW, 450000);
        ActivityController<RootCheckerActivity> controller = MainScreenTest.controller("org.norberix.root_checker.Action.BATTERY_INFO");
        RootCheckerActivity activity = controller.get();
        // Advances the main looper by five seconds, so the posted timers and polls run before the
        // assertions.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        // The chosen source is stored by its code in the activity's private preferences under the
        // key battery_method.
        assertEquals(PowerSource.FromBatteryManager.code,
                activity.getPreferences(Context.MODE_PRIVATE).getInt("battery_method", -1));
        assertEquals("-450 mA", text(activity, R.id.amp_textView));
        assertEquals("Good", text(activity, R.id.health_textView));
        assertEquals("28.5 °C", text(activity, R.id.temp_textView));
        assertEquals("4.2 V", text(activity, R.id.volt_textView));
        assertEquals("Li-ion", text(activity, R.id.tech_textView));
        assertEquals("Discharging 50%", text(activity, R.id.status_textview));
        ProgressFAB fab = activity.findViewById(R.id.battery_fab);
        assertEquals("50%", ReflectionHelpers.getField(fab, "text"));
        // A sweep of 180 degrees is half of 360, matching the 50% level.
        assertEquals(180f, (float) ReflectionHelpers.getField(fab, "sweepAngle"), 0.01f);

        // a label of another width stays centred, as a new layout would place it
        fab.setText("100%");
        // textX as set by setText is compared with the value onSizeChanged computes for the
        // unchanged size. The two must agree, so setText has to place the text the way a layout
        // pass would.
        float textX = ReflectionHelpers.getField(fab, "textX");
        ReflectionHelpers.callInstanceMethod(fab, "onSizeChanged", ClassParameter.from(int.class, fab.getWidth()),
                ClassParameter.from(int.class, fab.getHeight()), ClassParameter.from(int.class, fab.getWidth()),
                ClassParameter.from(int.class, fab.getHeight()));
        assertEquals((float) ReflectionHelpers.getField(fab, "textX"), textX, 0.01f);

        // a new level: the toolbar animates from the old battery colour to the new one
        int oldColor = activity.getBatteryColor();
        new BatteryReceiver(activity).onReceive(activity, new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 20).putExtra(BatteryManager.EXTRA_SCALE, 100));
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // Checked before any idling: the receiver must not paint the new colour at once. The
        // toolbar reaches the new colour only after a second of looper time.
        assertEquals(oldColor, ((ColorDrawable) toolbar.getBackground()).getColor());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(oldColor != activity.getBatteryColor());
        assertEquals(activity.getBatteryColor(), ((ColorDrawable) toolbar.getBackground()).getColor());

        // pausing and resuming leaves one holder to show each poll
        controller.pause().resume().pause().resume();
        // The poller is read by reflection from the info fragment. Two full pause and resume
        // cycles are run, so a resume that adds a listener without a matching removal would show
        // as a count above one.
        BatteryPoller poller = ReflectionHelpers.getField(activity.findInfoFragment(), "poller");
        assertEquals(1, poller.listeners.size());

        // Registers a resolver for the power usage summary intent, so the FAB's click has an
        // activity to start. The next started activity must carry that action.
        Intent usage = new Intent("android.intent.action.POWER_USAGE_SUMMARY");
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.android.settings";
        info.activityInfo.name = "PowerUsageSummary";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(usage, info);
        fab.performClick();
        assertEquals(usage.getAction(), shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void averageSamplesFiltersLongRunsAndTruncates() {
        BatteryManagerPoller poller = new BatteryManagerPoller(RuntimeEnvironment.getApplication(), false);
        // An empty list averages to 0.
        assertEquals(0, poller.averageSamples(new ArrayList<>()));
        List<Long> few = new ArrayList<>(Arrays.asList(-3L, -4L));
        // Two samples, -3 and -4, sum to -7. Long division truncates toward zero, so -7 / 2 gives
        // -3. The list is also emptied by the call.
        assertEquals(-3, poller.averageSamples(few));
        assertEquals(0, few.size());
        // a spike among twelve samples is dropped by the five-wide median
        List<Long> many = new ArrayList<>(Arrays.asList(10L, 10L, 10L, 10L, 10L, 9000L, 10L, 10L, 10L, 10L, 10L, 10L));
        // With twelve samples the filter replaces the 9000 spike with its neighbours' 10, so the
        // mean is exactly 10.
        assertEquals(10, poller.averageSamples(many));
    }

    @Test
    public void selectorPrefersConfidentBatteryManagerThenKernel() {
        // A one-element array lets the lambda record the chosen source.
        PowerSource[] chosen = new PowerSource[1];
        SourceSelection.readings = 0;
        SourceSelector selector = new SourceSelector(source -> chosen[0] = source);
        // A single reading chooses nothing; the choice is made on the second reading.
        selector.onBatteryUpdate(PowerSource.FromKernel, -300, true);
        assertNull(chosen[0]);
        // A zero BatteryManager current loses to a confident, nonzero kernel reading, so the
        // kernel is chosen.
        selector.onBatteryUpdate(PowerSource.FromBatteryManager, 0, true);
        assertEquals(PowerSource.FromKernel, chosen[0]);

        // The shared counter is reset so the next pair counts as a fresh selection. Without the
        // reset, the count from the previous round would carry over.
        SourceSelection.readings = 0;
        selector.onBatteryUpdate(PowerSource.FromKernel, -300, true);
        // When both sources are confident and nonzero, BatteryManager wins.
        selector.onBatteryUpdate(PowerSource.FromBatteryManager, -200, true);
        assertEquals(PowerSource.FromBatteryManager, chosen[0]);

        SourceSelection.readings = 0;
        selector.onBatteryUpdate(PowerSource.FromKernel, 0, true);
        // A zero kernel current and an unconfident BatteryManager reading leave neither source
        // usable, so the result is Unknown.
        selector.onBatteryUpdate(PowerSource.FromBatteryManager, -200, false);
        assertEquals(PowerSource.Unknown, chosen[0]);
    }

    @Test
    public void pollerSignsTheCurrentAndKeepsTheExtremesOfEachPhase() {
        batteryBroadcast(100, BatteryManager.BATTERY_STATUS_DISCHARGING);
        BatteryManagerPoller poller = new BatteryManagerPoller(RuntimeEnvironment.getApplication(), false);
        // Samples are added directly, and each run() turns them into one status. While
        // discharging, the current is shown negative: 300 gives -300 and -500 stays -500. So the
        // maximum is -300 and the minimum is -500.
        poller.samples.add(300L);
        poller.run();
        poller.samples.add(-500L);
        poller.run();
        assertEquals(-300, poller.status.maxCurrent);
        assertEquals(-500, poller.status.minCurrent);

        // Switching to charging starts a new phase. -400 is shown as +400, and both extremes
        // become that single value instead of keeping the discharging ones.
        batteryBroadcast(100, BatteryManager.BATTERY_STATUS_CHARGING);
        poller.samples.add(-400L);
        poller.run();
        assertEquals(400, poller.status.currentNow);
        assertEquals(400, poller.status.maxCurrent);
        assertEquals(400, poller.status.minCurrent);
    }

    @Test
    public void statusScalesTheBroadcastAndNamesTheState() {
        // A level of 150 on a scale of 200 gives 75.
        batteryBroadcast(150, BatteryManager.BATTERY_STATUS_CHARGING);
        BatteryStatus status = new BatteryStatus(RuntimeEnvironment.getApplication());
        assertEquals(75, status.level);
        assertEquals(4.2f, status.voltage, 0.001f);
        assertEquals(28.5f, status.temperature, 0.001f);
        assertEquals("Charging", status.getStatusText());
        status.status = BatteryManager.BATTERY_STATUS_FULL;
        assertEquals("Fully Charged", status.getStatusText());
        status.status = BatteryManager.BATTERY_STATUS_UNKNOWN;
        // An unknown status maps to an empty string.
        assertEquals("", status.getStatusText());
    }

    @Test
    public void currentFileReaderTurnsMicroampsIntoMilliamps() throws Exception {
        File file = temp.newFile("current_now");
        Files.write(file.toPath(), "-1250000\n".getBytes());
        // A large reading is scaled from microamps, giving -1250 mA. A small one such as 850 is
        // kept as milliamps.
        assertEquals(Long.valueOf(-1250), CurrentFileReader.readFromFile(file, false));
        Files.write(file.toPath(), "850\n".getBytes());
        assertEquals(Long.valueOf(850), CurrentFileReader.readFromFile(file, false));
        // With the second argument true, the same file gives 0.
        assertEquals(Long.valueOf(0), CurrentFileReader.readFromFile(file, true));
        Files.write(file.toPath(), "n/a\n".getBytes());
        // Text that does not parse gives null instead of throwing.
        assertNull(CurrentFileReader.readFromFile(file, false));
    }
}
