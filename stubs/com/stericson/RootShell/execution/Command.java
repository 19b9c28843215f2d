/*
 * Stand-in for the RootShell library's Command (see RootShell.java): shell lines run as one unit
 * by a Shell, with each line of output handed to commandOutput and a notify when it has ended.
 */
package com.stericson.RootShell.execution;

public class Command {
    public final int id;
    final String[] command;
    private boolean finished;

    public Command(int id, String... command) {
        this(id, false, command);
    }

    /**
     * handlerEnabled is ignored; RootShell delivers output through a Handler.
     */
    public Command(int id, boolean handlerEnabled, String... command) {
        this.id = id;
        this.command = command;
    }

    /** Called for each line that the command writes to its standard output. */
    public void commandOutput(int id, String line) {
    }

    public synchronized boolean isFinished() {
        return finished;
    }

    synchronized void finish() {
        finished = true;
        notifyAll();
    }
}
