/*
 * Helpers that log under one fixed tag and show short toasts. showToast does nothing when the
 * context is null.
 */
package helpers;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

public class Logger {
    private static final String TAG = "WhatsMock";

    public static void showToast(Context context, String message) {
        if (context != null) Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void logError(Context context, String message) {
        Log.e(TAG, message);
    }

    public static void d(String message) {
        Log.d(TAG, message);
    }
}
