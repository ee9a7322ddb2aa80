/*
 * Collects device and process metrics for reporting: platform, OS and SDK version, brand and
 * model, network class, memory figures and CPU usage. CPU usage comes from tick counters read from
 * procfs. getCPUUsage keeps the previous readings in static fields, so each result is a delta
 * against the last call of getAppCpuUsage or getSysCpuUsage. Memory in use is measured on a
 * background AsyncTask and cached in a static field that later calls return. getNetType needs init
 * to have stored a Context first.
 */
package com.tencent.tiw.cache.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Debug;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;

public class Util {
    /**
     * Codes returned by getNetType. WIFI takes priority whenever the Wi-Fi network is connected or
     * connecting; otherwise a cellular code is picked from the telephony network type.
     */
    private class NetType {
        public static final int NONE = 1;
        public static final int G2 = 2;
        public static final int G3 = 3;
        public static final int G4 = 4;
        public static final int G5 = 5;
        public static final int WIFI = 6;
    }

    private static Context context;
    private static boolean isMemCheck = false;
    private static int lastMemUsage = 0;

    private static int lastCpuUsage[] = new int[2];
    private static boolean isCpuFirstRun = true;
    /**
     * Tick counters from the previous sample (the 1 fields) and the current sample (the 2 fields).
     * getCPUUsage copies the current values into the previous ones after each computation.
     */
    private static float processCpuTime1;
    private static float processCpuTime2;
    private static float totoalCpuTime1;
    private static float totoalCpuTime2;
    private static float idleCpuTime1;
    private static float idleCpuTime2;

    public static String getAndroidSdkVersion() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    /**
     * Reads this process's line from /proc/<pid>/stat and sums the 0-based fields 13 to 16 (utime,
     * stime, cutime, cstime), counted in clock ticks. Any failure, such as a short line or a
     * number that does not parse, is printed and yields 0.
     */
    private static long getAppCPUTime() {
        long result = 0L;
        try {
            int pid = android.os.Process.myPid();
            BufferedReader localBufferedReader = new BufferedReader(new InputStreamReader(
                    new FileInputStream("/proc/" + pid + "/stat")), 1000);
            String str = localBufferedReader.readLine();
            localBufferedReader.close();

            String[] arrayOfString = str.split(" ");
            if (arrayOfString != null && !TextUtils.isEmpty(arrayOfString[13])) {
                long cpuTime = Long.parseLong(arrayOfString[13]) + Long.parseLong(arrayOfString[14])
                        + Long.parseLong(arrayOfString[15]) + Long.parseLong(arrayOfString[16]);
                result = cpuTime;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Whole percent of CPU time used by this process since the previous CPU sample. The first call
     * only takes the baseline and returns 0.
     */
    public static int getAppCpuUsage() {
        return getCPUUsage()[0] / 10;
    }

    /**
     * Returns the value measured by an earlier call, then schedules a fresh measurement on
     * AsyncTask's serial executor, so the first call returns 0. Total PSS is reported in kilobytes
     * and divided by 1024 to give megabytes.
     */
    public static int getAppMemUsage() {
        isMemCheck = true;
        AsyncTask.execute(new Runnable() {

            @Override
            public void run() {
                long memCheckTime = System.currentTimeMillis();
                isMemCheck = false;
                try {
                    Debug.MemoryInfo mi = new Debug.MemoryInfo();
                    Debug.getMemoryInfo(mi);
                    lastMemUsage = mi.getTotalPss() / 1024;
                } catch (Exception e) {
                }
            }
        });
        return lastMemUsage;
    }


    /**
     * Heap headroom in megabytes: maxMemory minus the part of the current heap in use. Example:
     * max 256 MB, total 64 MB and free 16 MB give 256 - 48 = 208.
     */
    public static int getAvailableMemUsage() {
        Runtime rt = Runtime.getRuntime();
        long usedMemory = rt.totalMemory() - rt.freeMemory();
        return (int) ((rt.maxMemory() - usedMemory) / 1024L / 1024L);
    }

    // Returns process and system CPU usage, both scaled by 10
    private static int[] getCPUUsage() {
        int[] result = new int[2];
        float processUsage = 0;
        float totalUsage = 0;
        boolean firstRun = isCpuFirstRun;
        long nativeCpuTime = getAppCPUTime();
        if (firstRun) {
            processCpuTime1 = nativeCpuTime;
            // Must run before isCpuFirstRun is cleared, because getTotalIdleCpuTime checks the
            // flag to decide which baseline slots to fill.
            getTotalIdleCpuTime();
            isCpuFirstRun = false;
            result[0] = 0;
            result[1] = 0;
            return result;
        }
        processCpuTime2 = nativeCpuTime;
        getTotalIdleCpuTime();
        // Equal totals mean no ticks elapsed, or no /proc/stat data on API 26 and above. In that
        // case both usages stay 0 instead of dividing by zero.
        if (totoalCpuTime2 != totoalCpuTime1) {
            // Example: a process delta of 50 ticks, a total delta of 1000 and an idle delta of 600
            // give processUsage 5.0 and totalUsage 40.0, so result is {50, 400}.
            processUsage = 100.f * (processCpuTime2 - processCpuTime1) / (totoalCpuTime2 - totoalCpuTime1);
            totalUsage = 100.f * (totoalCpuTime2 - totoalCpuTime1 - (idleCpuTime2- idleCpuTime1)) / (totoalCpuTime2 - totoalCpuTime1);
        }

        // The current sample becomes the baseline for the next call.
        totoalCpuTime1 = totoalCpuTime2;
        processCpuTime1 = processCpuTime2;
        idleCpuTime1 = idleCpuTime2;

        result[0] = (int) (10.f * processUsage);
        result[1] = (int) (10.f * totalUsage);
        lastCpuUsage[0] = result[0];
        lastCpuUsage[1] = result[1];
        return result;
    }

    public static String getDevType() {
        return String.format("%s=%s", Build.BRAND, Build.MODEL);
    }

    /**
     * Returns NONE when there is no active, available network. Any telephony type not listed below
     * also yields NONE.
     */
    public static int getNetType() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return NetType.NONE;
        }

        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni != null && ni.isAvailable()) {
            ni = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (ni != null) {
                NetworkInfo.State state = ni.getState();
                if (state != null && (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING)) {
                    return NetType.WIFI;
                }
            }

            TelephonyManager tm = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
            switch (tm.getNetworkType()) {
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    return NetType.G3;
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    return NetType.G2;
                case TelephonyManager.NETWORK_TYPE_LTE:
                    return NetType.G4;
                default:
                    return NetType.NONE;
            }
        }
        return NetType.NONE;
    }

