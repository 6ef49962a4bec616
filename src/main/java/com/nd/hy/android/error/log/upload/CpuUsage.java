/*
 * Estimates whole-system and own-process CPU usage by reading the Linux /proc tick counters twice,
 * 360 ms apart, and turning the differences into percentages. readCpuTimes takes total and idle
 * ticks from the aggregate line of /proc/stat, and readProcessCpuTime sums this process's ticks
 * from /proc/<pid>/stat.
 */
package com.nd.hy.android.error.log.upload;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Cpu使用率
 */
public class CpuUsage {

    /**
     * 获取cpu使用率,返回 {总体百分比, 进程百分比}
     */
    public static int[] measureCpuUsage() {

        long[] cpuTimeArray = new long[2];

        readCpuTimes(cpuTimeArray);
        long cpuTime0 = cpuTimeArray[0];
        long cpuIdleTime0 = cpuTimeArray[1];
        long cpuProcessTime0 = readProcessCpuTime();

        try {
            Thread.sleep(360);  //sleep 360ms

        } catch (Exception e) {
            e.printStackTrace();
        }

        readCpuTimes(cpuTimeArray);
        long cpuTime1 = cpuTimeArray[0];
        long cpuIdleTime1 = cpuTimeArray[1];
        long cpuProcessTime1 = readProcessCpuTime();
        // If the total counter did not advance, both divisions below would divide by zero, so
        // zeros are returned instead.
        if (cpuTime1 == cpuTime0) {
            return new int[]{0, 0};
        }


        // This is the busy share of the interval: if the total rose by 200 ticks and idle by 150,
        // (200-150)*100/200 gives 25.
        int cpuTotal = (int) (((cpuTime1 - cpuTime0) - (cpuIdleTime1 - cpuIdleTime0)) * 100L / (cpuTime1 - cpuTime0));
        int cpuProcess = (int) (100L * (cpuProcessTime1 - cpuProcessTime0) / (cpuTime1 - cpuTime0));

        return new int[]{cpuTotal, cpuProcess};
    }


    public static long[] readCpuTimes(long[] cpuTimeArray) {
        String[] cpuInfos = null;
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    new FileInputStream("/proc/stat")), 1000);

            String load = reader.readLine();
            reader.close();
            // The aggregate line starts with cpu followed by two spaces, so splitting on a single
            // space leaves an empty element at index 1, and the counters begin at index 2.
            cpuInfos = load.split(" ");
        } catch (IOException e) {
            e.printStackTrace();
            return cpuTimeArray;
        }

        // Indices 2 to 8 are user, nice, system, idle, iowait, irq and softirq.
        long totalCpuTime = Long.parseLong(cpuInfos[2])
                + Long.parseLong(cpuInfos[3]) + Long.parseLong(cpuInfos[4])
                + Long.parseLong(cpuInfos[6]) + Long.parseLong(cpuInfos[5])
                + Long.parseLong(cpuInfos[7]) + Long.parseLong(cpuInfos[8]);
        long cpuIdleTime = Long.parseLong(cpuInfos[5]);
        cpuTimeArray[0] = totalCpuTime;
        cpuTimeArray[1] = cpuIdleTime;
        return cpuTimeArray;
    }


    public static long readProcessCpuTime() {
        int pid = android.os.Process.myPid();
        String[] cpuInfos = null;
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    new FileInputStream("/proc/" + pid + "/stat")), 1000);
            String load = reader.readLine();
            reader.close();
            cpuInfos = load.split(" ");
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
        // Indices 13 to 16 are utime, stime, cutime and cstime, so the result also counts children
        // the process has waited for.
        long pTime = Long.parseLong(cpuInfos[13]) + Long.parseLong(cpuInfos[14]) + Long.parseLong(cpuInfos[15]);
        return Long.parseLong(cpuInfos[16]) + pTime;
    }


}
