/*
 * Samples device load from Linux proc files: getCpuUsage reads the aggregate cpu line of
 * /proc/stat, and getMemoryInfo sums fields of /proc/meminfo. CPU usage is a delta against
 * counters kept from the previous call in lastIdleTicks and lastTotalTicks, so each instance
 * tracks its own baseline. Both methods are synchronized on the instance.
 */
package com.jalnerel.mobilecare.helper;

import com.jalnerel.mobilecare.util.Logger;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SystemStatMonitor {
    private long lastIdleTicks = 0L;
    private long lastTotalTicks = 0L;
    /**
     * Matches only "cpu" followed by whitespace, so per-core lines such as cpu0 are passed over.
     * The group captures the numbers that are followed by a space.
     */
    private final Pattern cpuPattern = Pattern.compile("cpu\\s+((\\d+ )+)");
    private final Pattern memTotalPattern = Pattern.compile("MemTotal:\\s+(\\d+) kB");
    private final Pattern memFreePattern = Pattern.compile("MemFree:\\s*(\\d+) kB");
    private final Pattern cachedPattern = Pattern.compile("Cached:\\s*(\\d+) kB");

    public synchronized int getCpuUsage() {
        // -1 means no value: either the file could not be read or total ticks did not change since
        // the last call.
        int cpuUsage = -1;
        BufferedReader br = null;

        try {
            br = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/stat")));
            Matcher matcher = null;
            while (true) {
                String line = br.readLine();
                if (line == null) {
                    break;
                }

                matcher = cpuPattern.matcher(line);
                if (matcher.find()) {
                    break;
                }
            }

            String[] times = matcher.group(1).split(" ");
            // The fourth column of the aggregate cpu line is the idle time
            long idleTicks = Long.parseLong(times[3]);
            long totalTicks = 0L;
            for (String time : times) {
                totalTicks += Long.parseLong(time);
            }

            // Usage is busy ticks divided by total ticks since the last sample, so the first call
            // measures against zero. For example, idle 1000 to 1300 and total 2000 to 2500 give
            // 100*(500-300)/500 = 40.
            long diffIdleTicks = idleTicks -  lastIdleTicks;
            long diffTotalTicks = totalTicks - lastTotalTicks;
            lastIdleTicks = idleTicks;
            lastTotalTicks = totalTicks;
            if (diffTotalTicks != 0L) {
                cpuUsage = (int) (100L * (diffTotalTicks - diffIdleTicks) / diffTotalTicks);
            }

        } catch (IOException ioex) {
            Logger.logError("Unable to retrieve '/proc/stat' info." + ioex);
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException ignore) {
                }
            }
        }

        return cpuUsage;
    }

    public synchronized long[] getMemoryInfo() {
        // info[0] is MemTotal and info[1] is MemFree plus Cached, both in kB. After a read error,
        // info[1] stays 0 and info[0] keeps whatever was already found.
        long[] info = new long[2];
        BufferedReader br = null;

        try {
            br = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/meminfo")));
            String line = br.readLine();
            int freeAndCachedMemKB = 0;

            // Each line is tried against all three patterns, so the order of fields in the file
            // does not matter.
            while (line != null) {
                Matcher memTotalMatcher = memTotalPattern.matcher(line);
                if (memTotalMatcher.find()) {
                    info[0] = Integer.parseInt(memTotalMatcher.group(1));
                }

                memTotalMatcher = memFreePattern.matcher(line);
                if (memTotalMatcher.find()) {
                    freeAndCachedMemKB += Integer.parseInt(memTotalMatcher.group(1));
                }

                memTotalMatcher = cachedPattern.matcher(line);
                if (memTotalMatcher.find()) {
                    freeAndCachedMemKB += Integer.parseInt(memTotalMatcher.group(1));
                }
                line = br.readLine();
            }
            info[1] = freeAndCachedMemKB;

        } catch (IOException e) {
            Logger.logDebug("Unable to retrieve meminfo." + e);
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException ignore) {
                }
            }
        }

        return info;
    }
}
