package app.rootinfo;

import android.util.Log;

import app.rootcheck.LogConfig;

import f.d.b.e_2;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Runs shell commands for the root checks and reports the first output line.
 */
public final class RootExecutor {
	public final String tag = RootExecutor.class.getSimpleName();

	public boolean useRoot;
	public d.e.a.b.f_2 shell;

	public final CommandResult execute(String cmd) {
		if (cmd == null) {
			e_2.a("cmd");
			throw null;
		}
		return executeCommand(cmd);
	}

	/**
	 * Without a shell, returns an empty, unsuccessful result without running anything.
	 */
	public final CommandResult executeCommand(String cmd) {
		String tag = RootExecutor.this.tag;
		String s = "useRoot = " + useRoot + " shell = " + shell;
		if (tag == null) {
			e_2.a("tag");
			throw null;
		}
		if (s == null) {
			e_2.a("s");
			throw null;
		}
		if (LogConfig.debug) {
			Log.d(tag, s);
		}
		ArrayList<String> out = new ArrayList<>();
		// The collector keeps only the first line, so output holds at most one entry.
		CommandOutputCollector commandOutputCollector = new CommandOutputCollector(out, cmd, 10, new String[]{cmd});
		d.e.a.b.f_2 shell = RootExecutor.this.shell;
		if (shell == null) return new CommandResult(out, new ArrayList<>(), 0, !out.isEmpty());

		shell.a(commandOutputCollector);
		// Waits for the collector's notify; a notify sent before the wait starts would leave this
		// call blocked.
		getFutureResult(commandOutputCollector);
		// Success means at least one line came back; the return code is always 0 and stderr always
		// empty.
		return new CommandResult(out, new ArrayList<>(), 0, !out.isEmpty());
	}

	// Blocks until the collector is notified; an interruption is passed on to the caller.
	private void getFutureResult(CommandOutputCollector commandOutputCollector) {
		synchronized (commandOutputCollector) {
			try {
				commandOutputCollector.wait();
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
	 * Any exception, including a failed root shell, counts as no root access.
	 */
	public final boolean hasRootAccess() {
		Set<String> output = new HashSet<>();
		try {
			// Run "id" in a root shell and look for uid=0 in its output
			d.e.a.b_2.a("Checking for Root access");
			d.e.a.a_2 cmd = new d.e.a.a_2(158, false, new String[]{"id"}, output);
			d.e.a.b.f_2 rootShell = d.e.a.b.f_2.a(0, d.e.a.b.f_2.e, 3);
			rootShell.a(cmd);
			d.e.a.b_2.a(rootShell, cmd);
			for (String line : output) {
				d.e.a.b_2.a(line);
				// Lowercased, so "UID=0" matches as well.
				if (line.toLowerCase().contains("uid=0")) {
					d.e.a.b_2.a("Access Given");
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
	 * Only the output and success flag are kept; err and the return code are checked and dropped.
	 */
	public static final class CommandResult {
		public CommandResult(List<String> out, List<String> err, int returnCode, boolean success) {
			if (out == null) {
				e_2.a("out");
				throw null;
			}
			if (err == null) {
				e_2.a("err");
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
