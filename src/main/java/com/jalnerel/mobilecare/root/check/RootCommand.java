package com.jalnerel.mobilecare.root.check;

/**
 * Shell commands run through RootShell. Each output line of the commands goes to parseOutput with
 * this command's request code; waitForFinish returns once all of them have run or the shell has
 * ended.
 */
public abstract class RootCommand {

    private final int requestCode;
    private final String[] command;
    private boolean finished;

    public RootCommand(int requestCode, String... command) {
        this.requestCode = requestCode;
        this.command = command;
    }

    public abstract void parseOutput(int requestCode, String line);

    final int getRequestCode() {
        return requestCode;
    }

    /** The commands, one a line. */
    final String getCommand() {
        StringBuilder sb = new StringBuilder();
        for (String line : command) {
            sb.append(line).append('\n');
        }
        return sb.toString();
    }

    final synchronized void finish() {
        finished = true;
        notifyAll();
    }

    public synchronized void waitForFinish() throws InterruptedException {
        while (!finished) {
            wait();
        }
    }
}
