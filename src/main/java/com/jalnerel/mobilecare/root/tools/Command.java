package com.jalnerel.mobilecare.root.tools;

import com.jalnerel.mobilecare.root.check.RootCommand;

/**
 * A command for Shell: RootCommand whose output lines come to output(id, line).
 */
public abstract class Command extends RootCommand {

    public Command(int id, String... command) {
        super(id, command);
    }

    public abstract void output(int id, String line);

    @Override
    public final void parseOutput(int requestCode, String line) {
        output(requestCode, line);
    }
}
