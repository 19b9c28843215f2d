package app.battery.monitor;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class CurrentFileReader {
    public final static String TAG = "CurrentFileReader";

    /**
     * Reads the first line of file as a signed integer current. Returns null when the file cannot
     * be read or the line does not parse.
     */
    public static Long readFromFile(File file, boolean forceDivide) {

        FileInputStream f = null;
        InputStreamReader isr = null;
        BufferedReader i = null;
        String line = null;

        Long current = null;

        try {
            f = new FileInputStream(file);
            isr = new InputStreamReader(f);
            i = new BufferedReader(isr);

            line = i.readLine();
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            e.printStackTrace();
        } finally {
            if (i != null) {
                try {
                    i.close();
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
            }
            if (isr != null) {
                try {
                    isr.close();
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
            }
            if (f != null) {
                try {
                    f.close();
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
            }
        }

        if (line != null) {
            try {
                current = Long.parseLong(line);
            } catch (NumberFormatException nfe) {
                Log.e(TAG, nfe.getMessage());
            }
            if (current != null) {
                // large values are in microamps, convert to milliamps
                if (Math.abs(current) > 10000 || forceDivide) {
                    current = current / 1000;
                }
            }
        }

        return current;
    }
}
