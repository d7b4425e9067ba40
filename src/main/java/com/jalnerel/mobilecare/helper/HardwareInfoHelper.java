/*
 * Reads Linux proc files to report CPU load and memory. getCpuPercent parses the aggregate cpu
 * line of /proc/stat and compares its counters with the totals saved on this instance by the
 * previous call. The first call therefore measures from boot, and later calls measure the interval
 * since the call before. getMeminfo scans /proc/meminfo and returns total memory and the sum of
 * free and cached memory, in kB. Both methods are synchronized, so concurrent callers read and
 * update the saved counters in turn.
 */
package com.jalnerel.mobilecare.helper;

import com.jalnerel.mobilecare.util.Logger;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HardwareInfoHelper {
    /**
     * Cumulative tick total and idle count from the last successful parse. They start at 0, so the
     * first result covers everything since boot.
     */
    private long totalCputime1 = 0;
    private long idle1 = 0;
    /**
     * Captures the numbers after "cpu"; only numbers followed by a space are part of group 1.
     */
    private final Pattern cpuRegex = Pattern.compile("cpu\\s+((\\d+ )+)");
    private final Pattern totalMemRegex = Pattern.compile("MemTotal:\\s+(\\d+) kB");
    private final Pattern freeMemRegex = Pattern.compile("MemFree:\\s*(\\d+) kB");
    private final Pattern cacheCacheRegex = Pattern.compile("Cached:\\s*(\\d+) kB");

    /**
     * CPU usage percent since the previous call, or -1 if unknown.
     */
    public synchronized int getCpuPercent() {

        int percent = -1;
        long tmpidle;
        String readLine;
        BufferedReader meminfoReader = null;

        try {

            meminfoReader = new BufferedReader(new InputStreamReader(new FileInputStream(
                    "/proc/stat")));
            Matcher cpuMatch = null;
            while ((readLine = meminfoReader.readLine()) != null) {
                cpuMatch = cpuRegex.matcher(readLine);
                if (cpuMatch.find()) {
                    break;
                }
            }
            String cpuInfo = cpuMatch.group(1);

            // split drops the empty string after the trailing space; index 3 is the idle column of
            // /proc/stat.
            String cpuArrays[] = cpuInfo.split(" ");
            tmpidle = Long.valueOf(cpuArrays[3]);
            long totalCputime2 = 0;
            for (String cpuTime : cpuArrays) {
                totalCputime2 += Long.valueOf(cpuTime);
            }

            // Example: the previous call saw total 1000 and idle 800, and this one sees 1200 and
            // 950. The deltas are 200 and 150, so percent = 100 * 50 / 200 = 25.
            long realidle = tmpidle - idle1;
            long realtotalCpuTime = totalCputime2 - totalCputime1;
            idle1 = tmpidle;
            totalCputime1 = totalCputime2;
            // If no ticks passed between two calls the delta is zero, and -1 is returned instead
            // of dividing by zero.
            if (realtotalCpuTime != 0) {
                percent = (int) (100 * (realtotalCpuTime - realidle) / (realtotalCpuTime));
            }

        } catch (IOException e) {
            Logger.e("Unable to retrieve '/proc/stat' info." + e);
        } finally {
            if (meminfoReader != null) {
                try {
                    meminfoReader.close();
                } catch (IOException e) {
                }
            }
        }

        return percent;
    }

    public synchronized long[] getMeminfo() {

        // Index 0 holds total memory and index 1 holds free plus cached; an entry stays 0 when its
        // line is not found or the file cannot be read.
        long[] memInfos = new long[2];
        BufferedReader meminfoReader = null;
        String readLine = null;
        int freeMemory = 0;

        try {

            meminfoReader = new BufferedReader(new InputStreamReader(new FileInputStream(
                    "/proc/meminfo")));
            Matcher m;
            for (readLine = meminfoReader.readLine(); readLine != null; readLine = meminfoReader
                    .readLine()) {
                // Each line is tried against all three patterns.
                m = totalMemRegex.matcher(readLine);
                if (m.find()) {
                    memInfos[0] = Integer.parseInt(m.group(1));// total mem
                }
                m = freeMemRegex.matcher(readLine);
                if (m.find()) {
                    freeMemory += Integer.parseInt(m.group(1));// free mem
                }
                m = cacheCacheRegex.matcher(readLine);
                if (m.find()) {
                    freeMemory += Integer.parseInt(m.group(1));// cache mem
                }
            }
            memInfos[1] = freeMemory;// free mem

        } catch (IOException e) {
            Logger.d("Unable to retrieve meminfo." + e);

        } finally {
            if (meminfoReader != null) {
                try {
                    meminfoReader.close();
                } catch (IOException e) {
                }
            }
        }

        return memInfos;
    }
}
