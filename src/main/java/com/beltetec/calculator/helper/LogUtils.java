package com.beltetec.calculator.helper;

// Logging is disabled; both methods are no-ops.
public class LogUtils {
    /**
     * Left empty so calls cost only argument evaluation.
     */
    public static void logD(String Tag, String message) {
    }

    public static void logE(String Tag, String message) {
    }
}
