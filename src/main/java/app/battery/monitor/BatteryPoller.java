/*
 * Periodically refreshes a BatteryStatus snapshot, turns the collected current samples into a
 * signed, median-filtered average, tracks its range and hands the snapshot to each registered
 * StatusListener. Subclasses supply raw readings through readCurrent and label them through
 * getSource. run is one tick: when repeating and not stopped, it posts pollTask and re-posts
 * itself after pollIntervalMs. stop sets the flag and removes both pending posts.
 */
package app.battery.monitor;

import android.content.Context;
import android.os.BatteryManager;
import android.os.Handler;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public abstract class BatteryPoller implements Runnable {
    public static interface BatteryUpdateListener {
        void onBatteryUpdate(PowerSource source, long current, boolean confidence);
    };

    public static final String TAG = "BatteryPoller";
    public final boolean repeating;
    public BatteryStatus status;
    public Context context;
    public long lastValue = 0;
    public Handler handler;
    public Handler mainHandler;
    public List<StatusListener> listeners;

    public boolean stopped;

    public int pollIntervalMs = 2000;
    public Runnable pollTask = new PollTickRunnable(this);

    public BatteryPoller(Context context, boolean repeating) {
        this.status = new BatteryStatus(context);
        this.context = context;
        // Both handlers use the no-argument constructor, so they bind to the looper of the thread
        // that constructs the poller, and that thread must have one.
        this.handler = new Handler();
        this.mainHandler = new Handler();
        this.listeners = new ArrayList<StatusListener>();
        this.repeating = repeating;
    }

    @Override
    public void run() {
        mainHandler.removeCallbacks(pollTask);

        status.refresh();
        // The sign comes from the charging state, not from the samples: an average of -300 becomes
        // 300 while charging and -300 in any other state.
        if (status.status == BatteryManager.BATTERY_STATUS_CHARGING) {
            status.currentNow = Math.abs(averageSamples(samples));
        } else {
            status.currentNow = -Math.abs(averageSamples(samples));
        }

        if (status.status == BatteryManager.BATTERY_STATUS_DISCHARGING) {
            if (status.currentNow > status.maxCurrent) {
                status.maxCurrent = status.currentNow;
            }
            if (status.currentNow < status.minCurrent) {
                status.minCurrent = status.currentNow;
            }
        } else {
            if (status.currentNow > status.maxCurrent) {
                status.maxCurrent = status.currentNow;
            }
            if (status.currentNow < status.minCurrent) {
                status.minCurrent = status.currentNow;
            }
        }

        Log.d(TAG, "custom listeners");
        for (StatusListener listener : listeners) {
            if (listener != null) {
                listener.batteryState(status);
            }
        }

        if (repeating && !stopped) {
            mainHandler.post(pollTask);
            handler.postDelayed(this, pollIntervalMs);
        }
    }

    public void stop() {
        stopped = true;
        handler.removeCallbacks(this);
        mainHandler.removeCallbacks(pollTask);
    }

    public abstract Long readCurrent();

    public abstract PowerSource getSource();

    public long average = 0;
    public ArrayList<Long> samples = new ArrayList<Long>();

    public void startSampling(BatteryUpdateListener listener) {
        new SampleTimer(this, 2000, 80, listener).start();
    }

    /**
     * Returns the integer mean of the samples, or 0 for an empty list, leaving average untouched
     * in that case. Above ten samples, each value is first replaced by the median of the five
     * values centred on it, which drops two values at each end, so 12 samples give 8 medians.
     */
    public final long averageSamples(List<Long> samples) {

        int nsamples = samples.size();
        int sum = 0;
        List<Long> filtered = new ArrayList<Long>();
        long[] window = new long[5];
        if (nsamples <= 0) {
            return 0;
        }
        if (nsamples > 10) {
            // replace each sample by the median of its five-sample window
            for (int i = 2; i < samples.size() - 2; i++) {

                for (int w = 0; w < window.length; w++) {
                    window[w] = samples.get(i - 2 + w);
                }

                // Three passes of a selection sort put the three smallest values in order at the
                // front, so window[2] is the median of five: 7,1,9,3,5 gives 1,3,5 at the front
                // and the median 5.
                for (int a = 0; a < 3; a++) {
                    int min = a;
                    for (int x = a + 1; x < window.length; x++) {
                        if (window[x] < window[min]) {
                            min = x;
                        }
                    }
                    long temp = window[a];
                    window[a] = window[min];
                    window[min] = temp;
                }
                filtered.add(window[2]);
            }
        } else {
            filtered = samples;
        }

        for (Long sample : filtered) {
            sum += sample;
        }
        // Integer division truncates toward zero, so a sum of -1003 over 4 values gives -250.
        average = sum / filtered.size();
        // Clears the list passed in, which in run is the samples field, so the next tick starts
        // from an empty list.
        samples.clear();

        return average;
    }

}
