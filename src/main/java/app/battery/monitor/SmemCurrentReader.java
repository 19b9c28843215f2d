/*
 * Reads the first line of a fixed sysfs battery text file and returns the integer after the I_MBAT
 * marker. It returns 0 when the file cannot be read, the marker is absent or the number does not
 * parse.
 */
package app.battery.monitor;

import android.util.Log;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class SmemCurrentReader {
    public final static String TAG = "SmemCurrentReader";
    
	public static Long readSmemCurrent() {
		Long current = 0L;
		String line = null;
		
		FileReader fr = null;
		BufferedReader br = null;
		
		try {
			fr = new FileReader("/sys/class/power_supply/battery/smem_text");
			br = new BufferedReader(fr);
			
			line = br.readLine();
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		} finally {
			if (fr != null) {
				try {
					fr.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
				
		// The text after "I_MBAT: " must be only an optionally signed integer: "I_MBAT: 312" gives
		// 312, but any trailing text makes parsing fail and 0 is returned.
		if ((line != null) && line.contains("I_MBAT")) {
			String sub = line.substring(line.indexOf("I_MBAT: ") + 8);
			try {
				current = Long.parseLong(sub);
			} catch (NumberFormatException nfe) {
				Log.e(TAG, nfe.getMessage());
			}
		}
		
		return current;
	}
}
