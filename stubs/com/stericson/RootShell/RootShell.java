/*
 * Stand-in for the RootShell library (not served by any registry reachable here): the members
 * this app calls, written from its callers. Commands run in real sh/su processes (see Shell).
 */
package com.stericson.RootShell;

import android.util.Log;

import com.stericson.RootShell.execution.Command;
import com.stericson.RootShell.execution.Shell;

public final class RootShell {
    public static boolean debugMode = false;

    private RootShell() {
    }

    public static void log(String message) {
        if (debugMode) {
            Log.d("RootShell", message);
        }
    }

    /** Blocks until the command has finished or its shell has closed. */
    public static void commandWait(Shell shell, Command cmd) throws InterruptedException {
        synchronized (cmd) {
            while (!cmd.isFinished()) {
                cmd.wait();
            }
        }
    }
}
