/*
 * Parses output of the root-check command: for request code 2 it splits the text on spaces and
 * marks root as granted when any token contains "uid=0"; other codes are ignored.
 */
package com.jalnerel.mobilecare.root.check;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

final class RootIdCommand extends RootCommand {

    RootIdCommand(int requestCode, String... command) {
        super(requestCode, command);
    }

    @Override
    public void parseOutput(int requestCode, String buffer) {
        switch(requestCode) {

            case 2:
                // Check the User Id
                String[] rl = buffer.split(" ");
                // Duplicates are dropped, and HashSet iteration order is unspecified, so tokens
                // may be logged out of output order.
                Set<String> ol = new HashSet<String>(Arrays.asList(rl));
                for(String s : ol) {
                    RootChecker.logMessage(s);
                    // Example: "uid=0(root) gid=0(root)" gives token "uid=0(root)", which matches;
                    // "uid=2000(shell)" does not.
                    if(s.toLowerCase().contains("uid=0")) {
                        RootChecker.rootGranted = true;
                        RootChecker.logMessage("Access Given");
                        break;
                    }
                }
                if(!RootChecker.rootGranted) {
                    RootChecker.logMessage("Access Denied?");
                }
                break;
            default:
                break;
        }
    }
}
