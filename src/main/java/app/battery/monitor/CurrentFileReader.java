/*
 * Reads a current value from the first line of a file and normalises its scale. It returns null
 * when the file cannot be opened, is empty or does not hold a plain integer.
 */
package app.battery.monitor;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class CurrentFileReader {
    public final static String TAG = "CurrentFileReader";

    public static Long readFromFile(File file, boolean forceDivide) {

        FileInputStream fileStream = null;
        InputStreamReader isr = null;
        BufferedReader reader = null;
        String line = null;

        Long current = null;

        try {
            fileStream = new FileInputStream(file);
            isr = new InputStreamReader(fileStream);
            reader = new BufferedReader(isr);

            line = reader.readLine();
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            e.printStackTrace();
        } finally {
            // Closes the buffered reader, the stream reader and the file stream in turn, each in
            // its own try, so one failed close does not skip the others.
            if (reader != null) {
                try {
                    reader.close();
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
            if (fileStream != null) {
                try {
                    fileStream.close();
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
