/*
 * Offers static methods with android.util.Log-style tag and message signatures whose bodies are
 * empty, so calls compile and return at once without writing anything or touching their arguments.
 */
package com.zallafen.insurance.android.agentapp.utils;

/**
 * Logging facade; every method is a no-op.
 */
public class Log {

    private static final String TAG = "JMASAP";

    public static void v(String tag, String message) {
    }

    public static void e(String tag, String message) {
    }
    public static void systemOutPrintLine(String message) {
    }
    public static void e(String tag, String message, Throwable error) {
    }

    public static void w(String tag, Throwable error) {
    }

    public static void w(String tag, String message) {
    }

    public static void i(String tag, String message) {
    }

    public static void d(String tag, String message) {
    }

    public static void printStackTrace(Throwable error) {
    }
    /**
     * Chosen over the Throwable overload when the argument's static type is OutOfMemoryError, and
     * likewise does nothing.
     */
    public static void printStackTrace(OutOfMemoryError error) {
    }

}
