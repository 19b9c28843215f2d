/*
 * Shell command whose output handler stores only the first line it sees into a list the caller
 * owns, and still passes every line on to the base Command handling.
 */
package app.rootinfo;

import com.stericson.RootShell.execution.Command;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

public final class CommandOutputCollector extends Command {
	public final ArrayList lines;

	public CommandOutputCollector(ArrayList<String> out, String command, int id, String[] commands) {
		super(id, commands);
		lines = out;
	}

	// Keeps only the first output line.
	@Override
	public void commandOutput(int id, String line) {
		if (line == null) {
			Intrinsics.throwNpe("line");
			throw null;
		}
		// The check is on the shared list itself, so a list that arrives non-empty never receives
		// a line.
		if (lines.isEmpty()) {
			lines.add(line);
		}
		super.commandOutput(id, line);
	}
}
