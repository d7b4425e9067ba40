package com.jalnerel.mobilecare.root.check;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.LinkedList;
import java.util.concurrent.TimeoutException;

/**
 * One shell started with su. Commands are written to it in turn; after each one the shell echoes
 * an end mark with the command's request code, so ShellReaderTask knows where its output ends.
 * ShellWaiterTask ends the commands still waiting when the shell exits.
 */
public class RootShell {

    private static final String END_MARK = "-mobilecare-command-end-";
    private static final long START_TIMEOUT = 10000;

    private static RootShell rootShell;

    private final Process process;
    private final BufferedReader reader;
    private final Writer writer;
    private final LinkedList<RootCommand> commands = new LinkedList<RootCommand>();
    private volatile boolean started;
    private volatile boolean closed;

    /**
     * The running root shell, started on first use.
     * @throws IOException when su can't be run
     * @throws TimeoutException when the shell doesn't answer in time
     * @throws RootDeniedException when su ends without giving a shell
     */
    public static synchronized RootShell getRootShell() throws IOException, TimeoutException,
            RootDeniedException {
        if (rootShell == null || rootShell.closed) {
            rootShell = new RootShell("su");
        }
        return rootShell;
    }

    private RootShell(String shell) throws IOException, TimeoutException, RootDeniedException {
        process = new ProcessBuilder(shell).redirectErrorStream(true).start();
        reader = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8"));
        writer = new OutputStreamWriter(process.getOutputStream(), "UTF-8");
        writer.write("echo " + END_MARK + " started\n");
        writer.flush();
        Thread readerThread = new Thread(new ShellReaderTask(this), "RootShell reader");
        readerThread.setDaemon(true);
        readerThread.start();
        Thread waiterThread = new Thread(new ShellWaiterTask(this), "RootShell waiter");
        waiterThread.setDaemon(true);
        waiterThread.start();
        synchronized (this) {
            long end = System.currentTimeMillis() + START_TIMEOUT;
            while (!started && !closed && System.currentTimeMillis() < end) {
                try {
                    wait(end - System.currentTimeMillis());
                } catch (InterruptedException e) {
                    break;
                }
            }
        }
        if (closed) {
            throw new RootDeniedException("Root shell ended: access denied");
        }
        if (!started) {
            process.destroy();
            throw new TimeoutException("Root shell did not answer");
        }
    }

    /**
     * Queues the command and writes it to the shell, as one step under the writer's lock, so the
     * shell runs the commands in the order of the queue that its output is matched against.
     */
    public RootCommand addCommand(RootCommand command) throws IOException {
        synchronized (writer) {
            synchronized (this) {
                if (closed) {
                    command.finish();
                    return command;
                }
                commands.add(command);
            }
            writer.write(command.getCommand());
            writer.write("echo " + END_MARK + " " + command.getRequestCode() + "\n");
            writer.flush();
        }
        return command;
    }

    /** Reads the shell's output until it ends, handing each line to the command it belongs to. */
    void readOutput() throws IOException {
        String line;
        while ((line = reader.readLine()) != null) {
            if (line.startsWith(END_MARK)) {
                synchronized (this) {
                    if (!started) {
                        started = true;
                        notifyAll();
                        continue;
                    }
                    RootCommand done = commands.poll();
                    if (done != null) {
                        done.finish();
                    }
                }
                continue;
            }
            RootCommand current;
            synchronized (this) {
                current = commands.peek();
            }
            if (current != null) {
                current.parseOutput(current.getRequestCode(), line);
            }
        }
    }

    /** Waits for the shell to end, then ends the commands still waiting. */
    void waitForExit() throws IOException, InterruptedException {
        try {
            process.waitFor();
        } finally {
            synchronized (this) {
                closed = true;
                for (RootCommand command : commands) {
                    command.finish();
                }
                commands.clear();
                notifyAll();
            }
            writer.close();
        }
    }
}
