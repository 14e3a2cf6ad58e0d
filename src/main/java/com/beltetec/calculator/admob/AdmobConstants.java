/*
 * Keeps process-wide static state for ad display: on/off flags for home and overlay detection, the
 * times of the latest fullscreen and native ad openings, and fixed time units and schedule tags.
 * Callers set a flag or stamp a time, and other code reads it back later through the getters.
 * Nothing is persisted, so every value returns to its default when the process restarts.
 */
package com.beltetec.calculator.admob;

public class AdmobConstants {

    private static boolean appHomeDetectServiceEnable;

    public static void setHomeDetectServiceEnable(boolean homeDetectServiceEnable) {
        appHomeDetectServiceEnable = homeDetectServiceEnable;
    }

    public static boolean isAppHomeDetectServiceEnable() {
        return appHomeDetectServiceEnable;
    }


    private static boolean overlayHomeDetectServiceEnable;

    public static void setOverlayDetectServiceEnable(boolean homeDetectServiceEnable) {
        overlayHomeDetectServiceEnable = homeDetectServiceEnable;
    }

    public static boolean isOverlayHomeDetectServiceEnable() {
        return overlayHomeDetectServiceEnable;
    }


    public static final String Intent_Action_ShowAds = "com.test.blue.ocean.Overlay";
    private boolean mIsServiceRunning = false;
    /**
     * Epoch milliseconds from System.currentTimeMillis(); stays 0 until
     * updateLatestTimeOpenFullContent is first called.
     */
    private static long Latest_Time_Open_Fullscreen;

    public static void updateLatestTimeOpenFullContent() {
        Latest_Time_Open_Fullscreen = System.currentTimeMillis();
    }

    public static long getLatestTimeOpenFullScreen(){
        return Latest_Time_Open_Fullscreen;
    }

    private static long Latest_Time_Open_NativeAd;

    public static void updateLatestTimeOpenNativeAd() {
        Latest_Time_Open_NativeAd = System.currentTimeMillis();
    }

    public static long getLatestTimeOpenNativeAd() {
        return Latest_Time_Open_NativeAd;
    }


    private static long Time_To_Finish_App = -1;

    public static int TAG_FOR_SCHEDULE_OVERLAY = 9876;
    public static int TAG_FOR_SCHEDULE_BROADCAST = 9875;

    /**
     * Evaluates to 10000 ms. SECOND is a compile-time constant, so this forward reference is
     * folded at compile time and does not read an uninitialised 0.
     */
    public static final int NATIVE_ADS_DIALOG_DELAY = 10 * AdmobConstants.SECOND;
    public static final int SECOND = 1000;
    public static final int MINUTE = 60 * SECOND;
    public static final int HOURS = 60 * MINUTE;
    /**
     * 2 * 60 * 60 * 1000 = 7,200,000 ms, well inside int range.
     */
    public static final int MAX_TIMER = 2 * HOURS;

}
