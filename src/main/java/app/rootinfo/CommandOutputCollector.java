package app.rootinfo;

import f.d.b.e_2;

import java.util.ArrayList;

/**
 * Collects the command's output into the caller's list.
 */
public final class CommandOutputCollector extends d.e.a.b.b_2 {
	public final ArrayList lines;

	public CommandOutputCollector(ArrayList<String> out, String o, int i, String[] strings) {
		super(i, strings);
		lines = out;
	}

	// Keeps only the first output line.
	@Override
	public void a(int id, String line) {
		if (line == null) {
			e_2.a("line");
			throw null;
		}
		// Later lines are dropped but still passed on to the base class.
		if (lines.isEmpty()) {
			lines.add(line);
		}
		super.a(id, line);
	}
}
