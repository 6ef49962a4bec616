/*
 * Samples system-wide and own-process CPU usage from the Linux /proc tick counters. sampleCpuUsage
 * reads total and idle ticks through readCpuTimes and the process's ticks through
 * readProcessCpuTime, sleeps 360 ms, reads both again, and turns the deltas into whole percentages
 * of the total tick delta. readCpuTimes fills and returns the caller's two-element array (index 0
 * total, index 1 idle), so one array serves both reads.
 */
package com.nd.log.logreport.collect;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class CpuUsageReader {

    public static int[] sampleCpuUsage() {
        long ret[] = new long[2];
        readCpuTimes(ret);
        long totalTime = ret[0];
        long idleTime = ret[1];
        long processTime = readProcessCpuTime();

        try {
            // The pause lets the counters advance between reads; the calling thread is blocked for
            // it.
            Thread.sleep(360);
        } catch (Exception e) {
            e.printStackTrace();
        }

        readCpuTimes(ret);
        long totalTime2 = ret[0];
        long idleTime2 = ret[1];
        long processTime2 = readProcessCpuTime();
        // Equal totals mean no ticks passed, and returning zeros avoids dividing by zero below.
        if (totalTime2 == totalTime) {
            return new int[] {0, 0};
        }

        // Busy share is (total delta minus idle delta) over total delta; e.g. 200 total and 150
        // idle ticks give 25.
        int cpuTotal = (int) ((100 * (totalTime2 - totalTime - (idleTime2 - idleTime))) / (totalTime2 - totalTime));
        // The process share uses the same system-wide denominator, e.g. 20 process ticks over 200
        // total ticks give 10.
        int cpuProc = (int) ((100 * (processTime2 - processTime)) / (totalTime2 - totalTime));

        return new int[] {
                cpuTotal, cpuProc
        };
    }

    public static long[] readCpuTimes(long[] retVal) {
        String str = "";
        String[] cpuInfos = null;

        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(
                    "/proc/stat")), 1000);
            str = reader.readLine();
            reader.close();
            // On the first line of /proc/stat "cpu" is followed by two spaces, so index 1 is empty
            // and the counters start at index 2; total sums indexes 2 through 8 and index 5 is
            // idle.
            cpuInfos = str.split(" ");
        } catch (IOException e) {
            e.printStackTrace();
            // On a read failure the array comes back unchanged, so callers see whatever values it
            // already held.
            return retVal;
        }

        retVal[0] = Long.parseLong(cpuInfos[2]) + Long.parseLong(cpuInfos[3])
                + Long.parseLong(cpuInfos[4]) + Long.parseLong(cpuInfos[6])
                + Long.parseLong(cpuInfos[5]) + Long.parseLong(cpuInfos[7])
                + Long.parseLong(cpuInfos[8]);

        retVal[1] = Long.parseLong(cpuInfos[5]);
        return retVal;
    }

    public static long readProcessCpuTime() {
        int pid = 0;
        String str = "";
        String[] procInfos = null;

        try {
            pid = android.os.Process.myPid();
            BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(
                    "/proc/" + pid + "/stat")), 1000);
            str = reader.readLine();
            reader.close();
            procInfos = str.split(" ");
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }

        // Zero-based fields 13 to 16 of /proc/<pid>/stat are user, system and waited-for
        // children's user and system ticks.
        return Long.parseLong(procInfos[13]) + Long.parseLong(procInfos[14])
                + Long.parseLong(procInfos[15]) + Long.parseLong(procInfos[16]);
    }
}
