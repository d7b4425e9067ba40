/*
 * Runnable that runs the shell's output reading on its own thread, logging an IOException's
 * message instead of propagating it.
 */
package com.jalnerel.mobilecare.root.check;

import java.io.IOException;

class ShellReaderTask implements Runnable {
    final RootShell shell;

    ShellReaderTask(RootShell shell) {
        this.shell = shell;
    }

    @Override
    public void run() {
        try {
            this.shell.readOutput();
        } catch (IOException e) {
            RootChecker.logMessage(e.getMessage());
        }
    }
}
