/*
 * Runnable that blocks on the shell's waitForExit off the caller's thread; I/O and interruption
 * errors are only logged, not rethrown.
 */
package com.jalnerel.mobilecare.root.check;

import java.io.IOException;

class ShellWaiterTask implements Runnable {
    final RootShell shell;

    ShellWaiterTask(RootShell shell) {
        this.shell = shell;
    }

    @Override
    public void run() {
        try {
            shell.waitForExit();
        } catch (IOException e) {
            RootChecker.logMessage(e.getMessage());
        } catch (InterruptedException e) {
            RootChecker.logMessage(e.getMessage());
        }
    }
}
