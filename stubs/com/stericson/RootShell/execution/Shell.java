/*
 * Stand-in for the RootShell library's Shell (see RootShell.java): a real "sh" or "su" process.
 * Commands added to it run one after another; after each, an echoed marker tells where its output
 * ends.
 */
package com.stericson.RootShell.execution;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayDeque;
import java.util.concurrent.TimeoutException;

public class Shell {
    /**
     * Only NORMAL exists in this stub, whereas the RootShell library's ShellContext also lists
     * SELinux contexts, such as the shell and system app ones.
     */
    public enum ShellContext {
        NORMAL
    }

    public static ShellContext defaultContext = ShellContext.NORMAL;

    private static final String MARKER = "-RootShell-done-";
    private static Shell rootShell;

    private final Process process;
    private final Writer input;
    private final ArrayDeque<Command> running = new ArrayDeque<>();
    private volatile boolean closed;

    private Shell(String program) throws IOException {
        process = new ProcessBuilder(program).redirectError(ProcessBuilder.Redirect.DISCARD).start();
        input = new OutputStreamWriter(process.getOutputStream());
        Thread reader = new Thread(this::readOutput, "shell-" + program);
        reader.setDaemon(true);
        reader.start();
    }

    public static Shell startShell() throws IOException {
        return new Shell("sh");
    }

    /**
     * Opens su, or returns the root shell already open. Fails when su is missing or does not
     * answer within the timeout (milliseconds, 0 for 10 s), after the given number of tries.
     */
    public static synchronized Shell startRootShell(int timeout, ShellContext context, int retry)
            throws IOException, TimeoutException {
        // The context argument is ignored here, so this stub always starts plain su; the RootShell
        // library instead passes any context other than NORMAL on to su.
        if (rootShell != null && !rootShell.closed) {
            return rootShell;
        }
        IOException failure = new IOException("su gave no shell");
        for (int attempt = 0; attempt < Math.max(retry, 1); attempt++) {
            Shell shell;
            try {
                shell = new Shell("su");
            } catch (IOException e) {
                failure = e;
                continue;
            }
            Command probe = new Command(0, "echo Started");
            shell.add(probe);
            long end = System.currentTimeMillis() + (timeout > 0 ? timeout : 10000);
            synchronized (probe) {
                while (!probe.isFinished() && System.currentTimeMillis() < end) {
                    try {
                        probe.wait(Math.max(1, end - System.currentTimeMillis()));
                    } catch (InterruptedException e) {
                        shell.close();
                        throw new IOException(e);
                    }
                }
            }
            if (probe.isFinished() && !shell.closed) {
                rootShell = shell;
                return shell;
            }
            shell.close();
        }
        throw failure;
    }

    public Command add(Command command) {
        synchronized (running) {
            if (closed) {
                command.finish();
                return command;
            }
            running.add(command);
            try {
                for (String line : command.command) {
                    input.write(line + "\n");
                }
                input.write("echo " + MARKER + "\n");
                input.flush();
            } catch (IOException e) {
                close();
            }
        }
        return command;
    }

    public void close() {
        synchronized (running) {
            closed = true;
            for (Command command : running) {
                command.finish();
            }
            running.clear();
        }
        synchronized (Shell.class) {
            if (rootShell == this) {
                rootShell = null;
            }
        }
        process.destroy();
    }

    private void readOutput() {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
            String line;
            while ((line = reader.readLine()) != null) {
                Command current;
                synchronized (running) {
                    current = running.peek();
                }
                if (current == null) {
                    continue;
                }
                int end = line.indexOf(MARKER);
                String output = end < 0 ? line : line.substring(0, end);
                if (end < 0 || !output.isEmpty()) {
                    current.commandOutput(current.id, output);
                }
                if (end >= 0) {
                    synchronized (running) {
                        running.poll();
                    }
                    current.finish();
                }
            }
        } catch (IOException ignored) {
            // the process was closed
        }
        close();
    }
}