    public static String getPlatform() {
        return "android";
    }

    /**
     * Whole percent of all CPU time that was not idle. It shares sampling state with
     * getAppCpuUsage, so calling both back to back makes the second cover only the short gap
     * between the two calls.
     */
    public static int getSysCpuUsage() {
        return getCPUUsage()[1] / 10;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Stores the aggregate total and idle tick counts into the first or second slot, depending on
     * isCpuFirstRun. Below API 26 it parses the first line of /proc/stat. From API 26 on, and on
     * any read or parse error, both counts stay 0.
     */
    private static void getTotalIdleCpuTime() {
        long totalCpuTime = 0L;
        long totalIdleTime = 0L;
        if (Build.VERSION.SDK_INT < 26) {
            try {
                BufferedReader localBufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/stat")), 1000);
                String str = localBufferedReader.readLine();
                localBufferedReader.close();
                // The aggregate line starts with "cpu" and two spaces, so splitting on one space
                // leaves an empty token at index 1. Indexes 2 to 8 are user, nice, system, idle,
                // iowait, irq and softirq.
                String[] arrayOfString = str.split(" ");
                if (arrayOfString != null && arrayOfString.length >= 9) {
                    totalCpuTime = Long.parseLong(arrayOfString[2]) + Long.parseLong(arrayOfString[3]) + Long.parseLong(arrayOfString[4])
                            + Long.parseLong(arrayOfString[6]) + Long.parseLong(arrayOfString[5]) + Long.parseLong(arrayOfString[7])
                            + Long.parseLong(arrayOfString[8]);

                    // Idle time counts both idle and iowait.
                    totalIdleTime = Long.parseLong(arrayOfString[5]) + Long.parseLong(arrayOfString[6]);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (isCpuFirstRun) {
            totoalCpuTime1 = totalCpuTime;
            idleCpuTime1 = totalIdleTime;
        } else {
            totoalCpuTime2 = totalCpuTime;
            idleCpuTime2 = totalIdleTime;
        }
    }

    /**
     * Must be called before getNetType, which dereferences this context.
     */
    public static void init(Context con) {
        context = con;
    }
}
