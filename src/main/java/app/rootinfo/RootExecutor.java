/*
 * Runs shell commands through one held Shell, root or plain as chosen by setUseRoot, and blocks
 * until each command finishes. It returns the first output line and a success flag that means some
 * output arrived. setUseRoot must be called before commands run; until then shell is null and
 * every result is empty and unsuccessful. hasRootAccess is a separate probe that opens its own
 * root shell and does not use the held one.
 */
package app.rootinfo;

import android.util.Log;

import app.rootcheck.LogConfig;

import kotlin.jvm.internal.Intrinsics;

import com.stericson.RootShell.RootShell;
import com.stericson.RootShell.execution.Command;
import com.stericson.RootShell.execution.Shell;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class RootExecutor {
	public final String tag = RootExecutor.class.getSimpleName();

	public boolean useRoot;
	/**
	 * Null until setUseRoot opens a shell, and null again after closeShell or after both shell
	 * starts fail.
	 */
	public Shell shell;

	public final CommandResult execute(String cmd) {
		if (cmd == null) {
			Intrinsics.throwNpe("cmd");
			throw null;
		}
		return executeCommand(cmd);
	}

	public final CommandResult executeCommand(String cmd) {
		String tag = RootExecutor.this.tag;
		String s = "useRoot = " + useRoot + " shell = " + shell;
		if (tag == null) {
			Intrinsics.throwNpe("tag");
			throw null;
		}
		if (s == null) {
			Intrinsics.throwNpe("s");
			throw null;
		}
		if (LogConfig.debug) {
			Log.d(tag, s);
		}
		ArrayList<String> out = new ArrayList<>();
		CommandOutputCollector commandOutputCollector = new CommandOutputCollector(out, cmd, 10, new String[]{cmd});
		Shell shell = RootExecutor.this.shell;
		// With no shell the list stays empty, so success is false.
		if (shell == null) return new CommandResult(out, new ArrayList<>(), 0, !out.isEmpty());

		shell.add(commandOutputCollector);
		// Waits until the collector's command has finished.
		getFutureResult(commandOutputCollector);
		// success is true only when at least one line arrived. Trace: a command that prints one
		// line gives output of that line and success true.
		return new CommandResult(out, new ArrayList<>(), 0, !out.isEmpty());
	}

	// Blocks until the command is finished; an interruption is passed on to the caller.
	private void getFutureResult(CommandOutputCollector commandOutputCollector) {
		// Waiting happens on the collector's own monitor, and the loop re-checks isFinished so a
		// spurious wakeup does not end the wait early.
		synchronized (commandOutputCollector) {
			try {
				while (!commandOutputCollector.isFinished()) commandOutputCollector.wait();
			} catch (InterruptedException ie) {
				throw sneakyThrow(ie);
			}
		}
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	/**
	 * Opens the shell for the following commands: a root shell when asked and granted, else a
	 * plain one.
	 */
	public final void setUseRoot(boolean useRoot) {
		// The previous shell is closed first, so at most one shell is held.
		closeShell();
		try {
			shell = useRoot ? Shell.startRootShell(0, Shell.defaultContext, 3) : Shell.startShell();
			this.useRoot = useRoot;
		} catch (Exception e) {
			this.useRoot = false;
			try {
				shell = Shell.startShell();
			} catch (Exception plain) {
				shell = null;
			}
		}
	}

	public final void closeShell() {
		if (shell != null) {
			shell.close();
			shell = null;
		}
	}

	public final boolean hasRootAccess() {
		// A HashSet collapses duplicate lines and does not keep their order, which is enough for a
		// contains test.
		Set<String> output = new HashSet<>();
		try {
			// Run "id" in a root shell and look for uid=0 in its output
			RootShell.log("Checking for Root access");
			Command cmd = new Command(158, false, "id") { @Override public void commandOutput(int id, String line) { output.add(line); super.commandOutput(id, line); } };
			Shell rootShell = Shell.startRootShell(0, Shell.defaultContext, 3);
			rootShell.add(cmd);
			RootShell.commandWait(rootShell, cmd);
			for (String line : output) {
				RootShell.log(line);
				// Lowercasing makes the match case-insensitive; a line like "uid=0(root)
				// gid=0(root)" returns true, and any exception along the way returns false.
				if (line.toLowerCase().contains("uid=0")) {
					RootShell.log("Access Given");
					return true;
				}
			}
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Only the output list and the success flag are stored; the err list is checked for null and
	 * the return code is not kept.
	 */
	public static final class CommandResult {
		public CommandResult(List<String> out, List<String> err, int returnCode, boolean success) {
			if (out == null) {
				Intrinsics.throwNpe("out");
				throw null;
			}
			if (err == null) {
				Intrinsics.throwNpe("err");
				throw null;
			}
			output = out;
			this.success = success;
		}

		public final List<String> output;
		public final boolean success;

		public final boolean isSuccess() {
			return success;
		}

	}


}
