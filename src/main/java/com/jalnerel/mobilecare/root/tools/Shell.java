package com.jalnerel.mobilecare.root.tools;

import com.jalnerel.mobilecare.root.check.RootShell;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

/**
 * The root shell (RootShell) for the callers of root.tools.
 */
public class Shell {

    private final RootShell shell;

    private Shell(RootShell shell) {
        this.shell = shell;
    }

    public static Shell startRootShell() throws IOException, TimeoutException, RootDeniedException {
        try {
            return new Shell(RootShell.getRootShell());
        } catch (com.jalnerel.mobilecare.root.check.RootDeniedException e) {
            throw new RootDeniedException(e.getMessage());
        }
    }

    public Command add(Command command) throws IOException {
        shell.addCommand(command);
        return command;
    }
}
